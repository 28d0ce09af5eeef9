/*
 * Stores eight on/off alert settings in the app's default SharedPreferences and shows them as
 * toggle buttons. The static initPreferences switches every key in ALERTS on, and alertsAvailable
 * reports whether any is on, so other code can seed or check the settings without opening the
 * screen. On open, onCreate caches the preferences and setState copies each stored value into its
 * button; each click then goes through buttonClickHandler, which maps the button id to its key and
 * has set write the new checked state at once.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.peldenix.dmf.client.android.boston.R;

public class Preferences extends BaseActivity {
	/**
	 * Assigned in onCreate before setState runs; setState and set both read it, so neither may be
	 * called earlier.
	 */
	private SharedPreferences prefs;

	public static final String GameAboutToStart = "GameAboutToStart";
	public static final String GoalInGameScore = "GoalInGameScore";
	public static final String EndOfPeriodScore = "EndOfPeriodScore";
	public static final String EndOfGameScore = "EndOfGameScore";
	public static final String TeamAlertNews  = "TeamAlertNews";
	public static final String TeamAlertTicketPromo  = "TeamAlertTicketPromo";
	public static final String TeamAlertGameDayDiscounts  = "TeamAlertGameDayDiscounts";
	public static final String TeamAlertFanSpecials = "TeamAlertFanSpecials";

	/**
	 * Every alert key; initPreferences and alertsAvailable walk this list, so a new key must be
	 * added here as well as to setState and buttonClickHandler.
	 */
	public static final String[] ALERTS = {
		GameAboutToStart,
		GoalInGameScore,
		EndOfPeriodScore,
		EndOfGameScore,
		TeamAlertNews,
		TeamAlertTicketPromo,
		TeamAlertGameDayDiscounts,
		TeamAlertFanSpecials
		};


	/**
	 * Overwrites every alert key with true, so any choice made earlier on this screen is lost;
	 * commit writes synchronously before returning.
	 */
	public static void initPreferences(Context context){
		Log.e("Preferences", "initPreferences");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		for(String alert: ALERTS)
			editor.putBoolean(alert, true);

		editor.commit();
	}
	
	/**
	 * Returns true as soon as one key in ALERTS is stored as true; a key never written counts as
	 * false, so before initPreferences runs the result is false. Example: with only TeamAlertNews
	 * true, the first four keys give false, the fifth gives true and the loop stops.
	 */
	public static boolean alertsAvailable(Context context){
		Log.e("Preferences", "alertsAvailable");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = false;
		for (String alert:ALERTS){
			result = prefs.getBoolean(alert, false);
			if (result)
				break;
		}
		
		return result;
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.preference);
				showMenu();

				prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
				setState();
    }


		private void setState(){
			ToggleButton btn; 
			// Each button is checked only when its key exists and holds true, so a missing key
			// shows as off; a layout lacking one of these ids skips that button because
			// findViewById returns null.
			if ((btn = ((ToggleButton)findViewById(R.id.gameAboutToStart))) != null)
				btn.setChecked((prefs.contains(GameAboutToStart) && prefs.getBoolean(GameAboutToStart, false)));
			if ((btn = ((ToggleButton)findViewById(R.id.scoringPlayers))) != null)
				btn.setChecked((prefs.contains(GoalInGameScore) && prefs.getBoolean(GoalInGameScore, false)));
			if ((btn = ((ToggleButton)findViewById(R.id.endOfPeriod))) != null)
				btn.setChecked((prefs.contains(EndOfPeriodScore) && prefs.getBoolean(EndOfPeriodScore, false)));
			if ((btn = ((ToggleButton)findViewById(R.id.endOfGame))) != null)
				btn.setChecked((prefs.contains(EndOfGameScore) && prefs.getBoolean(EndOfGameScore, false)));
			
			if ((btn = ((ToggleButton)findViewById(R.id.breakingTeamNews))) != null)
				btn.setChecked((prefs.contains(TeamAlertNews) && prefs.getBoolean(TeamAlertNews, false)));
			if ((btn = ((ToggleButton)findViewById(R.id.ticketPromotions))) != null)
				btn.setChecked((prefs.contains(TeamAlertTicketPromo) && prefs.getBoolean(TeamAlertTicketPromo, false)));
			if ((btn = ((ToggleButton)findViewById(R.id.gameDayDiscunis))) != null)
				btn.setChecked((prefs.contains(TeamAlertGameDayDiscounts) && prefs.getBoolean(TeamAlertGameDayDiscounts, false)));
			if ((btn = ((ToggleButton)findViewById(R.id.fanSpecials))) != null)
				btn.setChecked((prefs.contains(TeamAlertFanSpecials) && prefs.getBoolean(TeamAlertFanSpecials, false)));

		}

  	/** Handles button clicks */
  	public void buttonClickHandler(View btn) {
  	    // Each id must map to the same key here as in setState, or a toggle would save under one
  	    // key and display another.
  	    switch (btn.getId()) {
  	        case R.id.backButton:
  	            finish();
  	            break;
						case R.id.gameAboutToStart:
							set(GameAboutToStart, (ToggleButton)btn);
							break;
						case R.id.scoringPlayers:
							set(GoalInGameScore, (ToggleButton)btn);
							break;
						case R.id.endOfPeriod:
							set(EndOfPeriodScore, (ToggleButton)btn);
							break;
						case R.id.endOfGame:
							set(EndOfGameScore, (ToggleButton)btn);
							break;
						case R.id.breakingTeamNews:
							set(TeamAlertNews, (ToggleButton)btn);
							break;
						case R.id.ticketPromotions:
							set(TeamAlertTicketPromo, (ToggleButton)btn);
							break;
						case R.id.gameDayDiscunis:
							set(TeamAlertGameDayDiscounts, (ToggleButton)btn);
							break;
						case R.id.fanSpecials:
							set(TeamAlertFanSpecials, (ToggleButton)btn);
							break;
  	    }
  	}
		
		/**
		 * Runs after the toggle has changed, so isChecked is already the new state; the remove and
		 * put share one edit, and commit stores it synchronously.
		 */
		private void set(String key, ToggleButton btn){
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.putBoolean(key, btn.isChecked());
			editor.commit();
		}

		@Override
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
		   // A child screen returning RESULT_OK with a "menu" extra has its result passed
		   // unchanged to this screen's caller, and this screen closes, so the result travels back
		   // up the activity chain.
		   if (resultCode==RESULT_OK)
		   	if (data.hasExtra("menu")){
		   		setResult(RESULT_OK, data);
	            finish();
	        }
			}

	 
}
