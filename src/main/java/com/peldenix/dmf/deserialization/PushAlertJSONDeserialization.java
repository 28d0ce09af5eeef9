/*
 * Turns a push notification's JSON payload into an Android Bundle holding an integer alert code
 * and, for game alerts, a one-line score text. parse reads the nested "alert" object and checks
 * that it has a type. Team alerts get only their code. The four game types get a "home score -
 * score away" string plus a code from getTypeId. Malformed JSON, a missing field or an unknown
 * type all yield null, so callers must handle a null Bundle.
 */
package com.peldenix.dmf.deserialization;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Alert deserialization JSON
 * 
 */
public class PushAlertJSONDeserialization {

	/** Alert type key */
	public static final String ALERT_TYPE_KEY = "alertType";

	/** Alert message content key */
	public static final String ALERT_CONTENT = "alertContent";

	/** Push alert JSON key */
	private static final String ALERT_KEY = "alert";

	private static final String HOME_TEAM_NAME_KEY = "homeTeamName";
	
	private static final String AWAY_TEAM_NAME_KEY = "awayTeamName";
	
	private static final String HOME_TEAM_SCORE_KEY = "homeTeamScore";

	private static final String AWAY_TEAM_SCORE_KEY = "awayTeamScore";
	
	public static final String TEAM_ALERT = "TeamAlert";
	public static final String GAME_GOAL = "GoalInGameScore";
	public static final String GAME_ENDS = "EndOfGameScore";
	public static final String GAME_ABOUT_TO_START = "GameAboutToStart";
	public static final String GAME_END_PERIOD = "EndOfPeriodScore";
	
	public static final int GAME_ABOUT_TO_START_CODE = 1;
	public static final int GAME_GOAL_CODE = 2;
	public static final int GAME_END_PERIOD_CODE = 3;
	public static final int GAME_ENDS_CODE = 4;
	public static final int TEAM_ALERT_CODE = 5;
	
	/**
	 * Returns null when the payload is not JSON, has no "alert" object, has no type, or has an
	 * unknown type. It also returns null when a game alert lacks any of the four team name or
	 * score fields.
	 */
	public static Bundle parse(String pushContent) {
		String alertType;
		Bundle pushBundle;
		JSONObject alert;

		try {
			// getJSONObject throws when "alert" is absent or is not an object, and the catch turns
			// that into null.
			alert = new JSONObject(pushContent).getJSONObject(ALERT_KEY);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}

		if (!alert.has(ALERT_TYPE_KEY)) {

			Log.e(Class.class.toString(), "Push alert contains invalid payload");
			return null;

		}

		pushBundle = new Bundle();

		try {

			alertType = alert.getString(ALERT_TYPE_KEY);

			
			
			if (TEAM_ALERT.equals(alertType)) {
				pushBundle.putInt(ALERT_TYPE_KEY, TEAM_ALERT_CODE);
			} else if (equals(alertType, GAME_GOAL, GAME_ENDS, GAME_ABOUT_TO_START, GAME_END_PERIOD)) {
				// With homeTeamName "Ducks", homeTeamScore 3, awayTeamScore 2 and awayTeamName
				// "Kings", the text becomes "Ducks 3 - 2 Kings".
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(alert.getString(HOME_TEAM_NAME_KEY));
				stringBuilder.append(" ").append(alert.getString(HOME_TEAM_SCORE_KEY));
				stringBuilder.append(" - ").append(alert.getString(AWAY_TEAM_SCORE_KEY));
				stringBuilder.append(" ").append(alert.getString(AWAY_TEAM_NAME_KEY));
				
				// A missing field throws before either put, so a Bundle is never returned with
				// only half its entries.
				pushBundle.putString(ALERT_CONTENT, stringBuilder.toString());
				pushBundle.putInt(ALERT_TYPE_KEY, getTypeId(alertType));
			} else {
				Log.e(Class.class.toString(), "Push alert type not recognized: " + alertType);
				return null;
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return pushBundle;

	}
	
	/**
	 * Maps the four game types to codes 1 to 4 and any other text to 0. parse calls it only after
	 * equals has matched one of those four, so 0 never reaches the Bundle; TEAM_ALERT is coded in
	 * parse instead.
	 */
	private static int getTypeId(String type) {
		int typeId = 0;
		
		if (GAME_GOAL.equals(type)) {
			typeId = GAME_GOAL_CODE;
		} else if (GAME_ENDS.equals(type)) {
			typeId = GAME_ENDS_CODE;
		} else if (GAME_ABOUT_TO_START.equals(type)) {
			typeId = GAME_ABOUT_TO_START_CODE;
		} else if (GAME_END_PERIOD.equals(type)) {
			typeId = GAME_END_PERIOD_CODE;
		}
		
		return typeId;
	}

	/**
	 * True when src equals any of the given strings. Null entries are skipped, a null src matches
	 * nothing, and an empty list gives false.
	 */
	private static boolean equals(String src, String... compares) {
		boolean res = false;
		for (String compare : compares) {
			if (compare != null && compare.equals(src)) {
				res = true;
				break;
			}
		}

		return res;
	}

}
