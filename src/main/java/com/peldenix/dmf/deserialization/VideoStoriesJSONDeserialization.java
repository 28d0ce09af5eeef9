/*
 * Turns the "stories" array of a JSON response into VideoEntity rows saved through
 * NewsStoryDbHelper under the type "video", then deletes stored stories that the response no
 * longer lists. deserializeResponse first loads the stored ids for the type into staleIds. Each
 * parseAndSaveVideoStory call removes its own story id from that set, so after the loop the set
 * holds only ids absent from the response. A missing field is logged through printJSONException
 * and left unset; it does not stop the story from being saved.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.Downloader;

import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStoriesJSONDeserialization extends DeserializationJSONTemplate {
	private NewsStoryDbHelper db;
	/**
	 * Refilled at the start of each deserializeResponse and shrunk by each parsed story; it is
	 * null until the first deserializeResponse runs, which is why parseAndSaveVideoStory checks
	 * it.
	 */
	private HashSet<Long> staleIds;
	private String type;
	
	public VideoStoriesJSONDeserialization(Context context) {
		super(context, "videoStoryList");
		db = NewsStoryDbHelper.getInstance(context);
		type = "video";
	}	
	
	@Override
	protected void deserializeResponse() throws Exception {
       JSONArray storiesArray = getJSONArray("stories");
		
		// Must be loaded before the loop, because parsing removes ids from it; loading it
		// afterwards would mark every stored story as stale.
		staleIds = db.getSetId(type);
		for (int i=0; i< storiesArray.length(); i++){
			JSONObject storyObj = storiesArray.getJSONObject(i);
			parseAndSaveVideoStory(storyObj);
		}
		
		for (Long id : staleIds){
			// Example: stored ids {5, 7, 9} and a response with 5 and 9 leave {7}, so this runs
			// with " story_id = 7 and type = 'video'".
			db.removeWhere(" story_id = " + id + " and type = '" + type + "'");
		}
		
		Downloader.getInstance(mContext).kick();
	}
	
	/**
	 * Returns 0 when isVersioned reports that the version is already known, and otherwise the
	 * result of db.update.
	 */
	public long parseAndSaveVideoStory(JSONObject storyObj) throws JSONException{
		VideoEntity videoStory = new VideoEntity(); 
		
		videoStory.setType(type);
		
		try {
			videoStory.setStoryID(storyObj.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		if (staleIds != null){
			// The cast boxes the key as a Long so it matches the set's elements; an Integer key
			// would never equal a Long and nothing would be removed.
			staleIds.remove((long) videoStory.getStoryID());
		}

		try {
			videoStory.setVersion(storyObj.getInt("version"));
		} catch (JSONException e) {
			// Without a version, the current time in milliseconds is used; the int cast keeps only
			// its low 32 bits.
			videoStory.setVersion((int) new Date().getTime());
		}
		
		// The id was already removed from staleIds above, so an unchanged story skips parsing,
		// downloads and the write, yet it is still not deleted.
		if (db.isVersioned(videoStory.getId(), videoStory.getVersion())){
			return 0;
		}
		
		try {
			videoStory.setCategory(storyObj.getString("category"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			videoStory.setTitle(storyObj.getString("title"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			videoStory.setSubtitle(storyObj.getString("subtitle"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			videoStory.setIndex(storyObj.getInt("index"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			videoStory.setLastUpdateTime(DateManager.fromString(storyObj.getString("lastUpdateTime")));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			videoStory.setStoryText(storyObj.getString("storyText"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			//Obtiene el objeto "video"
			JSONObject videoObj = storyObj.getJSONObject("video");
			
			// The upload time is used only when the story itself gave no lastUpdateTime.
			if(videoStory.getLastUpdateTime() == null){
				try {
					videoStory.setLastUpdateTime(DateManager.fromString(videoObj.getString("uploadTime")));
				} catch (JSONException e) {
					printJSONException(e);
					// Fixed fallback built with the deprecated Date constructor, whose year counts
					// from 1900 and whose month counts from zero.
					videoStory.setLastUpdateTime(new Date(111, 1, 1, 1, 0));
				}
			}
			
			try {
				videoStory.setDuration(videoObj.getInt("duration"));
			} catch (JSONException e) {
				printJSONException(e);
			}
			
		} catch (JSONException e) {
			// With no "video" object, both the upload-time fallback and the duration are skipped.
			printJSONException(e);
		}
		
		// The constructor fixes type to "video" and nothing else assigns it, so this branch always
		// runs in this class.
		if (type.equals("video")){
			// The thumb and video lookups are not wrapped, so their JSONException leaves this
			// method unsaved and stops deserializeResponse before the stale deletions, while a
			// feature failure is only logged.
			ResourceEntity thumb = ResourcesJSONHelper.downloadAndGetResource(mContext, storyObj, "thumb", "thumbs", true, true);
			videoStory.setThumbResource(thumb);
			
			try {
				ResourceEntity featured = ResourcesJSONHelper.downloadAndGetResource(mContext, storyObj, "feature", "featured", true, true);
				videoStory.setFeaturedResource(featured);
			} catch (JSONException e) {
				printJSONException(e);
			}
			
			ResourceEntity video = ResourcesJSONHelper.downloadAndGetResource(mContext, storyObj, "video", "featured", true, true);
			videoStory.setVideoResource(video);
		}
		
		return db.update(videoStory);
	}

}
