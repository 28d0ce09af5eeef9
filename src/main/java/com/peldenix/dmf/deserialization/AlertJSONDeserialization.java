/*
 * Turns one alert JSON object into an AlertEntity by reading badge, alertType, headline and text,
 * and maps the alertType string onto one of the numeric codes declared below. Each field is read
 * in its own try block, so a missing or mistyped key only prints a stack trace and leaves that
 * field unset while the other fields are still read.
 */
package com.peldenix.dmf.deserialization;

import com.peldenix.dmf.entities.AlertEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that parses a team alert to an AlertEntity.
 *
 */
public class AlertJSONDeserialization {

    /**
     * Each code pairs with the string constant after it; parse compares the incoming alertType
     * with these strings exactly, letter case included.
     */
    public final static int GAME_ABOUT_TO_START_CODE = 1;
    public final static String GAME_ABOUT_TO_START = "GameAboutToStart";
    public final static int GAME_IN_GAME_SCORES_CODE = 2;
    public final static String GAME_IN_GAME_SCORES = "GoalInGameScore";
    public final static int END_OF_PERIOD_SCORES_CODE = 3;
    public final static String END_OF_PERIOD_SCORES = "EndOfPeriodScore";
    public final static int END_OF_GAME_SCORES_CODE = 4;
    public final static String END_OF_GAME_SCORES = "EndOfGameScore";
    public final static int TEAM_ALERT_NEWS_CODE = 5;
    public final static String TEAM_ALERT_NEWS = "TeamAlertNews";
    public final static int TEAM_ALERT_TICKET_PROMOTION_CODE = 6;
    public final static String TEAM_ALERT_TICKET_PROMOTION = "TeamAlertTicketPromo";
    public final static int TEAM_ALERT_GAME_DAY_DISCOUNTS_CODE = 7;
    public final static String TEAM_ALERT_GAME_DAY_DISCOUNTS = "TeamAlertGameDayDiscounts";
    public final static int TEAM_ALERT_FAN_SPECIALS_CODE = 8;
    public final static String TEAM_ALERT_FAN_SPECIALS = "TeamAlertFanSpecials";

    /**
     * storyObj must not be null: the first getInt would then throw a NullPointerException, and
     * this method does not catch it.
     */
    public static AlertEntity parse(JSONObject storyObj) {
        AlertEntity alert = new AlertEntity();

        try {
            alert.setBadge(storyObj.getInt("badge"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
			String txt = storyObj.getString("alertType");
			// The raw text is kept even when it matches none of the known names; in that case no
			// branch below runs and the numeric type keeps the entity's default. For example
			// "EndOfPeriodScore" gives code 3, while "endofperiodscore" gives no code.
			alert.setAlertTypeText(txt);
            if(txt.equals(GAME_ABOUT_TO_START))
                alert.setAlertType(GAME_ABOUT_TO_START_CODE);

            else if(txt.equals(GAME_IN_GAME_SCORES))
                alert.setAlertType(GAME_IN_GAME_SCORES_CODE);

            else if(txt.equals(END_OF_PERIOD_SCORES))
                alert.setAlertType(END_OF_PERIOD_SCORES_CODE);

            else if(txt.equals(END_OF_GAME_SCORES))
                alert.setAlertType(END_OF_GAME_SCORES_CODE);

            else if(txt.equals(TEAM_ALERT_NEWS))
                alert.setAlertType(TEAM_ALERT_NEWS_CODE);

            else if(txt.equals(TEAM_ALERT_TICKET_PROMOTION))
                alert.setAlertType(TEAM_ALERT_TICKET_PROMOTION_CODE);

            else if(txt.equals(TEAM_ALERT_GAME_DAY_DISCOUNTS))
                alert.setAlertType(TEAM_ALERT_GAME_DAY_DISCOUNTS_CODE);

            else if(txt.equals(TEAM_ALERT_FAN_SPECIALS))
                alert.setAlertType(TEAM_ALERT_FAN_SPECIALS_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            alert.setHeadline(storyObj.getString("headline"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            alert.setText(storyObj.getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alert;
    }

}
