/*
 * Shows either league standings or finished game scores in one list, switching through buttons
 * that set the static dataType and rebuild the screen with initView. The static fields dataType,
 * stendingsType and timeUpdate belong to the class rather than to one activity, so a new instance
 * opens on the last chosen tab and starts a network refresh only if five minutes have passed.
 * Updater runs the deserializers in the background, then calls initView on the UI thread.
 * UpdaterScores fetches the games for one date and swaps in a ScoresAdapter. The pastGameAnimation
 * handler opens or closes the past-game bar by re-posting a message to itself for 300 ms.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.ScoresAdapter;
import com.peldenix.dmf.activities.adapters.StendingsAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.DeserializationTemplate;
import com.peldenix.dmf.deserialization.TeamScheduleJSONDeserialization;
import com.peldenix.dmf.deserialization.TeamsJSONDeserialization;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class StendingsScoresList extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private final String TAG = "StendingsScoresList";
	
	private static final int TYPE_SCORES 	= 1;
	private static final int TYPE_STENDINGS		= 2;
	
	/**
	 * Zero means no tab has been chosen in this process yet; onCreate then picks TYPE_STENDINGS.
	 */
	private static int dataType 	= 0;
	
	/**
	 * Zero marks the conference view as chosen and any other value the division view; the value is
	 * passed to StendingsAdapter.
	 */
	private static int stendingsType 	= 0;
	
	/**
	 * Time in milliseconds when the last automatic refresh started; shared by all instances
	 * because it is static.
	 */
	private static long timeUpdate = 0;
	
	/**
	 * Display rotation read in onCreate; only Surface.ROTATION_0 shows the menu, the ads and the
	 * conference/division bar.
	 */
	private int orientation 		= 0;
	
	private ListView listview;
	private LinearLayout listHeader = null; 
	private ImageView scoresShadow = null;
	private StendingsAdapter stendings  = null;
	
	private LinearLayout pastGameScrollView = null; 
	private Button pastGameButton = null;
	private HorizontalScrollView pastGameScroll = null;
	
	private View selectedDateView;
	private int textNormal;
	private int textSelected;
	private int widthButton;
	private int heightScoresBar;
	private int initPosition = 0;
	/**
	 * The header text and first visible row last written by the standings scroll listener, kept so
	 * the header view is only rewritten when they change.
	 */
	private static String text;
	private static int lastId;
	
	/**
	 * animationStart is zero while no animation runs; animationtype above 10 means the past-game
	 * bar is opening or open, below 10 closing or closed, and it settles at 19 or 1.
	 */
	private long animationStart;
	private long animationEnd;
	private int animationtype;
	
	private static int[] scores_number = {R.drawable.calendar0,
							R.drawable.calendar1,
							R.drawable.calendar2,
							R.drawable.calendar3,
							R.drawable.calendar4,
							R.drawable.calendar5,
							R.drawable.calendar6,
							R.drawable.calendar7,
							R.drawable.calendar8,
							R.drawable.calendar9,
							R.drawable.calendar10,
							R.drawable.calendar11,
							R.drawable.calendar12,
							R.drawable.calendar13,
							R.drawable.calendar14,
							R.drawable.calendar15,
							R.drawable.calendar16,
							R.drawable.calendar17,
							R.drawable.calendar18,
							R.drawable.calendar19,
							R.drawable.calendar20,
							R.drawable.calendar21,
							R.drawable.calendar22,
							R.drawable.calendar23,
							R.drawable.calendar24,
							R.drawable.calendar25,
							R.drawable.calendar26,
							R.drawable.calendar27,
							R.drawable.calendar28,
							R.drawable.calendar29,
							R.drawable.calendar30,
							R.drawable.calendar31
							};
	
	
	/**
	 * Each message moves the bar one frame and posts the next one until animationEnd. The first
	 * message only stamps the start and end times and nudges animationtype one step away from 10,
	 * e.g. 11 becomes 12 and 9 becomes 8.
	 */
	Handler pastGameAnimation = new Handler() {

		public void handleMessage(Message msg) {
			 if(animationStart == 0){
	   
				animationStart = System.currentTimeMillis();
				animationEnd = animationStart + 300;
				
				if(animationtype > 10)
					animationtype++;
				else
					animationtype--;
				
				pastGameAnimation.sendEmptyMessage(msg.what);
	            }
	            else{
	            	long time = System.currentTimeMillis();
	    			
	               	if(time < animationEnd){
               		
	               		// Height grows linearly with elapsed time, e.g. heightScoresBar 120 and
	               		// 150 of 300 ms gone gives 60; when closing this is mirrored to 120 - 60 =
	               		// 60, then shrinks.
	               		int pos = (int) ((time - animationStart)* heightScoresBar / (animationEnd - animationStart));
	               		if(animationtype < 10)
	               			pos = heightScoresBar - pos;
	               		
	               		pastGameScrollView.setLayoutParams(new LinearLayout.LayoutParams(
						   		 LinearLayout.LayoutParams.FILL_PARENT, pos));	  
	            		pastGameScrollView.requestLayout();
	            		
	            		pastGameAnimation.sendEmptyMessage(msg.what);
		    			}
	    	        else{
	    	        	// After the time is up the final height is set exactly, so a late frame
	    	        	// cannot leave the bar part-way.
	    	        	pastGameScrollView.setLayoutParams(new LinearLayout.LayoutParams(
							   		 LinearLayout.LayoutParams.FILL_PARENT, animationtype < 10 ? 0 : heightScoresBar));	  
	    	        	pastGameScrollView.requestLayout();
	    	        	
	    	        	animationStart = 0;
	    	        	
	    	        	// Resets to the settled values that onClick and buttonClickHandler test
	    	        	// with animationtype > 10.
	    	        	animationtype = animationtype > 10 ? 19 : 1;
	    	        }
	            }
			
			super.handleMessage(msg);
		};
	};

	/**
	 * Runs on every construction, so for these two teams the static stendingsType is set back to 1
	 * each time the screen is created.
	 */
	public StendingsScoresList() {
		if(Const.isBoston || Const.isSabres)
			stendingsType = 1;
	}
	  
	@Override
   	public void onCreate(Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		
   		// A later instance keeps the tab the user chose last, because dataType is static.
   		if(dataType == 0)
   			dataType = TYPE_STENDINGS;
   		Log.i(TAG,"start type : " + (dataType == TYPE_SCORES ? "TYPE_SCORES" : "TYPE_STENDINGS"));
   		setContentView(R.layout.standings_scores);
       
   		// Standings may follow the sensor, while scores are locked to portrait.
   		if(dataType == TYPE_STENDINGS)
   			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
   		else
   			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   		
   		pastGameScrollView = (LinearLayout)findViewById(R.id.pastGameScrollView);
		pastGameScroll = (HorizontalScrollView)findViewById(R.id.pastGameScroll);
		listview = (ListView)findViewById(R.id.listView);
		listview.setOnItemClickListener(this);
   		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		// getOrientation returns the rotation constant, which is why it is compared with
		// Surface.ROTATION_0.
		orientation = display.getOrientation();
		
		if(orientation == Surface.ROTATION_0){
			showMenu();
		}
		
		textNormal = getResources().getColor(R.color.DefaultColor);
		textSelected = getResources().getColor(R.color.DefaultColorSel);

		initView();
		
		// refresh at most every 5 minutes
		if(timeUpdate + 300000L < System.currentTimeMillis()){
			// The time is stamped before the task runs, so a failed or offline fetch also waits
			// the full five minutes.
			timeUpdate = System.currentTimeMillis();
			new Updater().execute();
		}
	}
	
	/**
	 * Rebuilds the whole screen from dataType and stendingsType; it is called from onCreate, from
	 * every tab button and from Updater, so it has to tolerate running repeatedly.
	 */
	private void initView() {
		
		// Updater can post here after the activity has begun to finish, when its views should no
		// longer be touched.
		if(isFinishing())
   			return;
		
		Log.i(TAG,"initView type : " + (dataType == TYPE_SCORES ? "TYPE_SCORES" : "TYPE_STENDINGS"));
		// The button for the current choice is disabled and drawn in the selected color, e.g.
		// stendingsType 0 disables buttonConference and gives it textSelected.
		findViewById(R.id.standingsButton).setEnabled(dataType != TYPE_STENDINGS);
		findViewById(R.id.scoresButton).setEnabled(dataType != TYPE_SCORES);
		
		findViewById(R.id.buttonConference).setEnabled(stendingsType != 0);
		findViewById(R.id.buttonDivision).setEnabled(stendingsType == 0);
		findViewById(R.id.textNoGames).setVisibility(View.GONE);
		
		((Button) findViewById(R.id.buttonConference)).setTextColor(stendingsType != 0 ? textNormal : textSelected);
		((Button) findViewById(R.id.buttonDivision)).setTextColor(stendingsType == 0 ? textNormal : textSelected);
		
	    if(dataType == TYPE_SCORES){
    		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_SCORES_SCREEN);
	    	if(orientation == Surface.ROTATION_0) {
	    		AdActivity.drawAd(this,"Scores");
	    	}
	    	findViewById(R.id.layoutConfererence).setVisibility(View.GONE);
	    }
	    else{
	    	LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_STENDINGS_SCREEN);
	    	if(orientation == Surface.ROTATION_0)
	    		AdActivity.drawAd(this,"Standings");
	    	findViewById(R.id.layoutConfererence).setVisibility(orientation == Surface.ROTATION_0 ? View.VISIBLE : View.GONE);
	    }
	    
	    // The scores shadow of an earlier switch goes first, so shadows do not pile up over the list.
	    ((FrameLayout)findViewById(R.id.listFrame)).removeView(scoresShadow);
	    // A standings header overlay exists only after the standings list was scrolled. It is
	    // removed on each rebuild, and when the switch is to scores a bottom shadow is added in
	    // its place.
	    if(listHeader != null){
	    	FrameLayout listFrame = (FrameLayout)findViewById(R.id.listFrame);
	    	listFrame.removeView(listHeader);
	    	listHeader = null;
	    	if(dataType == TYPE_SCORES){
	    		ImageView img = new ImageView(this);
	    		img.setBackgroundResource(R.drawable.scores_bottom_bar_shadow);
	    		listFrame.addView(img,FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    		scoresShadow = img;
	    		}
	    }
	    
	    // Standings mode: a fresh StendingsAdapter is built on every call, so a
	    // conference/division switch reloads the rows.
	    if(dataType == TYPE_STENDINGS){
	    	findViewById(R.id.pastGameSelector).setVisibility(View.GONE);
	    	findViewById(R.id.ducksGame).setVisibility(View.GONE);
	    	
	    	stendings = new StendingsAdapter(this,stendingsType);
		    listview.setAdapter(stendings);
    		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
    			
    			@Override
    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    			}
    			
    			@Override
    			public void onScroll(AbsListView view, int firstVisibleItem,
    					int visibleItemCount, int totalItemCount) {
    				// The floating header is inflated lazily on the first scroll callback and laid
    				// over the list inside listFrame.
    				if(listHeader == null){
    					// Resetting these makes the first callback always compare against a new
    					// row.
    					lastId = -1;
    					text = "";
    					FrameLayout listFrame = (FrameLayout)findViewById(R.id.listFrame);
    					LayoutInflater mInflater = LayoutInflater.from(StendingsScoresList.this);
	    				listHeader = (LinearLayout) mInflater.inflate(R.layout.standings_header, null);
	    				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    				listFrame.addView(listHeader,params);
    				}
    				
    				if(lastId != firstVisibleItem){
    					// The header view is rewritten only when the first visible row's section
    					// text is not already part of the text shown.
    					if(!text.contains(stendings.getHeader(firstVisibleItem))){
	    					text = stendings.getHeader(firstVisibleItem);
	    					TextView txt = (TextView) listHeader.findViewById(R.id.col_name);
	    	               	txt.setText(text);
    					}
					lastId = firstVisibleItem;
    				}
    			}
    		});
	    	stendings.notifyDataSetChanged();
	    }
	    else{
	    	
	    	findViewById(R.id.ducksGame).setVisibility(Const.isDucks ? View.VISIBLE : View.GONE);
	    	findViewById(R.id.pastGameSelector).setVisibility(View.GONE);
			if(Const.isDucks){
	    		Calendar d = Calendar.getInstance();
				// Packs today's date as year*10000 + month*100 + day; month gets +1 because
				// Calendar months start at zero.
				int actualDate = (d.get(Calendar.YEAR) * 100 + (d.get(Calendar.MONTH) + 1)) * 100 + d.get(Calendar.DAY_OF_MONTH);
				
	    		// These games come from the network for today; item clicks are turned off for this
	    		// team's list.
	    		new UpdaterScores(actualDate).execute();
	    		listview.setOnScrollListener(null);
	    		listview.setOnItemClickListener(null);
	    		
	    		// Starts with the past-game bar closed.
	    		animationtype = 1;
	    		
	    		SimpleDateFormat date = new SimpleDateFormat ("MMMMM, dd.yyyy", Locale.US);
	    		TextView txt = (TextView) findViewById(R.id.textToday);
	    		if(txt != null)
	    			txt.setText(date.format(new Date()));
	    	
	    	}
			
			// For these teams the list is built from the local schedule table, keeping only games
			// whose status is ENDOFGAME.
			if(Const.isSabres || Const.isBoston || Const.isDallas){
	    		listview.setOnScrollListener(null);
	    		listview.setOnItemClickListener(this);
	    		
	    		ArrayList<TeamScheduleEntity> scoresTab = new ArrayList<TeamScheduleEntity>();
	    		
	    		Cursor cursor = TeamScheduleDbHelper.getInstance(this).findAll();
	            HashSet<Integer> months = new HashSet<Integer>();
	    		if(cursor.moveToFirst())
	            {
	                do {
	                	
	                	TeamScheduleEntity entity = CalendarEventBuilder.buildTeamSchedule(cursor);
	                    if(entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")){
	                    	scoresTab.add(entity);
	                    	// Key year*100 + month, e.g. month 3 gives year*100 + 3; the HashSet
	                    	// leaves one key per month however many games it has.
	                    	months.add(entity.getYear()*100 + entity.getMonth());
	                    }
	                } while(cursor.moveToNext());
	            }
	            cursor.close();
	    		
	    		// month header entries, day 90 sorts them before the month's games
	    		for(Integer month : months){
	    			// One header entity is added for each month, split back from the key with /
	    			// 100 and % 100.
	    			TeamScheduleEntity entity = new TeamScheduleEntity();
	    			entity.setYear(month / 100);
	    			entity.setMonth(month % 100);
	    			// Day 90 is above every real day, so under the descending sort the header
	    			// lands before its month's games.
	    			entity.setDay(90);
	    			scoresTab.add(entity);
	    		}
	    		Collections.sort(scoresTab, new Comparator<TeamScheduleEntity>() {

					@Override
					public int compare(TeamScheduleEntity t1,TeamScheduleEntity t2) {
						// Sorts newest first by year, then month, then day; entities on the same
						// day fall back to ascending id.
						return t1.getYear() != t2.getYear() 
								? (t1.getYear() < t2.getYear() ? 1 : -1) 
								: (t1.getMonth() != t2.getMonth() 
									? (t1.getMonth() < t2.getMonth() ? 1 : -1)
									: (t1.getDay() != t2.getDay() 
											? (t1.getDay() < t2.getDay() ? 1 : -1)
											: (t1.getId() > t2.getId() ? 1 : -1)));
					}
				});
	            
	            ScoresAdapter teamScoresAdapter = new ScoresAdapter(this, scoresTab);
	    		listview.setAdapter(teamScoresAdapter);
	    		teamScoresAdapter. notifyDataSetInvalidated();
	    		
	    		// Keeps a floating month header over the list, in bold for Sabres.
	    		ShowHeaderForList s = new ShowHeaderForList(R.layout.home_list_header, R.id.header, listview, teamScoresAdapter, (FrameLayout)findViewById(R.id.listFrame));
	    		s.setBoldText(Const.isSabres);
			}
	    }
	    
	} 
	
	@Override
	public void onClick(View view) {
		// Date buttons carry their packed date as an Integer tag, which is passed straight to
		// UpdaterScores.
		Integer id = (Integer)view.getTag();
		// The previously chosen date button is re-enabled and the tapped one disabled, so exactly
		// one looks selected.
		selectedDateView.setEnabled(true);
		selectedDateView = view;
		view.setEnabled(false);
		
		new UpdaterScores(id).execute();
		
		pastGameButton.setBackgroundResource(R.drawable.scores_h_button);
		pastGameButton.setTextColor(textNormal);
		// Picking a date closes the bar if it is open, by setting 9 so the handler animates toward
		// height 0.
		if(animationtype > 10){
			animationtype = 9;
			pastGameAnimation.sendEmptyMessage(1);
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Opens the live game view only in scores mode for these teams; the row view's tag is cast
		// to TeamScheduleEntity to read the game id.
		if((Const.isDallas || Const.isBoston || Const.isSabres) && dataType == TYPE_SCORES){
			TeamScheduleEntity entity = (TeamScheduleEntity)view.getTag(); 
			startActivityForResult(new Intent(this, LiveInGame.class).putExtra("from_gc", 1).putExtra("game_id", entity.getGameId()).putExtra("start_tm", System.currentTimeMillis()) , 1);
		}
	}
	

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.refreshButton:
			// A manual refresh skips the five-minute limit and leaves timeUpdate unchanged.
			new Updater().execute();
			break;
		case R.id.standingsButton:
			dataType = TYPE_STENDINGS;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			Log.i(TAG,"set TYPE_STENDINGS");
			initView();
			break;
		case R.id.scoresButton:
			dataType = TYPE_SCORES;
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Log.i(TAG,"set TYPE_SCORES");
			initView();
			break;
		case R.id.buttonConference:
			stendingsType = 0;
			initView();
			break;
		case R.id.buttonDivision:
			stendingsType = 1;
			initView();
			break;
		case R.id.pastGameButton:
			// The first press scrolls the date strip to initPosition once, then clears it.
			if(initPosition > 0){
				((HorizontalScrollView)findViewById(R.id.pastGameScroll)).scrollTo(initPosition, 0);
				initPosition = 0;
			}
			// Toggles the bar: 11 starts opening and 9 starts closing, and the button colors
			// follow the new state.
			if(animationtype > 10){
    			pastGameButton.setBackgroundResource(R.drawable.scores_h_button);
    			pastGameButton.setTextColor(textNormal);
				animationtype = 9;
    		}
    		else{
    			pastGameButton.setBackgroundResource(R.drawable.scores_h_button_active);
    			pastGameButton.setTextColor(textSelected);
    			animationtype = 11;
    		}
			pastGameAnimation.sendEmptyMessage(1);
			break;
		case R.id.buttonLeft:
			// Scrolls the date strip by one button width per press.
			pastGameScroll.smoothScrollBy(-widthButton, 0);
			break;
		case R.id.buttonRight:
			pastGameScroll.smoothScrollBy(widthButton, 0);
			break;
		}
	}
	
	/**
	 * Fetches the team lists and, for three teams, the schedule; each update result is added to
	 * refresh, which decides whether the screen is rebuilt.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {
		private ArrayList<DeserializationTemplate> deserializators = null;
		
		/**
		 * Starting at 1 means the screen is rebuilt after any online run unless the update results
		 * sum to -1 or less.
		 */
		private int refresh = 1;
		@Override
		public void onPreExecute() {
			if(!isFinishing())
				findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		 
		@Override
		protected Void doInBackground(Void... params) {
			if(!isOnline()) // proveravamo konekciju
				return null;
			
			// The deserializer list is built on the first run of the task.
			if(deserializators == null){
				deserializators = new ArrayList<DeserializationTemplate>();
				
				deserializators.add(new TeamsJSONDeserialization(StendingsScoresList.this,"western"));
				deserializators.add(new TeamsJSONDeserialization(StendingsScoresList.this,"eastern"));
				if(Const.isBoston || Const.isDallas || Const.isSabres)
					deserializators.add(new TeamScheduleJSONDeserialization(StendingsScoresList.this));
			}
			
			for (DeserializationTemplate deserializator : deserializators) {
				// A failing deserializer is logged and the loop goes on, so one bad feed does not
				// block the others.
				try {
					refresh += deserializator.update();
				} catch (Exception e) { 	// u slucaju greske
					e.printStackTrace();	// pisemo gresku u log
				}
			}
			
			// initView touches views, so it is posted to the UI thread from the background thread.
			runOnUiThread(new Runnable() {
				public void run() {
					if(refresh > 0){
						initView();
					}
				}
			});

			return null;
		}
		 
		@Override
		public void onPostExecute(Void result) {
			// Hides the progress bar shown in onPreExecute.
			if(!isFinishing())
				findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the games for one packed yyyymmdd date and shows them with a new ScoresAdapter.
	 */
	private class UpdaterScores extends AsyncTask<Void, Void, Void> {
		
		private int date = 0;
		public UpdaterScores(int date){
			this.date = date;
		}
		
		@Override
		public void onPreExecute() {
			if(!isFinishing())
	    	findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		 
		@Override
		protected Void doInBackground(Void... params) {
			if(!isOnline())	// proveravamo konekciju
				return null;
			
			final ArrayList<TeamScheduleEntity> scoresTab = TeamScheduleJSONDeserialization.getTeamForDate(StendingsScoresList.this,date);
			
	    	if(Const.isDallas || Const.isBoston || Const.isSabres){
	    		int i=0;
	    		// Drops games where neither side is Const.actual_team, and unfinished games. i
	    		// only advances when a game is kept, because remove shifts the rest left: for
	    		// [other, ours finished, ours live] the result is [ours finished].
	    		while(i < scoresTab.size()){
	    			TeamScheduleEntity ts = scoresTab.get(i);
	    			if(ts.getTeamId() != Const.actual_team && ts.getOpposingTeamId() != Const.actual_team)
	    				scoresTab.remove(i);
	    			else if(ts.getGameStatus() != null && ts.getGameStatus().equalsIgnoreCase("ENDOFGAME"))
	    				i++;
	    			else
	    				scoresTab.remove(i);
	    		}
	    	}
	    	
	    	runOnUiThread(new Runnable() {
	    	    public void run() {
	    	    	// The activity may finish while the fetch runs, so no views are touched then.
	    	    	if(isFinishing())
	    	    		return;
	    	    	ScoresAdapter teamScoresAdapter = new ScoresAdapter(StendingsScoresList.this, scoresTab);
	    	    	listview.setAdapter(teamScoresAdapter);
		    		teamScoresAdapter. notifyDataSetInvalidated();
	    	    	if(Const.isDucks){
	    	    		// For Ducks an empty result shows the no-games text and hides the game
	    	    		// area.
	    	    		findViewById(R.id.textNoGames).setVisibility(teamScoresAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	    				findViewById(R.id.ducksGame).setVisibility(teamScoresAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	    			}
	    	     }
	    	});
	    	
			return null;
		}
		 
		@Override
		public void onPostExecute(Void result) {
			if(!isFinishing())
				findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
	
	
}
