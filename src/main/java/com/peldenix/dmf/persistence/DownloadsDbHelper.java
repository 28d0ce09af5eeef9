/*
 * Keeps the download queue in the downloads table, one row per url. update inserts a new url, or
 * overwrites the existing row and adds to its priority when the attempt count is unchanged.
 * getNextDownload returns the highest-priority row. changePriority sets a priority directly. A
 * single lazily created instance is shared.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.Download;

public class DownloadsDbHelper extends DbHelper<Download>
{

	private static DownloadsDbHelper instance;

	private DownloadsDbHelper(Context context)
	{
		super(context, DbConfig.DOWNLOADS_TABLE);
	}

	/**
	 * Only the first call's context is kept. Contexts passed later are ignored once the instance
	 * exists.
	 */
	public static DownloadsDbHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DownloadsDbHelper(context);
		}
		return instance;
	}

	@Override
	public synchronized long update(Download download)
	{
		ContentValues insertValues = getContentValues(download);

		String url = " url = ? ";
		String args[] = { download.getUrl() };

		Cursor c = db.query(mainTable, null, url, args, null, null, null);
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			int oldAttempts = c.getInt(c.getColumnIndex("attempts"));
			// Priority accumulates only for repeat requests with the same attempt count. Stored
			// attempts 0, priority 3 plus a new request with attempts 0, priority 2 gives 5. A
			// request with attempts 1 replaces the priority with its own value, 2.
			if (download.getAttempts() == oldAttempts)
			{
				int oldPriority = c.getInt(c.getColumnIndex("priority"));
				insertValues.put("priority", download.getPriority() + oldPriority);
			}

			db.update(mainTable, insertValues, url, args);

		}
		else
		{
			db.insert(mainTable, null, insertValues);
		}

		c.close();
		// The result is always zero, whether a row was inserted or updated.
		return 0l;
	}

	private static ContentValues getContentValues(Download download)
	{
		ContentValues values = new ContentValues();
		values.put("url", download.getUrl());
		values.put("dst", download.getDst());
		values.put("priority", download.getPriority());
		values.put("attempts", download.getAttempts());
		return values;
	}

	public synchronized Cursor getNextDownload()
	{
		// When the queue is empty, the cursor has no rows. Rows with equal priority come back in
		// no guaranteed order.
		return db.rawQuery("SELECT * FROM " + mainTable + " ORDER BY " + "priority" + " DESC " + "LIMIT 1", null);
	}

	public void changePriority(String url, int priority)
	{
		// url is bound as an argument so quotes in it can't break the statement
		ContentValues values = new ContentValues();
		values.put("priority", priority);
		// String.valueOf turns a null url into the text "null", which is what gets matched.
		db.update(mainTable, values, "url = ?", new String[] { String.valueOf(url) });
	}
}
