/*
 * Copies one sound row's columns into a SoundEntity; the cursor is left where it is, and the
 * method returns null when the cursor is not on a readable row.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.SoundEntity;

public class SoundBuilder {

    public static SoundEntity build(Cursor cursor) {
        SoundEntity sound = new SoundEntity();

        try {
            sound.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            sound.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            sound.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
            sound.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            sound.setPlayer(cursor.getString(cursor.getColumnIndex("player")));
            sound.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            sound.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            // heardItAtHC is read as an int and passed through unchanged; no boolean conversion
            // happens here.
            sound.setHeardItAtHC(cursor.getInt(cursor.getColumnIndex("heardItAtHC")));
        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            sound = null;
        }

        return sound;
    }

}
