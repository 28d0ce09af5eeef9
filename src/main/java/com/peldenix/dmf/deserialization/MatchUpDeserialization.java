/*
 * Builds a MatchUpEntity from a match-up JSON object. It fills the scalar fields, the nested
 * history and opponent, the key player pairings and the what-to-watch list. Each field is read in
 * its own try block, so a missing or mistyped key leaves only that field unset and prints the
 * stack trace. getMatchUp(Context) fetches the feed from the web service, unwraps "content" and
 * then "matchUps", and hands the result to the same parser. getMatchUp(JSONObject) parses an
 * object the caller already holds.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.MatchUpEntity;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchUpDeserialization {
	
	/**
	 * Copies the notes, season series and last-met value into the history owned by the match-up;
	 * each key fails independently of the others.
	 */
	private static void parseHistory(MatchUpEntity.History historyEntity, JSONObject history){
		try {
			historyEntity.setNotes(history.getString("notes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			historyEntity.setSeasonSeries(history.getString("seasonSeries"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			historyEntity.setLastMet(history.getLong("lastMet"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	private static void parsePlayer(MatchUpEntity.Player playerEntity, JSONObject player){
		try {
			playerEntity.setFirstName(player.getString("firstName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			playerEntity.setLastName(player.getString("lastName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			playerEntity.setNumber(player.getInt("number"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			playerEntity.setPhotoUrl(player.getString("photoUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "stk" is checked with has() first, so when it is absent nothing is printed, unlike the other
	 * opponent keys.
	 */
	private static void parseOpponent(MatchUpEntity.Opponent opponentEntity, JSONObject opponent){
		try {
			opponentEntity.setTeamId(opponent.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			opponentEntity.setName(opponent.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			opponentEntity.setNickname(opponent.getString("nickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			opponentEntity.setArena(opponent.getString("arena"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			opponentEntity.setConference(opponent.getString("conference"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			opponentEntity.setDivision(opponent.getString("division"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(opponent.has("stk")){
			try {
				opponentEntity.setStk(opponent.getString("stk"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static MatchUpEntity parseMatchUpEntity(JSONObject matchUpJson){
		MatchUpEntity matchUp = new MatchUpEntity();
		
		try {
			matchUp.setRadio(matchUpJson.getString("radio"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			matchUp.setTv(matchUpJson.getString("tv"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			matchUp.setHour(matchUpJson.getString("hour"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			matchUp.setTime(matchUpJson.getLong("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			matchUp.setHomeAway(matchUpJson.getString("homeAway"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			matchUp.setCategory(matchUpJson.getString("category"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			matchUp.setDescription(matchUpJson.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The history and opponent objects come from the entity's getters and are filled in place
		// rather than replaced.
		try {
			JSONObject history = matchUpJson.getJSONObject("history");
			parseHistory(matchUp.getHistory(), history);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray keyMatchUps = DeserializationJSONTemplate.getJSONArray(matchUpJson, "keyMatchUps");
		if(keyMatchUps != null){
			int j = keyMatchUps.length();
			for(int i = 0; i < j; i++){
				// Player is an inner class, so each instance is created through the match-up. Both
				// players are built before parsing, so a pair is added for every array element
				// even when player1 or player2 fails to parse; the pair keeps whatever fields were
				// set.
				MatchUpEntity.Player p1 = matchUp.new Player();
				MatchUpEntity.Player p2 = matchUp.new Player();
				
				try {
					JSONObject o = keyMatchUps.getJSONObject(i);
					parsePlayer(p1, o.getJSONObject("player1"));
					parsePlayer(p2, o.getJSONObject("player2"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				matchUp.getKeyMatchUps().add(new Pair<MatchUpEntity.Player, MatchUpEntity.Player>(p1, p2));
			}
		}
		
		
		
		try {
			JSONObject opponent = matchUpJson.getJSONObject("opponent");
			parseOpponent(matchUp.getOpponent(), opponent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Without a "whatToWatch" object the match-up is returned at once, with every earlier
		// field already filled.
		JSONObject whatToWatch;
		try {
			whatToWatch = matchUpJson.getJSONObject("whatToWatch");
		} catch (JSONException e) {
			e.printStackTrace();
			return matchUp;
		}

		// "item" is either an array of strings or a single string
		try {
			JSONArray items = whatToWatch.getJSONArray("item");
			int j = items.length();
			for(int i = 0; i < j; i++){
				try {
					matchUp.getWhatToWatch().add(items.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}catch(JSONException e) {
			// This runs when "item" is not an array; it is then read as one string, giving a
			// one-element list. If that read also fails, the list stays empty.
			try {
				matchUp.getWhatToWatch().add(whatToWatch.getString("item"));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		
		return matchUp;
	}
	
	public static MatchUpEntity getMatchUp(JSONObject matchUpJson){
		return parseMatchUpEntity(matchUpJson);
	}
	
	/**
	 * Returns an empty MatchUpEntity when the request fails, when the response lacks "content", or
	 * when "matchUps" is missing, so every path shown returns a non-null entity.
	 */
	public static MatchUpEntity getMatchUp(Context context){
		MatchUpEntity result = new MatchUpEntity();
		JSONObject jsonResponse = null;
		try {
			// The request path is "content/<version key>/<brand code>", with resource "matchUp"
			// and no extra parameters; the parsed body must contain a "content" object.
			String response = DmfWebService.getServerResponse(DmfWebService.buildRequestURL("content/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode, "matchUp", null));
        	jsonResponse = new JSONObject(response).getJSONObject("content");
		} catch (FileNotFoundException e) {
            // A FileNotFoundException from the request becomes a broadcast that carries a
            // user-facing error message for a receiver to show; the other failures are only
            // logged.
            Intent intent = new Intent();
            intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
            intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks", "Error retrieving the feed. Please, try again later.");
            context.sendBroadcast(intent);
        	e.printStackTrace();
        } catch (JSONException e) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(jsonResponse != null){
			JSONObject matchUps = new JSONObject();
			try{
				matchUps = jsonResponse.getJSONObject("matchUps");
				result = parseMatchUpEntity(matchUps);
			}catch(JSONException e){
	        	Log.e("getTeamForDate", "Error while retreiving matchUps");
	        }
        	return result;
		}

		return result;
	}
}
