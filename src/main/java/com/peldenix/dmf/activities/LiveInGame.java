/*
 * Runs the live-game screens for one game: a match-up preview (screen 1, or 4 when its data comes
 * from the home screen), a box score (2) and a game-stats rink map (3), switched by header
 * buttons. Static fields cache fetched data with a fetch time and game id, so a new instance
 * reuses anything under 30 seconds old for the same game and otherwise starts worker threads. Each
 * worker calls a deserializer, stores the result in those statics, then calls an update method
 * that posts view changes to the UI thread. A worker count drives a spinner and blocks header and
 * stats clicks, and a Timer refreshes screens 2 and 3 every 45 seconds.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.GameStatListAdapter;
import com.peldenix.dmf.activities.adapters.KeyMatchUpAdapter;
import com.peldenix.dmf.activities.adapters.MatchUpNewsAdapter;
import com.peldenix.dmf.activities.adapters.PlayByPlayAdapter;
import com.peldenix.dmf.activities.adapters.WhatToWatchAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.GameInfoJSONDeserialization;
import com.peldenix.dmf.deserialization.IceTimePlayersJSONDeserializator;
import com.peldenix.dmf.deserialization.MatchUpDeserialization;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.PlayByPlayJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.IceTimeEntity;
import com.peldenix.dmf.entities.IceTimeEventEntity;
import com.peldenix.dmf.entities.IceTimeGenericPlayer;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.MatchUpEntity;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.PlayByPlayEventEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LiveInGame extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate: GAME_ID selects the game, FROM_GC switches the header to
	 * its back-button variant, the two match-up keys carry a value that opens a match-up screen
	 * only when it differs from the last one seen, and START_TM carries a value that clears the
	 * caches when it changes.
	 */
	public static final String GAME_ID = "game_id";
	public static final String FROM_GC = "from_gc";
	public static final String SHOW_MATCH_UP = "show_match_up";
	public static final String SHOW_HOME_MATCH_UP = "show_home_match_up";
	public static final String START_TM = "start_tm";

	/**
	 * Cache window in seconds: a cached result counts as fresh while its fetch time plus 30 * 1000
	 * = 30000 ms is not yet past. refresh() multiplies it by 10000 for the news interval.
	 */
	private static long time_update_win_change = 30;
	/**
	 * Auto-refresh period in seconds; startAutoRefresh() passes 45 * 1000 = 45000 ms as both the
	 * first delay and the period.
	 */
	private static long time_update_autorefresh = 45;
	/**
	 * START_TM value last seen; a different value clears every game cache and returns to the box
	 * score.
	 */
	private static long lastStartTm = 0;
	/**
	 * Current screen: 1 match-up, 2 box score, 3 game stats, 4 match-up from the home screen.
	 * Being static, it outlives the activity, so a new instance reopens the last screen unless an
	 * extra overrides it; refresh() and every update method check it before touching views.
	 */
	private static int actualScreen = 2;

	/**
	 * Last SHOW_MATCH_UP or SHOW_HOME_MATCH_UP value acted on, so the same value in a later intent
	 * does not switch screens again.
	 */
	private static long matchUpHomeTime = 0;
	/**
	 * Match-up data handed in by setMatchUpEntity(); screen 4 shows it instead of fetching.
	 */
	private static MatchUpEntity matchUpEventFromHome = null;
	public static void setMatchUpEntity(MatchUpEntity entity){
		matchUpEventFromHome = entity;
	}
	public static boolean isMatchUpEntity(){
		return matchUpEventFromHome != null;
	}
	
	/**
	 * Time of the last news, video and photo fetch, shared by all instances.
	 */
	private static long newsVideoTimeUpdate = 0;
	
	/**
	 * Play-by-play cache: fetch time and game id decide reuse, and iceTimeEntity comes from the
	 * same fetch and feeds the stats map.
	 */
	private static long playByPlayTimeUpdate = 0;
	private static long playByPlayGameId = -1;
	private static ArrayList<PlayByPlayEventEntity> playByPlayEventsArray = null;
	private static IceTimeEntity iceTimeEntity = null;

	/**
	 * Game-info cache for the box-score summary, reused under the same time and game-id rule.
	 */
	private static long gameInfoTimeUpdate = 0;
	private static long gameInfoGameId = -1;
	private static GameEntity gameInfoEntity = null;

	/**
	 * Per-player ice-time cache for the stats list, reused under the same rule.
	 */
	private static long iceTimePlayerUpdate = 0;
	private static long iceTimePlayerGameId = -1;
	private static ArrayList<IceTimeGenericPlayer> iceTimePlayer = null;
	
	/**
	 * Match-up cache. It has no game id, so only its age decides reuse.
	 */
	private static long matchUpUpdateTime = 0;
	private static MatchUpEntity matchUpEvent = null;
	
	/**
	 * Game shown by this instance, from GAME_ID; stays 0 when the extra is absent. Every cache
	 * check compares the cached game id with it.
	 */
	private long gameId = 0;
	/**
	 * Header button of the current screen; it stays disabled while its screen is shown and is
	 * re-enabled on a switch.
	 */
	private View activeHeadButton = null;
	private LinearLayout contentLayout = null;

	/**
	 * Display rotation read in onCreate; ROTATION_0 selects the upright views and rink bitmap on
	 * the stats screen.
	 */
	private int orientation = 0;
	private Timer refreshTimer = null;
	/**
	 * Number of workers between startUpdate() and stopUpdate(); volatile so click checks on the UI
	 * thread see changes made by worker threads.
	 */
	private volatile int updaterCount = 0;
	private View progress = null;

	/**
	 * Container the game-info section views are rebuilt into on each update.
	 */
	LinearLayout matchBoxLayout = null;
	private ListView playByPlayList = null;
	private PlayByPlayAdapter playByPlayAdapter = null;
	private ListView muLatestNews = null;

	/**
	 * Accordion state for the match-up screen: the five section views by index 0 to 4, their
	 * current heights in pixels, the index being opened, and the fixed total height they share
	 * during an animation.
	 */
	private View[] matchBoxView;
	private int[] heightView;
	private int matchBoxSelected = -1;
	private int matchBoxHeight = 0;
	/**
	 * Button, header and text IDs of the open section, used to restyle it as inactive when another
	 * one opens.
	 */
	private int lastLayout = 0;
	private int lastButton = 0;
	private int lastText = 0;
	/**
	 * Header text colours for inactive and active sections, loaded in matchUpCreator().
	 */
	private int defaultColor;
	private int defaultColorSel;
	/**
	 * Animation window in milliseconds set by animateMatchBox(); the handler divides by their
	 * difference of 300.
	 */
	private long endTime;
	private long startTime;

	// Grows the selected match-up section and shrinks the others proportionally over the animation time.
	Handler anim = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long t = System.currentTimeMillis();
			// Linear progress over the 300 ms window set by animateMatchBox(): pos runs from 0 to
			// matchBoxHeight. For example, 150 ms into a 900 px box gives pos = 150 * 900 / 300 =
			// 450. The long product is cast to int after the division.
			int pos = (int) ((t - startTime) * matchBoxHeight / (endTime - startTime));
			if (pos > matchBoxHeight) {
				pos = matchBoxHeight;
			}
			// Space the other sections held before this step, and the space left to them now. Each
			// other section changes by its share of the difference, so they keep their ratios; if
			// they held no space before, they are left as they are.
			int restbefore = matchBoxHeight - heightView[matchBoxSelected];
			int rest = matchBoxHeight - pos;
			int sumh = 0;
			int posid = -1;
			int drest = rest - restbefore;
			// For example, with 1000 px in total, the selected section at 200 and four others at
			// 200 each, restbefore is 800. At pos = 500, rest is 500 and drest is -300, so each
			// other section becomes 200 + 200 * -300 / 800 = 125.
			for (int i = 0; i < matchBoxView.length; i++) {
				if (i == matchBoxSelected) {
					heightView[i] = pos;
				} else {
					if (restbefore > 0) {
						heightView[i] = heightView[i]
								+ (heightView[i] * drest / restbefore);
					}
					sumh += heightView[i];
					posid = i;
				}
			}
			// Integer division can lose pixels, so the last non-selected section takes the
			// remainder and the heights add up to matchBoxHeight exactly; in the example above the
			// remainder is 1000 - 500 - 500 = 0.
			if (posid >= 0) {
				heightView[posid] += matchBoxHeight - pos - sumh;
			}
			for (int i = 0; i < matchBoxView.length; i++) {
				matchBoxView[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, heightView[i]));
			}
			// Steps repeat until endTime has passed. The step that runs after it has pos clamped
			// to matchBoxHeight, so the selected section ends with the whole height, the others
			// shrink to zero, and no further message is posted.
			if (t <= endTime) {
				sendEmptyMessage(0);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the extras, picks the screen and its orientation rule, then builds that screen.
	 * contentLayout and the header buttons can be looked up only after setContentView, so the
	 * screen is built last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		updaterCount = 0;
		
		Bundle b = getIntent().getExtras();
		// A launch from a notification initialises Const with the application context before the
		// screen code below uses it.
		if ( b.containsKey("notification")) 
			Const.init(this.getApplicationContext());
			
		// The initPage flag is checked later in onActivityResult() before this screen finishes.
		if ( b.containsKey("initPage")) 
			setInitPage(true);
		
		if (b != null && b.containsKey(GAME_ID)) {
			gameId = b.getLong(GAME_ID);
		}

		// A SHOW_MATCH_UP value opens the match-up screen only if it differs from the value last
		// consumed; SHOW_HOME_MATCH_UP below works the same way for screen 4. With neither, the
		// static actualScreen keeps the last screen unless START_TM resets it below.
		if (b != null && b.containsKey(SHOW_MATCH_UP) && matchUpHomeTime != b.getLong(SHOW_MATCH_UP, 0)) {
			matchUpHomeTime = b.getLong(SHOW_MATCH_UP, 0);
			actualScreen = 1;
		}

		if (b != null && b.containsKey(SHOW_HOME_MATCH_UP) && matchUpHomeTime != b.getLong(SHOW_HOME_MATCH_UP, 0)) {
			matchUpHomeTime = b.getLong(SHOW_HOME_MATCH_UP, 0);
			actualScreen = 4;
		}
		
		// Only the stats screen follows the sensor; the others are locked to portrait.
		if (actualScreen == 3) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.live_in_game);
		// Rotation is sampled once here, and showMenu() is called only for ROTATION_0.
		// gameStatsCreator() and draw() use the same value.
		orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		if (orientation == Surface.ROTATION_0) {
			showMenu();
		}

		// The spinner is shown and hidden by startUpdate() and stopUpdate(); contentLayout holds
		// the current screen's view.
		progress = findViewById(R.id.stats_progressbar);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// With FROM_GC, the match-up tab is hidden, the box-score tab gets another background and
		// the back button appears.
		if (b != null && b.containsKey(FROM_GC)) {
			findViewById(R.id.matchUpButton).setVisibility(View.GONE);
			findViewById(R.id.boxScoreButton).setBackgroundResource(
					R.drawable.button_menu_box_score_2);
			findViewById(R.id.backButton).setVisibility(View.VISIBLE);
		}
		// A new START_TM resets the screen to the box score and empties every game cache: zero
		// times and -1 game ids make each creator fetch again. A repeated value leaves the caches
		// to be reused.
		if (b != null && b.containsKey(START_TM)) {
			long tm = b.getLong(START_TM);
			if ( tm != lastStartTm ) {
				actualScreen = 2;
				iceTimePlayerUpdate = 0;
				gameInfoTimeUpdate = 0;
				playByPlayTimeUpdate = 0;
				matchUpUpdateTime = 0;
				iceTimePlayerGameId = -1;
				gameInfoGameId = -1;
				playByPlayGameId = -1;
				playByPlayEventsArray = null;
				iceTimeEntity = null;
				gameInfoEntity = null;
				iceTimePlayer = null;
				lastStartTm = tm;
			}
		}
		
		// Screen 4 zeroes the match-up time and falls through to screen 1, so without an entity
		// from the home screen the match-up is fetched again. Only screens 2 and 3 start the
		// timer.
		switch (actualScreen) {
		case 4:
			matchUpUpdateTime = 0;
		case 1:
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_MATCH_UP_SCREEN);
			AdActivity.drawAd(this, "MatchUp");
			activeHeadButton = findViewById(R.id.matchUpButton);
			activeHeadButton.setEnabled(false);
			contentLayout.addView(matchUpCreator(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
			break;
		case 2:
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_BOX_SCORE_SCREEN);
			AdActivity.drawAd(this, "BoxScore");
			activeHeadButton = findViewById(R.id.boxScoreButton);
			activeHeadButton.setEnabled(false);
			contentLayout.addView(boxScoreCreator(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
			startAutoRefresh();
			break;
		case 3:
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_GAME_STATS_SCREEN);
			AdActivity.drawAd(this, "GameStats");
			activeHeadButton = findViewById(R.id.gameStatsButton);
			activeHeadButton.setEnabled(false);
			contentLayout.addView(gameStatsCreator(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
			startAutoRefresh();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so it schedules no further refreshes for this activity.
		stopAutoRefresh();
		super.onDestroy();
	}
	
	@Override
	public void buttonClickHandler(View view) {
		// While any worker runs, header and refresh clicks are dropped.
		if (updaterCount > 0) {
			return;
		}
		// A manual refresh also allows the news fetch, which the timer never requests.
		if (view.getId() == R.id.refreshButton) {
			refresh(true);
		} else if (view.getId() == R.id.backButton) {
			finish();
			stopAutoRefresh();
        } else {
		
			// Switching screens: the timer stops, the old header button is re-enabled and the old
			// content removed, then the chosen screen is built. actualScreen is set before its
			// creator runs because the update methods check it.
			stopAutoRefresh();
			
			if (activeHeadButton != null) {
				activeHeadButton.setEnabled(true);
			}
			
			if (contentLayout.getChildCount() > 0) {
				contentLayout.removeAllViews();
			}
						
			switch (view.getId()) {
			case R.id.matchUpButton:
				actualScreen = 1;
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_MATCH_UP_SCREEN);
				AdActivity.drawAd(this, "MatchUp");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				activeHeadButton = findViewById(R.id.matchUpButton);
				activeHeadButton.setEnabled(false);
				contentLayout.addView(matchUpCreator(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
				break;
			case R.id.boxScoreButton:
				actualScreen = 2;
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_BOX_SCORE_SCREEN);
				AdActivity.drawAd(this, "BoxScore");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				activeHeadButton = findViewById(R.id.boxScoreButton);
				activeHeadButton.setEnabled(false);
				contentLayout.addView(boxScoreCreator(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
				startAutoRefresh();
				break;
			case R.id.gameStatsButton:
				actualScreen = 3;
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_GAME_STATS_SCREEN);
				AdActivity.drawAd(this, "GameStats");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				activeHeadButton = findViewById(R.id.gameStatsButton);
				activeHeadButton.setEnabled(false);
				contentLayout.addView(gameStatsCreator(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
				startAutoRefresh();
				break;
			}
		}

	}

	/**
	 * Starts the workers for the current screen without waiting for them; news is true only from
	 * the refresh button.
	 */
	private void refresh(boolean news){
		// Zeroing these times marks the caches stale, so a screen switch before the new workers
		// finish fetches again instead of reusing old data.
		iceTimePlayerUpdate = 0;
		gameInfoTimeUpdate = 0;
		playByPlayTimeUpdate = 0;
		switch (actualScreen) {
		case 4:
		case 1:
			Thread t = new Thread(new UpdaterMatchUp());
			t.start();
			break;
		case 2:
			Thread playByPlayThread = new Thread(new UpdaterPlayByPlay());
			playByPlayThread.start();
			Thread gameInfoThread = new Thread(new UpdaterGameInfo());
			gameInfoThread.start();
			break;
		case 3:
			Thread t1 = new Thread(new UpdaterPlayByPlay());
			t1.start();
			Thread t2 = new Thread(new UpdaterIceTimePlayer());
			t2.start();
			break;
		}
		// News, videos and photos are fetched at most once per 30 * 10000 = 300000 ms; the time is
		// stored before the worker starts, so another click inside that window starts no second
		// fetch.
		if ( news && (newsVideoTimeUpdate + time_update_win_change*10000 < System.currentTimeMillis() )) {
			newsVideoTimeUpdate = System.currentTimeMillis();
			Thread t3 = new Thread(new UpdaterNewsVideo()); // get news, videos, photos
			t3.start();
		}
	}
	
	/**
	 * Stopping first keeps a single timer alive.
	 */
	private void startAutoRefresh() {
		stopAutoRefresh();
		refreshTimer = new Timer();
		// TimerTask runs on the timer's own thread, so refresh() is posted to the UI thread, where
		// actualScreen and the views are read.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						refresh(false);
					}
				});
			}
		}, time_update_autorefresh*1000, time_update_autorefresh*1000);
	}
	
	private void stopAutoRefresh(){
		if ( refreshTimer != null ) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	/**
	 * Inflates the box score and fills it from the cache or from new workers.
	 */
	private View boxScoreCreator() {
		View view = LayoutInflater.from(this).inflate(R.layout.box_score, null);
		
		
		matchBoxLayout = (LinearLayout) view.findViewById(R.id.matchBoxLayout);
		playByPlayList = (ListView)view.findViewById(R.id.listPlayByPlay);
		// The adapter starts with the cached events, which are null before the first fetch;
		// updatePlayByPlayArray() later hands it new ones.
		playByPlayAdapter = new PlayByPlayAdapter(this, playByPlayEventsArray);

		new ShowHeaderForList(R.layout.play_by_play_header, R.id.header, playByPlayList, playByPlayAdapter, (FrameLayout)view.findViewById(R.id.listPlayByPlayFrame));
	
		playByPlayList.setAdapter(playByPlayAdapter);
			
		// Reuse needs the same game and a fetch time within 30000 ms: fetched at 100000 and
		// checked at 125000 gives 130000 >= 125000, so the cache is shown; checked at 131000, a
		// worker fetches again.
		if ( playByPlayGameId == gameId && playByPlayTimeUpdate + time_update_win_change*1000 >= System.currentTimeMillis() ) {
			updatePlayByPlayArray();
		} else {
			Thread t = new Thread(new UpdaterPlayByPlay());
			t.start();
		}

		if ( gameInfoGameId == gameId && gameInfoTimeUpdate + time_update_win_change*1000 >= System.currentTimeMillis() ) {
			updateGameInfo();
		} else {
			Thread t1 = new Thread(new UpdaterGameInfo());
			t1.start();
		}
		
		return view;
	}
	/**
	 * Called from workers as well as from the UI thread, so the adapter change is posted to the UI
	 * thread. It acts only while the box score is shown and both the data and the adapter exist.
	 */
	private void updatePlayByPlayArray() {
		if ( actualScreen == 2 ) {
			if ( playByPlayEventsArray != null && playByPlayAdapter != null ) {
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						Log.i("UpdaterPlayByPlay", "updatePlayByPlayArray");
						playByPlayAdapter.setNewTable(playByPlayEventsArray);
						playByPlayList.requestLayout();
					}
				});
			}
		}
	}
	/**
	 * Rebuilds the score summary from gameInfoEntity on the UI thread, only on the box-score
	 * screen.
	 */
	private void updateGameInfo() {
		if ( actualScreen == 2 ) {
			if ( gameInfoEntity != null && matchBoxLayout !=null ) {
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						GameScoreLayoutBuilder gameScoreLayoutBuilder = new GameScoreLayoutBuilder(LiveInGame.this, gameInfoEntity);
						// Cleared first so each refresh replaces the sections instead of appending
						// them; sections stack in the order added, and a builder method that
						// returns null leaves its section out.
						matchBoxLayout.removeAllViews();
						View view;
						view = gameScoreLayoutBuilder.buildGameTeamView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						view = gameScoreLayoutBuilder.buildGameScoreView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						view = gameScoreLayoutBuilder.buildGameStatusSummaryView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						view = gameScoreLayoutBuilder.buildGameScorringSummaryView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						view = gameScoreLayoutBuilder.buildGamePenaltySummaryView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						view = gameScoreLayoutBuilder.buildGameGoaliesSummaryView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						view = gameScoreLayoutBuilder.buildGameSummaryView();
						if ( view != null ) {
							matchBoxLayout
							.addView(
									view,
									new LinearLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Inflates the match-up screen, resets the accordion and fills it from the home-screen entity,
	 * the cache or a new fetch.
	 */
	private View matchUpCreator() {
		if ( matchBoxTimer != null ) matchBoxTimer.cancel();
		matchBoxTimer = null;
		// Accordion state is reset here because the view array and heights must belong to the
		// newly inflated layout.
		matchBoxView = null;
		matchBoxSelected = -1;
		matchBoxHeight = 0;
		lastButton = 0;
		View view = LayoutInflater.from(this).inflate(R.layout.match_up, null);
		matchUpView = view;
		// Section indexes 0 to 4 must match the indexes matchBoxClicked() passes to
		// animateMatchBox().
		matchBoxView = new View[5];
		heightView = new int[matchBoxView.length];
		matchBoxView[0] = view.findViewById(R.id.contentLatestNews);
		matchBoxView[1] = view.findViewById(R.id.contentTonightOponents);
		matchBoxView[2] = view.findViewById(R.id.contentKeyMatchUp);
		matchBoxView[3] = view.findViewById(R.id.contentWhatToWatch);
		matchBoxView[4] = view.findViewById(R.id.contentHistory);

		defaultColor = this.getResources().getColor(R.color.DefaultColor);
		defaultColorSel = getApplicationContext().getResources().getColor(
				R.color.DefaultColorSel);

		// Latest News counts as the open section from the start, so clicking its header does
		// nothing and the first other click restyles it as inactive.
		lastButton = R.id.buttonLatestNews;
		lastLayout = R.id.headLatestNews;
		lastText = R.id.textLatestNews;


		// Screen 4 shows the entity from the home screen without a fetch; otherwise the cache is
		// used only if it was fetched within 30000 ms.
		if ( actualScreen == 4 && matchUpEventFromHome != null ) {
			matchUpEvent = matchUpEventFromHome; 
			updateMatchUp();
		}
		else {
			boolean update;
			if ( matchUpUpdateTime + time_update_win_change*1000 < System.currentTimeMillis() ) { 
				update = true;
			} else {
				update = false;
			}
			if (update) {
				Thread t3 = new Thread(new UpdaterMatchUp());
				t3.start();
			} else {
				updateMatchUp();
			}			
		}
		
		// The latest-news list is the same view as section 0.
		muLatestNews = (ListView) view.findViewById(R.id.contentLatestNews);
		if (muLatestNews != null) {
			muLatestNews.setAdapter(new MatchUpNewsAdapter(this));
		}
		// Each row's tag is a ListViewInterface whose type picks the target: 1 a news story, 2 a
		// video, 3 a photo gallery. The request code equals that type, and onActivityResult()
		// handles the results.
		muLatestNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				ListViewInterface entities = (ListViewInterface)view.getTag();
				switch (entities.getEntitiesType()) {
				case 1:
					startActivityForResult(new Intent(LiveInGame.this, HomeScreen.class)
					.putExtra("idNews", ((NewsEntity)entities).getStoryID())
					.putExtra("backButton", R.drawable.button_back), 1);
					break;
				case 2:
					startActivityForResult(new Intent(LiveInGame.this, com.peldenix.dmf.activities.VideoPlayer.class)
					.putExtra("videoId", ((VideoEntity)entities).getStoryID()), 2);
					break;
				case 3:
					startActivityForResult(new Intent(LiveInGame.this, PhotoGallery.class)
					.putExtra("idPhotoGallery", ((PhotoStoryEntity)entities).get_id())
					.putExtra("titlePhotoGallery", ((PhotoStoryEntity)entities).getTitle()), 3);
					break;
				}
				
				
			}
		});
		
		return view;
	}
	/**
	 * Fills the match-up views on the UI thread from matchUpEvent, which must be set by then; only
	 * screens 1 and 4 are filled.
	 */
	private void updateMatchUp() {
		if ( actualScreen == 1 || actualScreen == 4 ) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The hour text is split at its first space, which must lie past index 0:
					// "07:30 PM" gives "07:30", leading zeros are dropped to give "7:30", and "PM"
					// goes to the second field. Without such a space both fields keep their layout
					// text.
					if ( matchUpEvent.getHour().length() > 0 && matchUpEvent.getHour().indexOf(" ") > 0 ) {
						String h;

						h = matchUpEvent.getHour().substring(0, matchUpEvent.getHour().indexOf(" "));
						while ( h.charAt(0) == '0' )
							h = h.substring(1);
						
						String p = matchUpEvent.getHour().substring(matchUpEvent.getHour().indexOf(" ")+1);
				

						TextView dateTime = (TextView) matchUpView.findViewById(R.id.dateTime);
						if (dateTime != null) {
							dateTime.setText(h);
						}
						dateTime = (TextView) matchUpView.findViewById(R.id.dateTimeOfDay);
						if (dateTime != null) {
							dateTime.setText(p);
						}
					}
						
					TextView textOponent = (TextView) matchUpView.findViewById(R.id.textOponent);
					if (textOponent != null) {
						textOponent.setText(matchUpEvent.getDescription());
					}
					ListView whatToWatchList = (ListView) matchUpView.findViewById(R.id.contentWhatToWatch);
					if (whatToWatchList != null) {
						whatToWatchList.setAdapter(new WhatToWatchAdapter(LiveInGame.this, matchUpEvent.getWhatToWatch()));
					}
					ImageView oppImage;
					TextView oppName;
					// Any value other than Home, ignoring case, means an away game: the arena is
					// shown and the opponent goes in the right slot; for a home game the opponent
					// takes the left slot.
					if ( !matchUpEvent.getHomeAway().equalsIgnoreCase("Home")){
						TextView gameArena = (TextView) matchUpView.findViewById(R.id.gameArena);
						if (gameArena != null) {
							gameArena.setText(matchUpEvent.getOpponent().getArena());
						}

						oppImage = (ImageView) matchUpView.findViewById(R.id.iconRight);
						oppName = (TextView) matchUpView.findViewById(R.id.nameRight);
					} else {
						oppImage = (ImageView) matchUpView.findViewById(R.id.iconLeft);
						oppName = (TextView) matchUpView.findViewById(R.id.nameLeft);
					}
					oppName.setText(matchUpEvent.getOpponent().getNickname());
					oppImage.setImageResource(Const.getTeamLogo(matchUpEvent.getOpponent().getTeamId()));
					
					TextView textTV = (TextView) matchUpView.findViewById(R.id.textTV);
					if (textTV != null) {
						textTV.setText(matchUpEvent.getTv());
					}
					TextView textRadio = (TextView) matchUpView.findViewById(R.id.textRadio);
					if (textRadio != null) {
						textRadio.setText(matchUpEvent.getRadio());
					}
					TextView textTimeHistory = (TextView) matchUpView.findViewById(R.id.textTimeHistory);
					if (textTimeHistory != null) {
						// getLastMet() is multiplied by 1000, so it is read as seconds since the
						// epoch.
						String s = DateManager.dataToScreen(new Date(matchUpEvent.getHistory().getLastMet()*1000));
						textTimeHistory.setText(s);
					}
					TextView textSerieHistory = (TextView) matchUpView.findViewById(R.id.textSerieHistory);
					if (textSerieHistory != null) {
						textSerieHistory.setText(matchUpEvent.getHistory().getSeasonSeries());
					}
					TextView textHistory = (TextView) matchUpView.findViewById(R.id.textContentHistory);
					if (textHistory != null) {
						textHistory.setText(matchUpEvent.getHistory().getNotes());
					}
					Gallery gv =(Gallery) matchUpView.findViewById(R.id.keyMatchUp);
					gv.setAdapter(new KeyMatchUpAdapter(LiveInGame.this, matchUpEvent.getKeyMatchUps()));
					final LinearLayout dotlayout = (LinearLayout) matchUpView.findViewById(R.id.keyMatchUpDot);
					// One dot is added per gallery item, and the first dot starts fully opaque.
					// The dots of an earlier fill are removed first.
					dotlayout.removeAllViews();
					for (int i = 0; i < gv.getCount(); i++){
						ImageView img = new ImageView(LiveInGame.this);
						img.setImageResource(R.drawable.mu_dot);
						if ( i > 0 ) {
							img.setAlpha(100);
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
						lp.setMargins(5, 0, 5, 0);
						lp.gravity = Gravity.CENTER;
						dotlayout.addView(img, lp);
					}

					
					// idview holds the lit dot and starts at 0 like the first dot; each selection
					// dims it to alpha 100 and lights the dot at the new position at 255.
					gv.setOnItemSelectedListener(
							new AdapterView.OnItemSelectedListener(){
								int idview = 0;
								public void onItemSelected(
										AdapterView<?> list,	View view, int position, long id) {
									((ImageView)dotlayout.getChildAt(idview)).setAlpha(100);
									idview = position;
									((ImageView)dotlayout.getChildAt(idview)).setAlpha(255);
								}
								public void onNothingSelected(AdapterView<?> arg0) {
								}
							});
					
				}
			});
		}
	}
	/**
	 * Replaces the news list adapter after the news worker finishes, only while a match-up screen
	 * is shown.
	 */
	private void updateMatchUpLatestNews() {
		if ( actualScreen == 1 || actualScreen == 4 ) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (muLatestNews != null) {
						muLatestNews.setAdapter(new MatchUpNewsAdapter(LiveInGame.this));
					}

				}
			});
		}
	}

	
	 /**
	  * A click on either a section's header or its +/- button opens that section. Clicking the
	  * section that is already open does nothing. The header and button IDs are normalised to one
	  * triple so that setMatchBoxHeader() can later deactivate the right views.
	  */
	 public void matchBoxClicked(View view) {
			if ( lastButton != view.getId() ) {
			if ( lastButton > 0 && lastLayout > 0 && lastText > 0 ) {
				setMatchBoxHeader( false, lastButton, lastLayout, lastText );
			}
			// The raw clicked ID is stored first; each case below replaces it with its section's
			// button ID, so header and button clicks compare equal on the next click.
			lastButton = view.getId();
			switch ( lastButton ) {
			case R.id.headLatestNews:
			case R.id.buttonLatestNews:
				lastButton = R.id.buttonLatestNews;
				lastLayout = R.id.headLatestNews;
				lastText = R.id.textLatestNews;
				setMatchBoxHeader( true, R.id.buttonLatestNews, R.id.headLatestNews, R.id.textLatestNews );
				animateMatchBox( 0, R.id.contentLatestNews );
				
				break;
			case R.id.headTonightOponents:
			case R.id.buttonTonightOponents:
				lastButton = R.id.buttonTonightOponents;
				lastLayout = R.id.headTonightOponents;
				lastText = R.id.textTonightOponents;
				setMatchBoxHeader( true, R.id.buttonTonightOponents, R.id.headTonightOponents, R.id.textTonightOponents );
				animateMatchBox( 1, R.id.contentTonightOponents );
				break;
			case R.id.headKeyMatchUp:
			case R.id.buttonKeyMatchUp:
				lastButton = R.id.buttonKeyMatchUp;
				lastLayout = R.id.headKeyMatchUp;
				lastText = R.id.textKeyMatchUp;
				setMatchBoxHeader( true, R.id.buttonKeyMatchUp, R.id.headKeyMatchUp, R.id.textKeyMatchUp );
				animateMatchBox( 2, R.id.contentKeyMatchUp );
				break;
			case R.id.headWhatToWatch:
			case R.id.buttonWhatToWatch:
				lastButton = R.id.buttonWhatToWatch;
				lastLayout = R.id.headWhatToWatch;
				lastText = R.id.textWhatToWatch;
				setMatchBoxHeader( true, R.id.buttonWhatToWatch, R.id.headWhatToWatch, R.id.textWhatToWatch );
				animateMatchBox( 3, R.id.contentWhatToWatch );
				break;
			case R.id.headHistory:
			case R.id.buttonHistory:
				lastButton = R.id.buttonHistory;
				lastLayout = R.id.headHistory;
				lastText = R.id.textHistory;
				setMatchBoxHeader( true, R.id.buttonHistory, R.id.headHistory, R.id.textHistory );
				animateMatchBox( 4, R.id.contentHistory );
				
				break;
			}
		}
	}
	/**
	 * Styles a section header: active gets the minus button, the active tab background and the
	 * selected text colour; inactive gets the plus button, the plain tab and the default colour.
	 */
	private void setMatchBoxHeader( boolean active, int bid, int lid, int tid ) {
		View button = findViewById(bid);
		button.setBackgroundResource( (active)?R.drawable.button_mu_minus:R.drawable.button_mu_plus );
		View layout = findViewById(lid);
		layout.setBackgroundResource(  (active)?R.drawable.mu_tab_active:R.drawable.mu_tab );
		TextView text = (TextView) findViewById(tid);
		text.setTextColor( (active)?defaultColorSel:defaultColor );
	}
	/**
	 * Starts the accordion animation toward section whatView, driven by the anim handler.
	 */
	private void animateMatchBox(int whatView, int id ) {
		// Pending steps are dropped so a click during an animation restarts it from the current
		// heights instead of running two at once.
		anim.removeMessages(0);
		matchBoxSelected = whatView;
		matchBoxHeight = 0;
		// The measured heights add up to matchBoxHeight, which stays fixed while the handler moves
		// space between sections.
		for ( int i = 0; i < matchBoxView.length; i++ ) {
			heightView[i] = matchBoxView[i].getHeight();
			matchBoxHeight += heightView[i];
		}
		startTime = System.currentTimeMillis();
		endTime = startTime + 300;
		anim.sendEmptyMessage(0);
	}



	
	/**
	 * Inflates the stats screen, binds its views for the current rotation and resets the filters,
	 * then fills it from the cache or new workers.
	 */
	private View gameStatsCreator() {
		View view = LayoutInflater.from(this).inflate(R.layout.game_status, null);
		gameStateList = (ListView)view.findViewById(R.id.playersList);
		teamHome = 	(LinearLayout)view.findViewById(R.id.teamHome);
		teamAway = 	(LinearLayout)view.findViewById(R.id.teamAway);
		homeLogo = 	(ImageView)view.findViewById(R.id.homeLogo);
		awayLogo = 	(ImageView)view.findViewById(R.id.awayLogo);
		homePoints = (TextView)view.findViewById(R.id.homePoints);
		awayPoints = (TextView)view.findViewById(R.id.awayPoints);
		// The upright layout has team names and a bottom logo row; the other has type labels.
		// Orientation is fixed per instance, so the fields of the other set stay null and are
		// null-checked before use.
		if ( orientation == Surface.ROTATION_0 ) {
			homeName = 	(TextView)view.findViewById(R.id.homeName);
			awayName = 	(TextView)view.findViewById(R.id.awayName);
			homeLogoBot = 	(ImageView)view.findViewById(R.id.homeLogoBot);
			awayLogoBot = 	(ImageView)view.findViewById(R.id.awayLogoBot);
			homeNameBot = 	(TextView)view.findViewById(R.id.homeNameBot);
			awayNameBot = 	(TextView)view.findViewById(R.id.awayNameBot);
		} else {
			homeType = 	(TextView)view.findViewById(R.id.homeType);
			awayType = 	(TextView)view.findViewById(R.id.awayType);
		}
	
		arenaImage = 	(ImageView)view.findViewById(R.id.arena);
		// The rink bitmap follows the rotation, and draw() sizes its canvas from it.
		srcArena = ((BitmapDrawable)getResources().getDrawable((orientation == Surface.ROTATION_0)?R.drawable.lod_v:R.drawable.lod_h)).getBitmap();
		ice_dot= ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_dot)).getBitmap();
		ice_p= ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_p)).getBitmap();
		ice_star= ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_star)).getBitmap();
		ice_x= ((BitmapDrawable)getResources().getDrawable(R.drawable.ice_x)).getBitmap();
		
		topButton = view.findViewById(R.id.topAll);
		gameButton = view.findViewById(R.id.tabAll);
		// Default filters: activeTeam 3 shows both teams, period -1 every period, gametype 0 every
		// event type.
		activeTeam = 3;
		period = -1;
		selectedType = "All";
		gametype = 0;
		
		if ( playByPlayGameId == gameId && playByPlayTimeUpdate + time_update_win_change*1000 >= System.currentTimeMillis() ) {
			updateGameStats();
		} else {
			Thread t = new Thread(new UpdaterPlayByPlay());
			t.start();
		}

		if ( iceTimePlayerGameId == gameId && iceTimePlayerUpdate + time_update_win_change*1000 >= System.currentTimeMillis() ) {
			updateIceTimePlayers();
		} else {
			Thread t1 = new Thread(new UpdaterIceTimePlayer());
			t1.start();
		}
		
		return view;
	}
	/**
	 * Rebuilds iceTimeList from iceTimeEntity and redraws the map; it runs on a worker after a
	 * fetch or on the UI thread from the creator.
	 */
	private void updateGameStats() {
		if ( actualScreen == 3 ) {
			if ( iceTimeEntity != null ) {
				// reading makes gameStatsClicked() ignore clicks while the list is being rebuilt.
				reading = true;
				Log.i("UpdaterPlayByPlay", "updateGameStats");
				hTeamId = iceTimeEntity.getHomeTeamId();
				aTeamId = iceTimeEntity.getAwayTeamId();
				hLogo = ((BitmapDrawable)getResources().getDrawable(Const.getTeamLogo(hTeamId))).getBitmap();
				aLogo = ((BitmapDrawable)getResources().getDrawable(Const.getTeamLogo(aTeamId))).getBitmap();
				iceTimeList = new ArrayList<IceTimeEventEntity>();
				for ( int i = 0; i < iceTimeEntity.getEventList().size(); i++) {
					IceTimeEventEntity e = new IceTimeEventEntity(iceTimeEntity.getEventList().get(i));

					// Map event coordinates onto the arena bitmap, centred on the rink.
					e.getPoint().x  = ( e.getPoint().x/2 )*srcArena.getWidth() + srcArena.getWidth()/2;
					// Both axes are scaled by the bitmap width around the centre: on a 400 x 200
					// rink, x = 1 maps to 0.5 * 400 + 200 = 400 and x = -1 to 0, while y = 0.5
					// maps to 0.25 * 400 + 100 = 200.
					e.getPoint().y  = ( e.getPoint().y/2 )*srcArena.getWidth() + srcArena.getHeight()/2;
										
					// Periods past 4 are stored as 4, so the OT tab, which selects period 4,
					// covers all of them.
					if (e.getPeriod() > 4) {
						e.setPeriod(4);
					}
					iceTimeList.add(e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						homeLogo.setImageBitmap(hLogo);
						awayLogo.setImageBitmap(aLogo);
						if ( orientation == Surface.ROTATION_0 ) {
							homeName.setText(iceTimeEntity.getHomeTeamNickname());
							awayName.setText(iceTimeEntity.getAwayTeamNickname());
							homeLogoBot.setImageBitmap(hLogo);
							awayLogoBot.setImageBitmap(aLogo);
							homeNameBot.setText(iceTimeEntity.getHomeTeamNickname());
							awayNameBot.setText(iceTimeEntity.getAwayTeamNickname());
						}
						draw();
					}
				});
				reading = false;
			}
		}
	}
	/**
	 * Sets the player list adapter on the UI thread, only on the stats screen and once data
	 * exists.
	 */
	private void updateIceTimePlayers() {
		if ( actualScreen == 3 ) {
			if ( iceTimePlayer != null ) {
				Log.i("Updater", "updateIceTimePlayers");
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						if ( gameStateList != null ) {
							gameStateList.setAdapter(new GameStatListAdapter(LiveInGame.this, iceTimePlayer));
						}
					}
				});
			}
		}
	}

	/**
	 * True while updateGameStats() rebuilds the event list.
	 */
	boolean reading;
	private LinearLayout teamAway;
	private LinearLayout teamHome;
	private ListView gameStateList;
	private ImageView homeLogo;
	private ImageView awayLogo;
	private ImageView awayLogoBot;
	private ImageView homeLogoBot;
	private TextView homeName;
	private TextView awayName;
	private TextView homeNameBot;
	private TextView awayNameBot;
	private TextView homePoints;
	private TextView awayPoints;
	private TextView homeType;
	private TextView awayType;
	private ImageView arenaImage;
	/**
	 * Events prepared for drawing, with positions in rink-bitmap pixels and periods capped at 4.
	 */
	private ArrayList<IceTimeEventEntity>iceTimeList;
	private int hTeamId;
	private int aTeamId;
	/**
	 * Team logos and marker bitmaps used by draw(); srcArena is the empty rink every redraw starts
	 * from.
	 */
	private Bitmap hLogo;
	private Bitmap aLogo;
	private Bitmap srcArena;
	private Bitmap ice_dot;
	private Bitmap ice_x;
	private Bitmap ice_p;
	private Bitmap ice_star;

	
	/**
	 * Routes stats-screen clicks to the team, type or period handler; they are ignored while the
	 * list is rebuilt or any worker runs.
	 */
	public void gameStatsClicked(View view) {
		if ( reading || updaterCount >= 1 ) 
			return;
		
		switch ( view.getId() ) {
		case R.id.teamHome:
		case R.id.teamAway:
			teamButtonClicked(view);
			break;

		case R.id.topAll:
		case R.id.topGoals:
		case R.id.topShots:
		case R.id.topPenalties:
		case R.id.topHits:
			topButtonClicked(view);
			break;

		case R.id.tab1st:
		case R.id.tab2nd:
		case R.id.tab3rd:
		case R.id.tabOt:
		case R.id.tabAll:
			gameButtonClicked(view);
			break;
		}
	}
	// activeTeam is a bit mask: 1 = home team shown, 2 = away team shown.
	private void teamButtonClicked(View view) {
		
		switch ( view.getId() ) {
		case R.id.teamHome:
			// Each team button flips its own bit: from 3, tapping home gives 2, away only; tapping
			// home again gives 3.
			if ( (activeTeam&1) == 1 ) {
				activeTeam --;
				// Backgrounds and name colours follow the new state; the name views exist only in
				// the upright layout.
				teamHome.setBackgroundResource( (orientation==Surface.ROTATION_0)?R.drawable.it_top_tab:R.drawable.it_points_button );
				if ( homeName != null )
					homeName.setTextColor(getResources().getColor(R.color.DefaultColor));
			} else {
				activeTeam ++;
				teamHome.setBackgroundResource( (orientation==Surface.ROTATION_0)?R.drawable.it_top_tab_active:R.drawable.it_points_button_active );
				if ( homeName != null )
					homeName.setTextColor(getResources().getColor(R.color.DefaultColorSel));
			}
			draw();
			break;
		case R.id.teamAway:
			if ( (activeTeam&2) == 2 ) {
				activeTeam -= 2;
				teamAway.setBackgroundResource( (orientation==Surface.ROTATION_0)?R.drawable.it_top_tab:R.drawable.it_points_button );
				if ( awayName != null )
					awayName.setTextColor(getResources().getColor(R.color.DefaultColor));
			} else {
				activeTeam += 2;
				teamAway.setBackgroundResource( (orientation==Surface.ROTATION_0)?R.drawable.it_top_tab_active:R.drawable.it_points_button_active );
				if ( awayName != null )
					awayName.setTextColor(getResources().getColor(R.color.DefaultColorSel));
			}
			draw();
			break;
		}
		
	}
	
	/**
	 * Last pressed type and period buttons, disabled to mark the current choice.
	 */
	private View topButton ;
	private View gameButton ;
	private int activeTeam;
	private String selectedType = "All";
	/**
	 * Type filter code compared with event types, with selectedType as its label; 0 means all
	 * types.
	 */
	private int gametype ;
	/**
	 * Period filter 1 to 4, or -1 for every period.
	 */
	private int period ;

	/**
	 * Per-team counts of events that passed the filters in the last draw.
	 */
	private int aPoints;
	private int hPoints;
	/**
	 * Type codes 1 goals, 2 shots, 3 penalties, 4 hits are compared with the event types and also
	 * pick the marker in draw(Canvas, ...).
	 */
	private void topButtonClicked(View view) {
		
		switch ( view.getId() ) {
		case R.id.topAll:
			selectedType = "All";
			gametype = 0;
			break;
		case R.id.topGoals:
			selectedType = "Goals";
			gametype = 1;
			break;
		case R.id.topShots:
			selectedType = "Shots";
			gametype = 2;
			break;
		case R.id.topPenalties:
			selectedType = "Penalties";
			gametype = 3;
			break;
		case R.id.topHits:
			selectedType = "Hits";
			gametype = 4;
			break;
		}
		draw();
		// The previously pressed button is re-enabled and the new one disabled, so the pressed
		// button marks the current type.
		if ( topButton != null ) topButton.setEnabled(true);
		topButton = view;
		view.setEnabled(false);
		
	}

	/**
	 * Sets the period filter; the All tab sets -1, and draw() treats any period <= 0 as every
	 * period.
	 */
	private void gameButtonClicked(View view) {
		
		switch ( view.getId() ) {
		case R.id.tab1st:
			period = 1;
			break;
		case R.id.tab2nd:
			period = 2;
			break;
		case R.id.tab3rd:
			period = 3;
			break;
		case R.id.tabOt:
			period = 4;
			break;
		case R.id.tabAll:
			period = -1;
			break;
		}
		draw();
		if ( gameButton != null ) gameButton.setEnabled(true);
		gameButton = view;
		view.setEnabled(false);
		
	}
	/**
	 * Redraws the rink map from scratch and recounts points; it does nothing until a fetch has set
	 * iceTimeEntity and iceTimeList.
	 */
	private void draw(){
		if ( iceTimeEntity != null && iceTimeList != null ) {
			aPoints = 0;
			hPoints = 0;
			// A new bitmap is made on each call from the rink, so markers of an earlier filter
			// never remain.
			Bitmap bmp = Bitmap.createBitmap(srcArena.getWidth(), srcArena.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas( bmp );
			canvas.drawBitmap(srcArena, 0, 0, null);
			Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
			// Logos drawn at half alpha, 30 px either side of the centre: away on the left, home
			// on the right.
			p.setAlpha(128);
			canvas.drawBitmap(aLogo, srcArena.getWidth()/2 - aLogo.getWidth() - 30, srcArena.getHeight()/2 - aLogo.getHeight()/2, p);
			canvas.drawBitmap(hLogo, srcArena.getWidth()/2 + 30, srcArena.getHeight()/2 - hLogo.getHeight()/2, p);
			
			// Tint the event markers with each team's RGB colour.
			int hc = Const.getTeamColor(hTeamId);
			Paint htp = new Paint(Paint.FILTER_BITMAP_FLAG);
			ColorMatrix htc = new ColorMatrix();
			// The colour's bytes become channel multipliers and alpha is kept: 16711680 (red 255)
			// gives 255 / 255f = 1 for red and 0 for green and blue, so markers keep only their
			// red.
			htc.set(new float[] {
				(hc/65536)%256/255f, 0, 0, 0, 0,
				0, (hc/256)%256/255f, 0, 0, 0,
				0, 0, (hc)%256/255f, 0, 0,
				0, 0, 0, 1, 0});
			htp.setColorFilter(new ColorMatrixColorFilter(htc));

			int ac = Const.getTeamColor(aTeamId);
			Paint atp = new Paint(Paint.FILTER_BITMAP_FLAG);
			ColorMatrix atc = new ColorMatrix();
			atc.set(new float[] {
				(ac/65536)%256/255f, 0, 0, 0, 0,
				0, (ac/256)%256/255f, 0, 0, 0,
				0, 0, (ac)%256/255f, 0, 0,
				0, 0, 0, 1, 0});
			atp.setColorFilter(new ColorMatrixColorFilter(atc));
			
			for ( int i = 0; i < iceTimeList.size(); i++ ) {
				IceTimeEventEntity e = iceTimeList.get(i);
				// An event passes if it matches the type filter (0 passes all) and the period
				// filter (-1 passes all), then the team mask: 0 hides every event, 1 drops away
				// events, 2 drops home events, 3 keeps both.
				if ( (gametype <= 0 || e.getType() == gametype) && (period <= 0 || e.getPeriod() == period) ) {
					if ( activeTeam == 0 ) continue;
					if ( activeTeam == 1 && e.getTeam() == aTeamId ) continue;
					if ( activeTeam == 2 && e.getTeam() == hTeamId ) continue;
					// Each drawn event adds one to its team's count.
					if ( e.getTeam() == hTeamId ) 
						hPoints++;
					if ( e.getTeam() == aTeamId ) 
						aPoints++;
					draw( canvas, e.getPoint(), ( ( e.getTeam() == hTeamId ) ? htp : atp ), e.getType() );
				}
			}
			arenaImage.setImageBitmap(bmp);
			
			// Upright, each count carries its label, such as "Goals 3"; otherwise the number and
			// the label go to separate views.
			if ( orientation == Surface.ROTATION_0 ) {
				if ( homePoints != null ) 
					homePoints.setText(selectedType + " " + Integer.toString(hPoints) );
				if ( awayPoints != null ) 
					awayPoints.setText(selectedType + " " + Integer.toString(aPoints) );
			} else {
				if ( homePoints != null ) 
					homePoints.setText(Integer.toString(hPoints) );
				if ( awayPoints != null ) 
					awayPoints.setText(Integer.toString(aPoints) );
				if ( homeType != null ) 
					homeType.setText(selectedType);
				if ( awayType != null ) 
					awayType.setText(selectedType);
			}
		}
	}
	/**
	 * Draws one marker centred on p: a star for type 1, p for 3, x for 4 and the dot for any other
	 * type, tinted by paint.
	 */
	private void draw ( Canvas canvas, PointF p, Paint paint, int gametype){
		Bitmap dot = ice_dot;
		switch ( gametype ) {
		case 1:
			dot = ice_star;
			break;
		case 3:
			dot = ice_p;
			break;
		case 4:
			dot = ice_x;
			break;
		}
		canvas.drawBitmap(dot, p.x - dot.getWidth()/2, p.y - dot.getHeight()/2, paint );
		
	}
	
	
	/**
	 * A child that returns RESULT_OK with a menu extra passes that result on and closes this
	 * screen too, unless this is the init page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu") && !isInitPage()) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
	}
	
	
	private Timer matchBoxTimer;
	/**
	 * Root of the inflated match-up layout; updateMatchUp() looks up every view it fills through
	 * it.
	 */
	private View matchUpView;

	

	/**
	 * updaterCount is shared by all worker threads, so it changes only under this activity's lock.
	 * The spinner stays visible until every updater that started has called stopUpdate.
	 */
	private synchronized void startUpdate() {
		if ( ++updaterCount > 0 && progress != null ) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progress.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	private synchronized void stopUpdate() {
		// When the count falls to zero the spinner is hidden.
		if ( --updaterCount <= 0 && progress != null ) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progress.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Fetches the match-up, fills the screen and records the fetch time, which is set after the
	 * spinner stops.
	 */
	private class UpdaterMatchUp implements Runnable {
		@Override
		public void run() {
			startUpdate();
			matchUpEvent = MatchUpDeserialization.getMatchUp(LiveInGame.this );
			updateMatchUp();
			stopUpdate();
			matchUpUpdateTime = System.currentTimeMillis();
		}
	}
	
	

	/**
	 * Fetches play-by-play for gameId and feeds both the box-score list and the stats map.
	 */
	private class UpdaterPlayByPlay implements Runnable {
		@Override
		public void run() {
			startUpdate();
			
			PlayByPlayJSONDeserialization des = PlayByPlayJSONDeserialization.getInstance(LiveInGame.this, gameId);
			des.setForceUpdate(true);
			try {
				
				// Cached data and screens are replaced only when update() reports a positive
				// result. Otherwise the previous data stays on screen. The cache is marked fresh
				// for this game only when the fetch did not fail.
				if ( des.update() > 0 ) {
					playByPlayEventsArray = des.getPlayByPlay();
					iceTimeEntity = des.getIceTimeEntity();
					updatePlayByPlayArray();
					updateGameStats();
				}
				playByPlayTimeUpdate = System.currentTimeMillis();
				playByPlayGameId = gameId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopUpdate();
		}
	}

	/**
	 * Fetches per-player ice times for gameId and fills the stats list. Time and game id are
	 * stored after the try block, so they are also set when the fetch throws.
	 */
	private class UpdaterIceTimePlayer implements Runnable {
		@Override
		public void run() {
			startUpdate();
			try {
				iceTimePlayer = IceTimePlayersJSONDeserializator.getPlayers(LiveInGame.this, gameId);
				updateIceTimePlayers();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopUpdate();
			iceTimePlayerUpdate = System.currentTimeMillis();
			iceTimePlayerGameId = gameId;
		}
	}

	/**
	 * Fetches the game summary for gameId; a result of update() that is not positive keeps the
	 * previous entity on screen. Time and game id are stored even when the fetch throws.
	 */
	private class UpdaterGameInfo implements Runnable {
		@Override
		public void run() {
			startUpdate();
			try {
				GameInfoJSONDeserialization gameInfo = GameInfoJSONDeserialization.getInstance(LiveInGame.this, gameId);
				gameInfo.setForceUpdate(true);
				if ( gameInfo.update() > 0 ) {
					gameInfoEntity = gameInfo.getEntity();
					updateGameInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopUpdate();
			gameInfoTimeUpdate = System.currentTimeMillis();
			gameInfoGameId = gameId;
		}
	}

	/**
	 * Refreshes news, videos and photos, each in its own try so one failure does not skip the
	 * others, then renews the latest-news list.
	 */
	private class UpdaterNewsVideo implements Runnable {
		@Override
		public void run() {
			startUpdate();
			try {
				NewsStoriesJSONDeserialization newsDeserializator = new NewsStoriesJSONDeserialization(LiveInGame.this);
				newsDeserializator.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VideoStoriesJSONDeserialization videoDeserializator = new VideoStoriesJSONDeserialization(LiveInGame.this);
				videoDeserializator.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				PhotoStoryJSONDeserialization photosDeserializator = new PhotoStoryJSONDeserialization(LiveInGame.this);
				photosDeserializator.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopUpdate();
			// The time is stored again here; refresh() already set it before starting this worker.
			newsVideoTimeUpdate = System.currentTimeMillis();
			updateMatchUpLatestNews();
		}
	}


	
}
