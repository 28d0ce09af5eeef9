/*
 * Stores per-game team statistics in the team_status table, one row per pair of game id and type.
 * update checks for that pair with a raw query and then inserts or updates. getValuesFrom builds
 * the columns and leaves out any counter that is zero. findAll narrows the base select query to
 * one type, and the helper is a lazily created singleton.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.GameTeamEntity;

public class GameTeamDbHelper extends DbHelper<GameTeamEntity>{
	
	private static GameTeamDbHelper instance;
	
	private GameTeamDbHelper(Context context) {
		super(context, "team_status");
	}
	
	public static GameTeamDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GameTeamDbHelper(context);
		}
		return instance;
	}
	
	/**
	 * Rows are keyed by game_id plus type, not by _id: the game id is concatenated and the type is
	 * a bound argument. The same where clause and arguments limit the update to that pair. When a
	 * row for game 42 and the given type already exists, the method returns status.get_id() rather
	 * than a row count.
	 */
	@Override
	public synchronized long update(GameTeamEntity status) {
		ContentValues values = getValuesFrom(status);
		String where = "game_id = " + status.getGameId() + " AND type = ?";
		String[] whereArgs = { String.valueOf(status.getType()) };
		String query = "SELECT * FROM " + mainTable + " WHERE " + where;
		Cursor c = db.rawQuery(query, whereArgs);
		if (c.getCount() == 0) {
			c.close();
			return db.insert(mainTable, null, values);
		} else {
			c.close();
			db.update(mainTable, values, where, whereArgs);
			return status.get_id();
		}
	}
	/**
	 * Appends a bound type filter to the base select text; the caller must close the returned
	 * cursor.
	 */
	public Cursor findAll(String type) {
		String query = getSelectQuery() + " WHERE type = ?";
		return db.rawQuery(query, new String[] { String.valueOf(type) });
	}
	/**
	 * goals and faceoff are always written, while zero counters are skipped. On insert those
	 * columns take their table defaults, and on update the stored value stays as it was.
	 */
	private static ContentValues getValuesFrom(GameTeamEntity status) {
		ContentValues values = new ContentValues();
		values.put("game_id", status.getGameId());
		values.put("type", status.getType());
		values.put("goals", status.getGoals());
		values.put("faceoff", status.getFaceoff());
		if (status.getHits() != 0) values.put("hits", status.getHits());
		if (status.getOverallRecordLosses() != 0) values.put("overall_record_losses", status.getOverallRecordLosses());
		if (status.getOverallRecordOvertimeLosses() != 0) values.put("overall_record_overtime_losses", status.getOverallRecordOvertimeLosses());
		if (status.getOverallRecordWins() != 0) values.put("overall_record_wins", status.getOverallRecordWins());
		if (status.getPenaltyInfractionMinutes() != 0) values.put("penalty_infraction_minutes", status.getPenaltyInfractionMinutes());
		if (status.getPoints() != 0) values.put("points", status.getPoints());
		if (status.getTeamId() != 0) values.put("team_id", status.getTeamId());
		if (status.getTotalShots() != 0) values.put("total_shots", status.getTotalShots());
		return values;
	}
}
