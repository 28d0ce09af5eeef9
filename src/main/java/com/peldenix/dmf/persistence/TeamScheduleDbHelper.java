/*
 * Stores and reads per-game schedule rows in the team_schedule table through one shared helper.
 * update finds a game by game id and calendar date, then inserts or updates, so one game on one
 * date maps to one row. The date finders turn a year, month and day into bound WHERE clauses.
 * Results are sorted by the ascending orderBy for exact and later dates, and by the descending
 * invertedOrderBy for earlier dates, so upcoming games come out earliest first and past games
 * latest first.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.TeamScheduleEntity;

public class TeamScheduleDbHelper extends DbHelper<TeamScheduleEntity> {

	/**
	 * Shared instance, created on the first getInstance call and reused after that; the context
	 * passed on later calls is ignored.
	 */
	private static TeamScheduleDbHelper instance;
	
	private TeamScheduleDbHelper(Context context) {
		super(context, "team_schedule");
	}
	
	public static TeamScheduleDbHelper getInstance(Context context) {
		if (instance == null) { instance = new TeamScheduleDbHelper(context); }
		
		return instance;
	}
	
	/**
	 * Upserts by the key (game_id, day, month, year) rather than by _id. It returns the row id
	 * from insert, which is -1 if the insert fails, or the _id of the first matching row when it
	 * updates.
	 */
	@Override
	public synchronized long update(TeamScheduleEntity entity) {
		ContentValues values = getValuesFrom(entity);
		long retid = -1;
		
		// The same four-part clause and argument array serve both the lookup query and the update,
		// so the update touches exactly the rows the lookup found.
		String whereClause = "game_id = ? AND " + 
							 "day = ? AND " +
							 "month = ? AND " + 
							 "year = ?";
		
		String[] whereArgs = new String[4];
		whereArgs[0] = String.valueOf(entity.getGameId());
		whereArgs[1] = String.valueOf(entity.getDay());
		whereArgs[2] = String.valueOf(entity.getMonth());
		whereArgs[3] = String.valueOf(entity.getYear());
		
		// Passing null for the columns selects all of them, which keeps _id available for the
		// update branch.
		Cursor cursor = db.query(mainTable, null, whereClause, whereArgs, null, null, null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			retid = db.insert(mainTable, null, values);
		} else {
			db.update(mainTable, values, whereClause, whereArgs);
			// If several rows share the key, all of them are updated but only the first row's _id
			// is returned.
			cursor.moveToFirst();
			retid = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.close();
		}
		
		return retid;
	}
	
	/**
	 * Every entity field is mapped to its column, key fields included, so an update rewrites the
	 * whole row. Keys must match the schema exactly, including mixed-case names such as
	 * gameStatus_str and primaryTicketURL.
	 */
	private static ContentValues getValuesFrom(TeamScheduleEntity entity) {
		ContentValues values = new ContentValues();
		
		values.put("day", entity.getDay());
		values.put("game_id", entity.getGameId());
		values.put("game_status", entity.getGameStatus());
		values.put("gameStatus_str", entity.getGameStatusStr());
		values.put("game_time", entity.getGameTime());
		values.put("home_away", entity.getHomeAway());
		values.put("arena", entity.getArena());
		values.put("radio", entity.getRadio());
		values.put("tv", entity.getTv());
		values.put("month", entity.getMonth());
		values.put("team_id", entity.getTeamId());
		values.put("team_name", entity.getTeamName());
		values.put("team_nick_name", entity.getTeamNickName());
		values.put("team_score", entity.getTeamScore());
		values.put("opposing_team_id", entity.getOpposingTeamId());
		values.put("opposing_team_name", entity.getOpposingTeamName());
		values.put("opposing_team_nick_name", entity.getOpposingTeamNickName());
		values.put("opposing_team_score", entity.getOpposingTeamScore());
		values.put("time", entity.getTime());
		values.put("time_zone", entity.getTimeZone());
		values.put("win_loss", entity.getWinLoss());
		values.put("year", entity.getYear());
		values.put("primaryTicketURL", entity.getPrimaryTicketURL());
		values.put("ticketPhoneNumber", entity.getTicketPhoneNumber());
		
		return values;
	}
	
	/**
	 * Exact-date match, with the numbers bound as strings; for example, (2015, 3, 7) binds "2015",
	 * "3", "7". Rows come back sorted by date, then time, ascending.
	 */
	public Cursor findByDate(int year, int month, int day) {
		String whereClause = " year = ? AND " +
							 " month = ? AND " +	
							 " day = ?";
		
		String[] whereArgs = new String[3];
		whereArgs[0] = String.valueOf(year);
		whereArgs[1] = String.valueOf(month);
		whereArgs[2] = String.valueOf(day);
		
		return db.rawQuery("SELECT * FROM " + mainTable + " WHERE " + whereClause + " " + orderBy(), whereArgs);
	}
	
	/**
	 * The six placeholders are filled in clause order: later year, then the same year with the
	 * month and day conditions, then the same year with a later month. For (2015, 3, 7), a row
	 * dated 2016-01-01 matches the first branch and 2015-05-01 matches the third.
	 */
	public Cursor findByDateAfter(int year, int month, int day) {
		String whereClause = " year > ? OR " +
									" ( year = ?" +
											" AND month >= ?" +
											" AND  day > ?" +
									" ) " +
								" OR ( year = ? AND month > ? ) ";
		
		String[] whereArgs = new String[6];
		whereArgs[0] = String.valueOf(year);
		whereArgs[1] = String.valueOf(year);
		whereArgs[2] = String.valueOf(month);
		whereArgs[3] = String.valueOf(day);
		whereArgs[4] = String.valueOf(year);
		whereArgs[5] = String.valueOf(month);
		
		return db.rawQuery("SELECT * FROM " + mainTable + " WHERE " + whereClause + " " + orderBy(), whereArgs);
	}
	
	public Cursor findByDateBefore(int year, int month, int day) {
		// Earlier years match regardless of month and day
		String whereClause = " year < ? OR " +
								  " ( year = ? AND month = ? AND day < ? ) "
								  + "OR ( year = ? AND month < ? )";
								  
		// For (2015, 3, 7), 2015-03-06 matches the same-month branch, 2015-02-28 the earlier-month
		// branch and 2014-12-31 the earlier-year branch. Results are newest first through
		// invertedOrderBy.
		String[] whereArgs = new String[6];
		whereArgs[0] = String.valueOf(year);
		whereArgs[1] = String.valueOf(year);
		whereArgs[2] = String.valueOf(month);
		whereArgs[3] = String.valueOf(day);
		whereArgs[4] = String.valueOf(year);
		whereArgs[5] = String.valueOf(month);
		
		return db.rawQuery("SELECT * FROM " + mainTable + " WHERE " + whereClause + " " + invertedOrderBy(), whereArgs);
	}
	
	/**
	 * Mirrors orderBy with every key descending. Each column is qualified with the table name.
	 */
	private String invertedOrderBy() {
		return new StringBuilder()
				   .append("ORDER BY ")
				   .append(mainTable).append('.').append("year").append(" DESC,")
				   .append(mainTable).append('.').append("month").append(" DESC, ")
				   .append(mainTable).append('.').append("day").append(" DESC, ")
				   .append(mainTable).append('.').append("time").append(" DESC")
				   .toString();
	}
	
	/**
	 * Sorts ascending by year, month and day; time is the last key, so games on the same date come
	 * out in time order.
	 */
	@Override
	protected synchronized String orderBy() {
		return new StringBuilder()
				   .append("ORDER BY ")
				   .append(mainTable).append('.').append("year").append(" ASC, ")
				   .append(mainTable).append('.').append("month").append(" ASC, ")
				   .append(mainTable).append('.').append("day").append(" ASC, ")
				   .append(mainTable).append('.').append("time").append(" ASC")
				   .toString();
	}
}
