/*
 * Drives the More menu screens under Robolectric and checks what each one shows, stores, posts or
 * starts. Each test builds its activity through open, acts on views by resource id, then reads the
 * results from shadows: started intents, dialogs, notifications and the default SharedPreferences.
 * Push alerts go through deliver, which starts PushService with a JSON payload and reports whether
 * a notification appeared. The preference tests use that result to tell which stored switches let
 * an alert through. The feedback and FAQ tests depend on the stub server and poll with waitFor
 * until the asynchronous work lands.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peldenix.dmf.activities.About;
import com.peldenix.dmf.activities.FAQDetail;
import com.peldenix.dmf.activities.FAQList;
import com.peldenix.dmf.activities.FeedbackActivity;
import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.Internet;
import com.peldenix.dmf.activities.MoreMenu;
import com.peldenix.dmf.activities.Preferences;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.push.PushService;

/**
 * More menu (#15): its rows, About, alert preferences, FAQ, feedback, push alerts and the in-app
 * browser; then the feedback checks and the alert preferences filter.
 */
public class MoreTest extends AppTestBase {

	/**
	 * Goal alert payload, whose four team fields the push test expects as the text "Home 3 - 2
	 * Visitors". The filter test swaps its alertType value with String.replace to reuse it for the
	 * other game alerts.
	 */
	private static final String GOAL = "{\"alert\":{\"alertType\":\"GoalInGameScore\",\"homeTeamName\":\"Home\","
			+ "\"homeTeamScore\":\"3\",\"awayTeamScore\":\"2\",\"awayTeamName\":\"Visitors\"}}";

	@Test
	public void moreMenuOpensItsScreens() {
		MoreMenu more = open(MoreMenu.class, new Intent());
		ListView list = (ListView) more.findViewById(R.id.optionsList);
		// no arena map row in this build
		Class<?>[] targets = { About.class, Preferences.class, FeedbackActivity.class, FAQList.class };
		// The row count must equal targets.length, so a menu row added or removed fails here
		// before the loop runs.
		assertEquals(targets.length, list.getCount());
		for (int i = 0; i < targets.length; i++) {
			click(list, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started, and row i must open targets[i].
			assertEquals(targets[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsNameAndVersion() {
		About about = open(About.class, new Intent());
		assertEquals("Bruins\nVersion 17.0.0", text(about, R.id.aboutText));
		// The menu button closes About rather than starting another screen.
		about.findViewById(R.id.menuButton).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void preferencesShowAndStoreTheAlerts() {
		// initPreferences fills the stored switches first. The edit then forces end of game off
		// and removes the news key, which the screen shows as off, giving false at indices 3 and 4
		// of shown.
		Preferences.initPreferences(app());
		prefs().edit().putBoolean(Preferences.EndOfGameScore, false).remove(Preferences.TeamAlertNews).commit();
		Preferences screen = open(Preferences.class, new Intent());
		int[] ids = { R.id.gameAboutToStart, R.id.scoringPlayers, R.id.endOfPeriod, R.id.endOfGame, R.id.breakingTeamNews,
				R.id.ticketPromotions, R.id.gameDayDiscunis, R.id.fanSpecials };
		boolean[] shown = { true, true, true, false, false, true, true, true };
		for (int i = 0; i < ids.length; i++)
			assertEquals(Preferences.ALERTS[i], shown[i], ((ToggleButton) screen.findViewById(ids[i])).isChecked());

		// Each click flips its toggle and stores the new state: end of game goes from false to
		// true, fan specials from true to false. The getBoolean defaults are the opposite of the
		// expected value, so a missing write fails.
		screen.findViewById(R.id.endOfGame).performClick();
		screen.findViewById(R.id.fanSpecials).performClick();
		assertTrue(prefs().getBoolean(Preferences.EndOfGameScore, false));
		assertFalse(prefs().getBoolean(Preferences.TeamAlertFanSpecials, true));
	}

	@Test
	public void faqListsRefreshesAndOpensAnAnswer() throws Exception {
		// Two questions, one with an HTML description. The list shows the titles, and the detail
		// shows the description with its tags removed.
		feed("content/v1/BOS/faq.json", "{\"content\":{\"faq\":[{\"title\":\"Cameras?\",\"description\":\"<b>Yes</b>, small ones.\"},"
				+ "{\"title\":\"Parking?\",\"description\":\"Lot B.\"}]}}");
		final FAQList faq = open(FAQList.class, new Intent());
		final ListView list = (ListView) faq.findViewById(R.id.listView);
		// The list fills after an asynchronous fetch, so the test polls the adapter count instead
		// of asserting at once.
		waitForRows(list, 2);
		assertEquals("Parking?", text(row(list, 1), R.id.text));

		click(list, 0);
		// The intent that the row click started is replayed to build the detail screen, so
		// FAQDetail reads the extras the list really set.
		FAQDetail detail = open(FAQDetail.class, shadowOf(faq).getNextStartedActivity());
		assertEquals("Cameras?", text(detail, R.id.textTitle));
		assertEquals("Yes, small ones.", text(detail, R.id.textDescription));

		// After the feed is replaced, refresh must fetch again, and the list drops to the single
		// new question.
		feed("content/v1/BOS/faq.json", "{\"content\":{\"faq\":[{\"title\":\"Food?\",\"description\":\"Yes.\"}]}}");
		faq.findViewById(R.id.refreshButton).performClick();
		waitForRows(list, 1);
		assertEquals("Food?", text(row(list, 0), R.id.text));
	}

	@Test
	public void feedbackIsPostedAndConfirmed() throws Exception {
		FeedbackActivity form = open(FeedbackActivity.class, new Intent());
		fill(form, "Hello", " fan @example.org ", "Great app");
		form.findViewById(R.id.submitButton).performClick();
		// Submit is already disabled before the confirmation shows, which keeps a second tap from
		// sending twice.
		assertFalse(form.findViewById(R.id.submitButton).isEnabled());
		// A null old dialog lets any dialog that is showing end the wait.
		AlertDialog dialog = newDialog(null);
		assertEquals("Thank you for your feedback.", message(dialog));
		List<Map<String, String>> posts = server.getFeedback();
		assertEquals(1, posts.size());
		assertEquals("Hello", posts.get(0).get("subject"));
		assertEquals("fan@example.org", posts.get(0).get("email"));
		assertEquals("Great app", posts.get(0).get("content"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button finishes the form only after the main looper has run what is queued
		// on it, hence the idle call.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void feedbackChecks() throws Exception {
		FeedbackActivity form = open(FeedbackActivity.class, new Intent());
		// Each row holds an email, the content and the expected message. The bad emails have no
		// dot after the @, or nothing before it. The subject stays empty in every case and is
		// never the cause of a rejection.
		String[][] wrong = { { "fan@example", "Text", "Please double check your email.  It doesn't seem right." },
				{ "@example.org", "Text", "Please double check your email.  It doesn't seem right." },
				{ "fan@example.org", " \n ", "Please, write the feedback, you didn't write anything." } };
		AlertDialog last = null;
		for (String[] c : wrong) {
			fill(form, "", c[0], c[1]);
			form.findViewById(R.id.submitButton).performClick();
			last = ShadowAlertDialog.getLatestAlertDialog();
			// The email doubles as the failure label.
			assertEquals(c[0], c[2], message(last));
			last.dismiss();
		}
		// None of the rejected forms may reach the server.
		assertTrue(server.getFeedback().isEmpty());

		// a failed post shows the error, not the confirmation
		server.stop();
		fill(form, "", "fan@example.org", "Text");
		form.findViewById(R.id.submitButton).performClick();
		assertEquals("Error while sending the feedback. Please, try again later!", message(newDialog(last)));
		// On a failed send the form stays open for another try.
		assertFalse(form.isFinishing());
	}

	@Test
	public void pushAlertBecomesANotificationThatOpensHome() throws Exception {
		Preferences.initPreferences(app());
		// The switches stored by initPreferences let a goal alert through.
		assertTrue(deliver(GOAL));
		Notification note = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Home 3 - 2 Visitors", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
		// what a tap would start.
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(HomeScreen.class.getName(), tap.getComponent().getClassName());
		// the notification's way in sets the app up, as the splash does
		open(HomeScreen.class, tap);
		assertEquals("Bruins", Const.appName);

		// Turning off only the goal switch is enough to drop the same payload.
		prefs().edit().putBoolean(Preferences.GoalInGameScore, false).commit();
		assertFalse(deliver(GOAL));
	}

	@Test
	public void alertPreferencesFilter() throws Exception {
		// nothing stored (before the first splash): no alert at all
		assertFalse(deliver(GOAL));
		// Nothing has been stored yet, so alertsAvailable also reports false.
		assertFalse(Preferences.alertsAvailable(app()));

		// each game alert has its own switch
		prefs().edit().putBoolean(Preferences.EndOfPeriodScore, true).commit();
		// Only EndOfPeriodScore is stored as true, and the other three keys stay unset. deliver
		// must return true for that type alone, so an unset key counts as off.
		String[] games = { "GameAboutToStart", "GoalInGameScore", "EndOfPeriodScore", "EndOfGameScore" };
		for (String type : games)
			assertEquals(type, type.equals("EndOfPeriodScore"), deliver(GOAL.replace("GoalInGameScore", type)));

		// a team alert has no sub-type: any of the four team switches lets it through
		String team = "{\"alert\":{\"alertType\":\"TeamAlert\",\"text\":\"Tickets on sale\"}}";
		// No team key is stored yet, so the team alert is dropped.
		assertFalse(deliver(team));
		prefs().edit().putBoolean(Preferences.TeamAlertFanSpecials, true).commit();
		assertTrue(deliver(team));
		// The notification body is the alert's text field.
		assertEquals("Tickets on sale", shadowOf(notifications()).getNotification(5).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// An alertType that matches no switch is dropped even with a team switch on.
		assertFalse(deliver("{\"alert\":{\"alertType\":\"Unknown\"}}"));
	}

	@Test
	public void browserShowsThePageAndGoesBack() {
		// The address comes from the "page" extra and is loaded when the activity is created.
		Internet browser = open(Internet.class, new Intent().putExtra("page", "http://example.org/promo"));
		WebView web = (WebView) browser.findViewById(R.id.webView);
		assertEquals("http://example.org/promo", shadowOf(web).getLastLoadedUrl());

		// the user follows a link (Robolectric's WebView keeps no history of its own)
		shadowOf(web).pushEntryToHistory("http://example.org/promo");
		shadowOf(web).pushEntryToHistory("http://example.org/next");
		// With two entries there is a page to go back to, so back calls goBack once and keeps the
		// screen.
		browser.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		// Back with nothing left to go back to finishes the browser without setting a result,
		// which leaves RESULT_CANCELED.
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
	}

	/** Hands the payload to PushService as a push client does; true when a notification shows. */
	private boolean deliver(String payload) {
		// Clearing first makes the size check below count only what this payload produced, not
		// notifications from an earlier call.
		notifications().cancelAll();
		// The service is created and given one start command with flags 0 and start id 1. The
		// payload extra is its only input.
		Robolectric.buildService(PushService.class, new Intent(app(), PushService.class).putExtra("payload", payload))
				.create().startCommand(0, 1);
		return shadowOf(notifications()).size() > 0;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible, so
		// layouts and click handlers are in place before a test acts.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done only when the count is exactly rows, so a list that briefly holds more rows
				// or fewer keeps waitFor polling, with a limit of 10000.
				return list.getAdapter().getCount() == rows;
			}
		}, 10000);
	}

	private AlertDialog newDialog(final AlertDialog old) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// A dialog counts only when it is showing and is not old, so a dialog left over
				// from an earlier step cannot end the wait.
				return dialog != null && dialog != old && dialog.isShowing();
			}
		}, 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void fill(Activity form, String subject, String email, String content) {
		((EditText) form.findViewById(R.id.feedbackSubject)).setText(subject);
		((EditText) form.findViewById(R.id.feedbackEmail)).setText(email);
		((EditText) form.findViewById(R.id.feedbackContent)).setText(content);
	}

	private static void click(ListView list, int position) {
		// Clicks with a row view built by the adapter rather than an on-screen child, so this
		// works whether or not the list has laid out its children.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row on each call.
		return list.getAdapter().getView(position, null, list);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static String text(Activity activity, int id) {
		// 0 tells the overload to read the found view itself instead of looking up a child.
		return text(activity.findViewById(id), 0);
	}

	private static String text(View view, int id) {
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}
}
