package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.ResourceEntity;

/**
 * The class aims to build photograph entities from cursors
 * 
 */
public class PhotographBuilder {
    
    /**
     * This method will build a photograph Entity from the current cursor row.
     * 
     * @param cursor cursor positioned on a photograph row
     * @return PhotographEntity, or null if the cursor is out of bounds
     */
    public static PhotographEntity build(Cursor cursor) {

        // Kept outside the try so the catch can replace it with null.
        PhotographEntity photo = new PhotographEntity();
        try {

            // Reads the current row without moving the cursor; the caller positions it.
            photo.setId(cursor.getLong(cursor.getColumnIndex("_id")))
            .setForeignKey(cursor.getLong(cursor.getColumnIndex("foreign_key")))
            .setDescription(cursor.getString(cursor.getColumnIndex("description")));
            
            // Thumbnail and featured image are read from prefixed columns in the same row.
            ResourceEntity thumbResource = new ResourceEntity();            
            // thumb url and path
            thumbResource.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));            
            photo.setThumbnail(thumbResource);

            ResourceEntity featuredResource = new ResourceEntity();            
            // featured url and path
            featuredResource.set_id(cursor.getInt(cursor.getColumnIndex("featured_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("featured_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("featured_path")));                        
            photo.setFeatured(featuredResource);

            
        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            // An out-of-bounds cursor yields null rather than a partly filled photograph.
            photo = null;
        }         

        return photo;        
        
    }    
    
    

}
