/*
 * Keeps FAQ entries in the faq table through one shared FAQDbHelper instance. update decides
 * between insert and update by _id, and getValuesFrom builds the row for both. orderBy overrides
 * the base ordering so entries sort by ascending _id.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.FAQEntity;

public class FAQDbHelper extends DbHelper<FAQEntity>{
	
	private static FAQDbHelper instance;
	
	private FAQDbHelper(Context context) {
		super(context, "faq");
	}
	
	public static FAQDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FAQDbHelper(context);
		}
		return instance;
	}

	/**
	 * When no row has this _id, it returns the row id from insert; otherwise it returns the
	 * entity's id after the update. With id 0 the lookup normally matches nothing, so the entity
	 * is inserted under an id chosen by the database.
	 */
	@Override
	public synchronized long update(FAQEntity faq) {
		ContentValues values = getValuesFrom(faq);
		String where = "_id = " + faq.getId();
		Cursor c = db.query(mainTable, null, where, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
			return db.insert(mainTable, null, values);
		} else {
			c.close();
			db.update(mainTable, values, where, null);
			return faq.getId();
		}
	}

	private static ContentValues getValuesFrom(FAQEntity faq) {
		ContentValues values = new ContentValues();
		// An entity with an id keeps it as the row id, so update finds the row again; id 0 lets
		// the database pick one.
		if (faq.getId() > 0)
			values.put("_id", faq.getId());
		values.put("title", faq.getTitle());
		values.put("description", faq.getDescription());
		return values;
	}
	
	/**
	 * Ascending _id order puts entries with database-chosen ids in the order they were inserted.
	 */
	@Override
	protected synchronized String orderBy() {
		return "ORDER BY " + mainTable + "._id";
	}
	
}
