/*
 * Stores one conference's standings from the stats "standings" feed. The constructor builds the
 * request from the version key, brand code, "standings" and the conference. deserializeResponse
 * deletes only that conference's rows, then saves each standing. parseAndSaveStanding maps the
 * team block, summary stats and the home, overall and road records. Each value sits in its own
 * try, so a bad field leaves a default and the row is still saved.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.TeamEntity;
import com.peldenix.dmf.persistence.TeamsDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Team standings JSON deserialization
 * 
 */
public class TeamsJSONDeserialization extends DeserializationJSONTemplate {

	private TeamsDbHelper teamsDb;
	/**
	 * The conference is used three times: in the request path, in the delete filter and on every
	 * saved entity. Because of this, new rows always fall under the same filter that removed the
	 * old ones.
	 */
	private String conference;

	/**
	 * Creates a new standings deserializer for the given conference
	 * 
	 * @param context
	 * @param conference
	 */
	public TeamsJSONDeserialization(Context context, String conference) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey + "/"
				+ DmfWebServiceConfiguration.DMF_BrandCode, "standings", conference);
		this.teamsDb = TeamsDbHelper.getInstance(context);
		this.conference = conference;
	}

	@Override
	protected void deserializeResponse() throws Exception {

		JSONArray standings = getJSONArray("standings");

		// Quotes are doubled so the conference stays a single SQL literal
		teamsDb.removeWhere("conference = '" + String.valueOf(conference).replace("'", "''") + "'");

		// The delete has already run, so a null array leaves the conference with no rows.
		if (standings != null)
			for (int index = 0, j = standings.length(); index < j; index++) {
				JSONObject object = standings.getJSONObject(index);
				parseAndSaveStanding(object);
			}

		
	}
	
	/**
	 * Each nested group is checked with has first. If the value is there but is not an object,
	 * getJSONObject throws into the outer catch, and every field of that group keeps its default.
	 */
	private long parseAndSaveStanding(JSONObject object) {
		TeamEntity teamStanding = new TeamEntity();
		
		// Fill team object
		if (object.has("team")) {
			try {
				
				JSONObject teamObj = object.getJSONObject("team");
				
				// Gets team id
				try {
					teamStanding.set_id(teamObj.getInt("id"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets Name value
				try {
					teamStanding.setTeamName(teamObj.getString("name"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets Nick value
				try {
					teamStanding.setNickName(teamObj.getString("nickname"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets division value
				try {
					teamStanding.setDivision(teamObj.getString("division"));
				} catch (JSONException e) {
					printJSONException(e);
				}
			
			
			
			} catch (JSONException e) {
				printJSONException(e);
			}
		}
		
		// Set from the field rather than the feed, so the row matches the delete filter on the
		// next refresh.
		teamStanding.setConference(conference);
		
		// Gets l10
		try {
			teamStanding.setL10(object.getString("l10"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets stk
		try {
			teamStanding.setStk(object.getString("stk"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets rank
		try {
			// rank, points, gamesPlayed, goals and goalsAgainst are read as ints. A non-numeric
			// value is logged and left at its default.
			teamStanding.setRank(object.getInt("rank"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets points
		try {
			teamStanding.setPoints(object.getInt("points"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets gamesPlayed
		try {
			teamStanding.setGamesPlayed(object.getInt("gamesPlayed"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets goals
		try {
			teamStanding.setGoals(object.getInt("goals"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets goalsAgainst
		try {
			teamStanding.setGoalsAgainst(object.getInt("goalsAgainst"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Fill homerecord object
		if (object.has("homeRecord")) {
			
			try {
				
				// homeRecord, overallRecord and roadRecord share the same three keys: losses,
				// overtimeLosses and wins.
				JSONObject homeRecord = object.getJSONObject("homeRecord");
				
				// Gets losses value
				try {
					teamStanding.setHomeRecordLosses(homeRecord.getInt("losses"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets overtimeLosses value
				try {
					teamStanding.setHomeRecordOvertimeLosses(homeRecord.getInt("overtimeLosses"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets wins value
				try {
					teamStanding.setHomeRecordWins(homeRecord.getInt("wins"));
				} catch (JSONException e) {
					printJSONException(e);
				}
			
			
			
			} catch (JSONException e) {
				printJSONException(e);
			}
		}
		
		// Fill overallRecord object
		if (object.has("overallRecord")) {
			
			try {
				
				JSONObject overallRecord = object.getJSONObject("overallRecord");
				
				// Gets losses value
				try {
					teamStanding.setOverallRecordLosses(overallRecord.getInt("losses"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets overtimeLosses value
				try {
					teamStanding.setOverallRecordOvertimeLosses(overallRecord.getInt("overtimeLosses"));
				} catch (JSONException e) {
					printJSONException(e);
				}

				// Gets wins value
				try {
					teamStanding.setOverallRecordWins(overallRecord.getInt("wins"));
				} catch (JSONException e) {
					printJSONException(e);
				}
			
			
			
			} catch (JSONException e) {
				printJSONException(e);
			}
		}
		
		// Fill roadRecord object
		if (object.has("roadRecord")) {
			
			try {
				
				JSONObject roadRecord = object.getJSONObject("roadRecord");
				 
				// Gets losses value
				try {
					teamStanding.setRoadRecordLosses(roadRecord.getInt("losses"));
				} catch (JSONException e) {
					printJSONException(e);
				}
				
				// Gets overtimeLosses value
				try {
					
					teamStanding.setRoadRecordOvertimeLosses(roadRecord.getInt("overtimeLosses"));
				} catch (JSONException e) {
					printJSONException(e);
				}

				// Gets wins value
				try {
					teamStanding.setRoadRecordWins(roadRecord.getInt("wins"));
				} catch (JSONException e) {
					printJSONException(e);
				}
			
			} catch (JSONException e) {
				printJSONException(e);
			}
		}
		
		// The row id or count from update is returned but ignored by deserializeResponse.
		return teamsDb.update(teamStanding);
	}
	
	
}
