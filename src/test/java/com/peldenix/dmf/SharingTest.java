/*
 * Drives the sharing screens through Robolectric and checks what each one starts, shows, logs or
 * stores. Helpers build ShareMenu with a message, click its rows and return the started intent,
 * which the ShareDetail tests reuse as their launch intent, so the menu's extras are what the
 * compose screen sees. Facebook and Twitter posts are read from the log lines captured under each
 * helper's class tag, and sign-in from the helpers' flags. SocialSetings state is read from its
 * labels and the follow icon's resource id. The wallpaper tests write two images and a feed, then
 * wait on the large image's bitmap width to tell which wallpaper is shown.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.ShareDetail;
import com.peldenix.dmf.activities.ShareMenu;
import com.peldenix.dmf.activities.SocialSetings;
import com.peldenix.dmf.activities.Wallpaper;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.facebook.FacebookHelper;
import com.peldenix.dmf.untils.twitter.TwitterHelper;

/**
 * Issue 10: the share menu, the share compose screen, the social settings and the wallpapers.
 */
public class SharingTest extends AppTestBase {

	/**
	 * Sent as both text and subject, so each check below can compare either extra to this one
	 * value.
	 */
	private static final String MSG = "Check this out! Bruins vs Rangers";
	/** Two small PNGs, 4x6 and 6x4, to tell the wallpapers apart by size. */
	private static final String TALL = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAGCAYAAADkOT91AAAAEklEQVR42mMwTjvzHxkz0EIAAE2zOWHqXzZVAAAAAElFTkSuQmCC";
	/**
	 * The tests tell the two images apart only by bitmap width: 4 for TALL and 6 for WIDE, as the
	 * waits below expect.
	 */
	private static final String WIDE = "iVBORw0KGgoAAAANSUhEUgAAAAYAAAAECAYAAACtBE5DAAAAEklEQVR42mM4Y2z8HxtmoJ4EAD9+NJlgPlvdAAAAAElFTkSuQmCC";

	/**
	 * The Robolectric application, used to build intents and to reach the helpers' singletons and
	 * the default shared preferences.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** ShareMenu as GameCalendar's share button starts it. */
	private ShareMenu shareMenu() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// any click.
		return Robolectric.buildActivity(ShareMenu.class, new Intent(ctx, ShareMenu.class)
				.putExtra(ShareDetail.MSG_TEXT, MSG).putExtra(ShareDetail.MSG_SUBJECT, MSG)).setup().get();
	}

	/** Clicks the menu's row at position and returns the intent it started. */
	private static Intent pick(ShareMenu menu, int position) {
		ListView list = (ListView) menu.findViewById(R.id.optionsList);
		// Clicking through the ListView with the position and the adapter's id fires the item
		// listener without needing a row view.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		// getNextStartedActivity removes the intent it returns, so each pick sees only the intent
		// of its own click.
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Joins the messages captured under tag, one per line; searching this text checks what a
	 * helper posted without depending on log order.
	 */
	private static String posts(String tag) {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			s.append(item.msg).append('\n');
		return s.toString();
	}

	/**
	 * Row order is fixed: 0 is Facebook, 1 Twitter and 2 email; the first two open ShareDetail
	 * with an operation, the third a send intent.
	 */
	@Test
	public void shareMenuOpensFacebookTwitterAndEmailWithTheText() {
		ShareMenu menu = shareMenu();
		ListView list = (ListView) menu.findViewById(R.id.optionsList);
		// Exactly three rows, so the picks at 0, 1 and 2 below cover the whole menu.
		assertEquals(3, list.getCount());
		// getView(1, null, list) builds row 1 from the adapter instead of reading a laid-out child
		// of the list.
		assertEquals("POST ON TWITTER",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text)).getText().toString());

		Intent fb = pick(menu, 0);
		assertEquals(ShareDetail.class.getName(), fb.getComponent().getClassName());
		assertEquals(ShareDetail.OP_FACEBOOK, fb.getStringExtra(ShareDetail.OPERATION));
		assertEquals(MSG, fb.getStringExtra(ShareDetail.MSG_TEXT));
		assertEquals(MSG, fb.getStringExtra(ShareDetail.MSG_SUBJECT));

		// For Twitter only the text is checked; Facebook above carries both text and subject.
		Intent tw = pick(menu, 1);
		assertEquals(ShareDetail.OP_TWITTER, tw.getStringExtra(ShareDetail.OPERATION));
		assertEquals(MSG, tw.getStringExtra(ShareDetail.MSG_TEXT));

		Intent mail = pick(menu, 2);
		// Email leaves the app through ACTION_SEND, with the message as EXTRA_TEXT, instead of
		// opening ShareDetail.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(MSG, mail.getStringExtra(Intent.EXTRA_TEXT));

		// Back finishes the menu.
		menu.findViewById(R.id.backButton).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void shareDetailShowsTheTextAndTweetsItAfterSigningIn() throws Exception {
		// The detail screen is started with the exact intent the menu built for Twitter, so its
		// title and text come from those extras.
		Intent tw = pick(shareMenu(), 1);
		final ShareDetail detail = Robolectric.buildActivity(ShareDetail.class, tw).setup().get();
		assertEquals("Twitter", ((TextView) detail.findViewById(R.id.submitName)).getText().toString());
		assertEquals(MSG, ((TextView) detail.findViewById(R.id.shareContent)).getText().toString());

		// The submit signs in before posting and finishes only afterwards, so waitFor polls
		// isFinishing for up to 2000 ms.
		detail.findViewById(R.id.submitButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		}, 2000);
		assertTrue(TwitterHelper.getInstance(ctx).isLoged());
		// The log text is also the failure message, so a mismatch prints what was actually posted.
		assertTrue(posts("TwitterHelper"), posts("TwitterHelper").contains("message=" + MSG));

		// A second screen over the same intent is left with back; the log count staying at 1 shows
		// that back posts nothing.
		ShareDetail other = Robolectric.buildActivity(ShareDetail.class, tw).setup().get();
		other.findViewById(R.id.backButton).performClick();
		assertTrue(other.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("TwitterHelper").size());
	}

	@Test
	public void postingSignsInFirstOnlyWhenSignedOut() throws Exception {
		Intent fb = pick(shareMenu(), 0);
		FacebookHelper facebook = FacebookHelper.getInstance(ctx);

		// signed in: posted at once with the Facebook fields, no sign-in wait
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(FacebookHelper.PREF_LOGGED, true).commit();
		// commit() writes the flag synchronously, before this screen is built.
		ShareDetail signedIn = Robolectric.buildActivity(ShareDetail.class, fb).setup().get();
		signedIn.findViewById(R.id.submitButton).performClick();
		// isFinishing right after the click, with no wait, shows the post ran without a sign-in
		// step.
		assertTrue(signedIn.isFinishing());
		assertTrue(posts("FacebookHelper").contains("message=" + MSG));
		// A Facebook post carries the message as both the message and the caption field.
		assertTrue(posts("FacebookHelper").contains("caption=" + MSG));

		// signed out: signs in, then posts
		facebook.logout();
		// Built after logout(), so this screen starts signed out.
		final ShareDetail signedOut = Robolectric.buildActivity(ShareDetail.class, fb).setup().get();
		signedOut.findViewById(R.id.submitButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return signedOut.isFinishing();
			}
		}, 2000);
		assertTrue(facebook.isLoged());
		// Two lines in all: the signed-in post above and this one; the captured log keeps both
		// within the test.
		assertEquals(2, ShadowLog.getLogsForTag("FacebookHelper").size());
	}

	/**
	 * Returns the drawable resource the follow ImageView was created from, so the tests compare
	 * against social_checkbox_on and social_checkbox_off instead of bitmaps.
	 */
	private static int followIcon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.chackboxTwitterFollow)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * runFor(0) after each click, so that the click's effects are in place before the views are
	 * read.
	 */
	private void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		runFor(0);
	}

	@Test
	public void socialSettingsSwitchesSignInOfBothServices() throws Exception {
		SocialSetings s = Robolectric.buildActivity(SocialSetings.class).setup().get();
		// The labels are read only after runFor(0), as after every click here.
		runFor(0);
		// Both services start signed out, so each label offers the login.
		assertEquals("LOGIN TO YOUR\nFACEBOOK ACCOUNT", text(s, R.id.textFacebookLog));
		assertEquals("LOGIN TO YOUR\nTWITTER ACCOUNT", text(s, R.id.textTwitterLog));
		assertEquals("FOLLOW THE BRUINS ON TWITTER", text(s, R.id.textTwitterFollow));

		click(s, R.id.buttonFacebookLog);
		assertEquals("LOGOUT FROM YOUR\nFACEBOOK ACCOUNT", text(s, R.id.textFacebookLog));
		assertTrue(FacebookHelper.getInstance(ctx).isLoged());
		click(s, R.id.buttonTwitterLog);
		assertEquals("LOGOUT FROM YOUR\nTWITTER ACCOUNT", text(s, R.id.textTwitterLog));
		assertTrue(TwitterHelper.getInstance(ctx).isLoged());

		// The same buttons toggle: a second click on each signs that service out and restores its
		// login label.
		click(s, R.id.buttonFacebookLog);
		assertEquals("LOGIN TO YOUR\nFACEBOOK ACCOUNT", text(s, R.id.textFacebookLog));
		assertFalse(FacebookHelper.getInstance(ctx).isLoged());
		click(s, R.id.buttonTwitterLog);
		assertEquals("LOGIN TO YOUR\nTWITTER ACCOUNT", text(s, R.id.textTwitterLog));
		assertFalse(TwitterHelper.getInstance(ctx).isLoged());
	}

	@Test
	public void followToggleStates() throws Exception {
		SocialSetings s = Robolectric.buildActivity(SocialSetings.class).setup().get();
		runFor(0);
		// signed out: the toggle cannot follow
		click(s, R.id.buttonTwitterFollow);
		assertEquals(R.drawable.social_checkbox_off, followIcon(s));

		// signing in asks the state again; then the toggle follows and unfollows
		click(s, R.id.buttonTwitterLog);
		// Right after sign-in the icon is still off; only the next click turns following on.
		assertEquals(R.drawable.social_checkbox_off, followIcon(s));
		click(s, R.id.buttonTwitterFollow);
		assertEquals(R.drawable.social_checkbox_on, followIcon(s));
		click(s, R.id.buttonTwitterFollow);
		assertEquals(R.drawable.social_checkbox_off, followIcon(s));
		// Three clicks alternate on, off, on, leaving following on for the new screen below.
		click(s, R.id.buttonTwitterFollow);
		assertEquals(R.drawable.social_checkbox_on, followIcon(s));

		// a new screen shows the stored state; signing out turns it off
		SocialSetings again = Robolectric.buildActivity(SocialSetings.class).setup().get();
		runFor(0);
		// A fresh SocialSetings shows on without any click, so the follow state outlives the
		// screen that set it.
		assertEquals(R.drawable.social_checkbox_on, followIcon(again));
		// Here buttonTwitterLog signs out, since the previous screen left Twitter signed in.
		click(again, R.id.buttonTwitterLog);
		assertEquals(R.drawable.social_checkbox_off, followIcon(again));
	}

	private void png(String path, String base64) throws Exception {
		// Written at the path the feed's {base}img/ URLs name, so the server can answer them.
		File file = new File(content, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Base64.getDecoder().decode(base64));
	}

	private static String wallpaper(int id, String name) {
		// Thumb and feature ids are the wallpaper id plus 800 and plus 900: id 11 gives 811 and
		// 911, so the four images of 11 and 12 have distinct ids. {base} is left for the server to
		// fill in.
		return "{\"id\":" + id + ",\"version\":1,\"thumb\":{\"id\":" + (800 + id) + ",\"url\":\"{base}img/" + name
				+ "_t.png\"},\"feature\":{\"id\":" + (900 + id) + ",\"url\":\"{base}img/" + name + ".png\"}}";
	}

	private void feedWallpapers(String... items) throws Exception {
		// With no items this writes an empty wallpapers array, as
		// shareOrSetWithoutAWallpaperDoesNothing uses.
		feed("content/v1/BOS/wallpaperList.json",
				"{\"content\":{\"wallpapers\":[" + String.join(",", items) + "]}}");
	}

	/** Wallpaper as FanZoneMenu starts it, over a feed of wallpaper 12 (wide, listed first) and 11 (tall). */
	private Wallpaper openWallpapers() throws Exception {
		// Each wallpaper needs both its thumb and its feature image on the server.
		png("img/tall_t.png", TALL);
		png("img/tall.png", TALL);
		png("img/wide_t.png", WIDE);
		png("img/wide.png", WIDE);
		feedWallpapers(wallpaper(11, "tall"), wallpaper(12, "wide"));
		Wallpaper w = Robolectric.buildActivity(Wallpaper.class).setup().get();
		// Width 6 is WIDE, so this waits for wallpaper 12 to be shown as the first selection.
		waitForShown(w, 6);
		return w;
	}

	/** Waits until the large image shows a bitmap of the given width. */
	private void waitForShown(final Wallpaper w, final int width) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object d = ((ImageView) w.findViewById(R.id.imageWallpaper)).getDrawable();
				// Only a BitmapDrawable of the expected width ends the wait; any other drawable
				// keeps it going for up to 20000 ms.
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
			}
		}, 20000);
	}

	private static int frameColor(Wallpaper w, int index) {
		// Each child of wallpaperLL is one thumbnail frame; its background colour marks whether it
		// is selected.
		View frame = ((LinearLayout) w.findViewById(R.id.wallpaperLL)).getChildAt(index);
		return ((ColorDrawable) frame.getBackground()).getColor();
	}

	@Test
	public void wallpapersListSelectAndSetTheSelectedOne() throws Exception {
		final Wallpaper w = openWallpapers();
		int selected = w.getResources().getColor(R.color.WallPaperFrameSelected);
		// Two frames for the two feed entries, with frame 0 selected at the start.
		assertEquals(2, ((LinearLayout) w.findViewById(R.id.wallpaperLL)).getChildCount());
		assertEquals(selected, frameColor(w, 0));

		// the tall one's download, ending after the wide one is selected again, leaves it shown
		click(w, R.id.buttonWpDown);
		click(w, R.id.buttonWpUp);
		// The tall feature file in featured/ marks that download as done; runFor(500) then lets
		// any late display step run before checking that wide is still shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(w.getFilesDir(), "featured/tall.png").exists();
			}
		}, 20000);
		runFor(500);
		waitForShown(w, 6);

		// This time down is not undone: width 4 is the tall image and frame 1 takes the selected
		// colour.
		click(w, R.id.buttonWpDown);
		waitForShown(w, 4);
		assertEquals(selected, frameColor(w, 1));
		assertEquals(w.getResources().getColor(R.color.WallPaperFrame), frameColor(w, 0));
		click(w, R.id.buttonWpUp);
		waitForShown(w, 6);

		// Tapping the large image opens a confirmation dialog; its positive button sets the
		// wallpaper.
		click(w, R.id.imageWallpaper);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runFor(0);
		assertEquals("Wallpaper set!", ShadowToast.getTextOfLatestToast());
		Bitmap set = shadowOf(WallpaperManager.getInstance(w)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(set);
		// Width 6 shows the system wallpaper is the selected wide image, not the tall one shown
		// earlier.
		assertEquals(6, set.getWidth());
	}

	@Test
	public void shareOrSetWithoutAWallpaperDoesNothing() throws Exception {
		// An empty list: the progress bar turning GONE is the only sign that loading has ended.
		feedWallpapers();
		final Wallpaper w = Robolectric.buildActivity(Wallpaper.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return w.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE;
			}
		}, 20000);
		click(w, R.id.exportButton);
		click(w, R.id.shareFaceBook);
		// Neither export nor the Facebook share starts an activity, and tapping the image opens no
		// dialog.
		assertNull(shadowOf(w).getNextStartedActivity());
		click(w, R.id.imageWallpaper);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wallpapersRefreshAndShareTheSelectedOne() throws Exception {
		final Wallpaper w = openWallpapers();
		// The new feed keeps only wallpaper 11, so the refresh drops 12 and shows the tall image,
		// width 4.
		feedWallpapers(wallpaper(11, "tall"));
		click(w, R.id.refreshButton);
		waitForShown(w, 4);
		assertEquals(1, ((LinearLayout) w.findViewById(R.id.wallpaperLL)).getChildCount());

		// Export opens the share choices; shareFaceBook then starts ShareDetail.
		click(w, R.id.exportButton);
		click(w, R.id.shareFaceBook);
		Intent fb = shadowOf(w).getNextStartedActivity();
		assertEquals(ShareDetail.OP_FACEBOOK, fb.getStringExtra(ShareDetail.OPERATION));
		// The picture extra is the feature URL with {base} filled in by the server.
		assertEquals(server.getBaseUrl() + "img/tall.png", fb.getStringExtra(ShareDetail.MSG_PICTURE));

		click(w, R.id.exportButton);
		click(w, R.id.emailStory);
		Intent mail = shadowOf(w).getNextStartedActivity();
		assertEquals("Check out my new Bruins wallpaper", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The email attaches the downloaded feature file from featured/ in the app's files folder,
		// and it must exist on disk.
		assertEquals(new File(w.getFilesDir(), "featured/tall.png"), new File(stream.getPath()));
		assertTrue(new File(stream.getPath()).exists());
	}
}
