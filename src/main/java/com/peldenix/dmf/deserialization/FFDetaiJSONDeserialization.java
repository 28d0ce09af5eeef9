/*
 * Fetches fantasy-game data from the DMF web service and turns the JSON replies into entity
 * objects. Each public method builds a URL from the "f5/" prefix, the configured version key, the
 * brand code and a method name, then sends the session id under "X-B3SESSION". It unwraps the
 * top-level "content" object and hands it to a private parser: parseDetails for players and
 * details, parseRanking for rankings, or FFUserJSONDeserialization.parseResponse for the posted
 * update. Parse errors are caught field by field, so a partly malformed reply still yields a
 * partly filled entity rather than an exception.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.FFDetailEntitiy;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.entities.FFRank;
import com.peldenix.dmf.entities.FFRankingEnitity;
import com.peldenix.dmf.entities.FFResponse;
import com.peldenix.dmf.untils.IO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FFDetaiJSONDeserialization {

	/**
	 * Builds one player from a JSON object, setting only the keys that are present. A key that is
	 * present but of the wrong type throws JSONException, which is printed and leaves that field
	 * at its default while the other fields are still read.
	 */
	private static FFPlayerEntity parsePlayer(JSONObject content) {
		FFPlayerEntity result = new FFPlayerEntity();

		if (content.has("id"))
			try {
				result.setPlayerId(content.getLong("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("index"))
			try {
				result.setIndex(content.getInt("index"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("number"))
			try {
				result.setNumber(content.getInt("number"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("firstName"))
			try {
				result.setFirstName(content.getString("firstName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("lastName"))
			try {
				result.setLastName(content.getString("lastName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("photoUrl"))
			try {
				result.setPhotoUrl(content.getString("photoUrl"));
				// The local photo path depends on the URL just read, so it is only set when
				// "photoUrl" exists and parses as a string.
				result.setPhotoPath("playersData/"+IO.getFileName(result.getPhotoUrl()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("position"))
			try {
				result.setPosition(content.getString("position"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(content.has("positionCode"))
			try {
				result.setPositionCode(content.getString("positionCode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		
		// The outer catch covers "stats" not being an object. The stat keys inside are not checked
		// with has(), so each read has its own try block and a missing stat such as "hits" skips
		// only that value.
		if(content.has("stats"))
			try {
			JSONObject stats = content.getJSONObject("stats");
			try {
				result.setStatsAssists(stats.getInt("assists"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				result.setStatsBlocked(stats.getInt("blocked"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				result.setStatsGoals(stats.getInt("goals"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				result.setStatsHits(stats.getInt("hits"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				result.setStatsPim(stats.getInt("pim"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				result.setStatsPlusMinus(stats.getInt("plusMinus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				result.setStatsTotal(stats.getInt("total"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}catch(JSONException e){
					e.printStackTrace();
			}
		
		return result;
		
	}

	/**
	 * Reads the six point and rank counters with no has() checks, so every missing or non-integer
	 * key is printed and leaves that counter at its default.
	 */
	private static FFRank parseRank(JSONObject content) {
		FFRank ranking = new FFRank();

		try {
			ranking.setSeasonPoints(content.getInt("seasonPoints"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			ranking.setMonthPoints(content.getInt("monthPoints"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			ranking.setTodayPoints(content.getInt("todayPoints"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			ranking.setSeasonRank(content.getInt("seasonRank"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			ranking.setMonthRank(content.getInt("monthRank"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			ranking.setTodayRank(content.getInt("todayRank"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ranking;

	}
	
	

	/**
	 * Assembles the detail entity from the optional keys "gameId", "gameState", "players",
	 * "ranking" and "response"; an absent key leaves that part unset.
	 */
	private static FFDetailEntitiy parseDetails(JSONObject jsonResponse) {
		FFDetailEntitiy result = new FFDetailEntitiy();
		
		if(jsonResponse.has("gameId"))
			try {
				result.setGameId(jsonResponse.getInt("gameId"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		
		
		if(jsonResponse.has("gameState"))
			try {
				result.setGameState(jsonResponse.getString("gameState"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		
		if(jsonResponse.has("players")){
			// Starts as an empty array so the loop below runs zero times if "players" is neither
			// an array nor an object.
			JSONArray playersJson = new JSONArray();
			
			// "players" may be a single object instead of an array
			try {
				playersJson = jsonResponse.getJSONArray("players");
			} catch (JSONException e) {
				// getJSONArray failed, so the single object is wrapped into the one-element array;
				// for example {"players":{"id":5}} gives one player.
				try {
					playersJson.put(jsonResponse.getJSONObject("players"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			final int j = playersJson.length();
			for (int i = 0; i < j; i++) {
				try {
					result.getPlayers().add(
							parsePlayer(playersJson.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(jsonResponse.has("ranking"))
			try {
				result.setRanking(parseRank(jsonResponse
						.getJSONObject("ranking")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		if(jsonResponse.has("response"))
			try {
				result.setResponse(FFUserJSONDeserialization
						.parseResponse(jsonResponse
								.getJSONObject("response")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		return result;
	}

	
	
	/**
	 * Returns null when the reply's "response" status is not OK, otherwise the list of parsed
	 * entries, which is empty if "gamePlayers" is absent.
	 */
	private static ArrayList<FFRankingEnitity> parseRanking(JSONObject jsonResponse) {
		ArrayList<FFRankingEnitity> rankings = new ArrayList<FFRankingEnitity>();
		
		if(jsonResponse.has("response"))
			try {
				JSONObject responseJson = jsonResponse.getJSONObject("response");
				// Defaults to an empty string so that a missing "status" fails the OK test below
				// and returns null instead of throwing on a null string.
				String status = "";
				try {
					status = responseJson.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(!status.equalsIgnoreCase("OK")){
					try {
						Log.i("parseRanking",responseJson.getString("exception"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		
		if(jsonResponse.has("gamePlayers")){
			JSONArray gamePlayersJson = new JSONArray();
			JSONObject gamePlayerJson;
			
			try {
				gamePlayersJson = jsonResponse.getJSONArray("gamePlayers");
			} catch (JSONException e) {
				// Same single-object fallback as for "players"; if this also fails the array stays
				// empty and nothing is added.
				try {
					gamePlayersJson.put(jsonResponse.getJSONObject("gamePlayers"));
				} catch (JSONException e1) {
					
				}
			}
			
			for(int i = 0;i<gamePlayersJson.length();i++){
				try {
					gamePlayerJson = gamePlayersJson.getJSONObject(i);
					
					FFRankingEnitity ranking = new FFRankingEnitity();
					// All three keys are required: if rank, score or username is missing, the
					// exception skips the add, so the whole entry is dropped rather than kept half
					// filled.
					ranking.setRank(gamePlayerJson.getInt("rank"));
					ranking.setScore(gamePlayerJson.getInt("score"));
					ranking.setUsername(gamePlayerJson.getString("username"));
					
					rankings.add(ranking);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		return rankings;
	}

	
	/**
	 * Requests the "players" method and parses the game players of the response.
	 * @param context
	 * @param sesionid
	 * @return
	 */
	public static FFDetailEntitiy getPlayers(Context context, String sesionid) {
		// Stays an empty entity if the request or the JSON parse fails, so callers get a non-null
		// result either way.
		FFDetailEntitiy result = new FFDetailEntitiy();
		
		// Left empty when the request throws IOException; new JSONObject("") then throws
		// JSONException, and the catch below logs it.
		String response = "";
		try {
			String method = "players";
			HashMap<String,String> vars = new HashMap<String, String>();
			vars.put("X-B3SESSION",sesionid);
			String url = DmfWebService
					.buildRequestURL(
							"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
									+ "/"
									+ DmfWebServiceConfiguration.DMF_BrandCode,
							method, null);
			response = DmfWebService.getServerResponse(url,vars);

		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			Log.i("getPlayers", jsonResponse.toString());
			result = parseDetails(jsonResponse);

		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}

		return result;
	}
	
	/*
	 *  Requests the "details" method and parses game id, game state,
	 *  players, ranking and response status.
	 */
	public static FFDetailEntitiy getDetails(Context context, String sesionid) {
		// Same request and parsing path as getPlayers with the "details" method, and likewise
		// returns an empty entity on failure.
		FFDetailEntitiy result = new FFDetailEntitiy();
		
		String response = "";
		try {
			String method = "details";
			HashMap<String,String> vars = new HashMap<String, String>();
			vars.put("X-B3SESSION",sesionid);
			String url = DmfWebService
					.buildRequestURL(
							"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
									+ "/"
									+ DmfWebServiceConfiguration.DMF_BrandCode,
							method, null);
			response = DmfWebService.getServerResponse(url,vars);

		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			result = parseDetails(jsonResponse);
			Log.i("getDetails", jsonResponse.toString());
		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}
		
		return result;
	}
	
	/**
	 * json= [{"PlayerID":136357716288,"GameID":1706},{"PlayerID":136357716250,"GameID":1706},{"PlayerID":136357716335,"GameID":1706}]
	 * @param context
	 * @param sesionid
	 * @param json
	 * @return
	 */
	public static FFResponse setDetails(Context context, String sesionid, String json){
		// Stays null if the reply cannot be parsed, so unlike the getters this method can return
		// null.
		FFResponse result = null;
		String response = "";
		HashMap<String, String> vars = new HashMap<String, String>();
		// The caller's JSON array string is sent as the single "players" post value; the session
		// id travels separately in the header map.
		vars.put("players", json);
		String method = "details";
		HashMap<String,String> header = new HashMap<String, String>();
		header.put("X-B3SESSION",sesionid);
		String url = DmfWebService
				.buildRequestURL(
						"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
								+ "/"
								+ DmfWebServiceConfiguration.DMF_BrandCode,
						method, null);
		// Unlike the GET calls this is not wrapped in an IOException catch.
		response = DmfWebService.getPostRequest(url, vars, header);

		// ///////////////
		// JSONObject parsing
		// ////////////////
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			Log.i("setDetails", jsonResponse.toString());
			result = FFUserJSONDeserialization
					.parseResponse(jsonResponse);
		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Requests the "ranking" method for the given season.
	 * Returns null when the response status is not OK.
	 *  
	 * @param context
	 * @param sesionid
	 * @param seasonId
	 * @return
	 */
	public static ArrayList<FFRankingEnitity> getRanking(Context context,
			String sesionid,String seasonId) {
		// Ends up as the empty list on a request or parse failure, null when parseRanking sees a
		// non-OK status, otherwise the parsed entries.
		ArrayList<FFRankingEnitity> result = new ArrayList<FFRankingEnitity>();
		
		String response = "";
		try {
			String method = "ranking";
			HashMap<String,String> vars = new HashMap<String, String>();
			vars.put("X-B3SESSION",sesionid);
			String url = DmfWebService
					.buildRequestURL(
							"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
									+ "/"
									+ DmfWebServiceConfiguration.DMF_BrandCode,
							method, seasonId);
			response = DmfWebService.getServerResponse(url,vars);

		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			Log.i("getRanking", jsonResponse.toString());
			result = parseRanking(jsonResponse);
			Log.i("getPlayers", jsonResponse.toString());
		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}

		return result;
	}
}
