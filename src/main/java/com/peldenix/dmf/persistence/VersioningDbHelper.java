/*
 * Tracks a numeric data version for each cache key in the cache_versions table, with -1 meaning no
 * version is recorded. getCacheVersion reads the stored value, update writes a new non-negative
 * version and creates the row when none exists, and removeKey deletes the key. The generic entity
 * update and orderBy are stubs.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class VersioningDbHelper extends DbHelper<Void> {

	private static VersioningDbHelper instance;
	
	private VersioningDbHelper(Context context) {
		super(context, "cache_versions");
	}
	
	public static VersioningDbHelper getInstance(Context context) {
		if (instance == null) { instance = new VersioningDbHelper(context); }
		
		return instance;
	}
	
	public long getCacheVersion(String cacheKey) {
		
		Cursor cursor = db.rawQuery("SELECT data_version FROM " + mainTable + 
					" WHERE cache_key = ?", new String[] { String.valueOf(cacheKey) });
		
		// Stays -1 when no row matches; if there are duplicate rows, the first one returned is
		// used.
		long version = -1;
		
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			version = cursor.getLong(cursor.getColumnIndex("data_version"));
		}
		
		cursor.close();
		
		return version;
	}
	
	/**
	 * Negative versions are ignored. When no row exists, the insert creates one, and the update
	 * that always follows rewrites the same values.
	 */
	public void update(String cacheKey, long dataVersion) {
		long previousVersion = getCacheVersion(cacheKey);
		
		if (dataVersion >= 0) {
			ContentValues values = new ContentValues();
			values.put("cache_key", cacheKey);
			values.put("data_version", dataVersion);
			
			if (previousVersion == -1) {
				db.insert(mainTable, null, values);
			}
			
			db.update(mainTable, values, "cache_key = ?", new String[] { String.valueOf(cacheKey) });
		}
	}
	
	public void removeKey(String cacheKey) {
		db.delete(mainTable, "cache_key = ?", new String[] { String.valueOf(cacheKey) });
	}

	@Override
	public synchronized long update(Void entity) { return 0; }
	
	@Override
	protected synchronized String orderBy() { return ""; }

}
