/*
 * Runs the Fantasy Five screens against the content server, which answers the game requests from
 * files written in the served folder: users.csv with name, e-mail and password, game.properties
 * with the game's state, and roster.csv. Screens are chained by hand: started reads the intent a
 * tap started, open builds the next activity from it, and receiveResult hands a screen's result
 * back to its caller. Requests run on real threads, so every wait is a real-time waitFor: loaded
 * for the first rank, settled for the progress bar, newDialog for a fresh alert. restartServer
 * drops every session, which the expiry test relies on.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.FFForgotPassword;
import com.peldenix.dmf.activities.FFGameSetup;
import com.peldenix.dmf.activities.FFRules;
import com.peldenix.dmf.activities.FFSelectPlayers;
import com.peldenix.dmf.activities.FFUserLogin;
import com.peldenix.dmf.activities.FFUserSignUp;
import com.peldenix.dmf.activities.FanZoneMenu;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.stubs.ContentServer;

/**
 * Fantasy Five (#14): log in, forgot password, sign up, rules and the game against the stand-in
 * game server, then the rules the game rests on.
 */
public class FantasyFiveTest extends AppTestBase {

	/**
	 * Upper bound in ms of real time for each wait on the server's replies.
	 */
	private static final long WAIT = 30000;

	@Before
	public void gameServer() throws Exception {
		// alice exists for the taken-name check and as the second entry on the month ranking.
		feed("f5/users.csv", "tester,tester@example.org,secret\nalice,alice@example.org,pw\n");
		// SCHEDULED lets the line-up be changed; a later test writes LIVE to lock it.
		feed("f5/game.properties", "gameId=1706\ngameState=SCHEDULED\n");
		feed("f5/roster.csv", "11,37,Fwd,One,Center,C,1,2,0,1,3,0,7\n12,12,Fwd,Two,Right Wing,RW,0,1,2,0,1,0,3\n"
				+ "13,33,Def,One,Defense,D,0,1,2,-1,4,3,5\n14,1,Goalie,One,Goalie,G\n");
		// The server is restarted so that it reads the users just written.
		restartServer();
	}

	@Test
	public void logIn() throws Exception {
		FanZoneMenu zone = Robolectric.buildActivity(FanZoneMenu.class).setup().get();
		// Row 0 of the fan zone menu and the Fantasy Five button both lead to the login screen.
		click((ListView) zone.findViewById(R.id.optionsList), 0);
		FFUserLogin login = open(FFUserLogin.class, started(zone));
		zone.findViewById(R.id.fantasyFive).performClick();
		assertEquals(FFUserLogin.class.getName(), started(zone).getComponent().getClassName());

		type(login, R.id.username, "tester");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		// Passing null accepts any dialog as the new one.
		assertEquals("Invalid username or password.", message(newDialog(null)));

		type(login, R.id.username, "tester");
		type(login, R.id.password, "secret");
		// Remember-me is ticked before logging in, which is what keeps the name for the next
		// visit.
		login.findViewById(R.id.rememberMe).performClick();
		login.findViewById(R.id.login).performClick();
		Intent game = started(login);
		assertEquals(FFGameSetup.class.getName(), game.getComponent().getClassName());
		assertEquals("tester", game.getStringExtra("loginName"));

		// the next visit: the name kept, the password never stored, and straight on to the game
		FFUserLogin again = open(FFUserLogin.class, new Intent());
		assertEquals("tester", text(again, R.id.username));
		assertEquals("", text(again, R.id.password));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(again).contains(FFUserLogin.pref_password));
		assertEquals(FFGameSetup.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPassword() throws Exception {
		FFUserLogin login = open(FFUserLogin.class, new Intent());
		login.findViewById(R.id.forgotPassword).performClick();
		FFForgotPassword forgot = open(FFForgotPassword.class, started(login));

		type(forgot, R.id.email, "nobody@example.org");
		forgot.findViewById(R.id.submitButton).performClick();
		AlertDialog error = newDialog(null);
		assertEquals("Unknown e-mail address.", message(error));
		confirm(error);
		assertFalse(forgot.isFinishing());

		type(forgot, R.id.email, "tester@example.org");
		forgot.findViewById(R.id.submitButton).performClick();
		AlertDialog sent = newDialog(error);
		assertEquals("Your password has been sent", message(sent));
		confirm(sent);
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void signUp() throws Exception {
		FFUserLogin login = open(FFUserLogin.class, new Intent());
		login.findViewById(R.id.playToWin).performClick();
		// The sign-up intent is kept, because its result is handed back to the login screen by
		// hand below.
		Intent toSignUp = started(login);
		final FFUserSignUp signUp = open(FFUserSignUp.class, toSignUp);

		type(signUp, R.id.username, "alice");
		type(signUp, R.id.email, "new@example.org");
		type(signUp, R.id.password, "pw2");
		signUp.findViewById(R.id.submitButton).performClick();
		// alice is already in users.csv.
		assertEquals("That user name is already taken.", message(newDialog(null)));

		type(signUp, R.id.username, "newbie");
		signUp.findViewById(R.id.submitButton).performClick();
		// The screen finishes once the account is made; its result intent then goes to the login
		// screen, which starts the game under the new name.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return signUp.isFinishing();
			}
		}, WAIT);
		shadowOf(login).receiveResult(toSignUp, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
		Intent game = started(login);
		assertEquals("newbie", game.getStringExtra("loginName"));
		// the new session is the one the game uses
		FFGameSetup setup = loaded(open(FFGameSetup.class, game));
		assertEquals("newbie", text(setup, R.id.textLoginName));
	}

	@Test
	public void rules() throws Exception {
		FFUserLogin login = open(FFUserLogin.class, new Intent());
		login.findViewById(R.id.rulesButton).performClick();
		Activity rules = open(FFRules.class, started(login));
		assertTrue(text(rules, R.id.rulesText).contains("three forwards and two defensemen"));

		// The game screen opens the same rules screen.
		FFGameSetup setup = logInToGame();
		setup.findViewById(R.id.rulesButton).performClick();
		assertEquals(FFRules.class.getName(), started(setup).getComponent().getClassName());
	}

	@Test
	public void game() throws Exception {
		FFGameSetup setup = logInToGame();
		assertEquals("tester", text(setup, R.id.textLoginName));
		ListView slots = (ListView) setup.findViewById(R.id.gameContent);
		View forward1 = slots.getAdapter().getView(0, null, slots);
		// A visible contentTextInfo marks an empty slot.
		assertEquals(View.VISIBLE, forward1.findViewById(R.id.contentTextInfo).getVisibility());

		// Row 1 of slot 0's choices is Fwd One; the offered order is Fwd Two, Fwd One.
		pick(setup, 0, 1);
		assertEquals("Fwd One", text(forward1, R.id.playerName));
		settled(setup);
		// The refresh pulls the stats: "37 - Center" joins the roster's number and position name.
		setup.findViewById(R.id.refreshButton).performClick();
		settled(setup);
		assertEquals("37 - Center", text(forward1, R.id.playerWins));
		assertEquals("7", text(forward1, R.id.valueTotal));
		assertEquals("7", text(setup, R.id.pointsSeason));
		assertEquals("RANK: 1", text(setup, R.id.rankTonight));

		// The season and month tabs swap the slots for ranking rows of rank, name and score.
		setup.findViewById(R.id.show_season).performClick();
		settled(setup);
		View first = slots.getAdapter().getView(0, null, slots);
		assertEquals("1. tester 7", text(first, R.id.textRank) + " " + text(first, R.id.textUserName) + " "
				+ text(first, R.id.textScore));
		setup.findViewById(R.id.show_month).performClick();
		settled(setup);
		assertEquals("alice", text(slots.getAdapter().getView(1, null, slots), R.id.textUserName));

		// a player the server dropped leaves his slot empty on the Tonight tab
		feed("f5/roster.csv", "12,12,Fwd,Two,Right Wing,RW\n");
		setup.findViewById(R.id.refreshButton).performClick();
		settled(setup);
		setup.findViewById(R.id.show_tonight).performClick();
		assertEquals(View.VISIBLE, slots.getAdapter().getView(0, null, slots).findViewById(R.id.contentTextInfo).getVisibility());

		// Back finishes the game screen, and a later login screen starts nothing: leaving the game
		// also stops the automatic entry.
		setup.findViewById(R.id.backButton).performClick();
		assertTrue(setup.isFinishing());
		assertNull(shadowOf(open(FFUserLogin.class, new Intent())).getNextStartedActivity());
	}

	@Test
	public void selectionOffersFreePlayersOfTheSlotsPosition() throws Exception {
		FFGameSetup setup = logInToGame();
		// Slot 0 offers both forwards; once Fwd One sits in slot 0, slot 1 offers only Fwd Two.
		assertEquals(Arrays.asList("Fwd Two", "Fwd One"), names(choose(setup, 0)));
		pick(setup, 0, 1);
		settled(setup);
		assertEquals(Arrays.asList("Fwd Two"), names(choose(setup, 1)));
		// Slot 3 is the first defense slot, and its choices are Goalie One and Def One.
		FFSelectPlayers defence = choose(setup, 3);
		assertEquals("DEFENSE 1", text(defence, R.id.headerText));
		assertEquals(Arrays.asList("Goalie One", "Def One"), names(defence));

		// while the game is played the line-up is locked
		feed("f5/game.properties", "gameId=1706\ngameState=LIVE\n");
		// After the game turns LIVE a tap on slot 2 starts no selection screen.
		setup.findViewById(R.id.refreshButton).performClick();
		settled(setup);
		click((ListView) setup.findViewById(R.id.gameContent), 2);
		assertNull(shadowOf(setup).getNextStartedActivity());
	}

	@Test
	public void lineUpThatCannotBeSentIsShownAsAnError() throws Exception {
		FFGameSetup setup = logInToGame();
		// The server is stopped before a pick, so sending the new line-up finds no reply.
		server.stop();
		pick(setup, 0, 1);
		assertEquals("No reply from the server.", message(newDialog(null)));
	}

	@Test
	public void expiredSessionClosesTheGameAndAsksForALogIn() throws Exception {
		FFGameSetup setup = logInToGame();
		// The restarted server knows no session, so the refresh gets the expiry dialog; confirming
		// it closes the game and the next login screen does not enter on its own.
		restartServer();
		setup.findViewById(R.id.refreshButton).performClick();
		AlertDialog expired = newDialog(null);
		assertEquals("Session Expired.", message(expired));
		confirm(expired);
		assertTrue(setup.isFinishing());
		assertNull(shadowOf(open(FFUserLogin.class, new Intent())).getNextStartedActivity());
	}

	/** A new stand-in: it reads users.csv when it starts, and knows no session. */
	private void restartServer() {
		server.stop();
		server = new ContentServer(content);
		server.start(0);
		DmfWebServiceConfiguration.DMF_BaseURL = server.getBaseUrl();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private FFGameSetup logInToGame() throws Exception {
		// Logs in without remember-me, so no name is kept for later visits.
		FFUserLogin login = open(FFUserLogin.class, new Intent());
		type(login, R.id.username, "tester");
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		return loaded(open(FFGameSetup.class, started(login)));
	}

	private FFGameSetup loaded(final FFGameSetup setup) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rank text appears once the first load has answered; settled then waits for
				// any request still running.
				return text(setup, R.id.rankTonight).startsWith("RANK: ");
			}
		}, WAIT);
		settled(setup);
		return setup;
	}

	/** Taps a slot and returns the screen of the players offered. */
	private FFSelectPlayers choose(FFGameSetup setup, int slot) throws Exception {
		click((ListView) setup.findViewById(R.id.gameContent), slot);
		return open(FFSelectPlayers.class, started(setup));
	}

	/** Taps a slot, picks the offered player at the row and hands the choice back. */
	private void pick(FFGameSetup setup, int slot, int row) throws Exception {
		// Tapping a row finishes the selection screen with its result, which is handed to the game
		// screen as its result.
		click((ListView) setup.findViewById(R.id.gameContent), slot);
		Intent choice = started(setup);
		FFSelectPlayers select = open(FFSelectPlayers.class, choice);
		click((ListView) select.findViewById(R.id.playerList), row);
		assertTrue(select.isFinishing());
		shadowOf(setup).receiveResult(choice, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	private List<String> names(FFSelectPlayers select) {
		ListView list = (ListView) select.findViewById(R.id.playerList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(text(list.getAdapter().getView(i, null, list), R.id.nameText));
		return names;
	}

	private static void click(ListView list, int position) {
		// Builds the row view with getView and clicks through the list itself rather than its
		// shadow, so the list's own item-click listener runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Waits until the screen's requests are done (its progress bar is hidden). */
	private void settled(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE;
			}
		}, WAIT);
	}

	private Intent started(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so each call returns the
				// next one started.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		}, WAIT);
		return next[0];
	}

	/** Waits for a dialog other than the one given. */
	private AlertDialog newDialog(final AlertDialog old) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared by identity: a dialog is new once it is not the one passed in.
				return ShadowAlertDialog.getLatestAlertDialog() != old;
			}
		}, WAIT);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button's click handler posted before the test checks the
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads a view of an activity; the overload below reads one inside a row view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
