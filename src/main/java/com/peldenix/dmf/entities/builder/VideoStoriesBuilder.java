/*
 * Builds a VideoEntity from the current row of a video-story query. The scalar columns match the
 * news-story layout plus a duration, and three groups of id/url/path columns in the same row
 * become the thumbnail, featured and video ResourceEntity objects. No extra queries are made, and
 * the cursor is neither moved nor closed. Any bounds failure while reading returns null instead of
 * a partly built video.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.VideoEntity;

import java.util.Date;

public class VideoStoriesBuilder {
    
    /**
     * This method will build a video Entity from the current cursor row.
     * 
     * @param cursor cursor positioned on a video story row
     * @return VideoEntity, or null if the cursor is out of bounds
     */
    public static VideoEntity build(Cursor cursor) {

        VideoEntity video = new VideoEntity();
        try {

            // The setters return the entity, so one chain fills every scalar field.
            // last_update_time is wrapped as milliseconds since the epoch, and duration is read as
            // an int.
            video.setId(cursor.getInt(cursor.getColumnIndex("_id")))
            .setStoryID(cursor.getInt(cursor.getColumnIndex("story_id")))
            .setType(cursor.getString(cursor.getColumnIndex("type")))
            .setCategory(cursor.getString(cursor.getColumnIndex("category")))
            .setTitle(cursor.getString(cursor.getColumnIndex("title")))
            .setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")))
            .setIndex(cursor.getInt(cursor.getColumnIndex("story_index")))
            .setStoryText(cursor.getString(cursor.getColumnIndex("story_text")))
            .setLastUpdateTime(new Date(cursor.getLong(cursor.getColumnIndex("last_update_time"))))
            .setVersion(cursor.getInt(cursor.getColumnIndex("version"))).setDuration(cursor.getInt(cursor.getColumnIndex("duration")));            
            
            
            // thumb_id, thumb_url, thumb_path
            ResourceEntity thumbResource = new ResourceEntity();
            thumbResource.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            video.setThumbResource(thumbResource);

            // featured_id, featured_url, featured_path
            ResourceEntity featuredResource = new ResourceEntity();
            featuredResource.set_id(cursor.getInt(cursor.getColumnIndex("featured_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("featured_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("featured_path")));
            video.setFeaturedResource(featuredResource);            

            // video_id, video_url, video_path            
            ResourceEntity videoResource = new ResourceEntity();
            // The media itself is stored like the image resources, as one id, one url and one
            // path, so it uses the same ResourceEntity type.
            videoResource.set_id(cursor.getInt(cursor.getColumnIndex("video_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("video_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("video_path")));
            video.setVideoResource(videoResource);            
            
        } catch (CursorIndexOutOfBoundsException ce) {
            // Only the bounds case is caught: the stack trace is printed and null is returned, so
            // callers must check for null.
            ce.printStackTrace();
            video = null;
        }         

        return video;
    }
       
}
