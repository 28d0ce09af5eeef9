package com.peldenix.dmf.entities.builder;

import android.database.Cursor;

import com.peldenix.dmf.entities.ResourceEntity;

/**
 * Builds ResourceEntity objects from resource query cursors.
 */
public class ResourcesBuilder {
    
    /**
     * This method will build a resource Entity from the first cursor row.
     * 
     * @param cursor cursor holding resource rows
     * @return ResourceEntity built from the first row
     */
    public static ResourceEntity build(Cursor cursor) {
        // Always reads the first row, whatever the cursor position; an empty cursor makes the
        // reads throw.
        cursor.moveToFirst();

        ResourceEntity res = new ResourceEntity();
        res.set_id(cursor.getInt(cursor.getColumnIndex("_id")))
        .setUrl(cursor.getString(cursor.getColumnIndex("resource_url")))
        .setPath(cursor.getString(cursor.getColumnIndex("resource_path")));              
        return res;                 
    }

    /**
     * Same as build, but closes the cursor, so the caller must not use it afterwards.
     */
    public static ResourceEntity buildAndClose(Cursor cursor) {

        // Closed also when a read throws, e.g. on an empty cursor.
        try {
            return build(cursor);
        } finally {
            cursor.close();
        }
           
    }    
    

}
