/*
 * Builds a PhotoStoryEntity from the current row of a photo-story cursor, then fills its photo
 * list with a second query. The story's _id goes to PhotographDbHelper.getByForeign, and every row
 * of that result becomes a PhotographEntity with thumbnail and featured resources read from its
 * own columns. Photos are added in the order the second cursor returns them. The story cursor is
 * only read, never moved or closed, while the photograph cursor is closed here after its rows are
 * read. A bounds failure on either cursor makes the method return null.
 */
package com.peldenix.dmf.entities.builder;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.PhotographDbHelper;

import java.util.Date;

public class PhotoStoryBuilder {

    /**
     * ctx is used only to get the PhotographDbHelper instance.
     */
    public static PhotoStoryEntity build(Cursor cursor, Context ctx) {
        PhotoStoryEntity photoStory = new PhotoStoryEntity();

        try {
            photoStory.set_id(cursor.getLong(cursor.getColumnIndex("_id")))
                    .setCategory(cursor.getString(cursor.getColumnIndex("category")))
                    .setIndex(cursor.getInt(cursor.getColumnIndex("story_index")))
                    .setVersion(cursor.getInt(cursor.getColumnIndex("version")))
                    .setLastUpdateTime(new Date(cursor.getLong(cursor.getColumnIndex("last_update_time"))))
                    .setTitle(cursor.getString(cursor.getColumnIndex("title")))
                    .setDescription(cursor.getString(cursor.getColumnIndex("description")));

            ResourceEntity thumbResource = new ResourceEntity();
            thumbResource.set_id(cursor.getInt(cursor.getColumnIndex("thumb_id")))
                    .setUrl(cursor.getString(cursor.getColumnIndex("thumb_url")))
                    .setPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            photoStory.setTitleThumb(thumbResource);

            PhotographDbHelper helper = PhotographDbHelper.getInstance(ctx);

            // The story's own _id is the foreign key of its photograph rows, so a story with no
            // photographs gets an empty photo list, not null.
            Cursor photographs = helper.getByForeign(cursor.getLong(cursor.getColumnIndex("_id")));

            int len = photographs.getCount();

            int i = 0;
            // Walks by explicit position 0 to len-1 instead of moveToNext, so the loop does not
            // depend on where getByForeign left the cursor; for len 3 it reads positions 0, 1 and
            // 2.
            while (i < len) {
                photographs.moveToPosition(i);

                PhotographEntity photo = new PhotographEntity();

                // Only the id and the foreign key are copied for each photograph; no description
                // column is read here.
                photo.setId(photographs.getLong(photographs.getColumnIndex("_id")));
                photo.setForeignKey(photographs.getLong(photographs.getColumnIndex("foreign_key")));

                ResourceEntity thumbnail = new ResourceEntity();

                // thumb url and path
                thumbnail.set_id(photographs.getInt(photographs.getColumnIndex("thumb_id")))
                        .setUrl(photographs.getString(photographs.getColumnIndex("thumb_url")))
                        .setPath(photographs.getString(photographs.getColumnIndex("thumb_path")));

                photo.setThumbnail(thumbnail);

                ResourceEntity featured = new ResourceEntity();

                // featured url and path
                featured.set_id(photographs.getInt(photographs.getColumnIndex("featured_id")))
                        .setUrl(photographs.getString(photographs.getColumnIndex("featured_url")))
                        .setPath(photographs.getString(photographs.getColumnIndex("featured_path")));
                photo.setFeatured(featured);

                // set photo inside photoStory
                photoStory.addPhoto(photo);

                i++;
            }
            photographs.close();
        } catch (CursorIndexOutOfBoundsException ce) {
            // Also reached when the photograph cursor fails partway through the loop; any photos
            // added so far are discarded along with the story.
            ce.printStackTrace();
            photoStory = null;
        }
        return photoStory;
    }

}
