/*
 * Stores power players, writing their thumbnail, featured image and photo-pair images to resources
 * while building the row values. The row keeps only resource ids: thumb_id, featured_id and a
 * comma list in photos. update builds those values first, so resource writes happen before the
 * power player row is inserted or updated.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.util.Pair;

import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;

import java.util.ArrayList;

public class PowerPlayersDbHelper extends DbHelper<PowerPlayerEntity>{
	private static final String TAG = "PowerPlayersDbHelper";
	private static PowerPlayersDbHelper powerPlayersDbHelper = null;
	private ResourcesDbHelper resourcesDb;

	private PowerPlayersDbHelper(Context context) {
		super(context, "power_players");
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}

	public static PowerPlayersDbHelper getInstance(Context context) {
		if (powerPlayersDbHelper == null)
			powerPlayersDbHelper = new PowerPlayersDbHelper(context);
		return powerPlayersDbHelper;
	}

	/**
	 * Returns the new row id, or the entity id after an update, and -1 when a constraint violation
	 * is logged.
	 */
	@Override
	public synchronized long update(PowerPlayerEntity entity) {
		ContentValues values = getValuesFromPlayer(entity);
		Cursor playerCursor = getById(entity.getId());
		long playerId = -1;

		try {
			if (playerCursor.getCount() <= 0)
				playerId = db.insert(mainTable, null, values);
			else {
				db.update(mainTable, values, "_id = " + entity.getId(), null);
				playerId = entity.getId();
			}
		} catch (SQLiteConstraintException sce) {
			Log.e(TAG, sce.getMessage());
		}
		
		playerCursor.close();
		return playerId;
	}

	/**
	 * Not a pure mapping: each present resource is upserted as a side effect, and an absent one is
	 * stored as id 0.
	 */
	private ContentValues getValuesFromPlayer(PowerPlayerEntity entity) {
		ContentValues values = new ContentValues();
		values.put("_id", entity.getId());
		values.put("name", entity.getName());
		values.put("bio", entity.getBio());
		values.put("birth_place", entity.getBirthPlace());
		values.put("age", entity.getAge());
		
		if(entity.getThumbResource() != null){
			values.put("thumb_id",entity.getThumbResource().get_id());
			resourcesDb.update(entity.getThumbResource());
		}else
			values.put("thumb_id", 0);
		
		if(entity.getFeaturedResource() != null){
			values.put("featured_id",entity.getFeaturedResource().get_id());
			resourcesDb.update(entity.getFeaturedResource());
		}else
			values.put("featured_id", 0);
		
		values.put("photos", serialize(entity.getPhotos()));
		return values;
	}
	
	// Comma-separated resource ids, two per photo; 0 stands for a missing resource
	private String serialize(
			ArrayList<Pair<ResourceEntity, ResourceEntity>> photos) {
		StringBuffer result = new StringBuffer();
		// Each pair adds two ids, first then second, keeping a trailing comma; [(resource 5,
		// null)] gives "5,0,". Only resources with an id above 0 are written to the resources
		// table, but their ids are appended either way.
		for(Pair<ResourceEntity, ResourceEntity> p : photos){
			if(p.first != null){
				if(p.first.get_id() > 0)
					resourcesDb.update(p.first);
				result.append(p.first.get_id() + ",");
			}else
				result.append("0,");
			if(p.second != null){
				if(p.second.get_id() > 0)
					resourcesDb.update(p.second);
				result.append(p.second.get_id() + ",");
			}else
				result.append("0,");
		}
		return result.toString();
	}

	/**
	 * Rows come back in ascending _id order.
	 */
	@Override
	public synchronized Cursor findAll() {
		// Create the order clause
		String orderBy = " ORDER BY " + mainTable + "._id ASC";

		// Execute the query
		Cursor cursor = db.rawQuery(getSelectQuery() + orderBy, null);

		// Return the result
		return cursor;
	}
}
