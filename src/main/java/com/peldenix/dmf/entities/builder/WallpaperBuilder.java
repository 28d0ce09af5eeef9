/*
 * Builds a WallpaperEntity from the cursor's current row. It reads the id, description and
 * version, then two ResourceEntity objects from the thumb_* and feature_* column groups. Columns
 * are looked up by name, so the query has to return all of those column names.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.WallpaperEntity;

public class WallpaperBuilder
{

    public static WallpaperEntity build(Cursor cursor)
    {
        WallpaperEntity wallpaper = new WallpaperEntity();
        // If the cursor is not on a row, the exception is caught after printing. The entity is
        // still returned with whatever was set before the failure, so callers never get null from
        // here.
        try
        {
            wallpaper.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            wallpaper.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            wallpaper.setVersion(cursor.getLong(cursor.getColumnIndex("version")));

            ResourceEntity thumb = new ResourceEntity();
            thumb.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id"))).setUrl(cursor.getString(cursor.getColumnIndex("thumb_url"))).setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            wallpaper.setThumbResource(thumb);

            ResourceEntity featured = new ResourceEntity();
            featured.set_id(cursor.getInt(cursor.getColumnIndex("feature_id"))).setUrl(cursor.getString(cursor.getColumnIndex("feature_url"))).setPath(cursor.getString(cursor.getColumnIndex("feature_path")));
            wallpaper.setFeaturedResource(featured);
        }
        catch (CursorIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
        return wallpaper;
    }

}
