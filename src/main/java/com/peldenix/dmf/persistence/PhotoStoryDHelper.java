/*
 * Stores photo stories in the photo_stories table, with each story's title thumbnail in resources
 * and its photographs in photographs, and reads stories back with the thumbnail's URL and path
 * joined in. Writes go through update, which refreshes the thumbnail, replaces the story's
 * photographs and then inserts or updates the story row. Deletes remove photographs before
 * stories.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.PhotographEntity;

public class PhotoStoryDHelper extends DbHelper<PhotoStoryEntity>{
	public static final String TYPE_GAME = "Game";
	
	private static PhotoStoryDHelper instance = null;
	private ResourcesDbHelper resourcesDb;
	private PhotographDbHelper photographsDb;
	
	private PhotoStoryDHelper(Context context) {
		super(context, "photo_stories");
		resourcesDb = ResourcesDbHelper.getInstance(context);
		photographsDb = PhotographDbHelper.getInstance(context);
	}

	public static PhotoStoryDHelper getInstance(Context context){
		if(instance == null)
			instance = new PhotoStoryDHelper(context);
		return instance;
	}
	
	/**
	 * Returns the story's row id: the new id from insert, or the stored _id when the row already
	 * existed. Photographs with this story id are deleted and rewritten from getPhotos(), so a
	 * photo missing from the list is dropped, and a null list leaves the story with none.
	 */
	@Override
	public synchronized long update(PhotoStoryEntity photoStory) {
		if(photoStory.getTitleThumb() != null)
			resourcesDb.update(photoStory.getTitleThumb());
		photographsDb.removeAllByForeignKey(photoStory.get_id());
		if(photoStory.getPhotos() != null)
			for(PhotographEntity photo : photoStory.getPhotos())
				photographsDb.update(photo);
		
		String whereClause = mainTable + "._id = '" + photoStory.get_id() + "'";
		Cursor result = db.rawQuery("SELECT _id FROM " + mainTable + " WHERE " + whereClause, null);
		ContentValues valuesToInsert = getValuesFromPhotoStoryEntity(photoStory);
		long insertedId;
		if (result.getCount() <= 0) {
			result.close();
			insertedId = db.insert(mainTable, null, valuesToInsert);
		} else {
			result.moveToFirst();
			insertedId = result.getLong(result.getColumnIndex("_id"));
			result.close();
			db.update(mainTable, valuesToInsert, whereClause, null);
		}
		return insertedId;
	}

	/**
	 * The left outer join keeps stories that have no thumbnail, giving them null thumb_url and
	 * thumb_path.
	 */
	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		query.append("SELECT " + mainTable + ".*, ");
		query.append("thumb.resource_url AS thumb_url, thumb.resource_path AS thumb_path ");
		query.append("FROM " + mainTable +" ");
		query.append("LEFT OUTER JOIN resources AS thumb ON ( " + mainTable + ".thumb_id = thumb._id ) ");
		return query.toString();
	}

	
	/**
	 * Leaves thumb_id out when there is no thumbnail, so an update keeps the stored thumb_id and
	 * an insert gets the column's default.
	 */
	private static ContentValues getValuesFromPhotoStoryEntity(PhotoStoryEntity photoStory) {
		ContentValues values = new ContentValues();
		values.put("_id", photoStory.get_id());
		values.put("category", photoStory.getCategory());
		values.put("title", photoStory.getTitle());
		values.put("story_index", photoStory.getIndex());
		values.put("description", photoStory.getDescription());
		values.put("last_update_time", photoStory.getLastUpdateTime().getTime());
		values.put("version", photoStory.getVersion());
		if(photoStory.getTitleThumb() != null)
			values.put("thumb_id", photoStory.getTitleThumb().get_id());
		return values;
	}
	
	/**
	 * True only when one row has both this id and this version, e.g. stored version 3 gives true
	 * for 3 and false for 4.
	 */
	public synchronized boolean isVersioned(long storyId, int version) {
		String whereClause = mainTable + "._id = '" + storyId + "' and "
				+ mainTable + ".version = '" + version + "'"; 
		Cursor result = db.rawQuery("SELECT _id FROM " + mainTable + " WHERE " + whereClause, null);
		int count = result.getCount();
		result.close();
		return count > 0;
	}
	
	@Override
	public Cursor findAllWhere(String where) {
		// A null or empty filter yields no WHERE clause; rows come newest last_update_time first.
		String queryWhere = where == null || where.length() <= 0 ? "" : " WHERE " + where;
		Cursor result = db
				.rawQuery(getSelectQuery() + queryWhere
						+ "  ORDER BY " + mainTable + ".last_update_time DESC", null);
		return result;
	}
	
	public Cursor findAll(String category, String where) {
		String queryWhere = "";
		String[] args = null;
		
		// The category is a bound argument while the extra filter is appended as text; with both,
		// category "Game" and filter "x" give " WHERE category = ? and x".
		if (category != null) {
			queryWhere = " WHERE category = ? ";
			args = new String[] { category };
		}
		
		if (where != null)
		{
			if (queryWhere.length() > 0)
				queryWhere += " and " + where;
			else
				queryWhere += " WHERE " + where;
		}
		
		Cursor result = db
				.rawQuery(getSelectQuery() + queryWhere
						+ " ORDER BY " + mainTable + ".story_index DESC", args);
		return result;
	}

	@Override
	public synchronized int removeById(long _id) {
		// Photographs of the story are deleted first so none stay behind pointing at a deleted
		// story id.
		photographsDb.removeAllByForeignKey(_id);
		synchronized (db) {
			return db.delete(mainTable, "_id = " + _id, null);
		}
	}
	
	@Override
	public synchronized int removeAll() {
		photographsDb.removeAll();
		return db.delete(mainTable, null, null);
	}

	@Override
	protected synchronized String orderBy() {
		return "ORDER BY " + mainTable + ".story_index DESC";
	}

}
