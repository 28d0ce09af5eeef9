/*
 * Stores promotions, each linked to one preview image in resources through image_id. update writes
 * the image first and then inserts or updates the promotion row; reads join the image's URL and
 * path in and sort by version, highest first.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.peldenix.dmf.entities.PromotionEntity;

public class PromotionsDbHelper extends DbHelper<PromotionEntity>{
	private final static String TAG = "PromotionsDBHelper";
	private static PromotionsDbHelper instance = null;
	
	private ResourcesDbHelper resourcesDb;
	
	private PromotionsDbHelper(Context context) {
		super(context, "promotions");
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}
	
	public static PromotionsDbHelper getInstance(Context context){
		if(instance == null)
			instance = new PromotionsDbHelper(context);
		return instance;
	}

	/**
	 * Highest version first; findAll(category) appends this after its WHERE clause.
	 */
	@Override
	protected synchronized String orderBy() {
		return "ORDER BY " + mainTable + ".version DESC";
	}
	
	/**
	 * Category is a bound argument; a null category becomes the text "null" through
	 * String.valueOf.
	 */
	public Cursor findAll(String category) {

		// Execute the query
		Cursor cursor = db.rawQuery(getSelectQuery() + 
				" WHERE category = ? " + orderBy(), new String[] { String.valueOf(category) });

		// Return the result
		return cursor;
	}
	

	/**
	 * Requires a non-null preview image, which is written to resources before the row values are
	 * built. Returns the new row id, the entity id after an update, or -1 when a constraint
	 * violation is logged.
	 */
	@Override
	public synchronized long update(PromotionEntity entity) {
		resourcesDb.update(entity.getPreviewImage());
		
		ContentValues values = getValuesFromPromotionEntity(entity);
		Cursor promotionCursor = getById(entity.getId());
		long promotionId = -1;
		
		try{			
			if(promotionCursor.getCount() <= 0)
				promotionId = db.insert(mainTable, null, values);
			else{
				db.update(mainTable, values, "_id = " + entity.getId(), null);
				promotionId = entity.getId();
			}
		} catch (SQLiteConstraintException sce) {
			Log.e(TAG, sce.getMessage());
		}
		
		promotionCursor.close();
		return promotionId;
	}
	
	public ContentValues getValuesFromPromotionEntity(PromotionEntity entity) {
		ContentValues values = new ContentValues();
		values.put("_id", entity.getId());
		values.put("category", entity.getCategory());
		values.put("email", entity.getEmail());
		values.put("link", entity.getLink());
		values.put("formattedDate", entity.getFormattedDate());
		values.put("location", entity.getLocation());
		values.put("name", entity.getName());
		values.put("offer_description", entity.getOfferDescription());
		values.put("version", entity.getVersion());
		values.put("phone", entity.getPhone());
		// image_id is always written, taken from the preview image.
		values.put("image_id", entity.getPreviewImage().get_id());
		return values;
	}

	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		query.append("SELECT " + mainTable + ".*, ");
		query.append("resource.resource_url AS resource_url, resource.resource_path AS resource_path ");
		query.append("FROM " + mainTable +" ");
		// The left outer join keeps promotions whose image_id matches no resource, with null
		// resource_url and resource_path.
		query.append("LEFT OUTER JOIN resources AS resource ON ( " + mainTable + ".image_id = resource._id ) ");
		return query.toString();
	}
	
}
