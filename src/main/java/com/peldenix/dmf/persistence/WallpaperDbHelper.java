/*
 * Persists wallpaper rows in the wallpaper table and links each one to thumbnail and featured
 * image records kept by ResourcesDbHelper. update saves the linked resources first, then stores
 * their ids in thumb_id and feature_id and inserts or updates the wallpaper by _id. Reads go
 * through getSelectQuery, which joins the resources table twice to add each image's URL and path
 * as extra columns.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.WallpaperEntity;

public class WallpaperDbHelper extends DbHelper<WallpaperEntity> {

	private static WallpaperDbHelper instance;
	
	private ResourcesDbHelper resourcesDb;
	
	private WallpaperDbHelper(Context context) {
		super(context, "wallpaper");
		
		// The resources helper is obtained with the same context; update uses it to save the
		// linked resources.
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}
	
	public static WallpaperDbHelper getInstance(Context context) {
		if (instance == null) { instance = new WallpaperDbHelper(context); }
		
		return instance;
	}
	
	/**
	 * Linked resources are saved before the wallpaper row so that the resource rows exist when it
	 * refers to them. Returns the insert's row id, or the entity's id when the row already
	 * existed.
	 */
	@Override
	public synchronized long update(WallpaperEntity entity) {
		if (entity.getThumbResource() != null) {
			resourcesDb.update(entity.getThumbResource());
		}
		
		if (entity.getFeaturedResource() != null) {
			resourcesDb.update(entity.getFeaturedResource());
		}
		
		ContentValues values = getValuesFrom(entity);
		long id = -1;
		
		Cursor cursor = db.rawQuery("SELECT * FROM " + mainTable + " WHERE _id = " + entity.getId(), null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			id = db.insert(mainTable, null, values);
		} else {
			cursor.close();
			db.update(mainTable, values, "_id = " + entity.getId(), null);
			id = entity.getId();
		}
		
		return id;
	}
	
	/**
	 * Description and resource ids are written only when present, so on update a missing value
	 * leaves the stored column as it was.
	 */
	private static ContentValues getValuesFrom(WallpaperEntity entity) {
		ContentValues values = new ContentValues();
		
		values.put("_id", entity.getId());
		
		if (entity.getDescription() != null) {
			values.put("description", entity.getDescription());
		}
		
		values.put("version", entity.getVersion());
		
		if (entity.getThumbResource() != null) {
			values.put("thumb_id", entity.getThumbResource().get_id());
		}
		
		if (entity.getFeaturedResource() != null) {
			values.put("feature_id", entity.getFeaturedResource().get_id());
		}
		
		return values;
	}
	
	/**
	 * Deletes every wallpaper row and returns the count; resource rows are not touched.
	 */
	@Override
	public synchronized int removeAll() {
		return db.delete(mainTable, null, null);
	}
	
	@Override
	public synchronized int removeById(long id) {
		return db.delete(mainTable + " WHERE _id = " + id, null, null);
	}
	
	/**
	 * The LEFT OUTER JOINs keep wallpapers whose thumb or feature id has no matching resource; for
	 * those, the aliased URL and path columns are null.
	 */
	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		
		query.append("SELECT " + mainTable + ".*, ");
		
		query.append("thumb.resource_url AS thumb_url, ");
		query.append("thumb.resource_path AS thumb_path, ");
		
		query.append("feature.resource_url AS feature_url, ");
		query.append("feature.resource_path AS feature_path ");
		
		query.append("FROM " + mainTable + " ");
		
		query.append("LEFT OUTER JOIN resources AS thumb ON ( " + mainTable +".thumb_id = thumb._id ) ");
		query.append("LEFT OUTER JOIN resources AS feature ON ( " + mainTable + ".feature_id = feature._id ) ");
		
		return query.toString();
	}
}
