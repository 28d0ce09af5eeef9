/*
 * Reads one download row from a Cursor into a new Download by copying its _id, url, dst, priority
 * and attempts columns by name.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.Download;

public class DownloadBuilder {
	/**
	 * A cursor not on a valid row fails on the first read; the exception is printed and the
	 * Download comes back with only the fields set before that.
	 */
	public static Download build(Cursor _cursor) {
		Download download = new Download();

		try {
			download.setId(_cursor.getLong(_cursor
					.getColumnIndex("_id")));
			
			download.setUrl(_cursor.getString(_cursor
					.getColumnIndex("url")));
			
			download.setDst(_cursor.getString(_cursor
					.getColumnIndex("dst")));
			
			download.setPriority(_cursor.getInt(_cursor
					.getColumnIndex("priority")));
			
			download.setAttempts(_cursor.getInt(_cursor
					.getColumnIndex("attempts")));

		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return download;
	}
}
