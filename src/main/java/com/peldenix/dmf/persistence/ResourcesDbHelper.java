/*
 * Upserts and reads image resources, each an id with a URL and a local path, in the resources
 * table. The other helpers call update for every image they link, and their select queries join
 * this table by id.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.peldenix.dmf.entities.ResourceEntity;

public class ResourcesDbHelper extends DbHelper<ResourceEntity>{
	private static final String TAG = "com.peldenix.dmf.client.android.ducks";
	private static ResourcesDbHelper instance = null;
	
	private ResourcesDbHelper(Context context) {
		super(context, "resources");
	}
	
	public static ResourcesDbHelper getInstance(Context context){
		if(instance == null)
			instance = new ResourcesDbHelper(context);
		return instance;
	}
	
	/**
	 * The id check uses the base-class getById, and the cursor is closed in each branch before
	 * writing. Returns the insert's row id, the entity id after an update, or -1 when a constraint
	 * violation is logged.
	 */
	@Override
	public synchronized long update(ResourceEntity entity) {
		ContentValues values = getResourceValuesFromResourceEntity(entity);
		Cursor resourceCursor = getById(entity.get_id());
		long resourceId = -1;
		
		try{			
			if(resourceCursor.getCount() == 0)
			{
				resourceCursor.close();
				resourceId = db.insert(mainTable, null, values);
			}
			else{
				resourceCursor.close();
				// The resource id is returned here too, as after an insert.
				db.update(mainTable, values, "_id = " + entity.get_id(), null);
				resourceId = entity.get_id();
			}
		} catch (SQLiteConstraintException sce) {
			Log.e(TAG, sce.getMessage());
			resourceCursor.close();
		}
		
		
		
		return resourceId;
	}
	
	public ContentValues getResourceValuesFromResourceEntity(ResourceEntity entity) {
		ContentValues values = new ContentValues();
		values.put("_id", entity.get_id());
		values.put("resource_url", entity.getUrl());
		values.put("resource_path", entity.getPath());
		return values;
	}
	
}
