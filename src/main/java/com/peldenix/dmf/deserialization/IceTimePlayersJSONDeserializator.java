/*
 * Loads ice-time statistics for players and goalies into one list, players first and goalies
 * after. The static getPlayers(Context, long) makes its own request and parses the result at once.
 * The alternative is getInstance, which keeps one static deserializer for the last game id; that
 * deserializer's deserializeResponse fills the players field from the inherited jsonResponse. The
 * instance getPlayers() returns null until deserializeResponse has run.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.IceTimeGenericPlayer;
import com.peldenix.dmf.entities.IceTimeGoalie;
import com.peldenix.dmf.entities.IceTimePlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IceTimePlayersJSONDeserializator extends DeserializationJSONTemplate {

	/**
	 * Shared static cache: one deserializer and the game id it was built for. The initial -1
	 * forces creation on the first call.
	 */
	private static IceTimePlayersJSONDeserializator instance;
	private static long lastGameId = -1;
	private ArrayList<IceTimeGenericPlayer> players = null;
	
	private IceTimePlayersJSONDeserializator(Context context) {
		// Without a game id the path ends at the brand code; the second constructor appends "/"
		// and the id.
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "iceTime/" + DmfWebServiceConfiguration.DMF_BrandCode);
	}
	
	private IceTimePlayersJSONDeserializator(Context context, long gameId) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "iceTime/" + DmfWebServiceConfiguration.DMF_BrandCode + "/" + gameId );
	}
	
	public static ArrayList<IceTimeGenericPlayer> getPlayers(Context context, long gameId) {
		
		ArrayList<IceTimeGenericPlayer> result = new ArrayList<IceTimeGenericPlayer>();
		JSONObject jsonResponse = null;
		
		try {
			// The id is passed as a third segment only when gameId > 0; otherwise null goes in its
			// place. Only the "content" object of the response is kept.
			String serverResponse = DmfWebService.getServerResponse(DmfWebService.buildRequestURL("stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "iceTime/" + DmfWebServiceConfiguration.DMF_BrandCode, ( gameId > 0 ? Long.toString(gameId) : null )));
			jsonResponse = new JSONObject(serverResponse).getJSONObject("content");
		} catch (FileNotFoundException e) {
			Intent intent = new Intent();
	        intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
	        intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks", "Error retrieving the feed. Please, try again later.");
	        context.sendBroadcast(intent);
	        e.printStackTrace();
		}catch (JSONException e) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if ( jsonResponse != null ) {
			
			// Empty defaults mean a missing "iceTimeStats", "players" or "goalies" gives zero
			// iterations instead of an exception.
			JSONObject iceTimeStats = new JSONObject();
			try {
				iceTimeStats = jsonResponse.getJSONObject("iceTimeStats");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonPlayers = new JSONArray();
			try {
				jsonPlayers = iceTimeStats.getJSONArray("players");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonGoalies = new JSONArray();
			try {
				jsonGoalies = iceTimeStats.getJSONArray("goalies");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			IceTimePlayer newPlayer;
			for ( int playerIdx = 0; playerIdx < jsonPlayers.length(); ++playerIdx ) {
				// Each entry has its own catch, so one malformed player or goalie is skipped and
				// the rest are still added.
				try {
					JSONObject playerObj = jsonPlayers.getJSONObject(playerIdx);
					newPlayer = new IceTimePlayer(playerObj);
					result.add(newPlayer);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			IceTimeGoalie newGoalie;
			for ( int goalieIdx = 0; goalieIdx < jsonGoalies.length(); ++goalieIdx ) {
				try {
					JSONObject goalieObj = jsonGoalies.getJSONObject(goalieIdx);
					newGoalie = new IceTimeGoalie(goalieObj);
					result.add(newGoalie);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return result;
		
	}
	
	public ArrayList<IceTimeGenericPlayer> getPlayers() {
		return players;
	}
	
	public static IceTimePlayersJSONDeserializator getInstance( Context context, long gameId ){
		// The instance is rebuilt whenever the requested game id differs from the cached one. For
		// example, two calls with 0 share one instance, and a later call with 12 replaces it with
		// one whose path ends in "/12".
		if(instance == null || lastGameId != gameId) {
			lastGameId = gameId;
			if ( lastGameId <= 0 ) {
				instance = new IceTimePlayersJSONDeserializator(context);
			} else {
				instance = new IceTimePlayersJSONDeserializator(context, lastGameId);
			}
		}
		return instance;
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONObject iceTimeStats = new JSONObject();
		try {
			iceTimeStats = jsonResponse.getJSONObject("iceTimeStats");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray jsonPlayers = new JSONArray();
		try {
			jsonPlayers = iceTimeStats.getJSONArray("players");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray jsonGoalies = new JSONArray();
		try {
			jsonGoalies = iceTimeStats.getJSONArray("goalies");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the static path, these loops have no per-entry catch. A malformed entry throws
		// out of deserializeResponse and leaves players holding only the entries parsed before it.
		players = new ArrayList<IceTimeGenericPlayer>();
		for ( int playerIdx = 0; playerIdx < jsonPlayers.length(); ++playerIdx ) {
			JSONObject playerObj = jsonPlayers.getJSONObject(playerIdx);
			IceTimePlayer newPlayer = new IceTimePlayer(playerObj);
			players.add(newPlayer);
		}
		for ( int goalieIdx = 0; goalieIdx < jsonGoalies.length(); ++goalieIdx ) {
			JSONObject goalieObj = jsonGoalies.getJSONObject(goalieIdx);
			IceTimeGoalie newGoalie = new IceTimeGoalie(goalieObj);
			players.add(newGoalie);
		}
	}

}
