/*
 * Reads the current Cursor row into a new EventEntity by copying the name, description, contact,
 * advertisement, facility, formatted date, link, location, phone and visible columns.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.EventEntity;

public class EventBuilder {
	/**
	 * Unlike CalendarEventBuilder.buildEventEntity, this reads no day, month or year, so those
	 * stay at the entity's defaults. A bad cursor position is printed, and the partly filled event
	 * is still returned.
	 */
	public static EventEntity build(Cursor _cursor) {
		EventEntity event = new EventEntity();

		try {
			event.setId(_cursor.getLong(_cursor
					.getColumnIndex("_id")));
		
			event.setName(_cursor.getString(_cursor
					.getColumnIndex("name")));
			
			event.setDescription(_cursor.getString(_cursor
					.getColumnIndex("description")));
			
			event.setEmail(_cursor.getString(_cursor
					.getColumnIndex("email")));
			
			event.setAdvertisementUrl(_cursor.getString(_cursor
					.getColumnIndex("advertisement_url")));
			
			event.setAdvertisementPath(_cursor.getString(_cursor
					.getColumnIndex("advertisement_path")));
			
			event.setFacility(_cursor.getString(_cursor
					.getColumnIndex("facility")));

			event.setFormattedDate(_cursor.getString(_cursor
					.getColumnIndex("formatted_date")));
			
			event.setLink(_cursor.getString(_cursor
					.getColumnIndex("link")));
			
			event.setLocation(_cursor.getString(_cursor
					.getColumnIndex("location")));
			
			event.setPhone(_cursor.getString(_cursor
					.getColumnIndex("phone")));
			
			event.setVisible(_cursor.getString(_cursor
					.getColumnIndex("visible")));

		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return event;
	}
}
