/*
 * Persists news and video stories in the stories table and reads them back joined with their
 * thumbnail, featured and video resources. Each update saves the attached resources through
 * ResourcesDbHelper before building the story values, which read each resource's get_id(). It then
 * inserts or updates the story row matched by type and story_id. The findAll variants build WHERE
 * clauses from types, categories and optional raw conditions on top of getSelectQuery. getIdBefore
 * and getIdAfter step to the neighbouring story of one type by story_id.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.VideoEntity;

import java.util.ArrayList;
import java.util.HashSet;

public class NewsStoryDbHelper extends DbHelper<NewsEntity> {

	public static final String TYPE_GAME = "Game";
	public static final String PLAIN_NEWS = "news";
	public static final String VIDEO_NEWS = "video";

	private static NewsStoryDbHelper instance;

	/**
	 * Shared resources helper that both update overloads use to store images and video before the
	 * story row refers to them.
	 */
	private ResourcesDbHelper resourcesDb;

	private NewsStoryDbHelper(Context context) {
		super(context, "stories");
		resourcesDb = ResourcesDbHelper.getInstance(context);
	}

	public static NewsStoryDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NewsStoryDbHelper(context);
		}
		return instance;
	}

	/**
	 * Counts rows that match both story_id and version; any match returns true. For story 7, a
	 * stored row with version 2 makes a query for version 3 return false.
	 */
	public synchronized boolean isVersioned(long story_id, int version) {
		String where = mainTable + ".story_id = '" + story_id + "' and " + mainTable
				+ ".version = '" + version+"'";
		String query = "SELECT _id FROM " + mainTable + " WHERE " + where;
		Cursor c = db.rawQuery(query, null);
		int count = c.getCount();
		c.close();
		return count > 0;
	}
	/**
	 * Collects the story_id of every row of one type. The HashSet drops duplicates, and a type
	 * with no rows gives an empty set.
	 */
	public synchronized HashSet<Long> getSetId(String type) {
		HashSet<Long> result = new HashSet<Long>();
		String query = "SELECT story_id from " + mainTable + " where type = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(type) });
		while (c.moveToNext()) {
			result.add(c.getLong(0));
		}
		c.close();
		return result;
	}

	/**
	 * Upsert keyed by type and story_id that returns a row id on both paths: the new one from
	 * insert, or the existing _id read before updating. Resources are saved first because the
	 * values builder reads their get_id() into thumb_id and featured_id.
	 */
	@Override
	public synchronized long update(NewsEntity newsEntity) {
		if (newsEntity.getThumbResource() != null) {
			resourcesDb.update(newsEntity.getThumbResource());
		}
		if (newsEntity.getFeaturedResource() != null) {
			resourcesDb.update(newsEntity.getFeaturedResource());
		}

		String where = " type = ? AND " +
						" story_id = '"+newsEntity.getStoryID()+"'";
		String[] whereArgs = { String.valueOf(newsEntity.getType()) };
		String query = "SELECT _id FROM " + mainTable + " WHERE " + where;
		Cursor c = db.rawQuery(query, whereArgs);
		ContentValues values = getNewsValuesFromNewsEntity(newsEntity);
		long result;
		if (c.getCount() <= 0){
			result = db.insert(mainTable, null, values);
			c.close();
		} else {
			// If several rows share the key, the first row's _id is returned, while the update
			// rewrites all of them.
			c.moveToFirst();
			result = c.getLong(c.getColumnIndex("_id"));
			c.close();
			db.update(mainTable, values, where, whereArgs);
		}
		return result;
	}

	/**
	 * Same upsert as the news overload, with the video resource saved as well and its id and the
	 * duration stored in the row.
	 */
	public synchronized long update(VideoEntity videoEntity) {
		if (videoEntity.getThumbResource() != null) {
			resourcesDb.update(videoEntity.getThumbResource());
		}
		if (videoEntity.getFeaturedResource() != null) {
			resourcesDb.update(videoEntity.getFeaturedResource());
		}
		if (videoEntity.getVideoResource() != null) {
			resourcesDb.update(videoEntity.getVideoResource());
		}

		String where = " type = ? AND " +
						" story_id = '"+videoEntity.getStoryID()+"'";
		String[] whereArgs = { String.valueOf(videoEntity.getType()) };
		String query = "SELECT _id FROM " + mainTable + " WHERE " + where;
		Cursor c = db.rawQuery(query, whereArgs);
		ContentValues values = getVideoValuesFromVideoEntity(videoEntity);
		long result;
		if (c.getCount() <= 0){
			result = db.insert(mainTable, null, values);
			c.close();
		} else {
			c.moveToFirst();
			result = c.getLong(c.getColumnIndex("_id"));
			c.close();
			db.update(mainTable, values, where, whereArgs);
		}
		return result;
	}

	/**
	 * thumb_id and featured_id are written only when the resource is present, so an update without
	 * that resource keeps the stored reference.
	 */
	private static ContentValues getNewsValuesFromNewsEntity(NewsEntity newsEntity) {
		ContentValues values = new ContentValues();
		values.put("story_id", newsEntity.getStoryID());
		values.put("type", newsEntity.getType());
		values.put("category", newsEntity.getCategory());
		values.put("title", newsEntity.getTitle());
		values.put("subtitle", newsEntity.getSubtitle());
		values.put("story_index", newsEntity.getIndex());
		values.put("version", newsEntity.getVersion());
		// Stored as epoch milliseconds, which the queries sort on; a null last update time throws
		// a NullPointerException here.
		values.put("last_update_time", newsEntity.getLastUpdateTime().getTime());
		values.put("story_text", newsEntity.getStoryText());
		if (newsEntity.getThumbResource() != null) {
			values.put("thumb_id", newsEntity.getThumbResource().get_id());
		}
		if (newsEntity.getFeaturedResource() != null) {
			values.put("featured_id", newsEntity.getFeaturedResource().get_id());
		}

		return values;
	}

	/**
	 * Mirrors the news mapping, adding duration and an optional video_id.
	 */
	private static ContentValues getVideoValuesFromVideoEntity(VideoEntity videoEntity) {
		ContentValues values = new ContentValues();
		values.put("story_id", videoEntity.getStoryID());
		values.put("type", videoEntity.getType());
		values.put("category", videoEntity.getCategory());
		values.put("title", videoEntity.getTitle());
		values.put("subtitle", videoEntity.getSubtitle());
		values.put("story_index", videoEntity.getIndex());
		values.put("version", videoEntity.getVersion());
		values.put("duration", videoEntity.getDuration());
		values.put("last_update_time", videoEntity.getLastUpdateTime().getTime());
		values.put("story_text", videoEntity.getStoryText());
		if (videoEntity.getThumbResource() != null) {
			values.put("thumb_id", videoEntity.getThumbResource().get_id());
		}
		if (videoEntity.getFeaturedResource() != null) {
			values.put("featured_id", videoEntity.getFeaturedResource().get_id());
		}
		if (videoEntity.getVideoResource() != null) {
			values.put("video_id", videoEntity.getVideoResource().get_id());
		}
		return values;
	}

	/**
	 * Deletes every story of one type and returns the number of rows removed.
	 */
	public int removeAll(String type) {
		String where = "type = ?";
		return db.delete(mainTable, where, new String[] { String.valueOf(type) });
	}
	
	@Override
	public Cursor findAllWhere(String where) {
		// A null or empty where selects every story.
		where = where != null && where.length() > 0 ? " WHERE " + where : "";
		// Sorts newest first; the where text is raw SQL with no bound arguments.
		String query = getSelectQuery() + where +"  ORDER BY " + mainTable + ".last_update_time DESC";
		return db.rawQuery(query, null);
	}
	
	/**
	 * Returns one type, newest first, with the type bound rather than concatenated.
	 */
	public Cursor findAll(String type) {
		String query = getSelectQuery() + " WHERE type = ? ORDER BY " + mainTable + ".last_update_time DESC";
		return db.rawQuery(query, new String[] { String.valueOf(type) });
	}

	/**
	 * Joins one bound "type = ?" per entry with OR. For example, {"news", "video"} gives ( type =
	 * ? OR type = ? ) with the two arguments in the same order.
	 */
	public Cursor findAll(String[] types) {
		String whereTyp = "";
		String next = "";
		ArrayList<String> args = new ArrayList<String>();
		for (String type : types) {
			whereTyp += next+ " type = ? ";
			args.add(String.valueOf(type));
			next = " OR ";
		}

		String query = getSelectQuery() + " WHERE (" + whereTyp + ")" +
				" ORDER BY " + mainTable + ".last_update_time DESC";
		return db.rawQuery(query, args.toArray(new String[0]));
	}

	public Cursor findAll(String type, String category) {
		String query = getSelectQuery() + " WHERE type = ?" +
				" AND category = ?" +
				" ORDER BY " + mainTable + ".last_update_time DESC";
		return db.rawQuery(query, new String[] { String.valueOf(type), String.valueOf(category) });
	}

	/**
	 * Every filter is optional. category comes first both in the WHERE text and in args, so the
	 * bound values line up with the placeholders; the type group is ANDed after it, and andwhere
	 * is appended last with no arguments. For example, types {"news"}, category "x" and andwhere
	 * null give WHERE category = ? and ( type = ? ) with args ["x", "news"]. Unlike the other
	 * lists, this one sorts by story_index descending.
	 */
	public Cursor findAll(String[] types, String category, String andwhere) {
		String where = "";
		String whereTyp = "";
		String next = "";
		ArrayList<String> typeArgs = new ArrayList<String>();
		ArrayList<String> args = new ArrayList<String>();

		if (types != null && types.length > 0) {

			for (String type : types) {
				whereTyp += next + " type = ? ";
				typeArgs.add(String.valueOf(type));
				next = " OR ";
			}
			whereTyp = "(" + whereTyp + ")";
		}

		if (category != null) {

			where = " WHERE category = ? ";
			args.add(category);
			if(whereTyp.length() > 0){
				where +=  " and " + whereTyp;
				args.addAll(typeArgs);
			}

		}
		else if (whereTyp.length() > 0) {
			where += " WHERE " +  whereTyp;
			args.addAll(typeArgs);
		}

		// andwhere is a raw SQL condition supplied by the caller
		if (andwhere != null) {
			// Uses WHERE or AND depending on whether a category or type clause has already started
			// the condition.
			if(where.length() > 0) {
				where += " and " + andwhere;
			}else{
				where += " WHERE " + andwhere;
			}
		}

		String query = getSelectQuery() + where +
				" ORDER BY " + mainTable + ".story_index DESC";

		return db.rawQuery(query, args.toArray(new String[0]));
	}
	/**
	 * The single type goes into args before the categories because its placeholder comes first in
	 * the query text.
	 */
	public Cursor findAll(String type, String[] categories) {
		String whereCat = "";
		String next = "";
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(type));
		for (String category : categories) {
			whereCat += next + " category = ? ";
			args.add(String.valueOf(category));
			next = " OR ";
		}
		String query = getSelectQuery() + " WHERE type = ? AND " +
				"(" + whereCat + " )" +
				" ORDER BY " + mainTable + ".last_update_time DESC";
		return db.rawQuery(query, args.toArray(new String[0]));
	}

	/**
	 * Adds URL and path columns from three joins to resources. The LEFT OUTER joins keep stories
	 * whose thumb_id, featured_id or video_id is missing or matches no resource, and the matching
	 * aliased columns are then null.
	 */
	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		query.append("SELECT " +mainTable+ ".*, ");
		query.append("thumb.resource_url AS thumb_url, thumb.resource_path AS thumb_path, ");
		query.append("featured.resource_url AS featured_url, featured.resource_path AS featured_path, ");
		query.append("video.resource_url AS video_url, video.resource_path AS video_path ");
		query.append("FROM " +mainTable+ " ");
		query.append("LEFT OUTER JOIN resources AS thumb ON ( " +mainTable+ ".thumb_id = thumb._id ) ");
		query.append("LEFT OUTER JOIN resources AS featured ON ( " +mainTable+ ".featured_id = featured._id ) ");
		query.append("LEFT OUTER JOIN resources AS video ON ( " +mainTable+ ".video_id = video._id ) ");

		return query.toString();
	}

	/**
	 * Returns the _id of the same-type row with the next lower story_id, or -1 when there is none.
	 * An unknown _id makes getStoryId return -1, so the search then runs below -1.
	 */
	public synchronized long getIdBefore(long _id, String type){

		long story_id = getStoryId(_id);
		StringBuffer query = new StringBuffer("SELECT _id FROM "+ mainTable);
		query.append(" WHERE story_id "+"< " + story_id);
		query.append(" AND type = ?");
		query.append(" ORDER BY story_id DESC LIMIT 1");

		Cursor c = db.rawQuery(query.toString(), new String[] { String.valueOf(type) });

		long result;
		if (c.getCount() <= 0){
			c.close();
			result = -1;
		} else {
			c.moveToFirst();
			result = c.getLong(c.getColumnIndex("_id"));
			c.close();
		}
		return result;
	}

	/**
	 * Mirror of getIdBefore that returns the nearest higher story_id of the given type, or -1 when
	 * none exists. For an unknown _id it returns the lowest story_id above -1.
	 */
	public synchronized long getIdAfter(long _id, String type){

		long story_id = getStoryId(_id);
		StringBuffer query = new StringBuffer("SELECT _id FROM "+ mainTable);
		query.append(" WHERE story_id "+"> " + story_id);
		query.append(" AND type = ?");
		query.append(" ORDER BY story_id ASC LIMIT 1");

		Cursor c = db.rawQuery(query.toString(), new String[] { String.valueOf(type) });

		long result;
		if (c.getCount() <= 0){
			c.close();
			result = -1;
		} else {
			c.moveToFirst();
			result = c.getLong(c.getColumnIndex("_id"));
			c.close();
		}
		return result;
	}

	/**
	 * Maps a row _id to its story_id, or to -1 when no row has that _id.
	 */
	private long getStoryId(long _id){
		StringBuffer query = new StringBuffer("SELECT story_id FROM "+ mainTable);
		query.append(" WHERE _id = " + _id);

		Cursor c = db.rawQuery(query.toString(), null);

		long story_id;
		if (c.getCount() <= 0){
			c.close();
			story_id = -1;
		} else {
			c.moveToFirst();
			story_id = c.getLong(c.getColumnIndex("story_id"));
			c.close();
		}

		return story_id;
	}
}
