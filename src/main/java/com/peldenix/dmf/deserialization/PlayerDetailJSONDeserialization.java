/*
 * Fetches one player's record from the stats web service and turns its JSON into a
 * PlayerDetailEntity. getPlayerDetail takes content.players from the response and hands it to the
 * context-aware parsePlayerDetail. That method fills the basic fields, queues any photo files not
 * yet on disk, and reads statistics and team assignment. It then calls the JSON-only
 * parsePlayerDetail on playerDetails, which builds one header list and one row list for each
 * extraStats table it finds. Each field is read in its own try, so a missing key is only logged
 * and the entity keeps its default; after parsing, kick starts the queued downloads.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.entities.PlayerDetailEntity;
import com.peldenix.dmf.entities.PlayerDetailValuesEntity;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDetailJSONDeserialization {
	private static final String TAG = "PlayerDetailJSONDeserialization";
	/**
	 * Rows are column headers for goalie tables, indexed in step with tableTitles: row i labels
	 * the table found under tableTitles[i].
	 */
	private static final String[][] goalieHeaders = {
        {"", "SEASON", "GPI", "W", "L", "OT", "GA", "SV%", "GAA"},
        {"", "GAME", "SV%", "SV", "SO", "SA", "GA", "PIM"},
        {"SEASON", "TEAM", "GA", "SA", "SV", "SV%", "GAA", "MIN"},
        {"SEASON", "TEAM", "GA", "SA", "SV", "SV%", "GAA", "MIN"}
    };
	/**
	 * Skater column headers, indexed in step with tableTitles the same way goalieHeaders is; the
	 * first two rows start with an empty header cell.
	 */
	private static final String[][] skaterHeaders = {
        {"", "SEASON", "GP", "G", "A", "P", "+/-", "PIM", "PP"},
        {"", "GAME", "G", "A", "P", "+/-", "PP", "SH", "S"},
        {"SEASON", "TEAM", "GP", "G", "A", "P", "+/-"},
        {"SEASON", "TEAM", "GP", "G", "A", "P", "+/-"}
    };
	
	/**
	 * Keys looked up in the extraStats object; the position of each entry selects the matching
	 * header row in goalieHeaders or skaterHeaders, so reordering here changes which headers a table gets.
	 */
	private static final String[] tableTitles = {
		"2011-2012 SEASON STATISTICS",
		"Last 5 Games",
		"Career Regular Season Statistics",
		"Career Playoff Statistics" 
	};
	
	/**
	 * Fields copied from each stats row object by getHashMap; any other key in a row is dropped.
	 */
	private static final String[] keys = {
		"+/-", "A", "L", "W", "OT", "G", "GA", "GAA", "GP", "GPI", "GAME", "GW", "MIN", "PIM", "P", "PP", 
		"PPP", "S", "SA", "SH", "SP", "SO", "SV", "SV%", "TOI", "TEAM", "SEASON", "SHIFT"
	};
	
	/**
	 * Builds a map from only those entries of keys that the object has. A key whose read throws is
	 * skipped, so one bad value never drops the whole row.
	 */
	private static HashMap<String, String> getHashMap(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : keys) {
			try {
				if (jsonObject.has(key)) {
					map.put(key, jsonObject.getString(key));
				}
			} catch (JSONException e) {
				continue;
			}
		}
		return map;
	}
	
	/**
	 * Accepts the named table either as an array of row objects or as a single object. A single
	 * object is wrapped in a one-element array, so {"Last 5 Games": {...}} yields one row. An
	 * absent name or an unreadable value yields an empty list, and array elements that are not
	 * objects are logged and skipped.
	 */
	private static ArrayList<HashMap<String, String>> parseExtraDetailToList(JSONObject extra, String name) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		JSONArray rowsJson = new JSONArray();
		if (extra.has(name)) {
			try {
				rowsJson = extra.getJSONArray(name);
			} catch (JSONException e) {
				try {
					rowsJson.put(extra.getJSONObject(name));
				} catch (JSONException ee) {
					Log.e(TAG, ee.getMessage());
				}
			}
		}
		for (int i = 0; i < rowsJson.length(); i++) {
			try {
				HashMap<String, String> row = getHashMap(rowsJson.getJSONObject(i));
				if (row != null) {
					rows.add(row);
				}
			} catch (JSONException ee) {
				Log.e(TAG, ee.getMessage());			
			}
		}
		return rows;
	}
		
	
	/**
	 * Copies a header row into a new list, so the entity gets its own list rather than a view of
	 * the static array.
	 */
	private static ArrayList<String> getExtract(String[] headerRow) {
		ArrayList<String> headers = new ArrayList<String>();
		for(String key: headerRow) {
			headers.add(key);
		}
		return headers;
	}
	
	
	/**
	 * Reads the profile strings one at a time; a missing one is logged and the next is still read.
	 * headerRows is chosen by the goalie flag before any table is built.
	 */
	private static PlayerDetailValuesEntity parsePlayerDetail(JSONObject playerDetailJson, boolean goalie) {
        PlayerDetailValuesEntity values = new PlayerDetailValuesEntity();
		try {
			values.setHeight(playerDetailJson.getString("height"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setWeight(playerDetailJson.getString("weight"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setShoots(playerDetailJson.getString("shoots"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setRound(playerDetailJson.getString("round"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setPersonal(playerDetailJson.getString("personal"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setBorn(playerDetailJson.getString("born"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setHometown(playerDetailJson.getString("hometown"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			values.setDrafted(playerDetailJson.getString("drafted"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		String[][] headerRows;
		if (goalie)
			headerRows = goalieHeaders;	
		else
			headerRows = skaterHeaders;
		// extraStats is read with getString and parsed again, so it works whether the server sends
		// the tables as an object or as a JSON-encoded string. If that parse fails, every table is
		// dropped but the profile fields already set are kept.
		if (playerDetailJson.has("extraStats")) {
			try {
				JSONObject extra = new JSONObject(playerDetailJson.getString("extraStats"));
				// Headers and values stay keyed by the same table title, and only tables present in
				// extraStats are added, in tableTitles order.
				for (int i = 0; i < tableTitles.length; i++) {
					if (extra.has(tableTitles[i])) {
						// headerRows[i] is indexed by the title's position, so each header array
						// needs at least as many rows as tableTitles has entries (four here).
						values.getHeaders().add(new Pair<String, ArrayList<String>>(tableTitles[i], getExtract(headerRows[i])));
						values.getValues().put(tableTitles[i], parseExtraDetailToList(extra, tableTitles[i]));
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}			
		}
		return values;
	}
	/**
	 * Transform a JSON object to a player object
	 * @param context
	 * @param playerJson player JSON object
	 * @return the player entity
	 */
	
	private static PlayerDetailEntity parsePlayerDetail (Context context , JSONObject playerJson) {			
		// Order matters here: positionCode comes from teamAssignment and must be set before
		// playerDetails is parsed, because the goalie test reads it.
		PlayerDetailEntity player = new PlayerDetailEntity();
		
		try {
			player.setPlayerId(playerJson.getInt("id"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		try {
			player.setFirstName(playerJson.getString("firstName"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		try {
			player.setLastName(playerJson.getString("lastName"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		try {
			player.setType(playerJson.getString("type"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		
		try {
			// URL and path are reset to empty first, so a missing photoUrl leaves empty strings
			// rather than stale values. The path is "playersData/" followed by the file name that
			// IO.getFileName takes from the URL.
			player.setPhotoUrl("");
			player.setPhotoPath("");
			String	photoUrl = playerJson.getString("photoUrl");
			player.setPhotoUrl(photoUrl);
			player.setPhotoPath("playersData/"+IO.getFileName(photoUrl));
			// The path is relative to the download folder, the app's files folder.
			File photoFile = new File(context.getFilesDir(), player.getPhotoPath());
			if (!photoFile.exists()) {
			    // The file is queued only when it is not already on disk, so viewing the same
			    // player again does not fetch it again. Nothing downloads until getPlayerDetail
			    // calls kick.
			    Downloader.getInstance(context).queueFile(photoUrl, "playersData", 999, null);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
	
		try {
			player.setLargePhotoUrl("");
			player.setLargePhotoPath("");
			String	photoUrl = playerJson.getString("largePhotoUrl");
			player.setLargePhotoUrl(photoUrl);
			player.setLargePhotoPath("playersData/"+IO.getFileName(photoUrl));
            File photoFile = new File(context.getFilesDir(), player.getLargePhotoPath());
            if (!photoFile.exists()) {
			    Downloader.getInstance(context).queueFile(photoUrl, "playersData", 999, null);
            }
		} catch (JSONException e) {
			// Without a largePhotoUrl the small photo's URL and path are reused. If photoUrl was
			// missing too, both pairs stay empty.
			Log.e(TAG, e.getMessage());
			player.setLargePhotoUrl(player.getPhotoUrl());
			player.setLargePhotoPath(player.getPhotoPath());
		}
		
	
		// When playerStatistics is absent, the counters keep the entity's defaults. A value that
		// is not an object is logged by the outer catch, and none of the four counters is set.
		if (playerJson.has("playerStatistics")) {
			try {
				JSONObject playerStatistics = playerJson.getJSONObject("playerStatistics");
				try {
					player.setAssists(playerStatistics.getInt("assists"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}				
					
				try {
					player.setGamesPlayed(playerStatistics.getInt("gamesPlayed"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
							
				try {
					player.setGoals(playerStatistics.getInt("goals"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
									
				try {
					player.setPoints(playerStatistics.getInt("points"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		if (playerJson.has("teamAssignment")) {
			try {
				JSONObject teamAssignment = playerJson.getJSONObject("teamAssignment");
				try {
					player.setNumber(teamAssignment.getInt("number"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setPosition(teamAssignment.getString("position"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				try {
					player.setPositionCode(teamAssignment.getString("positionCode"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		if (playerJson.has("playerDetails")) {
			try {
				JSONObject playerDetails = playerJson.getJSONObject("playerDetails");
				// A position code of "G", in any case, selects goalieHeaders; every other code
				// uses skaterHeaders.
				player.setDetail(parsePlayerDetail(playerDetails, player.getPositionCode().equalsIgnoreCase("G")));
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return player;
	}
	
	/**
	 * Run a HTTP Get Request to retrieve a player's details by its unique Id
	 * @param playerId : Player Unique Id
	 * @return the player entity
	 */
	public static PlayerDetailEntity getPlayerDetail (Context context, String playerId) {
		
		// Starts as an empty entity, so callers get a non-null object even when the request or the
		// parse fails.
		PlayerDetailEntity result = new PlayerDetailEntity();
		String response = "";
		
		// Execute the HTTP Request
		try {
			// On IOException the response stays "". new JSONObject("") then throws a
			// JSONException, which the catch below handles, and the empty entity is returned.
			response = DmfWebService.getServerResponse(DmfWebService.buildStatsRequestURL("players", playerId));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			JSONObject jsonResponse = new JSONObject(response)
					.getJSONObject("content");
			
			
			Log.i("getPlayerDetail", jsonResponse.toString());
			
			// players is read as a single object, not an array; without it nothing is parsed and
			// kick is not called.
			if (jsonResponse.has("players")) {
				JSONObject jsonPlayer = jsonResponse.getJSONObject("players");
				result = parsePlayerDetail(context, jsonPlayer);
				
				// Start downloading the queued files
		        Downloader.getInstance(context).kick();
			}
			
		} catch (JSONException je) {
			Log.e("getPlayerDetail", "Error parsing the JSON response: " + je.getMessage());
		}
		return result;
	}
}
