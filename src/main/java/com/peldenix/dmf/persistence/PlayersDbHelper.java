/*
 * Stores players in the players table, flattening their detail, statistics and team-assignment
 * maps into text columns. update inserts or updates by id, and the two findAll variants read
 * players sorted by name, one across all types and one for a single type.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.HashMap;

public class PlayersDbHelper extends DbHelper<PlayerEntity> {
	private static final String TAG = "PlayersDbHelper";
	private static PlayersDbHelper playersDbHelper = null;

	private PlayersDbHelper(Context context) {
		super(context, "players");
	}

	public static PlayersDbHelper getInstance(Context context) {
		if (playersDbHelper == null)
			playersDbHelper = new PlayersDbHelper(context);
		return playersDbHelper;
	}

	/**
	 * Returns the new row id after an insert or the entity id after an update; a constraint
	 * violation is logged and leaves -1. The cursor from the base-class getById only serves the
	 * existence check and is closed after both branches.
	 */
	@Override
	public synchronized long update(PlayerEntity entity) {
		ContentValues values = getValuesFromPlayer(entity);
		Cursor playerCursor = getById(entity.getId());
		long playerId = -1;
		
		try{			
			if(playerCursor.getCount() <= 0)
				playerId = db.insert(mainTable, null, values);
			else{
				db.update(mainTable, values, "_id = " + entity.getId(), null);
				playerId = entity.getId();
			}
		} catch (SQLiteConstraintException sce) {
			Log.e(TAG, sce.getMessage());
		}

		playerCursor.close();
		return playerId;
	}
	

	private static ContentValues getValuesFromPlayer(PlayerEntity entity) {
		ContentValues values = new ContentValues();
		values.put("_id", entity.getId());		
		values.put("first_name", entity.getFirstName());
		values.put("last_name", entity.getLastName());		
		values.put("photo_url", entity.getPhotoUrl());
		values.put("photo_path", entity.getPhotoPath());
		values.put("large_photo_url", entity.getLargePhotoUrl());
		values.put("large_photo_path", entity.getLargePhotoPath());
		values.put("type", entity.getType());
		values.put("player_details", serialize(entity.getPlayerDetails()));
		values.put("player_stats", serialize(entity.getPlayerStatistics()));
		values.put("team_assignment",serialize(entity.getTeamAssignment()));
		return values;
	}
	
	// One "key|value" line per map entry
	private static String serialize(HashMap<String, String> stats) {
		// Expects a non-null map; lines follow HashMap iteration order, so {"a":"1"} gives "a|1\n"
		// and an empty map gives an empty string.
		StringBuffer result = new StringBuffer();
		for(String s : stats.keySet())
			result.append(s + "|" + stats.get(s) + "\n");
		return result.toString();
	}

	/**
	 * Sorts by type first, then by first name within each type.
	 */
	@Override
	public synchronized Cursor findAll() {
		// Create the order clause
		String orderBy = " ORDER BY " + mainTable + ".type, " + mainTable
				+ ".first_name ASC";

		// Execute the query
		Cursor cursor = db.rawQuery(getSelectQuery() + orderBy, null);

		// Return the result
		return cursor;
	}
	
	/**
	 * The type is bound as an argument; String.valueOf turns null into the text "null", which only
	 * matches rows whose type is that text.
	 */
	public Cursor findAll(String type) {
		// Create the where and order clauses
		String orderBy = " ORDER BY " + mainTable + ".first_name ASC";
		String where = " WHERE type = ? ";
		String finalQuery = getSelectQuery() + where + orderBy;

		// Execute the query
		Cursor cursor = db.rawQuery(finalQuery, new String[] { String.valueOf(type) });

		// Return the result
		return cursor;
	}
	
}
