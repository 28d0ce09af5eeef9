/*
 * Turns one row of a news-story query into a NewsEntity. Scalar columns are read by name, and the
 * thumb_* and featured_* column groups of the same row are packed into two ResourceEntity objects.
 * The caller must position the cursor first; the method never moves or closes it, and it returns
 * null when the row cannot be read.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.ResourceEntity;

import java.util.Date;

public class NewsStoriesBuilder {
    
    /**
     * This method will build a news Entity from the current cursor row.
     * 
     * @param cursor cursor positioned on a news story row
     * @return NewsEntity, or null if the cursor is out of bounds
     */
    public static NewsEntity build(Cursor cursor) {

        // Created before the try so that the catch can drop it by nulling the reference; a partly
        // filled entity is never returned.
        NewsEntity news = new NewsEntity();
        try {

            // The setters return the entity, so one chain fills every scalar field.
            // last_update_time is wrapped with new Date(long), so it is read as milliseconds since
            // the epoch; a stored 0 becomes the epoch itself.
            news.setId(cursor.getInt(cursor.getColumnIndex("_id")))
            .setStoryID(cursor.getInt(cursor.getColumnIndex("story_id")))
            .setType(cursor.getString(cursor.getColumnIndex("type")))
            .setCategory(cursor.getString(cursor.getColumnIndex("category")))
            .setTitle(cursor.getString(cursor.getColumnIndex("title")))
            .setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")))
            .setIndex(cursor.getInt(cursor.getColumnIndex("story_index")))
            .setStoryText(cursor.getString(cursor.getColumnIndex("story_text")))
            .setLastUpdateTime(new Date(cursor.getLong(cursor.getColumnIndex("last_update_time"))))
            .setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            
            
            // thumb_id, thumb_url, thumb_path
            ResourceEntity thumbResource = new ResourceEntity();
            // The resource comes from columns of the current row, not from a separate lookup, so
            // the row query must already carry these three columns.
            thumbResource.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            news.setThumbResource(thumbResource);

            // featured_id, featured_url, featured_path
            ResourceEntity featuredResource = new ResourceEntity();
            featuredResource.set_id(cursor.getInt(cursor.getColumnIndex("featured_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("featured_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("featured_path")));
            news.setFeaturedResource(featuredResource);            

        } catch (CursorIndexOutOfBoundsException ce) {
            // Thrown when the cursor is before the first row, after the last row, or on an empty
            // result. The stack trace is printed and the caller gets null, so callers must check
            // for null.
            ce.printStackTrace();
            news = null;
        }         

        return news;
    }
       
}
