/*
 * Replaces all stored wallpapers with the entries of the response's "wallpapers" array. The table
 * is cleared first. Each entry is parsed into a WallpaperEntity with its id, version, thumb and
 * featured resources and saved through WallpaperDbHelper. The Downloader is kicked once at the
 * end.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.WallpaperEntity;
import com.peldenix.dmf.persistence.WallpaperDbHelper;
import com.peldenix.dmf.untils.Downloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperJSONDeserialization extends DeserializationJSONTemplate {
	private WallpaperDbHelper db;

	public WallpaperJSONDeserialization(Context context) {
		super(context, "wallpaperList");
		db = WallpaperDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray wallpapersArray = getJSONArray("wallpapers");
		
		// Because the table is cleared before parsing, a JSONException partway through leaves only
		// the wallpapers saved before it.
		db.removeAll();
		
		for (int i=0; i< wallpapersArray.length(); i++){
			JSONObject wallpaperObj = wallpapersArray.getJSONObject(i);
			parseAndSaveWallpaper(wallpaperObj);
		}
		
		Downloader.getInstance(mContext).kick();
	}
	
	/**
	 * A missing id or version is only logged, but a JSONException from either resource lookup
	 * propagates and the wallpaper is not saved; otherwise returns the result of db.update.
	 */
	public long parseAndSaveWallpaper(JSONObject wallpaperObj) throws JSONException{
		WallpaperEntity wallpaper = new WallpaperEntity();
		
		try {
			wallpaper.setId(wallpaperObj.getLong("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			wallpaper.setVersion(wallpaperObj.getLong("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		ResourceEntity thumb = ResourcesJSONHelper.downloadAndGetResource(mContext, wallpaperObj, "thumb", "thumbs", true, true);
		wallpaper.setThumbResource(thumb);
		
		ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, wallpaperObj, "feature", "featured", true, true);
		wallpaper.setFeaturedResource(featured);
		
		return db.update(wallpaper);
	}

}
