package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Key/value store in the "options" table; it has no entity type, so the generic update does
 * nothing.
 */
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
	 * Returns null when the key is absent, and also when the stored value is null.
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
		String oldValue = getValue(key);

		ContentValues values = new ContentValues();
		values.put("option_key", key);
		values.put("option_value", newValue);

		// A key whose stored value is null is treated as absent, so a second row with that key is
		// inserted.
		if( oldValue == null ){
			db.insert(mainTable, null, values);
		}
		// Runs even after an insert, which is harmless since it writes the same values.
		db.update(mainTable,values,"option_key = ?", new String[] { String.valueOf(key) });
	}

	public void remove(String key) {
		db.delete(mainTable, "option_key = ?", new String[] { String.valueOf(key) });
	}

	@Override
	protected synchronized String orderBy() {
		// Empty ordering, since options are looked up by key only.
		return "";
	}
	
}
