package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Pair;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Deserialization helper for the list of power players 
 * <ol>
 * <li>Make a power players list request dependent on DMF_VersionKey and DMF_BrandCode</li>
 * <li>transforms the JSON structure into PowerPlayerEntity objects stored in the power players database</li>
 * <li>prepare the download of the photos of each power player</li> 
 * <li>launch the download process</li>
 * </ol> 
 * 
 */
public class PowerPlayerJSONDeserialization extends DeserializationJSONTemplate {
		
	// Power Players Database
	private PowerPlayersDbHelper powerPlayerDb;
	
	public PowerPlayerJSONDeserialization(Context context) {
		super(context, 
				"stats/" + DmfWebServiceConfiguration.DMF_VersionKey, 
				"powerPlayers",
				DmfWebServiceConfiguration.DMF_BrandCode);
		powerPlayerDb = PowerPlayersDbHelper.getInstance(context);
	}
	
	
	/**
	 * Existing rows are cleared before the new list is stored, so an exception partway through
	 * leaves only the players parsed so far.
	 */
	@Override
	protected void deserializeResponse() throws Exception {
		// Dive into the JSON response
		JSONArray players = getJSONArray("powerPlayers");
		
		powerPlayerDb.removeAll();
		
		for (int playerIdx = 0; playerIdx < players.length(); playerIdx++) {
			JSONObject playerObj = players.getJSONObject(playerIdx);
			
			parseAndSavePlayer(playerObj);
		}
		
        // Start downloading the queued files
        Downloader.getInstance(mContext).kick();
	}
	
	/**
	 * Parses a power player JSON object and stores it in the power players database
	 * @param playerJson power player JSON object
	 * @return the result of the database update
	 */
	public long parseAndSavePlayer(JSONObject playerJson) {
		PowerPlayerEntity player = new PowerPlayerEntity();
		
		try {
			player.setId(playerJson.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setName(playerJson.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setBio(playerJson.getString("bio"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setBirthPlace(playerJson.getString("birthPlace"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			player.setAge(playerJson.getString("age"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// The thumb and feature images of the main photo are each queued under their own folder,
		// "thumbs" and "featured".
		try {
			JSONObject mainPhoto = playerJson.getJSONObject("mainPhoto");
			if (mainPhoto != null) {
				ResourceEntity thumb = ResourcesJSONHelper.downloadAndGetResource(mContext, mainPhoto, "thumb", "thumbs");
				player.setThumbResource(thumb);
				
				ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, mainPhoto, "feature", "featured");
				player.setFeaturedResource(featured);
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Each gallery entry is stored as a (thumb, featured) pair; a failure inside the loop
		// stops the rest of the list but keeps the pairs already added.
		try {
			JSONArray photos = playerJson.getJSONArray("photos");
			for (int i = 0 ; i < photos.length() ; i++) {
				JSONObject photoObj = photos.getJSONObject(i);
				if (photoObj != null) {
					ResourceEntity thumb = ResourcesJSONHelper.downloadAndGetResource(mContext, photoObj, "thumb", "thumbs", false, true);
					ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, photoObj, "feature", "featured", false, true);
					player.getPhotos().add(new Pair<ResourceEntity, ResourceEntity>(thumb, featured));
				}
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		return powerPlayerDb.update(player);
	}	
}
