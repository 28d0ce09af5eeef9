/*
 * Keeps string options as key-value rows in the options table. getValue reads one value by key,
 * update(String, String) inserts a missing key and then updates it, and remove deletes it. The
 * entity-typed update does nothing and returns 0, since this helper is typed on Void. orderBy
 * returns an empty clause.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class OptionsDbHelper extends DbHelper<Void> {
	
	private static OptionsDbHelper instance;
	
	private OptionsDbHelper(Context context) {
		super(context, "options");
	}
	
	public static OptionsDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new OptionsDbHelper(context);
		}
		return instance;
	}
	
	@Override
	public synchronized long update(Void entity) {
		return 0;
	}
	
	/**
	 * Returns null both when the key has no row and when its stored value is null.
	 */
	public String getValue(String key) {
		String query = "SELECT option_value FROM " + mainTable + " WHERE " + "option_key = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(key) });
		String result;
		if (c.getCount() <= 0){
			c.close();
			result = null;
		} else {
			c.moveToFirst();
			result = c.getString(c.getColumnIndex("option_value"));
			c.close();
		}
		return result;
	}
	
	public void update(String key, String newValue) {
		ContentValues values = new ContentValues();
		values.put("option_key", key);
		values.put("option_value", newValue);

		// Only a key without a row gets one inserted; a stored null value still has its row.
		Cursor c = db.rawQuery("SELECT option_key FROM " + mainTable + " WHERE option_key = ?", new String[] { String.valueOf(key) });
		boolean absent = c.getCount() == 0;
		c.close();
		// After an insert, the following update writes the same values again, so both paths leave
		// the same row.
		if( absent ){
			db.insert(mainTable, null, values);
		}
		db.update(mainTable,values,"option_key = ?", new String[] { String.valueOf(key) });
	}

	/**
	 * Removing a key that has no row deletes nothing.
	 */
	public void remove(String key) {
		db.delete(mainTable, "option_key = ?", new String[] { String.valueOf(key) });
	}

	/**
	 * With an empty ordering, option rows come back in whatever order the database returns them.
	 */
	@Override
	protected synchronized String orderBy() {
		return "";
	}
	
}
