/*
 * Sends the account requests (login, password reminder, signup) as POSTs to the DMF web service
 * and turns each reply's "content" object into an FFResponse through parseResponse. The same
 * parser is used by FFDetaiJSONDeserialization for its detail and update replies. Each request
 * method returns null when the reply is not valid JSON or has no "content" object.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.FFResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FFUserJSONDeserialization {

	/**
	 * Reads an optional "sessionId" and then the status, which may sit in a nested "response"
	 * object or directly in the given object. The exception text is stored only when the status is
	 * not "OK", compared case-insensitively.
	 */
	public static FFResponse parseResponse(JSONObject content){

		FFResponse result = new FFResponse();
		
		try{
			result.setSessionid(content.getString("sessionId"));
		}catch (JSONException e) {}
		
		try{
			JSONObject statusJson = null;
			
			// status may be nested in a "response" object or sit at top level
			if(content.has("response"))
				statusJson = content.getJSONObject("response");
			else
				statusJson = content;
			
			if(statusJson.has("status"))
				try{
					result.setStatus(statusJson.getString("status"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			if(!result.getStatus().equalsIgnoreCase("OK")){
				if(statusJson.has("exception"))
					try {
						result.setException(statusJson.getString("exception"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}catch(JSONException je){
			
		}	
		
		return result;
	}
	
	// ///////////////////////////////////////////////////////////////////
	// Login
	// ///////////////////////////////////////////////////////////////////
	/**
	 * User Account Methods
		Login, signup and forgot password
	 * @param context
	 * @param inUsername
	 * @param inPassword
	 * @param deviceID
	 * @return
	 */

	public static FFResponse login(Context context, String inUsername,
			String inPassword, String deviceID) {

		FFResponse result = null;

		String response;
		HashMap<String, String> vars = new HashMap<String, String>();
		// Only non-null arguments are posted, so a null device id leaves "deviceid" out of the
		// request entirely.
		if (inUsername != null)
			vars.put("username", inUsername);
		if (inPassword != null)
			vars.put("password", inPassword);
		if (deviceID != null)
			vars.put("deviceid", deviceID);

		String method = "login";
		String url = DmfWebService
				.buildRequestURL(
						"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
								+ "/"
								+ DmfWebServiceConfiguration.DMF_BrandCode,
						method, null);
		response = DmfWebService.getPostRequest(url, vars);
		

		
		// ///////////////
		// JSONObject parsing
		// ////////////////
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			result = parseResponse(jsonResponse);
			
			// String.valueOf keeps the log call from throwing when the parsed status is null.
			Log.i("Login", String.valueOf(result.getStatus()));
		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}
		return result;
	}
	
	/**
	 * {"content":{"Result":"Error: Password reminder could not be sent. Please contact customer support."}}
	 * @param context
	 * @param email
	 * @return
	 */
	public static FFResponse forgotpassword(Context context, String email){
		FFResponse result = null;
		String response;
		HashMap<String, String> vars = new HashMap<String, String>();
		// Shares parseResponse with login, so a reply with only a "Result" key, as in the comment
		// above, yields a response with no status set.
		vars.put("email", email);
		String method = "forgotpassword";
		
		
		String url = DmfWebService
				.buildRequestURL(
						"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
						+ "/"
						+ DmfWebServiceConfiguration.DMF_BrandCode,
						method, null);
		
		response = DmfWebService.getPostRequest(url, vars);
		
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			Log.i("forgotpassword", jsonResponse.toString());
			result = parseResponse(jsonResponse);
		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}
		
		
		return result;
	}

	/**
	 * signup
	 *	inputs:  username, email, password, teamemail, deviceid
	 * @param context
	 * @param username
	 * @param email
	 * @param password
	 * @param teamemail
	 * @param deviceID
	 */
	
	public static FFResponse signup(Context context, String username, String email,
			String password, boolean teamemail, String deviceID) {
		FFResponse result = null;
		String response;
		
		HashMap<String, String> vars = new HashMap<String, String>();
		// Unlike login, every value is put even when null, and the boolean is sent as the text
		// "true" or "false".
		vars.put("email", email);
		vars.put("username", username);
		vars.put("password", password);
		vars.put("deviceid", deviceID);
		vars.put("teamemail", Boolean.toString(teamemail));
		String method = "signup";
		String url = DmfWebService
				.buildRequestURL(
						"f5/" + DmfWebServiceConfiguration.DMF_VersionKey
								+ "/"
								+ DmfWebServiceConfiguration.DMF_BrandCode,
						method, null);
		response = DmfWebService.getPostRequest(url, vars);

		// ///////////////
		// JSONObject parsing
		// ////////////////
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			result = parseResponse(jsonResponse);
			
			Log.i("Login", String.valueOf(result.getStatus()));
		} catch (JSONException je) {
			Log.e("getTeamForDate",
					"Error parsing the JSON response: "
							+ je.getMessage());
		}
		
		return result;
	}
}
