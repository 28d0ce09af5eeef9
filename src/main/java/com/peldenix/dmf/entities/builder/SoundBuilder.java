package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.SoundEntity;

/**
 * Builds a SoundEntity from the current row.
 */
public class SoundBuilder {

    public static SoundEntity build(Cursor cursor) {
        SoundEntity team = new SoundEntity();

        try {
            team.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            team.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            team.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
            team.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            team.setPlayer(cursor.getString(cursor.getColumnIndex("player")));
            team.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            team.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            // Stored as an int flag, read as-is from the heardItAtHC column.
            team.setHeardItAtHC(cursor.getInt(cursor.getColumnIndex("heardItAtHC")));
        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            // An out-of-bounds cursor yields null.
            team = null;
        }

        return team;
    }

}
