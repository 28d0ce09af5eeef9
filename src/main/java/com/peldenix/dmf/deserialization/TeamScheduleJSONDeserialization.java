/*
 * Reads team schedules along two paths. The instance path, driven by DeserializationJSONTemplate
 * for "teamSchedule", saves the team name into options and replaces the whole schedule table with
 * the feed's entries. The static getTeamForDate fetches one date's schedule straight from the web
 * service and returns entities without storing them. Both build entities with
 * parseTeamScheduleEntity, which reads each field in its own try. A missing field keeps the
 * entity's default and never stops the entry from being built.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TeamSchedule JSON deserialization
 * 
 */
public class TeamScheduleJSONDeserialization extends
		DeserializationJSONTemplate {

	private TeamScheduleDbHelper teamScheduleDb;
	private OptionsDbHelper optionsDb;

	/**
	 * Creates a new team schedule deserializer
	 * 
	 * @param context
	 */
	public TeamScheduleJSONDeserialization(Context context) {
		super(context, "teamSchedule");
		this.teamScheduleDb = TeamScheduleDbHelper.getInstance(context);
		this.optionsDb = OptionsDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {

		String teamName;
		try {
			 // A missing team or name is only printed, and the schedule is still processed.
			 teamName = jsonResponse.getJSONObject("team").getString("name");
		     optionsDb.update("app_team_name", teamName);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
		JSONArray teamSchedules = getJSONArray("teamSchedules");
		
		// Clearing happens after the array is read, so a throw there keeps the old schedule.
		teamScheduleDb.removeAll();
		
		for (int index = 0, j = teamSchedules.length(); index < j; index++) {
			
			JSONObject object = teamSchedules.getJSONObject(index);
			parseAndSave(object);
		}
	}
	
	/**
	 * The row id or count from update is returned but ignored by deserializeResponse.
	 */
	private long parseAndSave(JSONObject object) {
		return teamScheduleDb.update(parseTeamScheduleEntity(object));
	}
	
	/**
	 * Never throws JSONException. Failures on day, month, year, gameId and homeAway print a stack
	 * trace, while the other fields are read silently as optional. It is static so getTeamForDate
	 * can use it without an instance.
	 */
	private static TeamScheduleEntity parseTeamScheduleEntity(JSONObject object) {
		TeamScheduleEntity teamSchedule = new TeamScheduleEntity();
		
		// Get the day from the JSON
		try {
			teamSchedule.setDay(object.getInt("day"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// Get the month from the JSON
		try {
			teamSchedule.setMonth(object.getInt("month"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// Get the year from the JSON
		try {
			teamSchedule.setYear(object.getInt("year"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// Get the game id from the JSON
		try {
			teamSchedule.setGameId(object.getLong("gameId"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// Gets gameStatus
		try {
			teamSchedule.setGameStatus(object.getString("gameStatus"));
		} catch (JSONException e) {
		}

		// Gets gameStatusStr
		try {
			teamSchedule.setGameStatusStr(object.getString("gameStatusStr"));
		} catch (JSONException e) {
		}

		// Gets gameTime
		try {
			teamSchedule.setGameTime(object.getString("gameTime"));
		} catch (JSONException e) {
		}

		// Gets homeAway
		try {
			teamSchedule.setHomeAway(object.getString("homeAway"));
		}catch (JSONException e) {
			e.printStackTrace();
		} 

		// Gets arena
		try {
			teamSchedule.setArena(object.getString("arena"));
		} catch (JSONException e) {
		}

		// Gets broadcastRadio
		try {
			teamSchedule.setRadio(object.getString("broadcastRadio"));
		} catch (JSONException e) {
		}

		// Gets broadcastTv
		try {
			teamSchedule.setTv(object.getString("broadcastTv"));
		} catch (JSONException e) {
		}

		// Gets team id
		try {
		    teamSchedule.setTeamId(object.getInt("teamId"));
		} catch (JSONException e) {
		}

		// Gets team Name
		try {
			teamSchedule.setTeamName(object.getString("teamName"));
		} catch (JSONException e) {
		}
		
		// Gets team nickname
		try {
			teamSchedule.setTeamNickName(object.getString("teamNickName"));
		} catch (JSONException e) {
		}
		
		// Gets team score
		try {
			// The feed key is "score", not "teamScore".
			teamSchedule.setTeamScore(object.getInt("score"));
		} catch (JSONException e) {
		}
		
		// Get opposingTeamId
		try {
			teamSchedule.setOpposingTeamId(object.getInt("opposingTeamId"));
		} catch (JSONException e) {
		}
		
		// Gets opposingTeamName
		try {
			teamSchedule.setOpposingTeamName(object.getString("opposingTeamName"));
		} catch (JSONException e) {
		}
		
		// Gets opposingTeamNickName
		try {
			teamSchedule.setOpposingTeamNickName(object.getString("opposingTeamNickName"));
		} catch (JSONException e) {
		}
		
		// Gets opposingTeamScore
		try {
			teamSchedule.setOpposingTeamScore(object.getInt("opposingTeamScore"));
		} catch (JSONException e) {
		}

		// Gets time
		try {
			teamSchedule.setTime(object.getString("time"));
		} catch (JSONException e) {
		}
		
		// Gets time zone
		try {
			teamSchedule.setTimeZone(object.getString("timeZone"));
		} catch (JSONException e) {
		}
		
		// Gets winLoss
		try {
			teamSchedule.setWinLoss(object.getString("winLoss"));
		} catch (JSONException e) {
		}
		
		// Primary Ticket URL
		try {
			teamSchedule.setPrimaryTicketURL(object.getString("primaryTicketURL"));
		} catch (JSONException e) {
		}
		
		// Ticket phone number
		try {
			teamSchedule.setTicketPhoneNumber(object.getString("ticketPhoneNumber"));
		} catch (JSONException e) {
		}
		
		return teamSchedule;
	}
	
	/**
	 * Takes the date as a yyyymmdd integer and returns an empty list on any fetch or parse
	 * failure.
	 */
	public static ArrayList<TeamScheduleEntity> getTeamForDate(Context context, int date) {
		ArrayList<TeamScheduleEntity> teamSchedules = new ArrayList<TeamScheduleEntity>();
		JSONObject jsonResponse = null;
		
		// y is date/10000, m is the middle two digits and d is the last two. %d adds no zero
		// padding, so month 3 appears as "3", not "03".
		int y = date/10000;
		int m = (date/100)%100;
		int d = date%100;
		String datePath = String.format("%d/%d/%d", y, m, d);
		
		try {
			String serverResponse;
			serverResponse = DmfWebService
					.getServerResponse(DmfWebService.buildRequestURL("content/"
							+ DmfWebServiceConfiguration.DMF_VersionKey
							+ "/"
							+ DmfWebServiceConfiguration.DMF_BrandCode,
							"teamSchedule", datePath));
			// Only the "content" object of the response is kept.
			jsonResponse = new JSONObject(serverResponse).getJSONObject("content");
			
		} catch (FileNotFoundException e) {
			Intent intent = new Intent();
		    intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
		    intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks",
		        "Error retrieving the feed. Please, try again later.");
		    context.sendBroadcast(intent);
			
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		// jsonResponse stays null after any caught failure, which leads to the empty list.
		if (jsonResponse != null) {
			
			JSONArray teamScheduleArray = new JSONArray();
			
			// teamSchedules may be a single object instead of an array
			try {
				teamScheduleArray = jsonResponse.getJSONArray("teamSchedules");
			} catch (JSONException e) {
				// A single object is wrapped into the one-element array so the loop below handles
				// both shapes. If neither shape is present, the array stays empty.
				try {
					JSONObject teamScObj = jsonResponse.getJSONObject("teamSchedules");
					
					teamScheduleArray.put(teamScObj);
				
				} catch (JSONException e1) {
					Log.e("getTeamForDate", "Error while retreiving [teamSchedules]");
				}
				
			} 
			
			for (int index = 0, j = teamScheduleArray.length(); index < j; index++) {
				try {
					JSONObject object = teamScheduleArray.getJSONObject(index);
					
					TeamScheduleEntity teamSchedule = parseTeamScheduleEntity(object);
					teamSchedules.add(teamSchedule);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return teamSchedules;
		}
		
		return teamSchedules;
	}
	
}
