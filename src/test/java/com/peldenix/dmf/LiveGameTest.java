/*
 * Tests LiveInGame by writing the box score, play-by-play, ice time, match-up and story feeds and
 * reading the screen's text. startBoxScore writes the two box score feeds, builds the activity
 * through a controller, and waits until the box layout and play list are filled and no fetch runs.
 * Each test then taps a tab or Refresh and waits again through waitIdle before asserting. The
 * controller is kept in a field so destroy can end the activity after every test. rows and texts
 * come from GamesTest, so lists are read the same way there and here.
 */
package com.peldenix.dmf;

import static com.peldenix.dmf.GamesTest.rows;
import static com.peldenix.dmf.GamesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.activities.PhotoGallery;
import com.peldenix.dmf.activities.VideoPlayer;
import com.peldenix.dmf.client.android.boston.R;

/** LiveInGame: the box score, the game stats ice map and the match-up, each fetched from its feed. */
public class LiveGameTest extends AppTestBase {

	/** As the schedule's Box Score and the scores list start it. */
	private static Intent fromSchedule() {
		// Game id 501 matches the GAME feed and the "/501" feed paths, and start_tm is the current
		// time.
		return new Intent().putExtra("from_gc", 1).putExtra("game_id", 501L).putExtra("start_tm", System.currentTimeMillis());
	}

	/**
	 * Set by startBoxScore; it stays null when a test stops before that call, which destroy
	 * checks.
	 */
	private ActivityController<LiveInGame> controller;
	private LiveInGame a;

	@After
	public void destroy() {
		// stops the 45 s auto-refresh timer
		if (controller != null)
			controller.destroy();
	}

	/** Starts the screen with the box score feeds of a game ("/501") or of the current game (""), and waits for them. */
	private void startBoxScore(String id, Intent intent) throws Exception {
		// An id of "/501" gives feed paths such as stats/v1/game/BOS/501.json, and an empty id
		// gives stats/v1/game/BOS.json.
		feed("stats/v1/game/BOS" + id + ".json", GAME);
		feed("stats/v1/playByPlay/BOS" + id + ".json", PLAY_BY_PLAY);
		controller = Robolectric.buildActivity(LiveInGame.class, intent).setup();
		a = controller.get();
		waitIdle(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both a filled box layout and more than one play-by-play row.
				return ((ViewGroup) a.findViewById(R.id.matchBoxLayout)).getChildCount() > 0
						&& ((ListView) a.findViewById(R.id.listPlayByPlay)).getAdapter().getCount() > 1;
			}
		});
	}

	/** Waits until the screen shows what is awaited and no fetch runs (header taps are ignored while one does). */
	private void waitIdle(final Callable<Boolean> shown) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The progress bar must also be gone, since a header tap made during a fetch is
				// ignored.
				return shown.call() && a.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE;
			}
		}, 10000);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void boxScoreShowsTheGameAndThePlayByPlay() throws Exception {
		// The periods table is built from scoringDetails by team id: team 6 scored in periods 1
		// and 3, giving 1 0 1 and total 2, and team 8 in period 2, giving 0 1 0 and total 1. The
		// OT and SO columns stay empty. Scoring entries without an assistor show "ASSISTS:" with
		// nothing after it.
		startBoxScore("/501", fromSchedule());
		// away on the left: record, goals, state, goals, record, arena; goals by period; the summaries
		assertEquals("36 - 24 - 8 1 Final 2 44 - 15 - 6 Home Arena Period 1 2 3 OT SO T 1 0 1 2 0 1 0 1 "
				+ "STATUS SUMMARY 29 SHOTS 33 18 HITS 21 27 FACEOFFS 31 2 PENALTY MINS 0 "
				+ "SCORING SUMMARY 1st PERIOD 05:12 Forward, ASSISTS: Winger 2nd PERIOD 11:40 Scorer, ASSISTS:  "
				+ "3rd PERIOD 19:01 Center, ASSISTS:  PENALTY SUMMARY 2nd PERIOD 08:00 Defender, Minor, Tripping "
				+ "GOAILES SUMMARY GOALIE MINS S GA Goalie 60:00 28 1 GAME SUMMARY ARENA: Home Arena ATTENDANCE: 17565 "
				+ "REFEREES: Ref One LINESMEN: Line One ", texts(a.findViewById(R.id.matchBoxLayout)));
		// newest first under period headers
		assertEquals(Arrays.asList("2nd PERIOD", "08:20 Hit", "12:00 Tripping", "1st PERIOD", "14:48 Goal", "19:40 Shot"),
				rows((ListView) a.findViewById(R.id.listPlayByPlay)));
	}

	@Test
	public void gameStatsShowTheIceMapByTeamTypeAndPeriodAndThePlayers() throws Exception {
		startBoxScore("/501", fromSchedule());
		// One forward and one goalie for game 501; the ice time feed is written before the tab is
		// tapped.
		feed("stats/v1/iceTime/BOS/501.json", "{\"content\":{\"iceTimeStats\":{\"players\":[{\"firstName\":\"Home\",\"lastName\":\"Forward\","
				+ "\"toi\":\"19:22\",\"position\":\"F\",\"number\":37,\"goals\":1,\"assists\":0,\"plusMinus\":1,\"points\":1,\"shotsOnGoal\":4,\"PIM\":0}],"
				+ "\"goalies\":[{\"firstName\":\"Home\",\"lastName\":\"Goalie\",\"toi\":\"60:00\",\"number\":40,\"goalsAgainst\":1,\"saves\":28,"
				+ "\"savesPercentage\":96.6}]}}}");
		a.findViewById(R.id.gameStatsButton).performClick();
		waitIdle(new Callable<Boolean>() {
			public Boolean call() {
				// Team 6 has three play-by-play events (shot, goal, hit) and team 8 one penalty,
				// so All reads 3 and 1.
				return text(R.id.homePoints).equals("All 3") && ((ListView) a.findViewById(R.id.playersList)).getAdapter() != null;
			}
		});
		assertEquals("All 1", text(R.id.awayPoints));
		// Goals keep only the GOAL event, one by team 6; the 2nd-period tab then leaves team 6
		// without goals.
		a.findViewById(R.id.topGoals).performClick();
		assertEquals("Goals 1", text(R.id.homePoints));
		assertEquals("Goals 0", text(R.id.awayPoints));
		a.findViewById(R.id.tab2nd).performClick();
		assertEquals("Goals 0", text(R.id.homePoints));
		// In period 2 with All, each team has one event, the hit and the penalty.
		a.findViewById(R.id.topAll).performClick();
		assertEquals("All 1", text(R.id.homePoints));
		assertEquals("All 1", text(R.id.awayPoints));
		a.findViewById(R.id.teamHome).performClick();
		assertEquals("All 0", text(R.id.homePoints));
		assertEquals("All 1", text(R.id.awayPoints));
		// A header per position shows even with no player under it, as for defensemen, and the
		// goalie header has its own columns.
		assertEquals(Arrays.asList("FORWARDS TOI G A +/- SOG PIM", "#37 Home Forward 19:22 1 0 1 4 0", "DEFENSEMEN TOI G A +/- SOG PIM",
				"GOALIES TOI G A GA S S%", "#40 Home Goalie 60:00 1 28 96.6"), rows((ListView) a.findViewById(R.id.playersList)));
	}

	@Test
	public void matchUpTabShowsTheMatchUpAndTheLatestNewsAndRefreshFetchesAgain() throws Exception {
		// The match-up feed is written before the screen starts, so the tab finds it at once.
		feed("content/v1/BOS/matchUp.json", MATCH_UP);
		// as the menu starts it: the current game's box score, then the Match Up tab
		startBoxScore("", new Intent().putExtra("start_tm", System.currentTimeMillis()));
		// The match-up shows only after the tab's fetch, so the test waits for its TV text.
		a.findViewById(R.id.matchUpButton).performClick();
		waitIdle(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.textTV).equals("TV One");
			}
		});
		// The feed's "07:00 PM" is split into a time without leading zero and a separate PM label.
		assertEquals("7:00", text(R.id.dateTime));
		assertEquals("PM", text(R.id.dateTimeOfDay));
		assertEquals("Home host the Visitors", text(R.id.textOponent));
		assertEquals("Visitors", text(R.id.nameLeft));
		assertEquals("TV One", text(R.id.textTV));
		assertEquals("Radio1", text(R.id.textRadio));
		assertEquals("Sunday, 02.09.2014", text(R.id.textTimeHistory));
		assertEquals("BOS 2-1", text(R.id.textSerieHistory));
		assertEquals("Won 3-2", text(R.id.textContentHistory));
		assertEquals(Arrays.asList("Power play", "Faceoffs"), rows((ListView) a.findViewById(R.id.contentWhatToWatch)));
		final Gallery key = (Gallery) a.findViewById(R.id.keyMatchUp);
		// A key match-up row reads each player's number and names, with VS between them.
		assertEquals("37 Home Forward VS 14 Visitor Center ", texts(key.getAdapter().getView(0, null, null)));
		// a row the gallery reuses shows no photo of the row before while its own one downloads
		File k1 = new File(content, "img/k1.png");
		// Only k1.png is created, from the stub promo image, so the first photo can load while the
		// second row's none.png never can.
		k1.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/content/img/promo.png"), k1.toPath());
		final View reused = key.getAdapter().getView(0, null, key);
		// Waits until the first row's photo has been set, so the reuse that follows starts from a
		// row showing an image.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) reused.findViewById(R.id.tlImage)).getDrawable() != null;
			}
		}, 10000);
		// Reusing that view for row 1, whose photo file is never created, must clear the old image
		// right away.
		key.getAdapter().getView(1, reused, key);
		assertNull(((ImageView) reused.findViewById(R.id.tlImage)).getDrawable());

		// The second match-up feed differs only in its TV text, which shows when the refresh has
		// been applied.
		feed("content/v1/BOS/matchUp.json", MATCH_UP.replace("TV One", "TV Two"));
		// the game's items of the last hours, and no other item of that time
		String recent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(System.currentTimeMillis() - 3600000));
		// Both stories are an hour old, but only the Game story belongs to the game; the Team
		// story must be left out.
		feed("content/v1/BOS/newsStoryList.json", "{\"content\":{\"stories\":[{\"id\":1001,\"category\":\"Game\",\"title\":\"Recap\",\"index\":1,"
				+ "\"lastUpdateTime\":\"" + recent + "\",\"storyText\":\"Text\"},{\"id\":1002,\"category\":\"Team\",\"title\":\"Trade\","
				+ "\"index\":2,\"lastUpdateTime\":\"" + recent + "\",\"storyText\":\"Text\"}]}}");
		feed("content/v1/BOS/videoStoryList.json", "{\"content\":{\"stories\":[{\"id\":2001,\"category\":\"Game\",\"title\":\"Saves\",\"index\":1,"
				+ "\"lastUpdateTime\":\"" + recent + "\",\"video\":{\"id\":60013,\"url\":\"{base}v.mp4\"},\"thumb\":{\"id\":60011,\"url\":\"{base}t.png\"}}]}}");
		feed("content/v1/BOS/photoStoryList.json", "{\"content\":{\"stories\":[{\"id\":3001,\"category\":\"Game\",\"title\":\"Game night\","
				+ "\"index\":1,\"lastUpdateTime\":\"" + recent + "\",\"photographs\":[]}]}}");
		// Refresh fetches the match-up and the three story feeds again; the wait ends on the new
		// TV text and three news rows: Recap, Saves and Game night.
		a.findViewById(R.id.refreshButton).performClick();
		final ListView news = (ListView) a.findViewById(R.id.contentLatestNews);
		waitIdle(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.textTV).equals("TV Two") && news.getAdapter().getCount() == 3;
			}
		});
		// one dot a key match-up, however often it is fetched
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.keyMatchUpDot)).getChildCount());
		// Rows are read from the adapter, so clickRow finds a row by its text wherever it sits.
		List<String> rows = rows(news);
		// A news item opens HomeScreen with its story id, a video item VideoPlayer, and a photo
		// item PhotoGallery.
		Intent story = clickRow(news, rows, "Recap");
		assertEquals(HomeScreen.class.getName(), story.getComponent().getClassName());
		assertEquals(1001, story.getIntExtra("idNews", 0));
		Intent video = clickRow(news, rows, "Saves");
		assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
		assertEquals(2001, video.getIntExtra("videoId", 0));
		Intent photo = clickRow(news, rows, "Game night");
		assertEquals(PhotoGallery.class.getName(), photo.getComponent().getClassName());
		assertEquals(3001L, photo.getLongExtra("idPhotoGallery", 0));
	}

	/**
	 * Takes the first row containing the text; if no row matches, rows.get throws
	 * IndexOutOfBoundsException.
	 */
	private Intent clickRow(ListView list, List<String> rows, String text) {
		int i = 0;
		while (!rows.get(i).contains(text))
			i++;
		// the row may lie below the screen's fold
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		// The next started activity is the one the row's click launched.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Team 6 is home and team 8 away. Two of the three scoring entries have no assistor, and the
	 * only penalty and the goalie carry their team ids.
	 */
	private static final String GAME = "{\"content\":{\"game\":{\"id\":501,\"arena\":\"Home Arena\",\"attendance\":17565,"
			+ "\"gameState\":\"ENDOFGAME\",\"event\":{\"period\":\"3\"},"
			+ "\"homeGameStatus\":{\"goals\":2,\"hits\":21,\"faceoffs\":31,\"penaltyInfractionMinutes\":0,\"totalShots\":33,"
			+ "\"overallRecord\":{\"wins\":44,\"losses\":15,\"overtimeLosses\":6},\"team\":{\"id\":6}},"
			+ "\"awayGameStatus\":{\"goals\":1,\"hits\":18,\"faceoffs\":27,\"penaltyInfractionMinutes\":2,\"totalShots\":29,"
			+ "\"overallRecord\":{\"wins\":36,\"losses\":24,\"overtimeLosses\":8},\"team\":{\"id\":8}},"
			+ "\"scoringDetails\":[{\"elapsedTime\":\"05:12\",\"period\":\"1\",\"scorer\":{\"lastName\":\"Forward\"},"
			+ "\"assistor\":{\"lastName\":\"Winger\"},\"team\":{\"id\":6}},{\"elapsedTime\":\"11:40\",\"period\":\"2\","
			+ "\"scorer\":{\"lastName\":\"Scorer\"},\"team\":{\"id\":8}},{\"elapsedTime\":\"19:01\",\"period\":\"3\","
			+ "\"scorer\":{\"lastName\":\"Center\"},\"team\":{\"id\":6}}],"
			+ "\"penalties\":[{\"assessedTime\":\"08:00\",\"category\":\"Minor\",\"desc\":\"Tripping\",\"period\":\"2\","
			+ "\"committedBy\":{\"lastName\":\"Defender\",\"team\":{\"id\":8}}}],"
			+ "\"goalies\":[{\"lastName\":\"Goalie\",\"goalsAgainst\":1,\"saves\":28,\"toi\":\"60:00\",\"team\":{\"id\":6}}],"
			+ "\"officials\":[{\"name\":\"Ref One\",\"position\":\"Referee\"},{\"name\":\"Line One\",\"position\":\"Linesman\"}]}}}";

	/**
	 * Four events, two per period, given oldest first; the screen is expected to list them newest
	 * first under period headers.
	 */
	private static final String PLAY_BY_PLAY = "{\"content\":{\"teams\":{\"homeTeamId\":6,\"homeTeamNickname\":\"Home\","
			+ "\"awayTeamId\":8,\"awayTeamNickname\":\"Visitors\"},\"events\":["
			+ "{\"number\":1,\"period\":\"1\",\"time\":\"19:40\",\"description\":\"Shot\",\"actionTeamId\":6,\"parsableEventId\":\"ONGOAL\",\"x\":60,\"y\":-10},"
			+ "{\"number\":2,\"period\":\"1\",\"time\":\"14:48\",\"description\":\"Goal\",\"actionTeamId\":6,\"parsableEventId\":\"GOAL\",\"x\":80,\"y\":5},"
			+ "{\"number\":3,\"period\":\"2\",\"time\":\"12:00\",\"description\":\"Tripping\",\"actionTeamId\":8,\"parsableEventId\":\"PENL\",\"x\":-30,\"y\":40},"
			+ "{\"number\":4,\"period\":\"2\",\"time\":\"08:20\",\"description\":\"Hit\",\"actionTeamId\":6,\"parsableEventId\":\"HIT\",\"x\":-60,\"y\":-40}]}}";

	/**
	 * Two key match-ups, so two dots; {base} in the photo URLs points to the mock server, where
	 * only k1.png is created.
	 */
	private static final String MATCH_UP = "{\"content\":{\"matchUps\":{\"radio\":\"Radio1\",\"tv\":\"TV One\",\"hour\":\"07:00 PM\","
			+ "\"homeAway\":\"Home\",\"description\":\"Home host the Visitors\","
			+ "\"history\":{\"notes\":\"Won 3-2\",\"seasonSeries\":\"BOS 2-1\",\"lastMet\":1392000000},"
			+ "\"keyMatchUps\":[{\"player1\":{\"firstName\":\"Home\",\"lastName\":\"Forward\",\"number\":37,\"photoUrl\":\"{base}img/k1.png\"},"
			+ "\"player2\":{\"firstName\":\"Visitor\",\"lastName\":\"Center\",\"number\":14,\"photoUrl\":\"{base}img/k2.png\"}},"
			+ "{\"player1\":{\"firstName\":\"Home\",\"lastName\":\"Wing\",\"number\":9,\"photoUrl\":\"{base}img/none.png\"},"
			+ "\"player2\":{\"firstName\":\"Visitor\",\"lastName\":\"Guard\",\"number\":2,\"photoUrl\":\"{base}img/none.png\"}}],"
			+ "\"opponent\":{\"id\":8,\"nickname\":\"Visitors\"},\"whatToWatch\":{\"item\":[\"Power play\",\"Faceoffs\"]}}}}";
}
