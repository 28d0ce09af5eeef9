/*
 * Turns the "game" object of a stats web-service JSON response into a GameEntity. The entity holds
 * home and away team status plus lists of scoring, penalties, goalies, officials and shootouts.
 * The static getGame fetches and parses in one call. getInstance hands out a cached template-based
 * object whose overridden deserializeResponse fills the game field that getEntity reads. Both
 * routes share the static deserializeResponse(JSONObject), which hands each array element to a
 * private parse helper and stamps every child with the game id. Most single-field reads are
 * guarded one by one, so a missing key leaves only that field unset.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.GameGoaliesEntitiy;
import com.peldenix.dmf.entities.GameOfficialEntity;
import com.peldenix.dmf.entities.GamePenaltiesEntity;
import com.peldenix.dmf.entities.GameScoringEntitiy;
import com.peldenix.dmf.entities.GameShootouts;
import com.peldenix.dmf.entities.GameTeamEntity;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoJSONDeserialization extends DeserializationJSONTemplate{
	/**
	 * Cached object shared by all callers; it is rebuilt whenever getInstance is asked for a
	 * different game id than the last one.
	 */
	private static GameInfoJSONDeserialization instance;
	/**
	 * Game id the cached instance was built for; starts at -1 so the first call with any id builds
	 * a new instance.
	 */
	private static long lastGameId = -1;
	/**
	 * Stays null until deserializeResponse() runs and finds a "game" object with an "id".
	 */
	GameEntity game = null;
	
	/**
	 * Works independently of the cached instance. It returns null on every failure: a network
	 * error, unparseable JSON, a missing "content" or "game" object, a missing id, or any
	 * exception thrown while parsing.
	 */
	public static GameEntity getGame(
			Context context,
			long gameId) {
		GameEntity result = null;
		JSONObject jsonResponse = null;
		try {
			String response = DmfWebService.getServerResponse(
				DmfWebService.buildRequestURL("stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "game/" + DmfWebServiceConfiguration.DMF_BrandCode, gameId > 0 ? Long.toString(gameId) : null));
			// The payload sits under "content"; if this throws, jsonResponse stays null and
			// nothing is parsed.
			jsonResponse = new JSONObject(response).getJSONObject("content");
		} catch (FileNotFoundException e) {
			// we can't get the information
			Intent intent = new Intent();
			// Only a FileNotFoundException is reported to the user, through a broadcast whose
			// action and extra key a receiver must match exactly.
			intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
			intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks", "Error retrieving the feed. Please, try again later.");
			context.sendBroadcast(intent);
			e.printStackTrace();
		} catch (JSONException je) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + je.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure in the fetch leaves jsonResponse null, so the method falls through to return
		// null.
		if (jsonResponse != null) {
			JSONObject gameJSON = null;
			try {
				gameJSON = jsonResponse.getJSONObject("game");
			} catch (JSONException e) {
				Log.e("GameInfoJSONDeserialization", e.getMessage());
				e.printStackTrace();
			}
			if (gameJSON != null) {
				try {
					// Catches any exception, including a JSONException from a missing team status
					// or a bad array element, so the caller gets null instead of an exception.
					result = deserializeResponse(gameJSON);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Example: getInstance(ctx, 42) twice returns the same object; getInstance(ctx, 7) then
	 * replaces it, and a later call with 42 builds a new one again. On a cache hit the passed
	 * context is ignored.
	 */
	public static GameInfoJSONDeserialization getInstance(Context context, long gameId) {
		if ((instance != null) && (lastGameId == gameId)) {
			return instance;
		}
		lastGameId = gameId;
		// Zero or a negative id picks the constructor that passes the brand code as a separate
		// argument. A positive id is joined into the path string.
		if (lastGameId <= 0)
			instance = new GameInfoJSONDeserialization(context);
		else
			instance = new GameInfoJSONDeserialization(context, lastGameId);
		return instance;
	}
	
	private GameInfoJSONDeserialization(Context context) {
		// The brand code goes to the base constructor as its own argument, apart from the "game"
		// segment.
		super(context,  "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "game", DmfWebServiceConfiguration.DMF_BrandCode);
	}
	
	private GameInfoJSONDeserialization(Context context, long gameId) {
		// The brand code and id are concatenated into a single path, for example
		// "game/<brand>/42".
		super(context,  "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "game/" + DmfWebServiceConfiguration.DMF_BrandCode + "/" + gameId);
	}
	
	/**
	 * Returns null until deserializeResponse() has run successfully for this instance.
	 */
	public GameEntity getEntity() {
		return game;
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONObject gameJSON = null;
		try {
			gameJSON = jsonResponse.getJSONObject("game");
		} catch (JSONException e) {
			Log.e("GameInfoJSONDeserialization", e.getMessage());
			e.printStackTrace();
		}
		if (gameJSON != null) {
			game = deserializeResponse(gameJSON);
		}
	}
	
	/**
	 * The id is mandatory: if it is missing, the method returns null before anything else is read.
	 * Scalar fields are optional one by one. The two team-status objects and the array loops
	 * before shootouts are not guarded, so a JSONException there leaves the method.
	 */
	protected static GameEntity deserializeResponse(JSONObject gameJSON) throws Exception {
		GameEntity game = new GameEntity();
		try {
			game.setId(gameJSON.getLong("id"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			game.setArena(gameJSON.getString("arena"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setAttendance(gameJSON.getInt("attendance"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setGameStatus(gameJSON.getString("gameState"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setDate(gameJSON.getString("date"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setTime(gameJSON.getString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Each event field fetches "event" again. Without that object, all five event fields
			// stay unset and each one logs its own trace.
			game.setElapsedTime(gameJSON.getJSONObject("event").getString("elapsedTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setGameTime(gameJSON.getJSONObject("event").getString("gameTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setEventName(gameJSON.getJSONObject("event").getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setEventNumber(gameJSON.getJSONObject("event").getInt("number"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			game.setPeriod(gameJSON.getJSONObject("event").getString("period"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// getJSONObject throws if "homeGameStatus" is absent, which aborts the whole parse.
		GameTeamEntity home = parseTeam(gameJSON.getJSONObject("homeGameStatus"));
		home.setGameId(game.getId());
		// The JSON key itself is stored as the type, telling the two team rows apart.
		home.setType("homeGameStatus");
		game.setHome(home);
		
		GameTeamEntity away = parseTeam(gameJSON.getJSONObject("awayGameStatus"));
		away.setGameId(game.getId());
		away.setType("awayGameStatus");
		game.setAway(away);
		
		// Each child gets the parent's id copied in, because the child entities carry it
		// separately from the game.
		JSONArray scoringDetails = getJSONArray(gameJSON, "scoringDetails");
		// j caches the array length so it is read once per loop.
		for (int i=0, j = scoringDetails.length(); i < j; i++) {
			JSONObject scoringJson = scoringDetails.getJSONObject(i);
			GameScoringEntitiy scoring = parseScoring(scoringJson);
			scoring.setGameId(game.getId());
			game.addScoring(scoring);
		}
		
		JSONArray penaltiesArr = getJSONArray(gameJSON, "penalties");
		for (int i=0, j = penaltiesArr.length(); i < j; i++) {
			JSONObject penaltyJson = penaltiesArr.getJSONObject(i);
			GamePenaltiesEntity penalty = parsePenalty(penaltyJson);
			penalty.setGameId(game.getId());
			game.addPenalties(penalty);
		}
		
		JSONArray goaliesArr = getJSONArray(gameJSON, "goalies");
		for (int i=0, j=goaliesArr.length(); i < j; i++) {
			JSONObject goalieJson = goaliesArr.getJSONObject(i);
			GameGoaliesEntitiy goalie = parseGoalie(goalieJson);
			goalie.setGameId(game.getId());
			game.addGoalies(goalie);
		}
		
		JSONArray officialsArr = getJSONArray(gameJSON, "officials");
		for (int i=0, j=officialsArr.length(); i < j; i++) {
			JSONObject officialJson = officialsArr.getJSONObject(i);
			GameOfficialEntity official = parseOfficial(officialJson);
			official.setGameId(game.getId());
			game.addOfficials(official);
		}
		
		// Only the shootouts block is guarded. An error at element n keeps elements 0 to n-1 and
		// still returns the game.
		try {
			JSONArray shootoutsArr = getJSONArray(gameJSON, "shootouts");
			for (int i=0, j=shootoutsArr.length(); i < j; i++) {
				JSONObject shootoutJson = shootoutsArr.getJSONObject(i);
				GameShootouts shootout = parseShootout(shootoutJson);
				shootout.setGameId(game.getId());
				game.addShootout(shootout);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return game;
		
	}
	
	/**
	 * Each of the three fields is read independently; a missing key leaves only that field unset.
	 */
	private static GameShootouts parseShootout(JSONObject shootoutJson) {
		GameShootouts shootout = new GameShootouts();
		try {
			shootout.setPlayerName(shootoutJson.getString("playerName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			shootout.setResult(shootoutJson.getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			shootout.setTriCode(shootoutJson.getString("triCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shootout;
	}
	
	/**
	 * Always returns a non-null entity, even when every key is missing. In that case each missing
	 * key prints its own trace.
	 */
	private static GameTeamEntity parseTeam(JSONObject teamJson) {
		GameTeamEntity teamStatus = new GameTeamEntity();
		try {
			teamStatus.setGoals(teamJson.getInt("goals"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setHits(teamJson.getInt("hits"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The JSON key is "faceoffs" (plural), while the setter is singular.
			teamStatus.setFaceoff(teamJson.getInt("faceoffs"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// If "overallRecord" is absent, losses, overtime losses and wins all stay unset, each
			// with its own trace.
			teamStatus.setOverallRecordLosses(teamJson.getJSONObject("overallRecord").getInt("losses"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setOverallRecordOvertimeLosses(teamJson.getJSONObject("overallRecord").getInt("overtimeLosses"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setOverallRecordWins(teamJson.getJSONObject("overallRecord").getInt("wins"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setPenaltyInfractionMinutes(teamJson.getInt("penaltyInfractionMinutes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setPoints(teamJson.getInt("points"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setTeamId(teamJson.getJSONObject("team").getLong("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setTeamName(teamJson.getJSONObject("team").getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			teamStatus.setTotalShots(teamJson.getInt("totalShots"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return teamStatus;
	}
	
	/**
	 * The scorer, period, time and team are read directly, and a missing one only logs a trace.
	 */
	private static GameScoringEntitiy parseScoring(JSONObject scoringJson) {
		GameScoringEntitiy scoring = new GameScoringEntitiy();
		// Assistors are optional, so has() is checked first; a goal without assists then sets no
		// assistor names and prints no trace.
		if (scoringJson.has("assistor")) {
			try {
				scoring.setFirstNameAssistor(scoringJson.getJSONObject("assistor").getString("firstName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				scoring.setLastNameAssistor(scoringJson.getJSONObject("assistor").getString("lastName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The second assistor is checked separately, so a goal with one assist fills only the
		// first assistor's names.
		if (scoringJson.has("assistor2")) {
			try {
				scoring.setFirstNameAssistor2(scoringJson.getJSONObject("assistor2").getString("firstName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				scoring.setLastNameAssistor2(scoringJson.getJSONObject("assistor2").getString("lastName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			scoring.setElapsedTime(scoringJson.getString("elapsedTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			scoring.setPeriod(scoringJson.getString("period"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			scoring.setFirstNameScorer(scoringJson.getJSONObject("scorer").getString("firstName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			scoring.setLastNameScorer(scoringJson.getJSONObject("scorer").getString("lastName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			scoring.setTeamId(scoringJson.getJSONObject("team").getLong("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scoring;
	}
	
	/**
	 * Every field is guarded one by one, so a penalty with no "committedBy" still keeps its time,
	 * category, description and period.
	 */
	private static GamePenaltiesEntity parsePenalty(JSONObject penaltyJson) {
		GamePenaltiesEntity penalty = new GamePenaltiesEntity();
		try {
			penalty.setAssessedTime(penaltyJson.getString("assessedTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			penalty.setCategory(penaltyJson.getString("category"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			penalty.setFirstName(penaltyJson.getJSONObject("committedBy").getString("firstName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			penalty.setLastName(penaltyJson.getJSONObject("committedBy").getString("lastName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The team id is nested two levels deep, under committedBy.team.id, unlike the
			// top-level "team" in scoring and goalie entries.
			penalty.setTeamId(penaltyJson.getJSONObject("committedBy").getJSONObject("team").getLong("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			penalty.setDesc(penaltyJson.getString("desc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			penalty.setPeriod(penaltyJson.getString("period"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return penalty;
	}
	
	/**
	 * Always returns a non-null entity; missing keys leave their fields unset.
	 */
	private static GameGoaliesEntitiy parseGoalie(JSONObject goalieJson) {
		GameGoaliesEntitiy goalie = new GameGoaliesEntitiy();
		try {
			goalie.setFirstName(goalieJson.getString("firstName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			goalie.setLastName(goalieJson.getString("lastName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			goalie.setGoalesAgainst(goalieJson.getInt("goalsAgainst"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			goalie.setSaves(goalieJson.getInt("saves"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// getInt truncates a decimal value, so 91.7 is stored as 91.
			goalie.setSavesPercentage(goalieJson.getInt("savesPercentage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			goalie.setTeamId(goalieJson.getJSONObject("team").getLong("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			goalie.setToi(goalieJson.getString("toi"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goalie;
	}
	
	/**
	 * Reads only a name and a position; either can be missing without affecting the other.
	 */
	private static GameOfficialEntity parseOfficial(JSONObject officialJson) {
		GameOfficialEntity official = new GameOfficialEntity();
		try {
			official.setName(officialJson.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			official.setPosition(officialJson.getString("position"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return official;
	}
	
}
