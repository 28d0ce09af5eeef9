/*
 * Synchronises the stored photo galleries with the "photoStoryList" feed. deserializeResponse
 * takes the set of stored ids, parses each entry of "stories" and removes stories the feed no
 * longer lists. It then starts the resource downloader and runs a purge over "featured_gallery",
 * "resources" and "resource_path" on a background thread. Each story is saved together with its
 * photographs, which point back to it through the story id.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.PhotoStoryDHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.Purge;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoStoryJSONDeserialization extends DeserializationJSONTemplate {

    private HashSet<Long> staleIds;
    private PhotoStoryDHelper db;

    public PhotoStoryJSONDeserialization(Context context){
        super(context,"photoStoryList");
        db = PhotoStoryDHelper.getInstance(context);
    }

    @Override
    protected void deserializeResponse() throws Exception {
        JSONArray storiesArray = getJSONArray("stories");
        staleIds = db.getSetId();
        for (int storyIdx = 0; storyIdx < storiesArray.length(); storyIdx++) {
            JSONObject storyObj = storiesArray.getJSONObject(storyIdx);
            parseAndSavePhotoStory(storyObj);
        }
        // Stories no longer present in the feed are removed
        for(long id: staleIds){
            db.removeById(id);
        }
        Downloader.getInstance(mContext).kick();
        // The purge runs on its own thread after the downloader is started, so deserializeResponse
        // returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Purge.purgueFromDb(mContext, "featured_gallery", "resources", new String[]{"resource_path"});
            }
        }).start();
    }

    /**
     * Returns 0 for a null object or for a story whose stored version matches; otherwise it
     * returns the id from the database update. It expects staleIds to have been filled by
     * deserializeResponse.
     */
    public long parseAndSavePhotoStory(JSONObject storyObj){
        if(storyObj == null){return 0L;}
        PhotoStoryEntity photoStory = new PhotoStoryEntity();
        try{photoStory.set_id(storyObj.getInt("id"));}catch (JSONException e) {printJSONException(e);}
        // The id is taken off the stale set before the version check, so unchanged stories are not
        // deleted afterwards.
        if(staleIds.contains(photoStory.get_id())){staleIds.remove(photoStory.get_id());}
        try{photoStory.setVersion(storyObj.getInt("version"));}catch (JSONException e) {printJSONException(e);}

        if(db.isVersioned(photoStory.get_id(), photoStory.getVersion()))
            return 0L;

        // The stored copy is removed before the fresh one is written through db.update.
        db.removeById(photoStory.get_id());

        try{photoStory.setCategory(storyObj.getString("category"));}catch (JSONException e) {printJSONException(e);}
        try{photoStory.setTitle(storyObj.getString("title"));}catch (JSONException e) {printJSONException(e);}
        try{photoStory.setLastUpdateTime(DateManager.fromString(storyObj.getString("lastUpdateTime")));}catch (JSONException e) {printJSONException(e);}
        try{photoStory.setDescription(storyObj.getString("description"));}catch (JSONException e) {printJSONException(e);}
        try{photoStory.setIndex(storyObj.getInt("index"));}catch (JSONException e) {printJSONException(e);}

        try{
            ResourceEntity  titleThumb = ResourcesJSONHelper.downloadAndGetResource(mContext, storyObj, "titleThumb", "featured_gallery", true, true);
            photoStory.setTitleThumb(titleThumb);
        } catch (JSONException e) {
            printJSONException(e);
        }

        try{
            JSONArray photosJson = getJSONArray(storyObj, "photographs");
            int j = photosJson.length();
            for(int i = 0; i < j; i++){
                JSONObject photoJson = photosJson.getJSONObject(i);
                PhotographEntity photo = new PhotographEntity();

                // A photograph without "id" throws out of the loop to the outer catch. That
                // photograph and all later ones are dropped, while the earlier ones stay attached.
                photo.setId(photoJson.getLong("id"));
                photo.setForeignKey(photoStory.get_id());
                try{photo.setDescription(photoJson.getString("description"));}catch (JSONException e) {printJSONException(e);}

                // Like the title thumb, each photo's thumbnail and feature use "featured_gallery"
                // as the target name.
                ResourceEntity  thumbnail = ResourcesJSONHelper.downloadAndGetResource(mContext, photoJson, "thumb", "featured_gallery", true, true);
                photo.setThumbnail(thumbnail);
                ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, photoJson, "feature", "featured_gallery", true, true);
                photo.setFeatured(featured);

                photoStory.addPhoto(photo);
            }
        } catch (JSONException e) {
            printJSONException(e);
        }

        return db.update(photoStory);
    }

}
