/*
 * Starts SplashActivity over feeds written for the content server and checks what the start leaves
 * behind: alert preferences, stored story ids, the started push service and the next screen.
 * waitForStart polls until the splash has both started an intent and begun finishing.
 * waitForDialog polls for a newly shown dialog, so that a test can answer the update or offline
 * prompt. The last two tests call the news feed update directly, to check refetching by version
 * and the timeout toast.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.activities.HomeList;
import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.activities.Preferences;
import com.peldenix.dmf.activities.SplashActivity;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.PhotoStoryDHelper;
import com.peldenix.dmf.push.PushService;

/**
 * Start-up (#8): the splash and its first screen, the update prompt, the sponsor image, the offline
 * start; then the feed version check and the error toasts.
 */
public class StartUpTest extends AppTestBase {

	/**
	 * Written as i.png and s.png; the sponsor test expects a bitmap 8 wide from it.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAYAAACzzX7wAAAAEklEQVR42mMwTjvzHx9moL0CAI4BTIH8SjzdAAAAAElFTkSuQmCC";
	/**
	 * Ends each story object with a lastUpdateTime field and closes the brace the caller's JSON
	 * opened.
	 */
	static final String DATE = ",\"lastUpdateTime\":\"2016-09-29T15:33:00-04:00\"}";
	/**
	 * One news story, id 1, whose thumb and feature both point at i.png; it is reused in the home
	 * view and the news list.
	 */
	private static final String NEWS = "{\"id\":1,\"version\":1,\"title\":\"Home win\",\"subtitle\":\"Recap\",\"storyText\":\"Won\",\"photograph\":"
			+ "{\"thumb\":{\"id\":11,\"url\":\"{base}i.png\"},\"feature\":{\"id\":12,\"url\":\"{base}i.png\"}}" + DATE;

	/**
	 * The first activity of a test JVM loads the framework for many seconds, while the splash's
	 * 8 s timer runs: start one first, so that the timer measures the splash's own work.
	 */
	@Before
	public void loadFramework() {
		Robolectric.buildActivity(Activity.class).setup();
	}

	@Test
	public void startStoresFeedsAndOpensTheHomeItem() throws Exception {
		// Written first, so that the feeds' {base}i.png URLs resolve on the server.
		png("i.png");
		// All five feeds the start reads are present here.
		feed("content/v1/BOS/splashScreen", "{\"content\":{}}");
		feed("content/v1/BOS/homeScreen", "{\"content\":{\"view\":{\"newsStory\":" + NEWS + "}}}");
		feed("content/v1/BOS/newsStoryList", "{\"content\":{\"stories\":[" + NEWS + "]}}");
		feed("content/v1/BOS/videoStoryList", "{\"content\":{\"stories\":[{\"id\":2,\"version\":1,\"title\":\"Saves\","
				+ "\"thumb\":{\"id\":21,\"url\":\"{base}i.png\"},\"video\":{\"id\":22,\"url\":\"{base}i.png\"}" + DATE + "]}}");
		feed("content/v1/BOS/photoStoryList", "{\"content\":{\"stories\":[{\"id\":3,\"version\":1,\"title\":\"Night\"" + DATE + "]}}");

		Intent next = startSplash();

		// Every alert preference in Preferences.ALERTS must be switched on after the start.
		for (String alert : Preferences.ALERTS)
			assertTrue(alert, PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(alert, false));
		// Each list's id lands in its own store: news and video share NewsStoryDbHelper under
		// different keys, while photos use PhotoStoryDHelper.
		assertEquals(new HashSet<Long>(Arrays.asList(1L)), NewsStoryDbHelper.getInstance(app()).getSetId("news"));
		assertEquals(new HashSet<Long>(Arrays.asList(2L)), NewsStoryDbHelper.getInstance(app()).getSetId("video"));
		assertEquals(new HashSet<Long>(Arrays.asList(3L)), PhotoStoryDHelper.getInstance(app()).getSetId());
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		// The home screen is built from the splash's own intent, so the extras under test are the
		// ones the splash set.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
		assertEquals("Home win", ((TextView) home.findViewById(R.id.TextView_NewsStorySubTitle)).getText().toString());
		assertTrue(home.isInitPage());
	}

	@Test
	public void matchUpStartOpensLiveInGameOnTheMatchUp() throws Exception {
		// Only the home feed exists, and its view holds a match-up instead of a news story.
		feed("content/v1/BOS/homeScreen", "{\"content\":{\"view\":{\"matchUp\":{\"opponent\":{\"id\":7,\"name\":\"Buffalo\"}}}}}");

		Intent next = startSplash();

		assertEquals(LiveInGame.class.getName(), next.getComponent().getClassName());
		// getLongExtra returns the default 0 when the extra is absent, so a positive value shows
		// it was set.
		assertTrue(next.getLongExtra("show_home_match_up", 0) > 0);
		LiveInGame live = Robolectric.buildActivity(LiveInGame.class, next).setup().get();
		assertFalse(live.findViewById(R.id.matchUpButton).isEnabled());
		assertTrue(live.isInitPage());
	}

	/** With no feed on the server: one "Error retrieving" toast for the five 404s, and HomeList. */
	@Test
	public void startWithoutFeedsToastsOnceAndOpensHomeList() throws Exception {
		// Two files in the download folder; old is backdated three days (3 * 24 * 3600000 ms),
		// while recent keeps the current time.
		File old = new File(app().getFilesDir(), "featured/old.png"), recent = new File(app().getFilesDir(), "featured/new.png");
		old.getParentFile().mkdirs();
		old.createNewFile();
		recent.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600000L);

		Intent next = startSplash();

		// the cache cleanup drops the download folder's files older than its limit
		assertFalse(old.exists());
		assertTrue(recent.exists());

		assertEquals("Error retrieving the feed. Please, try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(HomeList.class.getName(), next.getComponent().getClassName());
		// The fallback screen is flagged initPage, as HomeScreen and LiveInGame are above.
		assertTrue(next.getBooleanExtra("initPage", false));
	}

	@Test
	public void updatePromptOpensTheStoreOrGoesOn() throws Exception {
		// The dialog must show the android entry's message, not the IOS one.
		feed("content/v1/BOS/homeScreen", "{\"content\":{\"appVersion\":[{\"appType\":\"IOS\",\"version\":\"9\",\"message\":\"iOS\"},"
				+ "{\"appType\":\"android\",\"version\":\"0.1\",\"message\":\"A new version is out\"}]}}");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = waitForDialog(null);
		assertEquals("Update Bruins", shadowOf(dialog).getTitle().toString());
		assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
		// Positive opens the store page for the app's package and finishes the splash.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() runs the main-looper work the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.peldenix.dmf.client.android.boston", store.getDataString());
		assertTrue(splash.isFinishing());

		// A second splash shows a new prompt; passing the first dialog makes the wait skip it.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForDialog(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeList.class.getName(), waitForStart(splash).getComponent().getClassName());
	}

	@Test
	public void sponsorImageShowsThenTheFirstScreen() throws Exception {
		png("s.png");
		feed("content/v1/BOS/splashScreen", "{\"content\":{\"sponsorMessage\":{\"image\":{\"url\":\"{base}s.png\"}}}}");

		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final ImageView image = (ImageView) splash.findViewById(R.id.ImageView_Splash);
		// The first drawable is kept so that the wait ends once the sponsor image replaces it.
		final Drawable art = image.getDrawable();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != art;
			}
		}, 20000);
		// The time the sponsor image appeared; the next screen must start more than 2500 ms after
		// it.
		long shown = System.currentTimeMillis();
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Nothing starts while the sponsor image is shown.
		assertNull(shadowOf(splash).getNextStartedActivity());

		waitForStart(splash);
		assertTrue(System.currentTimeMillis() - shown > 2500);
	}

	@Test
	public void offlineStartAsksForTheNetworkSettings() throws Exception {
		// With no active network the splash shows the connection error dialog.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = waitForDialog(null);
		assertEquals(app().getString(R.string.ConnectionError_Title), shadowOf(dialog).getTitle().toString());
		// Positive opens the wireless settings and finishes the splash.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForDialog(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Negative goes on offline to HomeScreen, read here without waiting.
		assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedIsFetchedAgainOnlyWhenItsVersionChanges() throws Exception {
		feed("content/v1/BOS/newsStoryList", "{\"content\":{\"stories\":[{\"id\":1,\"version\":1,\"title\":\"Win\"" + DATE + "]}}");
		// update() returns 1 when it fetched the feed and 0 when it did not; the server's version
		// header comes from the file's bytes, so an unchanged file keeps its version.
		assertEquals(1, new NewsStoriesJSONDeserialization(app()).update());
		assertEquals(0, new NewsStoriesJSONDeserialization(app()).update());

		// New content changes the version, so the next update fetches it and story 1 is replaced
		// by 5.
		feed("content/v1/BOS/newsStoryList", "{\"content\":{\"stories\":[{\"id\":5,\"version\":1,\"title\":\"Camp\"" + DATE + "]}}");
		assertEquals(1, new NewsStoriesJSONDeserialization(app()).update());
		assertEquals(new HashSet<Long>(Arrays.asList(5L)), NewsStoryDbHelper.getInstance(app()).getSetId("news"));
	}

	@Test
	public void failedConnectionToastsRequestTimedOut() throws Exception {
		// With the server stopped the connection fails; any exception from update() is ignored,
		// since only the toast is checked.
		server.stop();
		try {
			new NewsStoriesJSONDeserialization(app()).update();
		} catch (Exception expected) {
		}
		// The toast may appear after update() returns, so this waits up to 5000 ms for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == 1;
			}
		}, 5000);
		assertEquals("Request Timed Out. You may not have a strong enough signal. Please try again later.",
				ShadowToast.getTextOfLatestToast());
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private void png(String name) throws Exception {
		// Written at name in the served folder, where {base}name URLs resolve.
		Files.write(new File(content, name).toPath(), Base64.getDecoder().decode(PNG));
	}

	private Intent startSplash() throws Exception {
		return waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	private Intent waitForStart(final SplashActivity splash) throws Exception {
		// A one-slot array lets the callback keep the first started intent, because
		// getNextStartedActivity removes an intent once it is read.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null)
					next[0] = shadowOf(splash).getNextStartedActivity();
				// Both conditions are needed, since the splash may start the intent before it
				// begins finishing.
				return next[0] != null && splash.isFinishing();
			}
		}, 20000);
		return next[0];
	}

	/** Waits for a dialog other than the given one. */
	private AlertDialog waitForDialog(final AlertDialog old) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog != old && dialog.isShowing();
			}
		}, 20000);
		// Returns the latest dialog, which is the one the wait found.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
