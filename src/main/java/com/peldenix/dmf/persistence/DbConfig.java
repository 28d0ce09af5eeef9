/*
 * Defines the app's SQLite schema and owns its lifecycle through SQLiteOpenHelper. Each table has
 * a public name constant, and the data helpers build their queries from those names. onCreate runs
 * every CREATE statement. Any version upgrade drops every table listed in allTables and rebuilds
 * the schema, so cached rows never survive a version change. cleanDatabase keeps the schema and
 * only empties the tables.
 */
package com.peldenix.dmf.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;

/**
 * The framework calls onCreate when the database file is new. It calls onUpgrade when the stored
 * version is lower than DB_VERSION.
 */
public class DbConfig extends SQLiteOpenHelper
{

	//Tablas
	public static final String ALERTS_TABLE = "alerts";
	/**
	 * These constants are what the helpers query. The CREATE strings below spell the same names
	 * literally, so renaming a constant also means editing its CREATE statement.
	 */
	public static final String RESOURCES_TABLE = "resources";
	public static final String DOWNLOADS_TABLE = "downloads";
	public static final String OPTIONS_TABLE = "options";
	public static final String TEAMS_TABLE = "teams";
	public static final String POWER_PLAYERS_TABLE = "power_players";
	public static final String PLAYERS_TABLE = "players";
	public static final String EVENTS_TABLE = "events";
	public static final String PROMOTIONS_TABLE = "promotions";
	public static final String VIDEO_PREVIEW_TABLE = "video_preview";
	public static final String PHOTOS_TABLE = "photographs";
	public static final String PHOTO_STORY_TABLE = "photo_stories";
	public static final String CACHE_VERSION_TABLE = "cache_versions";
	public static final String SOUND_TABLE = "sound";
	public static final String FAQ_TABLE = "faq";
	public static final String GAME_TEAM_TABLE = "team_status";
	public static final String TEAM_SCHEDULE_TABLE = "team_schedule";
	public static final String STORIES_TABLE = "stories";
	public static final String WALLPAPER_TABLE = "wallpaper";

	//Definiciones de las tablas
	private static final String CREATE_RESOURCES_TABLE = "CREATE TABLE IF NOT EXISTS resources ( _id INTEGER PRIMARY KEY, resource_url TEXT NOT NULL, resource_path TEXT);";
	/**
	 * The schema does not make url unique. DownloadsDbHelper.update keeps one row per url by
	 * looking it up before it writes. getNextDownload orders rows by priority.
	 */
	private static final String CREATE_DOWNLOADS_TABLE = "CREATE TABLE IF NOT EXISTS downloads(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "url TEXT," + "dst TEXT,"
			+ "attempts INTEGER," + "priority INTEGER);";
	/**
	 * Key-value option store. option_key is the primary key, so a plain insert of an existing key
	 * fails with a constraint error.
	 */
	private static final String CREATE_OPTIONS_TABLE = "CREATE TABLE IF NOT EXISTS options(option_key TEXT PRIMARY KEY NOT NULL,option_value TEXT);";
	private static final String CREATE_TEAMS_TABLE = "CREATE TABLE IF NOT EXISTS teams(" + "_id INTEGER PRIMARY KEY NOT NULL," + "team_name TEXT," + "nickname TEXT,"
			+ "conference TEXT," + "division TEXT," + "l10 TEXT," + "stk TEXT," + "rank INTEGER," + "points INTEGER," + "games_played INTEGER," + "goals INTEGER,"
			+ "goals_against INTEGER," + "home_record_losses INTEGER," + "home_record_overtime_losses INTEGER," + "home_record_wins INTEGER," + "overall_record_losses INTEGER,"
			+ "overall_record_overtime_losses INTEGER," + "overall_record_wins INTEGER," + "road_record_losses INTEGER," + "road_record_overtime_losses INTEGER,"
			+ "road_record_wins INTEGER," + "icon_url TEXT," + "icon_path TEXT);";
	private static final String CREATE_PLAYERS_TABLE = "CREATE TABLE IF NOT EXISTS players(_id INTEGER PRIMARY KEY NOT NULL,first_name TEXT,last_name TEXT,photo_url TEXT,photo_path TEXT,large_photo_url TEXT,large_photo_path TEXT,type TEXT,player_details TEXT,player_stats TEXT,team_assignment TEXT);";
	private static final String CREATE_EVENTS_TABLE = "CREATE TABLE IF NOT EXISTS events(" + "_id INTEGER PRIMARY KEY," + "day INTEGER," + "month INTEGER," + "year INTEGER,"
			+ "name TEXT," + "description TEXT," + "email TEXT," + "advertisement_url TEXT," + "advertisement_path TEXT," + "facility TEXT," + "formatted_date TEXT,"
			+ "link TEXT," + "location TEXT," + "phone TEXT," + "visible BOOLEAN);";
	private static final String CREATE_POWER_PLAYERS_TABLE = "CREATE TABLE IF NOT EXISTS power_players(" +
									"_id INTEGER PRIMARY KEY NOT NULL, " +
									"name TEXT, " +
									"bio TEXT, " +
									"birth_place TEXT, " +
									"age TEXT, " +
									"thumb_id INTEGER, " +
									"featured_id INTEGER, " +
									"photos TEXT);";
	private static final String CREATE_PROMOTIONS_TABLE = "CREATE TABLE IF NOT EXISTS promotions(_id INTEGER PRIMARY KEY NOT NULL,category TEXT,email TEXT, link TEXT, formattedDate TEXT, location TEXT, name TEXT, offer_description TEXT, phone TEXT, version INTEGER,image_id);";
	private static final String CREATE_PHOTOS_TABLE = "CREATE TABLE IF NOT EXISTS photographs(_id INTEGER PRIMARY KEY,foreign_key INTEGER,description INTEGER,thumb_id INTEGER,featured_id INTEGER NOT NULL);";
	private static final String CREATE_PHOTO_STORY_TABLE = "CREATE TABLE IF NOT EXISTS photo_stories(_id INTEGER PRIMARY KEY NOT NULL," + "category TEXT," + "title TEXT,"
			+ "story_index INTEGER," + "version INTEGER," + "last_update_time INTEGER," + "description TEXT," + "thumb_id INTEGER);";
	/**
	 * Maps a cache key to the data version last stored for it. Both columns reject null.
	 */
	private static final String CREATE_CACHE_VERSION_TABLE = "CREATE TABLE IF NOT EXISTS cache_versions(cache_key TEXT PRIMARY KEY NOT NULL,data_version INTEGER NOT NULL);";
	private static final String CREATE_VIDEO_PREVIEW_TABLE = "CREATE TABLE IF NOT EXISTS video_preview(_id INTEGER PRIMARY KEY NOT NULL,thumb_id INTEGER, video_id INTEGER);";
	private static final String CREATE_SOUND_TABLE = "CREATE TABLE IF NOT EXISTS sound(_id INTEGER PRIMARY KEY NOT NULL,url TEXT,artist TEXT,title TEXT,player TEXT,duration INTEGER, version INTEGER, heardItAtHC INTEGER);";
	private static final String CREATE_FAQ_TABLE = "CREATE TABLE IF NOT EXISTS faq(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT);";
	private static final String CREATE_GAME_TEAM_TABLE = "CREATE TABLE IF NOT EXISTS team_status(" +
																								"_id INTEGER PRIMARY KEY NOT NULL,game_id INTEGER," +
																								"type TEXT," +
																								"goals INTEGER," +
																								"hits INTEGER," +
																								"faceoff INTEGER," +
																								"overall_record_losses INTEGER," +
																								"overall_record_overtime_losses INTEGER," +
																								"overall_record_wins INTEGER," +
																								"penalty_infraction_minutes INTEGER," +
																								"points INTEGER," +
																								"team_id INTEGER," +
																								"total_shots INTEGER);";

	/**
	 * _id is autoincremented, so every inserted row gets a new local id. The game is identified by
	 * game_id.
	 */
	private static final String CREATE_TEAM_SCHEDULE = "CREATE TABLE IF NOT EXISTS team_schedule(" +
																								"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
																								"day INTEGER," +
																								"game_id INTEGER," +
																								"game_status TEXT," +
																								"gameStatus_str TEXT," +
																								"game_time TEXT," +
																								"home_away TEXT," +
																								"arena TEXT," +
																								"radio TEXT," +
																								"tv TEXT," +
																								"month INTEGER," +
																								"team_id INTEGER," +
																								"team_name TEXT," +
																								"team_nick_name TEXT," +
																								"team_score INTEGER," +
																								"opposing_team_id INTEGER," +
																								"opposing_team_name TEXT," +
																								"opposing_team_nick_name TEXT," +
																								"opposing_team_score INTEGER," +
																								"time TEXT," +
																								"time_zone TEXT," +
																								"win_loss TEXT," +
																								"year INTEGER," +
																								"primaryTicketURL TEXT," +
																								"ticketPhoneNumber TEXT);";
	/**
	 * _id is local and autoincremented, separate from story_id. Because type is NOT NULL, an
	 * insert without a type is rejected.
	 */
	private static final String CREATE_STORIES_TABLE = "CREATE TABLE IF NOT EXISTS stories ( " +
																									"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
																									"story_id INTEGER, " +
																									"type TEXT NOT NULL, " +
																									"category TEXT, " +
																									"title TEXT, " +
																									"subtitle TEXT, " +
																									"story_index INTEGER, " +
																									"duration INTEGER, " +
																									"version INTEGER, " +
																									"last_update_time INTEGER, " +
																									"story_text TEXT, " +
																									"thumb_id INTEGER, " +
																									"featured_id INTEGER, " +
																									"video_id INTEGER);";
	/**
	 * Only the resource ids are stored here. The thumb_url/thumb_path and feature_url/feature_path
	 * columns that WallpaperBuilder reads are not in this table, so its cursor has to add them
	 * under those names. The resources table calls them resource_url and resource_path.
	 */
	private static final String CREATE_WALLPAPER_TABLE = "CREATE TABLE IF NOT EXISTS wallpaper(" +
																							"_id INTEGER PRIMARY KEY NOT NULL," +
																							"description TEXT," +
																							"version INTEGER," +
																							"thumb_id INTEGER, " +
																							"feature_id INTEGER);";
	private static final String CREATE_ALERTS_TABLE = "CREATE TABLE IF NOT EXISTS alerts(_id INTEGER PRIMARY KEY," +
			"headline TEXT," +
			"alert_text TEXT," +
			"category TEXT," +
			"alert_index INTEGER," +
			"thumb_id INTEGER," +
			"featured_id INTEGER);";

	/**
	 * Tables removed by onUpgrade and emptied by cleanDatabase: every table onCreate creates.
	 */
	private String[] allTables = {
			ALERTS_TABLE,
			CACHE_VERSION_TABLE,
			DOWNLOADS_TABLE,
			EVENTS_TABLE,
			FAQ_TABLE,
			GAME_TEAM_TABLE,
			OPTIONS_TABLE,
			PHOTO_STORY_TABLE,
			PHOTOS_TABLE,
			PLAYERS_TABLE,
			POWER_PLAYERS_TABLE,
			PROMOTIONS_TABLE,
			RESOURCES_TABLE,
			SOUND_TABLE,
			STORIES_TABLE,
			TEAM_SCHEDULE_TABLE,
			TEAMS_TABLE,
			VIDEO_PREVIEW_TABLE,
			WALLPAPER_TABLE
	};

	/**
	 * Raising this number makes every existing install run onUpgrade on its next open. For
	 * example, a device at 83 opening at 84 wipes and recreates every table listed in allTables.
	 */
	private static final int DB_VERSION = 84;
	/**
	 * Each brand code gets its own file; a brand code of abc gives abc.db.
	 */
	private static final String DB_NAME = DmfWebServiceConfiguration.DMF_BrandCode + ".db";

	/**
	 * No cursor factory is passed. The file is not opened until getWritableDatabase or
	 * getReadableDatabase is first called.
	 */
	public DbConfig(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Every statement uses IF NOT EXISTS, so calling this again after some tables failed to
		// drop does not fail on the survivors.
		db.execSQL(CREATE_ALERTS_TABLE);
		db.execSQL(CREATE_CACHE_VERSION_TABLE);
		db.execSQL(CREATE_DOWNLOADS_TABLE);
		db.execSQL(CREATE_EVENTS_TABLE);
		db.execSQL(CREATE_FAQ_TABLE);
		db.execSQL(CREATE_GAME_TEAM_TABLE);
		db.execSQL(CREATE_OPTIONS_TABLE);
		db.execSQL(CREATE_PHOTO_STORY_TABLE);
		db.execSQL(CREATE_PHOTOS_TABLE);
		db.execSQL(CREATE_PLAYERS_TABLE);
		db.execSQL(CREATE_POWER_PLAYERS_TABLE);
		db.execSQL(CREATE_PROMOTIONS_TABLE);
		db.execSQL(CREATE_RESOURCES_TABLE);
		db.execSQL(CREATE_SOUND_TABLE);
		db.execSQL(CREATE_STORIES_TABLE);
		db.execSQL(CREATE_TEAM_SCHEDULE);
		db.execSQL(CREATE_TEAMS_TABLE);
		db.execSQL(CREATE_VIDEO_PREVIEW_TABLE);
		db.execSQL(CREATE_WALLPAPER_TABLE);
	}

	/**
	 * There is no migration step, and oldVersion and newVersion are not read. Any upgrade discards
	 * all stored data and rebuilds the schema from scratch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		dropAllTables(db);
		onCreate(db);
	}

	/**
	 * This only drops tables. Any other caller must run onCreate afterwards, or later queries hit
	 * missing tables.
	 */
	public void dropAllTables(SQLiteDatabase db)
	{
		for(String table : allTables)
		{
			dropTable(db, table);
		}
	}

	/**
	 * Rows are deleted but tables are kept. getWritableDatabase may first run onCreate or
	 * onUpgrade if this is the first open.
	 */
	public void cleanDatabase()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for(String table : allTables)
		{
			cleanTable(db, table);
		}
		Log.d("Database", "Tables cleaned");
	}

	/**
	 * Plain DROP TABLE throws when the table is absent, for example one added after the stored
	 * version was built. The catch prints the error and lets dropAllTables go on to the remaining
	 * tables.
	 */
	private static void dropTable(SQLiteDatabase db, String name)
	{
		try
		{
			db.execSQL("DROP TABLE " + name);
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * DELETE without a WHERE clause removes every row. A failure on one table is printed and does
	 * not stop cleanDatabase from emptying the rest.
	 */
	private static void cleanTable(SQLiteDatabase db, String name)
	{
		try
		{
			db.execSQL("DELETE FROM " + name);
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
	}

}
