/*
 * Stores sound entries in the sound table and reads them back without joins. update inserts or
 * updates by id, and orderBy sorts by player, then title, then id.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.SoundEntity;

public class SoundDBHelper extends DbHelper<SoundEntity> {
	private static SoundDBHelper instance = null;

	private SoundDBHelper(Context context) {
		super(context, "sound");
	}

	public static SoundDBHelper getInstance(Context context) {
		if (instance == null)
			instance = new SoundDBHelper(context);
		return instance;
	}

	/**
	 * The id is compared as quoted text in both the check and the update; returns the row id from
	 * insert, or the entity id when the row already existed.
	 */
	@Override
	public synchronized long update(SoundEntity entity) {
		String checkForSoundQuery = "SELECT _id FROM " + mainTable
				+ " WHERE _id = '" + entity.getId() + "'";
		Cursor result = db.rawQuery(checkForSoundQuery, null);
		ContentValues valuesToInsert = getValuesFromSoundEntity(entity);

		long insertedId;
		if (result.getCount() == 0) {
			result.close();
			insertedId = db.insert(mainTable, null, valuesToInsert);
		} else {
			result.close();
			db.update(mainTable, valuesToInsert, "_id = '" + entity.getId()
					+ "'", null);
			insertedId = entity.getId();
		}
		return insertedId;
	}

	/**
	 * _id comes from the entity, so an inserted row keeps the entity's id.
	 */
	private static ContentValues getValuesFromSoundEntity(SoundEntity entity) {
		ContentValues values = new ContentValues();
		values.put("_id", entity.getId());
		values.put("url", entity.getUrl());
		values.put("artist", entity.getArtist());
		values.put("title", entity.getTitle());
		values.put("player", entity.getPlayer());
		values.put("duration", entity.getDuration());
		values.put("version", entity.getVersion());
		values.put("heardItAtHC", entity.getHeardItAtHC());

		return values;
	}

	@Override
	protected String getSelectQuery() {
		StringBuffer query = new StringBuffer();
		query.append("SELECT * ");
		query.append("FROM " + mainTable + " ");
		return query.toString();
	}

	/**
	 * _id last breaks ties between rows with the same player and title, so their order stays fixed
	 * between reads.
	 */
	@Override
	protected synchronized String orderBy() {
		return "ORDER BY " + mainTable + ".player, " + mainTable + ".title, "
				+ mainTable + "._id";
	}
}
