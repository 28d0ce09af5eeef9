/*
 * Stores event entities in the events table through the shared DbHelper base, reached through a
 * single lazily created instance. update looks up the entity's _id first and then either inserts a
 * new row or overwrites the existing one. getValuesFrom supplies the column values for both paths.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.EventEntity;

public class EventsDbHelper extends DbHelper<EventEntity>{
	
	/**
	 * Created on the first getInstance call and reused afterwards, so the Context passed by any
	 * later call is ignored.
	 */
	private static EventsDbHelper instance;
	
	private EventsDbHelper(Context context) {
		super(context, "events");
	}
	
	public static EventsDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EventsDbHelper(context);
		}
		return instance;
	}

	/**
	 * When no row has this _id, it returns the row id from insert, which is -1 if the insert
	 * fails; otherwise it overwrites every column and returns the entity's own id.
	 */
	@Override
	public synchronized long update(EventEntity event) {
		ContentValues values = getValuesFrom(event);
		String where = "_id = " + event.getId();
		Cursor c = db.query(mainTable, null, where, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
			return db.insert(mainTable, null, values);
		} else {
			c.close();
			db.update(mainTable, values, where, null);
			return event.getId();
		}
	}

	/**
	 * _id is always put, so an inserted row keeps the entity's id instead of one chosen by the
	 * database.
	 */
	private static ContentValues getValuesFrom(EventEntity event) {
		ContentValues values = new ContentValues();
		values.put("_id", event.getId());		
		values.put("day", event.getDay());
		values.put("month", event.getMonth());
		values.put("year", event.getYear());
		values.put("name", event.getName());
		values.put("description", event.getDescription());
		values.put("email", event.getEmail());
		values.put("advertisement_url", event.getAdvertisementUrl());
		values.put("advertisement_path", event.getAdvertisementPath());
		values.put("facility", event.getFacility());
		values.put("formatted_date", event.getFormattedDate());
		values.put("link", event.getLink());
		values.put("location", event.getLocation());
		values.put("phone", event.getPhone());
		values.put("visible", event.getVisible());
		return values;
	}
	
}
