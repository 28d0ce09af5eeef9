package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Deserialization helper for the list of players 
 * <ol>
 * <li>Make a players list request dependent on DMF_VersionKey and DMF_BrandCode</li>
 * <li>transforms the JSON structure into PlayerEntity objects stored in the players database</li>
 * <li>launch the download process</li>
 * </ol> 
 * 
 */
public class PlayerJSONDeserialization extends DeserializationJSONTemplate {
		
	// Players Database
	private PlayersDbHelper playerDb;
	
	public PlayerJSONDeserialization(Context context) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, 
				"players/" + DmfWebServiceConfiguration.DMF_BrandCode);
		playerDb = PlayersDbHelper.getInstance(context);
	}
	
	
	/**
	 * Existing rows are cleared before the new list is stored, so any exception partway through
	 * leaves the table holding only the players parsed so far.
	 */
	@Override
	protected void deserializeResponse() throws Exception {
		// Dive into the JSON response
		JSONArray players = getJSONArray("players");
		
		playerDb.removeAll();
		
		/**
		 * Parse every player without any file check nor file download.
		 */
		for (int playerIdx = 0; playerIdx < players.length(); playerIdx++) {
			JSONObject playerObj = players.getJSONObject(playerIdx);
			
			parseAndSavePlayer(playerObj);
		}
		
        // Start downloading the queued files
        Downloader.getInstance(mContext).kick();
	}
	
	/**
	 * Parses a player JSON object and stores it in the players database
	 * @param playerJson player JSON object
	 * @return the result of the database update
	 */
	public long parseAndSavePlayer(JSONObject playerJson) {
		PlayerEntity player = new PlayerEntity();
		
		try {
			player.setId(playerJson.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setFirstName(playerJson.getString("firstName"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setLastName(playerJson.getString("lastName"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setType(playerJson.getString("type"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		
		try {
			player.setPhotoUrl("");
			player.setPhotoPath("");
			String	photoUrl = playerJson.getString("photoUrl");
			player.setPhotoUrl(photoUrl);
			player.setPhotoPath("playersData/"+IO.getFileName(photoUrl));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
	
		// Without a large photo, the normal photo url and path are reused, which are empty if that
		// was missing too.
		try {
			player.setLargePhotoUrl("");
			player.setLargePhotoPath("");
			String	photoUrl = playerJson.getString("largePhotoUrl");
			player.setLargePhotoUrl(photoUrl);
			player.setLargePhotoPath("playersData/"+IO.getFileName(photoUrl));
		} catch (JSONException e) {
			printJSONException(e);
			player.setLargePhotoUrl(player.getPhotoUrl());
			player.setLargePhotoPath(player.getPhotoPath());
		}
				
		try {
			HashMap<String, String> details = getHashMap(playerJson.getJSONObject("playerDetails"), PlayerEntity.PLAYER_DETAIL_KEYS, "");
			player.setPlayerDetails(details);
		} catch (JSONException e) {
		}
		
		// Goalie statistics take the place of player statistics when present; career highs are
		// merged, under a "nhlCareerHighs_" key prefix, only for non-goalies.
		try {
			String key = "playerStatistics"; 
			if (playerJson.has("goalieStatistics")) {
				key = "goalieStatistics";
			}
			HashMap<String, String> stats = getHashMap(playerJson.getJSONObject(key), PlayerEntity.STATS_KEYS, "");
			if (key.equals("playerStatistics") && playerJson.has("playerDetails") && playerJson.getJSONObject("playerDetails").has("nhlCareerHighs")) {
				HashMap<String, String> additionalStats = getHashMap(playerJson.getJSONObject("playerDetails").getJSONObject("nhlCareerHighs"), PlayerEntity.STATS_KEYS, "nhlCareerHighs_");
				stats.putAll(additionalStats);
			}
			player.setPlayerStatistics(stats);
		} catch (JSONException e) {
		}
		
		try {
			HashMap<String, String> team = getHashMap(playerJson.getJSONObject("teamAssignment"), PlayerEntity.TEAM_KEYS, "");
			player.setTeamAssignment(team); 
		} catch (JSONException e) {
		}

		return playerDb.update(player);
	}	
	
	/**
	 * Stores each found key under prekey + key, e.g. "G" with prefix "nhlCareerHighs_" becomes
	 * "nhlCareerHighs_G"; keys that are missing are skipped.
	 */
	private static HashMap<String, String> getHashMap(JSONObject jsonObject, String[] keys, String prekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : keys) {
			try {
				map.put(prekey + key, jsonObject.getString(key));
			} catch (JSONException e) {
				continue;
			}
		}
		return map;
	}
}
