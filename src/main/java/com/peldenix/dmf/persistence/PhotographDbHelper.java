/*
 * Stores photographs, each tied to a parent row through foreign_key and linked to a thumbnail and
 * a featured image in resources. update writes both images through the resource helper before the
 * photo row, and the select query joins both back in as URL and path columns.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.PhotographEntity;

public class PhotographDbHelper extends DbHelper<PhotographEntity>{
	private static PhotographDbHelper instance = null;
	private ResourcesDbHelper resourcesDb;
	
	private PhotographDbHelper(Context context) {
		super(context, "photographs");
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}
	
	public static PhotographDbHelper getInstance(Context context){
		if(instance == null)
			instance = new PhotographDbHelper(context);
		return instance;
	}
	
	/**
	 * Upserts by getId() and returns that id when the row exists; because the values carry no _id,
	 * an insert lets the database pick the id and returns the new row id instead.
	 */
	@Override
	public synchronized long update(PhotographEntity photo) {
		if(photo.getThumbnail() != null)
			resourcesDb.update(photo.getThumbnail());
		if(photo.getFeatured() != null)
			resourcesDb.update(photo.getFeatured());
		
		String whereClause = mainTable + "._id = " + photo.getId();
		Cursor result = db.rawQuery("SELECT * FROM " + mainTable + " WHERE " + whereClause, null);
		ContentValues valuesToInsert = getValuesFromPhotographEntity(photo);
		long insertedId;
		if (result.getCount() == 0) {
			result.close();
			insertedId = db.insert(mainTable, null, valuesToInsert);
		} else {
			result.close();
			db.update(mainTable, valuesToInsert, whereClause, null);
			insertedId = photo.getId();
		}
		return  insertedId;
	}

	/**
	 * A null thumbnail or featured image leaves its column out, so an update keeps the old link.
	 */
	private static ContentValues getValuesFromPhotographEntity(
			PhotographEntity photo) {
		ContentValues values = new ContentValues();
		values.put("foreign_key", photo.getForeignKey());
		values.put("description", photo.getDescription());
		if(photo.getThumbnail() != null)
			values.put("thumb_id", photo.getThumbnail().get_id());
		if(photo.getFeatured() != null)
			values.put("featured_id", photo.getFeatured().get_id());
		return values;
	}

	/**
	 * Returns the photographs of one parent with image URLs and paths joined in; photographs
	 * without images still appear, with null values.
	 */
	public Cursor getByForeign(long foreignKey) {
		Cursor cursor = db.rawQuery(getSelectQuery() + " WHERE " + mainTable + ".foreign_key = " + foreignKey, null);
		return cursor;
	}

	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		query.append("SELECT " + mainTable + ".*, ");
		query.append("thumb.resource_url AS thumb_url, thumb.resource_path AS thumb_path, ");
		query.append("featured.resource_url AS featured_url, featured.resource_path AS featured_path ");
		query.append("FROM " + mainTable);
		query.append(" LEFT OUTER JOIN resources AS thumb ON ( " + mainTable + ".thumb_id = thumb._id ) ");
		query.append("LEFT OUTER JOIN resources AS featured ON ( " + mainTable + ".featured_id = featured._id ) ");
		return query.toString();
	}

	/**
	 * Returns how many photographs of that parent were deleted; PhotoStoryDHelper calls it before
	 * rewriting a story's photos.
	 */
	public int removeAllByForeignKey(long foreignKey) {
		String where = "foreign_key = " + foreignKey;
		return db.delete(mainTable, where, null);
	}
}
