/*
 * Tests the schedule calendar, the standings and scores list and the tickets list under
 * Robolectric. Each test writes JSON feeds, starts a screen, and reads back its views and the
 * intents its taps start. game builds one schedule element from a month Calendar, and schedule
 * joins the elements into the teamSchedules document. start and loaded wait for the progress bar
 * to be gone before any assertion runs. Months are taken relative to the current month through
 * month, so expected texts are computed from the same Calendar values instead of fixed dates.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.EventDetail;
import com.peldenix.dmf.activities.GameCalendar;
import com.peldenix.dmf.activities.Internet;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.activities.ShareDetail;
import com.peldenix.dmf.activities.ShareMenu;
import com.peldenix.dmf.activities.StendingsScoresList;
import com.peldenix.dmf.activities.TicketDetail;
import com.peldenix.dmf.activities.Tickets;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.TeamScheduleEntity;

/** Jobs of the schedule, standings and scores, and tickets screens, with the rules they rest on. */
public class GamesTest extends AppTestBase {

	/**
	 * Feed path of the team schedule; schedule overwrites it before each start or refresh, so the
	 * last write is what a screen loads.
	 */
	private static final String SCHEDULE = "content/v1/BOS/teamSchedule.json";

	/** One teamSchedule element: this team (6, "Home") against team opp, "07:30 PM", on the given date. */
	private static String game(long id, Calendar month, int day, boolean fin, String homeAway, int opp, int score, int oppScore, String winLoss) {
		// Calendar.MONTH is zero-based, so adding one gives the 1 to 12 month the feed carries; a
		// Calendar in March gives m = 3.
		int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH) + 1;
		// Placeholders are filled in order, and id is reused as arena number, ticket page suffix
		// and phone suffix, so game 102 gives "Arena 102", "{base}tickets/102" and "555102". A
		// finished game gets gameStatus ENDOFGAME and "Final", any other game empty strings. The
		// gameTime is always 19:30 at -05:00, matching the "07:30 PM" time field.
		return String.format(Locale.US, "{\"gameId\":%d,\"year\":%d,\"month\":%d,\"day\":%d,\"gameStatus\":\"%s\",\"gameStatusStr\":\"%s\","
				+ "\"gameTime\":\"%d-%02d-%02dT19:30:00-05:00\",\"homeAway\":\"%s\",\"arena\":\"Arena %d\",\"broadcastRadio\":\"Radio\","
				+ "\"broadcastTv\":\"TV\",\"teamId\":6,\"teamName\":\"Home Team\",\"teamNickName\":\"Home\",\"opposingTeamId\":%d,"
				+ "\"opposingTeamName\":\"Team %d\",\"opposingTeamNickName\":\"Opp%d\",\"score\":%d,\"opposingTeamScore\":%d,"
				+ "\"time\":\"07:30 PM\",\"winLoss\":\"%s\",\"primaryTicketURL\":\"{base}tickets/%d\",\"ticketPhoneNumber\":\"555%d\"}",
				id, y, m, day, fin ? "ENDOFGAME" : "", fin ? "Final" : "", y, m, day, homeAway, id, opp, opp, opp, score, oppScore, winLoss, id, id);
	}

	/**
	 * Wraps the given elements in content.teamSchedules and feeds the result; calling it with no
	 * games feeds an empty array.
	 */
	private void schedule(String... games) throws Exception {
		StringBuilder s = new StringBuilder("{\"content\":{\"teamSchedules\":[");
		// A comma goes before every element but the first, so the joined array is valid JSON.
		for (int i = 0; i < games.length; i++)
			s.append(i > 0 ? "," : "").append(games[i]);
		feed(SCHEDULE, s.append("]}}").toString());
	}

	/**
	 * Day 1 is set before adding so the result is always the first of the target month; adding a
	 * month to the 31st would otherwise clamp the day.
	 */
	private static Calendar month(int add) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, add);
		return c;
	}

	/** Starts the screen and waits until its feed download has finished. */
	private <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		// setup drives the built activity through its lifecycle to a resumed screen, and loaded
		// then blocks until its download ends.
		return loaded(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Waits until the screen's feed download has finished. */
	private <T extends Activity> T loaded(final T activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A progress bar that is GONE is taken as the sign that the feed download has
				// finished; the limit passed to waitFor is 10000.
				return activity.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE;
			}
		}, 10000);
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent of the activity the click started, or null when it started none; tests
	 * rely on the null for taps that must open nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The game box of the calendar grid for a day. */
	private static ViewGroup box(Activity a, int day) {
		// The first child of the table is skipped. A cell counts as a game box only when its tag
		// is a TeamScheduleEntity for that day, so the result is null on a day without a game, and
		// boxText would then throw.
		ViewGroup table = (ViewGroup) a.findViewById(R.id.calendarTable);
		for (int r = 1; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				Object tag = row.getChildAt(c).getTag();
				if (tag instanceof TeamScheduleEntity && ((TeamScheduleEntity) tag).getDay() == day)
					return (ViewGroup) row.getChildAt(c);
			}
		}
		return null;
	}

	/** The time or the score a game box shows. */
	private static String boxText(Activity a, int day) {
		// Child 1 of a game box holds the start time of an upcoming game or the score of a
		// finished one.
		return ((TextView) box(a, day).getChildAt(1)).getText().toString();
	}

	/** The texts a view shows, each followed by a space. */
	static String texts(View v) {
		// Empty labels add nothing, so blank views leave no double spaces in the joined text.
		if (v instanceof TextView)
			return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + " " : "";
		String s = "";
		// The instanceof test sits in the loop condition, so a view that is neither TextView nor
		// ViewGroup yields an empty string; children are read depth-first in child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The texts of each row of a list, as its adapter builds them. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Rows are built straight from the adapter with no view to reuse, so rows outside the
		// screen are read too, header rows included.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		return rows;
	}

	/** Taps a row of a list as a finger does: the list honours its adapter's isEnabled. */
	private static Intent tap(Activity a, ListView list, int position) {
		// The position is turned into a child index relative to the first visible row, so the row
		// must be laid out on screen, or getChildAt returns null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A DOWN and UP at the row centre make the list run its own click handling, which skips
		// rows the adapter reports disabled; performItemClick would not.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper for a second runs the click the list posts before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(a).getNextStartedActivity();
	}

	/** A horizontal drag of dx pixels over the calendar. */
	private static void swipe(Activity a, int dx) {
		View table = a.findViewById(R.id.calendarTable);
		// Drags at height 5 from x 150 to 150 + dx; the tests use a positive dx for the previous
		// month and a negative one for the next.
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 5, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150 + dx, 5, 0));
	}

	@Test
	public void scheduleShowsTheMonthAndOpensTicketsBoxScoreAndShare() throws Exception {
		Calendar now = month(0), last = month(-1);
		// One finished home win last month on day 10 (3-2) and one upcoming away game against team
		// 10 on day 15 of this month.
		schedule(game(101, last, 10, true, "HOME", 8, 3, 2, "W"), game(102, now, 15, false, "AWAY", 10, 0, 0, ""));
		GameCalendar a = start(GameCalendar.class, new Intent());

		// %tB formats the full month name in the US locale, as the header is expected to show it.
		assertEquals(String.format(Locale.US, "%tB", now), text(a, R.id.monthName));
		View box = box(a, 15);
		now.set(Calendar.DAY_OF_MONTH, 15);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
		// column index in a week that starts on Sunday.
		assertEquals("Sunday-first column", now.get(Calendar.DAY_OF_WEEK) - 1, ((ViewGroup) box.getParent()).indexOfChild(box));
		// The feed's "07:30 PM" is shown without its leading zero or its PM.
		assertEquals("7:30", boxText(a, 15));
		// the only game of the month is selected: the away team on the left
		assertEquals("Home", text(a, R.id.nameLeft));
		assertEquals("Opp10", text(a, R.id.nameRight));
		assertEquals("7:30", text(a, R.id.dateTime));
		assertEquals("PM", text(a, R.id.dateTimeOfDay));
		// The arena name is shown upper-cased.
		assertEquals("ARENA 102", text(a, R.id.gameArena));
		// The date label is month.day.year without zero padding, such as 3.15 followed by the
		// year.
		assertEquals((now.get(Calendar.MONTH) + 1) + ".15." + now.get(Calendar.YEAR), text(a, R.id.textDate));

		// Get on an upcoming game opens TicketDetail; the team plays away, so homeTeamId is the
		// opponent 10 and awayTeamName is this team's nickname.
		Intent tickets = click(a, R.id.buttonGet);
		assertEquals(TicketDetail.class.getName(), tickets.getComponent().getClassName());
		assertEquals(10, tickets.getIntExtra("homeTeamId", 0));
		assertEquals("Home", tickets.getStringExtra("awayTeamName"));
		assertEquals("555102", tickets.getStringExtra("phone"));
		assertEquals(15, tickets.getIntExtra("day", 0));

		Intent share = click(a, R.id.buttonShare);
		assertEquals(ShareMenu.class.getName(), share.getComponent().getClassName());
		// The share text starts with both full team names joined by "vs".
		assertTrue(share.getStringExtra(ShareDetail.MSG_TEXT).startsWith("Check this out! Home Team vs Team 10 "));

		// Going back a month selects game 101, whose home win 3-2 shows visitor first as "2-3 W".
		a.findViewById(R.id.previusButton).performClick();
		assertEquals(String.format(Locale.US, "%tB", last), text(a, R.id.monthName));
		assertEquals("2-3 W", text(a, R.id.dateTime));
		// Get on a finished game opens the box score instead of tickets, carrying the game id and
		// the from_gc and start_tm extras.
		Intent boxScore = click(a, R.id.buttonGet);
		assertEquals(LiveInGame.class.getName(), boxScore.getComponent().getClassName());
		assertEquals(101L, boxScore.getLongExtra("game_id", 0));
		assertTrue(boxScore.hasExtra("from_gc") && boxScore.hasExtra("start_tm"));
	}

	@Test
	public void calendarMonthRangeGameSelectionAndScoreOrTime() throws Exception {
		Calendar last = month(-1), now = month(0), next = month(1);
		// Today's day of the month decides which games exist and which one must be selected.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// An away win scored 4 to 1 on day 3 and a home overtime loss 2 to 3 on day 20, both last
		// month.
		String away = game(201, last, 3, true, "AWAY", 8, 4, 1, "W"), home = game(202, last, 20, true, "HOME", 10, 2, 3, "OTL");
		String todays = game(204, now, today, false, "AWAY", 10, 0, 0, ""), later = game(205, next, 5, false, "HOME", 8, 0, 0, "");
		// A game on day 1 is added only when today is later, so it lies before today's game and
		// must not be the one selected.
		if (today > 1)
			schedule(away, home, game(203, now, 1, false, "HOME", 8, 0, 0, ""), todays, later);
		else
			schedule(away, home, todays, later);
		GameCalendar a = start(GameCalendar.class, new Intent());

		// starts on this month with the first game from today on
		assertEquals(String.format(Locale.US, "%tB", now), text(a, R.id.monthName));
		// The date label shows today, so the first game from today on is selected, not the earlier
		// game on day 1.
		assertEquals((now.get(Calendar.MONTH) + 1) + "." + today + "." + now.get(Calendar.YEAR), text(a, R.id.textDate));
		assertEquals(View.VISIBLE, a.findViewById(R.id.previusButton).getVisibility());

		// a past month: its first game; final scores visitor first, start times without leading zero
		swipe(a, 100);
		assertEquals(String.format(Locale.US, "%tB", last), text(a, R.id.monthName));
		assertEquals((last.get(Calendar.MONTH) + 1) + ".3." + last.get(Calendar.YEAR), text(a, R.id.textDate));
		// This team is the visitor and scored 4, so the visitor-first score is "4-1 W".
		assertEquals("4-1 W", boxText(a, 3));
		// At home the visitor's 3 comes first, and the feed's OTL is shown as OT.
		assertEquals("3-2 OT", boxText(a, 20));
		assertEquals("4-1 W", text(a, R.id.dateTime));
		// A finished game shows no AM or PM part.
		assertEquals("", text(a, R.id.dateTimeOfDay));
		// Previous is hidden on the schedule's first month, and another right swipe leaves that
		// month shown.
		assertEquals(View.GONE, a.findViewById(R.id.previusButton).getVisibility());
		swipe(a, 100);
		assertEquals(String.format(Locale.US, "%tB", last), text(a, R.id.monthName));

		// The left swipe returns to this month, and Next then moves on to next month, the
		// schedule's last one.
		swipe(a, -100);
		a.findViewById(R.id.nextButton).performClick();
		assertEquals(String.format(Locale.US, "%tB", next), text(a, R.id.monthName));
		assertEquals("7:30", boxText(a, 5));
		// Next is hidden on the last month, so a further left swipe changes nothing.
		assertEquals(View.GONE, a.findViewById(R.id.nextButton).getVisibility());
		swipe(a, -100);
		assertEquals(String.format(Locale.US, "%tB", next), text(a, R.id.monthName));

		// a schedule wholly after this month starts on its first month
		schedule(later);
		// The screen is started again on a feed whose only game is next month.
		a = start(GameCalendar.class, new Intent());
		assertEquals(String.format(Locale.US, "%tB", next), text(a, R.id.monthName));
		assertEquals(View.GONE, a.findViewById(R.id.previusButton).getVisibility());

		// a month of six weeks shows its last day
		Calendar six = month(1);
		// A month needs six rows when its leading blank cells (DAY_OF_WEEK minus one) plus its
		// days exceed 35; a 31-day month starting on a Friday gives 5 + 31 = 36.
		while (six.get(Calendar.DAY_OF_WEEK) - 1 + six.getActualMaximum(Calendar.DAY_OF_MONTH) <= 35)
			six.add(Calendar.MONTH, 1);
		int end = six.getActualMaximum(Calendar.DAY_OF_MONTH);
		schedule(game(206, six, end, false, "HOME", 8, 0, 0, ""));
		a = start(GameCalendar.class, new Intent());
		assertEquals("7:30", boxText(a, end));
	}

	@Test
	public void calendarMonthWithoutAGameAndRefreshOfCalendarAndTickets() throws Exception {
		Calendar last = month(-1), next = month(1);
		String past = game(601, last, 3, true, "HOME", 8, 1, 0, "W");
		schedule(past, game(602, next, 5, false, "HOME", 8, 0, 0, ""));
		GameCalendar a = start(GameCalendar.class, new Intent());
		// Both screens load the same schedule feed, so one feed change can be checked on each
		// after a refresh.
		Tickets t = start(Tickets.class, new Intent());
		// this month has no game: Share opens nothing
		assertEquals(String.format(Locale.US, "%tB", month(0)), text(a, R.id.monthName));
		// With no game in the shown month there is nothing to share, and no activity starts.
		assertNull(click(a, R.id.buttonShare));

		// Refresh shows the changed feed
		schedule(past, game(602, next, 6, false, "HOME", 8, 0, 0, ""));
		a.findViewById(R.id.refreshButton).performClick();
		// loaded waits for the refresh to finish before Next moves to the month of the changed
		// game.
		loaded(a).findViewById(R.id.nextButton).performClick();
		assertEquals("7:30", boxText(a, 6));
		t.findViewById(R.id.refreshButton).performClick();
		next.set(Calendar.DAY_OF_MONTH, 6);
		// Row 0 is the month header and row 1 the moved game; a date on a Saturday gives a row
		// such as "SAT 6 7:30 PM".
		assertEquals(String.format(Locale.US, "%ta 6 7:30 PM", next).toUpperCase(), rows((ListView) loaded(t).findViewById(R.id.listView)).get(1));
	}

	/**
	 * Points are 100 minus rank, and overtimeLosses is set to the team id, so each row shows its
	 * id negated, such as -8 for team 8, and rows can be told apart.
	 */
	private static String team(int id, String name, String division, int rank) {
		return String.format(Locale.US, "{\"team\":{\"id\":%d,\"name\":\"%s\",\"nickname\":\"%s\",\"division\":\"%s\"},"
				+ "\"rank\":%d,\"points\":%d,\"gamesPlayed\":60,\"overallRecord\":{\"wins\":30,\"losses\":20,\"overtimeLosses\":%d}}",
				id, name, name, division, rank, 100 - rank, id);
	}

	@Test
	public void standingsByDivisionThenConferenceWithTheTeamMarked() throws Exception {
		// Both conference feeds are written before the screen starts; Bruins, id 6, is the team
		// the schedule feeds also use.
		feed("stats/v1/BOS/standings/western.json", "{\"content\":{\"standings\":[" + team(20, "Kings", "Pacific", 1) + ","
				+ team(21, "Blues", "Central", 2) + "," + team(22, "Avalanche", "Central", 2) + "]}}");
		feed("stats/v1/BOS/standings/eastern.json", "{\"content\":{\"standings\":[" + team(6, "Bruins", "Northeast", 2) + ","
				+ team(8, "Canadiens", "Northeast", 1) + "," + team(10, "Rangers", "Metropolitan", 3) + "]}}");
		StendingsScoresList a = start(StendingsScoresList.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.listView);

		// divisions in this build's order, then rank, then name; an unknown division last
		List<String> rows = rows(list);
		// Avalanche and Blues share rank 2 in Central and are ordered by name. Rangers'
		// Metropolitan division has no header here and ends the list.
		assertEquals(Arrays.asList("NORTHEAST", "1 Canadiens 60 30 -20 -8 99 0 0", "2 Bruins 60 30 -20 -6 98 0 0", "ATLANTIC", "SOUTHEAST",
				"PACIFIC", "1 Kings 60 30 -20 -20 99 0 0", "NORTHWEST", "CENTRAL", "2 Avalanche 60 30 -20 -22 98 0 0",
				"2 Blues 60 30 -20 -21 98 0 0", "3 Rangers 60 30 -20 -10 97 0 0"), rows);
		// Adapter position 2 is the Bruins row, the only one expected to get the team frame
		// background.
		View own = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.standings_team_frame, shadowOf(own.getBackground()).getCreatedFromResId());

		// The conference view lists each conference by rank, and all eight rows are counted, two
		// of them after the first six checked.
		a.findViewById(R.id.buttonConference).performClick();
		rows = rows(list);
		assertEquals(Arrays.asList("EASTERN", "1 Canadiens 60 30 -20 -8 99 0 0", "2 Bruins 60 30 -20 -6 98 0 0",
				"3 Rangers 60 30 -20 -10 97 0 0", "WESTERN", "1 Kings 60 30 -20 -20 99 0 0"), rows.subList(0, 6));
		assertEquals(8, rows.size());
	}

	@Test
	public void scoresListFinishedGamesByMonthAndOpenTheirBoxScore() throws Exception {
		Calendar before = month(-2), last = month(-1);
		// Three finished games over two past months and one upcoming game next month, which must
		// not be listed.
		schedule(game(301, before, 5, true, "HOME", 8, 1, 0, "W"), game(302, last, 10, true, "HOME", 8, 3, 2, "W"),
				game(303, last, 20, true, "AWAY", 10, 1, 4, "L"), game(304, month(1), 5, false, "HOME", 8, 0, 0, ""));
		StendingsScoresList a = start(StendingsScoresList.class, new Intent());
		a.findViewById(R.id.scoresButton).performClick();
		// Idling the main looper runs the work posted by the Scores tap before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.listView);

		// one header a month, newest first, only finished games; the home team on the right
		assertEquals(Arrays.asList(String.format(Locale.US, "%tB", last).toUpperCase(), "1 Final 4", "2 Final 3",
				String.format(Locale.US, "%tB", before).toUpperCase(), "0 Final 1"), rows(list));

		// Position 1 is game 303, the newest game under the newest header.
		Intent game = tap(a, list, 1);
		assertEquals(LiveInGame.class.getName(), game.getComponent().getClassName());
		assertEquals(303L, game.getLongExtra("game_id", 0));
		assertTrue(game.hasExtra("from_gc") && game.hasExtra("start_tm"));
		// a month header opens nothing
		assertNull(tap(a, list, 0));
		// Position 3 is the header of the older month.
		assertNull(tap(a, list, 3));
	}

	@Test
	public void scoresWithNoFinishedGameYetAreEmpty() throws Exception {
		// Only an upcoming game exists, so no finished game can be listed.
		schedule(game(305, month(1), 5, false, "HOME", 8, 0, 0, ""));
		StendingsScoresList a = start(StendingsScoresList.class, new Intent());
		a.findViewById(R.id.scoresButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void ticketsListUpcomingHomeGamesAndEventsAndTheDetailCallsAndBuys() throws Exception {
		Calendar next = month(1), after = month(2);
		// Home games on day 8 next month and day 3 the month after, an away game and a past home
		// game. The regex drops both the ticket URL and the phone field of game 403.
		schedule(game(401, next, 8, false, "HOME", 8, 0, 0, ""), game(402, next, 20, false, "AWAY", 10, 0, 0, ""),
				game(403, after, 3, false, "HOME", 10, 0, 0, "").replaceAll(",\"primaryTicketURL.*\"", ""), game(404, month(-1), 3, true, "HOME", 10, 0, 0, ""));
		// A calendar event on day 12 next month, which must not appear in the games list.
		feed("content/v1/BOS/calendarEvents.json", String.format(Locale.US, "{\"content\":{\"calendarEvents\":[{\"id\":77,\"day\":12,"
				+ "\"month\":%d,\"year\":%d,\"name\":\"Ice Show\"}]}}", next.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR)));
		Tickets a = start(Tickets.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.listView);

		next.set(Calendar.DAY_OF_MONTH, 8);
		after.set(Calendar.DAY_OF_MONTH, 3);
		// Only upcoming home games are listed, under upper-cased month headers; the away game, the
		// past game and the event are absent.
		assertEquals(Arrays.asList(String.format(Locale.US, "%tB", next).toUpperCase(),
				String.format(Locale.US, "%ta 8 7:30 PM", next).toUpperCase(), String.format(Locale.US, "%tB", after).toUpperCase(),
				String.format(Locale.US, "%ta 3 7:30 PM", after).toUpperCase()), rows(list));

		// Position 1 is game 401, whose detail screen is started from the recorded intent.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		TicketDetail d = Robolectric.buildActivity(TicketDetail.class, detail).setup().get();
		assertEquals(String.format(Locale.US, "%tB 8, %tY", next, next), text(d, R.id.gameDate));
		// At home this team is shown on the right and the opponent on the left.
		assertEquals("Home", text(d, R.id.nameRight));
		assertEquals("Opp8", text(d, R.id.nameLeft));
		assertEquals("Arena 401", text(d, R.id.gameArena));
		assertEquals("Radio TV", text(d, R.id.radioAndTV));
		assertEquals("7:30", text(d, R.id.dateTime));
		Intent call = click(d, R.id.buttonCall);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial URI is "tel: " with a space, followed by the feed's phone number.
		assertEquals("tel: 555401", call.getData().toString());
		Intent buy = click(d, R.id.buttonBuy);
		assertEquals(Internet.class.getName(), buy.getComponent().getClassName());
		// The {base} in the feed is expected as the mock server's base URL.
		assertEquals(server.getBaseUrl() + "tickets/401", buy.getStringExtra("page"));
		// a game without phone and ticket page: the call centre and the tickets page
		shadowOf(list).performItemClick(3);
		d = Robolectric.buildActivity(TicketDetail.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("tel: " + d.getString(R.string.call_center), click(d, R.id.buttonCall).getData().toString());
		assertEquals(d.getString(R.string.get_tickets), click(d, R.id.buttonBuy).getStringExtra("page"));

		// This button switches the list to calendar events, and the row holding the event is
		// searched, not assumed.
		a.findViewById(R.id.hondaCenterButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> events = rows(list);
		int row = 0;
		while (!events.get(row).contains("Ice Show"))
			row++;
		shadowOf(list).performItemClick(row);
		Intent event = shadowOf(a).getNextStartedActivity();
		assertEquals(EventDetail.class.getName(), event.getComponent().getClassName());
		// The event row opens EventDetail with the feed's event id.
		assertEquals(77L, event.getLongExtra("eventId", 0));
	}
}
