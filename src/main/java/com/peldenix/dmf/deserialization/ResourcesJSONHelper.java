package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.builder.ResourcesBuilder;
import com.peldenix.dmf.persistence.ResourcesDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a resource described in JSON against the resources table and downloads its file when
 * the local copy is missing or stale.
 */
public class ResourcesJSONHelper {
	
	
	/**
	 * Shared across calls and created lazily from the first Context passed in.
	 */
	private static ResourcesDbHelper db;
	
	public static ResourceEntity downloadAndGetResource(Context mContext, JSONObject resources, String resourcesKey, String assetDirectory) throws JSONException {
		
		return downloadAndGetResource(mContext, resources, resourcesKey, assetDirectory, false);
		
	}
	
	public static ResourceEntity downloadAndGetResource(Context mContext, JSONObject resources, String resourcesKey, String assetDirectory, 
			boolean fileAlreadyExists) throws JSONException {
		
		return downloadAndGetResource(mContext, resources, resourcesKey, assetDirectory, fileAlreadyExists, false);
		
	}
	
	/**
	 * fileAlreadyExists suppresses any download; background queues the file on the Downloader
	 * instead of fetching it on this thread.
	 */
	public static ResourceEntity downloadAndGetResource(Context mContext, JSONObject resources, String resourcesKey, String assetDirectory, 
			boolean fileAlreadyExists,
			boolean background) throws JSONException {
		
		ResourceEntity newEntity;
		Cursor dbResult;
		boolean forceDownload = false;		
		if (db == null) {
			db = ResourcesDbHelper.getInstance(mContext);
		}
		// Throws JSONException when the key, "id" or "url" is missing, before the database is
		// queried.
		JSONObject resource = resources.getJSONObject(resourcesKey);
		int resourceId = resource.getInt("id");
		String url = resource.getString("url");
		
		newEntity = new ResourceEntity();
		newEntity.set_id(resourceId).setUrl(url);
		newEntity.setPath(assetDirectory + "/" + IO.getFileName(url));
		
		dbResult = db.getById(newEntity.get_id());
		
		// Saves the file if either
		// 1. There is no existing entry in the table with the given resource id
		// 2. There is an existing entry in the table with the given resource id, but its path is null,
		//    its file is missing or its url is different
		if (dbResult.getCount() > 0) {
			
			// A stored row replaces the entity built from JSON, so its stored path is what gets
			// returned, unless the feed gives a new url.
			newEntity = ResourcesBuilder.build(dbResult);
			
			if (newEntity.getPath() != null) {
				// Stored paths are relative to the app files directory.
				File resourceFile = new File(mContext.getFilesDir() + "/" + newEntity.getPath());
				if (!resourceFile.exists()) {
					forceDownload = true;
				}
			} else {
				forceDownload = true;
			}
			
			// A changed url forces a new download, to the new url's file, even when the old file still exists.
			if (!url.equals(newEntity.getUrl())) {
				newEntity.setUrl(url);
				newEntity.setPath(assetDirectory + "/" + IO.getFileName(url));
				forceDownload = true;
			}
			
		} else {
			forceDownload = true;
		}
		
		if (forceDownload && !fileAlreadyExists) {
			if (background) {
				// In background mode the returned entity keeps the stored path, or null, because
				// the download has not happened yet.
				Downloader.getInstance(mContext).queueFile(newEntity.getUrl(), assetDirectory, Downloader.LOW_PRIORITY, null);
				Downloader.getInstance(mContext).kick();
			} else {
				if (downloadFile(newEntity.getUrl(), assetDirectory, mContext)) {
					// The path is updated only on a successful download; on failure the entity
					// keeps its previous path.
					newEntity.setPath(assetDirectory + "/" + IO.getFileName(newEntity.getUrl()));
				}
			}
		}
		
		// The cursor is closed on every normal return; a thrown exception above it leaves it open.
		dbResult.close();
		return newEntity;
		
	}
	
	public static boolean downloadFile(String url, String assetDirectory, Context mContext) {
		return IO.downloadFile(mContext, url, assetDirectory, false);
	}

}
