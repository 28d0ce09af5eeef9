/*
 * Checks the slide menu shared by the screens and the ad placements, building activities with
 * Robolectric and reading the intents they start through their shadows. menuClick opens the menu
 * and taps a button inside it. The ad test stores a home feed with ads, parses it as the splash
 * would, walks HomeList and AdActivity, and then checks the analytics events gathered in
 * LocalyticsSession.events. Ad pictures are written by png from StartUpTest.PNG.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.localytics.android.LocalyticsSession;
import com.peldenix.dmf.activities.AdActivity;
import com.peldenix.dmf.activities.CommingSoon;
import com.peldenix.dmf.activities.FFUserLogin;
import com.peldenix.dmf.activities.FanZoneMenu;
import com.peldenix.dmf.activities.GameCalendar;
import com.peldenix.dmf.activities.HomeList;
import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.HondaCenterMenu;
import com.peldenix.dmf.activities.Internet;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.activities.MoreMenu;
import com.peldenix.dmf.activities.PlayerList;
import com.peldenix.dmf.activities.PowerPlayer;
import com.peldenix.dmf.activities.PromotionsList;
import com.peldenix.dmf.activities.SocialSetings;
import com.peldenix.dmf.activities.StendingsScoresList;
import com.peldenix.dmf.activities.Tickets;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.entities.MatchUpEntity;

/**
 * The slide menu and the ads (#8): menu open and close, each button's screen, the start page;
 * the banner, its close and links, and the interstitial.
 */
public class MenuAdsTest extends AppTestBase {

	@Test
	public void menuOpensClosesAndStartsEachScreen() throws Exception {
		// CommingSoon serves as a plain screen that carries the menu.
		CommingSoon screen = Robolectric.buildActivity(CommingSoon.class).setup().get();
		// The parent of homeButton is the menu row; its visibility tells whether the menu is open.
		View row = (View) screen.findViewById(R.id.homeButton).getParent();
		screen.findViewById(R.id.show_hide).performClick();
		assertEquals(View.VISIBLE, row.getVisibility());
		// MENU closes the open menu.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// GONE is checked only after the looper has idled through one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, row.getVisibility());
		// A second MENU press reopens the menu, checked without idling.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, row.getVisibility());

		// Parallel to screens below: button i must start screens[i], so index 11, fantasyFive,
		// expects FFUserLogin; both arrays keep the same length and order.
		int[] buttons = { R.id.homeButton, R.id.mediaButton, R.id.liveInGameButton, R.id.sheduleButton, R.id.ticketsButton,
				R.id.playersButton, R.id.promotionsButton, R.id.standingsButton, R.id.fanZoneButton, R.id.hondaCenterButton,
				R.id.moreButton, R.id.fantasyFive, R.id.socialSetings, R.id.iceGirls };
		Class<?>[] screens = { HomeScreen.class, HomeList.class, LiveInGame.class, GameCalendar.class, Tickets.class,
				PlayerList.class, PromotionsList.class, StendingsScoresList.class, FanZoneMenu.class, HondaCenterMenu.class,
				MoreMenu.class, FFUserLogin.class, SocialSetings.class, PowerPlayer.class };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh screen per button, since each menu tap finishes the screen it came from.
			screen = Robolectric.buildActivity(CommingSoon.class).setup().get();
			assertEquals(screens[i].getName(), menuClick(screen, buttons[i]).getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
		// with a match-up from the home feed, Home opens it in LiveInGame
		LiveInGame.setMatchUpEntity(new MatchUpEntity());
		// The match-up is set only after the loop, since with it Home no longer opens HomeScreen
		// as the loop's first pair expects.
		screen = Robolectric.buildActivity(CommingSoon.class).setup().get();
		Intent home = menuClick(screen, R.id.homeButton);
		assertEquals(LiveInGame.class.getName(), home.getComponent().getClassName());
		// Only the presence of show_home_match_up is checked, not its value.
		assertTrue(home.hasExtra("show_home_match_up"));
	}

	/** HomeList opened by the splash as the start page stays, and Back asks to exit. */
	@Test
	public void startPageStaysAndAsksBeforeExit() {
		// initPage true marks HomeList as the start page opened by the splash.
		HomeList start = Robolectric.buildActivity(HomeList.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeList.class).putExtra("initPage", true)).setup().get();
		// The menu's refresh button starts CommingSoon, yet the start page stays open.
		assertEquals(CommingSoon.class.getName(), menuClick(start, R.id.refreshButton).getComponent().getClassName());
		assertFalse(start.isFinishing());

		// Back on the start page does not finish it but asks first.
		start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit application?", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog is what finishes the start page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
	}

	@Test
	public void bannersShowCloseAndOpenLinksAndInterstitialRuns() throws Exception {
		// Writes the banner and interstitial pictures into the served content.
		png("b.png");
		png("f.png");
		// Two banners under MediaAll, B1 linking to {base}b1 and B2 to tel:5550100, and
		// interstitial I1 under NewsStory, with interstitialFrequency 2.
		feed("content/v1/BOS/homeScreen", "{\"content\":{\"view\":{\"adsMap\":{"
				+ "\"MediaAll\":{\"ad\":[{\"adType\":\"Banner\",\"id\":1,\"name\":\"B1\",\"url\":\"{base}b1\",\"image\":{\"url\":\"{base}b.png\"}},"
				+ "{\"adType\":\"Banner\",\"id\":2,\"name\":\"B2\",\"url\":\"tel:5550100\",\"image\":{\"url\":\"{base}b.png\"}}]},"
				+ "\"NewsStory\":{\"ad\":{\"adType\":\"Interstitial\",\"id\":3,\"name\":\"I1\",\"url\":\"{base}i1\","
				+ "\"fullImage\":{\"url\":\"{base}f.png\"}}}},\"interstitialFrequency\":2}}}");
		// as the splash does
		Const.init(RuntimeEnvironment.getApplication());
		// Const is initialised before the feed is parsed, in the same order as the splash.
		new HomenScreeJSONDeserialization(RuntimeEnvironment.getApplication()).update();
		// Cleared so the events checked at the end come from this run.
		LocalyticsSession.events.clear();

		HomeList list = Robolectric.buildActivity(HomeList.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeList.class).putExtra("initPage", true)).setup().get();
		View bar = list.findViewById(R.id.adBaner);
		ImageView banner = (ImageView) list.findViewById(R.id.adBanerImage);
		// The banner bar is visible as soon as the list opens.
		assertEquals(View.VISIBLE, bar.getVisibility());
		// A bitmap drawable with the expected width shows the served picture was loaded into the
		// banner.
		assertEquals(8, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		// B1's web url opens Internet with the url as its page extra.
		banner.performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(Internet.class.getName(), page.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "b1", page.getStringExtra("page"));
		// The close button hides the whole bar.
		list.findViewById(R.id.closeAdBar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, bar.getVisibility());

		// the News tab's interstitial, then the All tab's next banner, a phone number
		list.findViewById(R.id.newsButton).performClick();
		// Opening the News tab starts AdActivity for its interstitial.
		Intent ad = shadowOf(list).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		// Back on the All tab the banner now holds B2, whose tel url opens the dialer rather than
		// Internet.
		list.findViewById(R.id.allMediaButton).performClick();
		banner.performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		// Two activities from the same intent: one is tapped, the other left alone for comparison.
		AdActivity tapped = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		final AdActivity shown = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		tapped.findViewById(R.id.ImageView_Interstitial).performClick();
		assertEquals(server.getBaseUrl() + "i1", shadowOf(tapped).getNextStartedActivity().getStringExtra("page"));
		// an interstitial with a phone number opens the dialer and closes
		AdActivity dialing = Robolectric.buildActivity(AdActivity.class, new Intent(ad).putExtra(AdActivity.AD_URL, "tel:5550100")).setup().get();
		dialing.findViewById(R.id.ImageView_Interstitial).performClick();
		assertEquals("tel:5550100", shadowOf(dialing).getNextStartedActivity().getDataString());
		assertTrue(dialing.isFinishing());
		// The dialing interstitial finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(dialing).getResultCode());
		// The untouched interstitial finishes on its own within 8000 ms, while the tapped one is
		// still open afterwards.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.isFinishing();
			}
		}, 8000);
		assertFalse(tapped.isFinishing());

		// containsAll ignores order and extra events; the names B1, B2 and I1 come from the stored
		// feed.
		assertTrue(LocalyticsSession.events.containsAll(Arrays.asList("Ad View {Ad Name=B1}", "Ad Click {Ad Name=B1}", "Ad Close",
				"Ad View {Ad Name=I1}", "Ad View {Ad Name=B2}", "Ad Click {Ad Name=B2}", "Ad Click {Ad Name=I1}")));
	}

	private Intent menuClick(Activity screen, int id) {
		screen.findViewById(R.id.show_hide).performClick();
		// The lookup is scoped to contentMenuLayout because a screen can hold a view with the same
		// id: HomeList has its own refreshButton that reloads the list, while the menu's one
		// starts CommingSoon.
		screen.findViewById(R.id.contentMenuLayout).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	private void png(String name) throws Exception {
		// Decodes StartUpTest.PNG from Base64 and writes it at the root of the served content
		// under the given name.
		Files.write(new File(content, name).toPath(), Base64.getDecoder().decode(StartUpTest.PNG));
	}
}
