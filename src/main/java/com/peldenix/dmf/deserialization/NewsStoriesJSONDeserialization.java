/*
 * Synchronises the locally stored news stories with the "newsStoryList" feed. deserializeResponse
 * collects the stored ids for the current type and parses and saves each entry of "stories". It
 * then deletes the stored stories the feed no longer lists and starts the resource downloader.
 * parseAndSaveNewsStory takes each parsed id off that stale set before deciding whether the story
 * needs rewriting, so unchanged stories are kept.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.Downloader;

import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsStoriesJSONDeserialization extends DeserializationJSONTemplate {

    /**
     * Story type used in the database queries and to choose where media is read from; the
     * constructor sets it to "news".
     */
    private String type;
    private HashSet<Long> staleIds;
    private NewsStoryDbHelper db;

    public NewsStoriesJSONDeserialization(Context context){
        super(context,"newsStoryList");
        db = NewsStoryDbHelper.getInstance(context);
        type = "news";
    }

    @Override
    protected void deserializeResponse() throws Exception {
        JSONArray storiesArray = getJSONArray("stories");
        // staleIds starts as every stored id of this type; each parsed story removes its id, so
        // whatever is left after the loop is gone from the feed.
        staleIds = db.getSetId(type);
        for (int storyIdx = 0; storyIdx < storiesArray.length(); storyIdx++) {
            JSONObject storyObj = storiesArray.getJSONObject(storyIdx);
            parseAndSaveNewsStory(storyObj);
        }
        // Stories no longer present in the feed are removed
        for(long id: staleIds){
            db.removeWhere(" story_id = "+ id +" and type = '"+type+"'");
        }
        Downloader.getInstance(mContext).kick();
    }

    /**
     * Returns the stored id. When the database already holds this version, the method stops before
     * reading the other fields or downloading any media.
     */
    public long parseAndSaveNewsStory(JSONObject storyObj) throws JSONException {
        NewsEntity newsStory = new NewsEntity();
        newsStory.setType(type);
        try{newsStory.setStoryID(storyObj.getInt("id"));}catch (JSONException e) {printJSONException(e);}
        // This happens before the version check, so an unchanged story still counts as present in
        // the feed. The null check lets the method run outside deserializeResponse, when no stale
        // set exists.
        if(staleIds != null){staleIds.remove((long)newsStory.getStoryID());}
        try{newsStory.setVersion(storyObj.getInt("version"));}
        catch (JSONException e) {newsStory.setVersion((int) new Date().getTime());}

        if(db.isVersioned(newsStory.getId(), newsStory.getVersion())){
            return newsStory.getId();
        }

        try{newsStory.setCategory(storyObj.getString("category"));}catch (JSONException e) {printJSONException(e);}
        try{newsStory.setTitle(storyObj.getString("title"));}catch (JSONException e) {printJSONException(e);}
        try{newsStory.setLastUpdateTime(DateManager.fromString(storyObj.getString("lastUpdateTime")));}catch (JSONException e) {printJSONException(e);}
        try {newsStory.setVersion(storyObj.getInt("version"));} catch (JSONException e) {printJSONException(e);}
        try {newsStory.setSubtitle(storyObj.getString("subtitle"));} catch (JSONException e) {printJSONException(e);}
        try{newsStory.setIndex(storyObj.getInt("index"));}catch (JSONException e) {printJSONException(e);}
        try{newsStory.setStoryText(storyObj.getString("storyText"));}catch (JSONException e) {printJSONException(e);}

        // News stories keep their thumb and feature inside a "photograph" object, and the media
        // step is skipped when that object is absent. Video stories read both straight from the
        // story object. Both paths call the download helper with "thumbs" and "featured" as target
        // names.
        if(type.equals("news")){
            JSONObject resources = null;
            try{ resources= storyObj.getJSONObject("photograph"); }catch (JSONException e) {printJSONException(e);}
            if (resources != null) {
                ResourceEntity thumb = ResourcesJSONHelper.downloadAndGetResource(mContext, resources, "thumb", "thumbs", true, true);
                newsStory.setThumbResource(thumb);
                ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, resources, "feature", "featured", true, true);
                newsStory.setFeaturedResource(featured);
            }
        }else if(type.equals("video")){
            ResourceEntity thumb = ResourcesJSONHelper.downloadAndGetResource(mContext, storyObj, "thumb", "thumbs", true, true);
            newsStory.setThumbResource(thumb);
            ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, storyObj, "feature", "featured", true, true);
            newsStory.setFeaturedResource(featured);
        }

        return db.update(newsStory);
    }
}
