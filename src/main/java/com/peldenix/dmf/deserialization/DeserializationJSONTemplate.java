package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.persistence.VersioningDbHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeserializationJSONTemplate extends DeserializationTemplate {
	private static final String TAG = "DeserializationJSONTemplate";
	private String endpoint;
	protected String response;
	protected JSONObject jsonResponse;
	private VersioningDbHelper db;
	protected Context mContext = null;
	private long currentVersion = -1;
	private String serviceKey;
	private String versionKey = "";
	private String endKey;
	private long cachedVersion;
	private boolean forceUpdate = false;
	private boolean connectionFailAdvisor = true;//true as default advisor is send, false if the advisor is not send
	
	/**
	 * Constructor to use if the web service is '<endpoint>/<serviceKey>/<endKey>'
	 */
	protected DeserializationJSONTemplate( Context context,String endpoint, String serviceKey, String endKey ) {
		this.mContext = context;
		this.endpoint = endpoint;
		this.serviceKey = serviceKey;
		this.endKey = endKey;
		// The version key joins serviceKey and endKey without a separator, so the cached version
		// is stored per full service path.
		this.versionKey = serviceKey + endKey;
		this.db = VersioningDbHelper.getInstance(context);
	}
	
	/**
	 * Constructor to use if the web service is '<endpoint>/<serviceKey>'
	 */
	protected DeserializationJSONTemplate( Context context, String endpoint, String serviceKey ) {
		this.mContext = context;
		this.endpoint = endpoint;
		this.serviceKey = serviceKey;
		this.versionKey = serviceKey;
		this.db = VersioningDbHelper.getInstance(context);
	}
	
	/**
	 * Constructor to use if the web service is '<endpoint>/<serviceKey>'
	 * Endpoint is 'content/<versionKey>/<brandCode>'
	 */
	protected DeserializationJSONTemplate( Context context, String serviceKey ) {
		// The endpoint is built from static configuration values read when this constructor runs.
		this( context, "content/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode, serviceKey );
		this.mContext = context;
	}
	
	/**
	 * Updates the current entity
	 */
	@Override
	public int update() throws Exception {
		// The cached version is read before checkVersion, which always resets currentVersion.
		cachedVersion = this.db.getCacheVersion(this.versionKey);
		checkVersion();
		// A version of zero or less, including -1 when the HEAD request fails or carries no usable
		// header, always triggers a full download.
		if( currentVersion <= 0 || cachedVersion != currentVersion || forceUpdate ) {
			if( !forceUpdate ) 
				Log.i("Version for " + versionKey, cachedVersion + " != " + currentVersion);
			
			if( updateCallback != null )
				updateCallback.updateAvailable( currentVersion );
			getResponse();
			// getResponse swallows a missing feed and bad JSON, so a null jsonResponse is the only
			// sign here that the fetch failed.
			if( jsonResponse == null )
				throw new Exception("Error: the json response is null. Cannot continue the deserialization process");
			deserializeResponse();
			
			// With an unknown version (-1) and an empty cache both at -1, data is downloaded but
			// the version is not stored.
			if( cachedVersion != currentVersion || forceUpdate ) {
				updateVersion();
				if( updateCallback != null )
					updateCallback.updateFinished( currentVersion );
			}
			// Returns 1 when data was fetched and deserialized, 0 when the cached version matched.
			return 1;
		} else {
			Log.i("Version for " + versionKey, cachedVersion + " = " + currentVersion);
		}
		return 0;
	}
	
	/**
	 * Checks and retrieves the web service version and stores it in the 'currentVersion' variable
	 */
	@Override
	public void checkVersion() {
		URL url = null;
		try {
			// An invalid URL returns before currentVersion is reset, so it keeps any value from an
			// earlier call.
			url = new URL(DmfWebService.buildRequestURL(endpoint,serviceKey,endKey));
			Log.i("URL connections", url.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}

		HttpClient client = new DefaultHttpClient();
        HttpHead request = new HttpHead(url.toString());
        request.addHeader("User-Agent", Const.userAgent);
        HttpResponse res = null;
        // Only transport errors count as a failed connection; an HTTP error status still yields a
        // response and no broadcast.
        boolean connectionFailed = false;
        try {
        	res = client.execute(request);
		} catch (ClientProtocolException cpe){
			connectionFailed = true;
		}catch (IOException ioe) {
			connectionFailed = true;
		}
        //send advisor that connection fail 
        if ( connectionFailed && connectionFailAdvisor ){
        	//advisor connection fail here
        	Intent intent = new Intent();
			intent.setAction("com.peldenix.dmf.client.receivers.CONNECTION_FAIL.ducks");
			mContext.sendBroadcast(intent);
       }
		// Reset before reading the header so a failed request reports -1 rather than a stale
		// version.
		currentVersion = -1;
        if( res != null ) {
        	Header versionHeader = res.getFirstHeader("B3Connect-Version");
        	String currentVersionHeader = versionHeader != null ? versionHeader.getValue() : null;
        	if( currentVersionHeader == null )
        		currentVersionHeader = "-1";
        	
        	try {
        		// A non-numeric header value falls back to -1, which forces a download on the next
        		// update.
        		currentVersion = Long.parseLong(currentVersionHeader);
        	} catch( Exception e ) {
        		currentVersion = -1;
        	}
        }
	}
	
	/**
	 * Performs the request to the WS and retrieves 
	 * the response as JSONObject and stores it in 'jsonResponse' variable.
	 */
	@Override
	public void getResponse() throws IOException {
		// Cleared first, so a failed fetch leaves it null rather than holding an earlier response.
		jsonResponse = null;
		try {
			response = DmfWebService.getServerResponse(DmfWebService.buildRequestURL(endpoint,serviceKey,endKey));
			// The payload is taken from the "content" member of the top-level object; if it is
			// absent, jsonResponse stays null.
			jsonResponse = new JSONObject(response).getJSONObject("content");
		} catch (FileNotFoundException e) {
			// Only a missing resource is reported to the user; other IOExceptions propagate to
			// update.
			Intent intent = new Intent();
			intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
			intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks", "Error retrieving the feed. Please, try again later.");
			mContext.sendBroadcast(intent);
			e.printStackTrace();
		} catch( JSONException je ) {
			Log.e(TAG, "Error parsing the JSON response: "+je.getMessage());
		}
		
	}
	
	/**
	 * Method to implement by the extending classes. 
	 * Should fill up or update the underlying datasource with the 
	 * information retrieved from the WS
	 * @throws Exception
	 */
	@Override
	protected abstract void deserializeResponse() throws Exception;
	
	/**
	 * Method to implement by the extending classes. 
	 * Should store the current version in the underlying datasource.
	 * If the extending class does not handle a versioned dataset or 
	 * wants to bypass updating the current version, 
	 * this method should be overridden with an empty body
	 */
	@Override
	protected void updateVersion() {
		try {
			db.update(this.versionKey, this.currentVersion);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Error handler. Logs the exception message; override in the extending classes accordingly
	 * @param jsonException
	 */
	protected void printJSONException(JSONException jsonException) {
		Log.e(TAG, jsonException.getMessage());
	}
		
	/**
	 * Sets the 'forceUpdate' variable which avoids versioning 
	 * to force the updating process. 
	 * @param forceUpdate
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * Retrieves a JSONArray using the received key param and current jsonResponse 
	 * @param key
	 * @return
	 */
	protected JSONArray getJSONArray( String key ) {
		// Uses the response from the last getResponse call; before any call jsonResponse is null
		// and an empty array is returned.
		return getJSONArray(jsonResponse, key);
	}
	
	/**
	 * Retrieves a JSONArray using the received key param and the received JSONObject
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	protected static JSONArray getJSONArray( JSONObject jsonObject, String key ) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj;
		if( jsonObject == null )
			Log.e(TAG, "The JSONObject received was null");
		else {
			try{
				// A key holding a single object instead of an array is wrapped into a one-element
				// array, so callers can always iterate.
				jsonArray = jsonObject.getJSONArray(key);
			} catch(JSONException je) {
				try{
					jsonObj = jsonObject.getJSONObject(key);
					jsonArray.put(jsonObj);
				} catch( JSONException je2 ) {
					// On failure an empty array is returned rather than null.
					Log.e(TAG, "Error while retreiving ["+key+"]");
				}
			}
		}
		return jsonArray;
	}
	
	public boolean isConnectionFailAdvisor() {
		return connectionFailAdvisor;
	}

	public void setConnectionFailAdvisor(boolean connectionFailAdvisor) {
		this.connectionFailAdvisor = connectionFailAdvisor;
	}
}
