/*
 * Replaces the stored sound list with the contents of the "soundList/all" feed fetched through
 * DeserializationJSONTemplate. deserializeResponse clears the table and then saves each entry of
 * the "sounds" array, so sounds absent from the feed are dropped. parseAndSaveSound reads each
 * field in its own try. A missing or mistyped field is only logged and keeps the entity's default,
 * and the sound is still saved.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.persistence.SoundDBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound JSON deserialization
 * 
 */
public class SoundJSONDeserialization extends DeserializationJSONTemplate {

	private SoundDBHelper db;

	/**
	 * Creates a new sound list deserializer
	 * 
	 * @param context
	 */
	public SoundJSONDeserialization(Context context) {
		super(context, "soundList/all");
		db = SoundDBHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {

		JSONArray soundsArray = getJSONArray("sounds");

		// Clearing comes after the array is read, so a throw while reading it leaves the old rows
		// in place.
		db.removeAll();

		for (int soundIdx = 0; soundIdx < soundsArray.length(); soundIdx++) {
			JSONObject soundObj = soundsArray.getJSONObject(soundIdx);
			parseAndSaveSound(soundObj);
		}

	}

	public long parseAndSaveSound(JSONObject soundObj) throws JSONException {
		SoundEntity soundEntity = new SoundEntity();

		// Gets soundId
		try {
			soundEntity.setId(soundObj.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		// Gets soundUrl
		try {
			soundEntity.setUrl(soundObj.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		// Gets soundArtist
		try {
			soundEntity.setArtist(soundObj.getString("artist"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		// Gets soundTitle
		try {
			soundEntity.setTitle(soundObj.getString("title"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets soundPlayer
		try {
			soundEntity.setPlayer(soundObj.getString("player"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets soundDuration
		try {
			soundEntity.setDuration(soundObj.getInt("duration"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets soundVersion
		try {
			soundEntity.setVersion(soundObj.getInt("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// Gets soundHeardItAtHC
		try {
			// The boolean is stored as 1 or 0.
			soundEntity.setHeardItAtHC(soundObj.getBoolean("heardItAtHondaCenter") ? 1 : 0);
		} catch (JSONException e) {
			printJSONException(e);
		}

		// Returns the result of db.update; deserializeResponse ignores it.
		return db.update(soundEntity);
	}
	
}
