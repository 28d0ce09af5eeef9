/*
 * Base for table-specific data access. A subclass passes its main table name and implements
 * update. The base builds SELECT and DELETE statements against that table and sends them through
 * the SyncSQLiteDatabase wrapper. Public methods are synchronized on the helper, most also lock
 * the wrapper, and each wrapper call locks the SQLiteDatabase it holds. Every method that returns
 * a Cursor leaves closing it to the caller.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;

public abstract class DbHelper<Entity>
{

	private Context context;
	/**
	 * This field is static, so every subclass constructor replaces it and the most recently built
	 * helper's DbConfig wins. Each instance keeps its own db wrapper.
	 */
	protected static DbConfig dbConfig;
	public SyncSQLiteDatabase db;
	protected String mainTable = "";

	protected DbHelper(Context context, String mainTable)
	{
		dbConfig = new DbConfig(context);
		// Opening the database here creates or upgrades the schema during construction, before any
		// query runs.
		db = new SyncSQLiteDatabase(dbConfig.getWritableDatabase());
		this.mainTable = mainTable;
		this.context = context;
	}

	public synchronized Cursor findAll()
	{
		// With the default orderBy, the newest _id comes first. For example, ids 1, 2 and 7 are
		// returned as 7, 2, 1.
		return db.rawQuery(getSelectQuery() + " " + orderBy(), null);
	}

	protected synchronized String orderBy()
	{
		return "ORDER BY " + mainTable + "._id " + "DESC";
	}

	public synchronized Cursor findAllWhere(String where)
	{
		synchronized (db)
		{
			// where is inserted as raw SQL text with no bound arguments, so the caller must pass a
			// complete, valid condition.
			return db.rawQuery(getSelectQuery() + " WHERE " + where + " " + orderBy(), null);
		}
	}

	public synchronized Cursor getById(long _id)
	{
		synchronized (db)
		{
			// _id is qualified with mainTable so the condition still resolves when a subclass's
			// getSelectQuery joins tables that also have an _id column.
			return db.rawQuery(getSelectQuery() + " WHERE " + mainTable + "._id = " + _id, null);
		}
	}

	public synchronized int removeAll()
	{
		synchronized (db)
		{
			return db.delete(mainTable, null, null);
		}
	}

	public synchronized int removeById(long _id)
	{
		synchronized (db)
		{
			return db.delete(mainTable, "_id = " + _id, null);
		}
	}

	public synchronized int removeWhere(String where)
	{
		synchronized (db)
		{
			return db.delete(mainTable, where, null);
		}
	}

	/**
	 * Unlike the finder methods, this reads the cursor itself and closes it. An empty table gives
	 * an empty set.
	 */
	public synchronized HashSet<Long> getSetId()
	{
		HashSet<Long> result = new HashSet<Long>();
		Cursor c = db.rawQuery("SELECT _id from " + mainTable, null);
		while (c.moveToNext())
		{
			Long id = c.getLong(0);
			result.add(id);
		}
		c.close();
		return result;
	}

	public abstract long update(Entity entity);

	protected String getSelectQuery()
	{
		return "SELECT * FROM " + mainTable;
	}

	public Context getContext()
	{
		return this.context;
	}

	/**
	 * Each call locks the wrapped SQLiteDatabase object, so calls made through that object run one
	 * at a time. A returned Cursor is read after the lock has been released.
	 */
	protected class SyncSQLiteDatabase
	{

		private SQLiteDatabase database;

		protected SyncSQLiteDatabase(SQLiteDatabase db)
		{
			database = db;
		}

		public int delete(String table, String whereClause, String[] whereArgs)
		{
			synchronized (database)
			{
				return database.delete(table, whereClause, whereArgs);
			}
		}

		public Cursor rawQuery(String sql, String[] args)
		{
			synchronized (database)
			{
				return database.rawQuery(sql, args);
			}
		}

		public long insert(String table, String nullColumnHack, ContentValues values)
		{
			synchronized (database)
			{
				return database.insert(table, nullColumnHack, values);
			}
		}

		public long update(String table, ContentValues values, String whereClause, String[] whereArgs)
		{
			synchronized (database)
			{
				return database.update(table, values, whereClause, whereArgs);
			}
		}

		public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
		{
			synchronized (database)
			{
				return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
		}

		public void execSQL(String query)
		{
			synchronized (database)
			{
				database.execSQL(query);
			}
		}

	}
}
