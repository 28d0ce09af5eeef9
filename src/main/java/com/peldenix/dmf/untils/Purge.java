package com.peldenix.dmf.untils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldenix.dmf.persistence.DbConfig;

import java.io.File;

public class Purge {

	/**
	 * Deletes local files that are no longer referenced in the database.
	 * 
	 * A file in the directory is deleted when none of the given fields of the table
	 * holds a row with the value "path/filename".
	 * 
	 * @param context
	 * @param path where the actual files are placed
	 * @param table to look up the file references
	 * @param fields columns holding the file references
	 * @return always false
	 */
	public static boolean purgueFromDb(Context context, String path, String table, String[] fields)
	{	
		// The directory is created by IO.createDir when it does not exist, so exists() may still
		// be false if creation fails.
		File dir = IO.createDir(context, path, null);
		if ( dir.exists() ) {
			
			DbConfig dbConfig = new DbConfig(context);
			SQLiteDatabase db = dbConfig.getReadableDatabase();

			String[] files = dir.list();
			// Verify each file in the directory, if it is not referenced, delete it
			for (String file : files) {

				File f = new File(dir, file);
				if (f.isFile())
				{
					boolean referenced = false;
					for (String field : fields) {
						String verifyFilesQuery = "SELECT " + field + " FROM " + table + " WHERE " + field + " = ?";
						// The stored reference is expected in the form "path/file", for example
						// "news/a.jpg" for path "news" and file "a.jpg".
						Cursor res = db.rawQuery(verifyFilesQuery, new String[] { path + "/" + file });
						// One field referencing the file keeps it.
						if ( res.getCount() > 0)
						{
							referenced = true;
						}
						res.close();
					}
					if (!referenced)
					{
						f.delete();
					}
				}
			}

			db.close();
			dbConfig.close();
		}
		return false;
	}
}
