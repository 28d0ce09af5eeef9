/*
 * Reads the home-screen payload from the inherited jsonResponse and turns it into app state: an
 * update message in Const, the chosen home content recorded in the options store, a match-up held
 * by LiveInGame, and ad entities added to the shared AdEntityArray singleton. deserializeResponse
 * checks each optional block in a fixed order: promotion, news story, video story, match-up. Each
 * block that is present overwrites "home_screen_type", so when several are present the last one
 * wins. Ads are routed by their "adType" through deserializeAd to one builder per type. Every
 * builder downloads its images into the "featured" folder and then adds the finished entity.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.peldenix.dmf.activities.AdActivity;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.VersioningDbHelper;
import com.peldenix.dmf.untils.IO;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomenScreeJSONDeserialization extends DeserializationJSONTemplate {

	private static final String KEY_HOME_SCREEN = "homeScreen";
	private static final String TAG = "HomenScreeJSONDeserialization";
	private OptionsDbHelper optionsDb;
	private NewsStoryDbHelper newsDb;
	
	public HomenScreeJSONDeserialization(Context context) {
		super(context, KEY_HOME_SCREEN);
		optionsDb = OptionsDbHelper.getInstance(context);
		newsDb = NewsStoryDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		// Clearing the type first means a response with none of the content blocks leaves no stale
		// type behind.
		optionsDb.remove("home_screen_type");
		Log.i(TAG, "deserializeResponse");
		// The blocks may sit under a "view" object or directly at the top level of the response;
		// without a "view" key the whole response is used.
		JSONObject view = jsonResponse;
		if (jsonResponse.has("view")) {
			view = jsonResponse.getJSONObject("view");
		}
		
		if (view.has("appVersion")) {
			JSONArray appVersions = new JSONArray();
			if(view.has("appVersion")) {
				// "appVersion" may be an array or a single object; a single object is wrapped in a
				// one-element array. If it is neither, the error is logged, the array stays empty
				// and the loop does nothing.
				try {
					appVersions = view.getJSONArray("appVersion");
				} catch (JSONException e) {
					try {
						JSONObject single = view.getJSONObject("appVersion");
						appVersions.put(single);
					} catch (JSONException ee) {
						Log.e(TAG, ee.getMessage());
					}
				}
			}
			for (int versionIdx = 0; versionIdx < appVersions.length(); ++versionIdx) {
				JSONObject versionObj = appVersions.getJSONObject(versionIdx);
				// Only entries whose appType is "ANDROID", ignoring case, are checked. The message
				// is stored whenever the server version string differs from Const.appVersion, not
				// only when it is higher: a server "2.0" against a local "2.1" still sets it.
				if(versionObj.has("appType") && versionObj.getString("appType").equalsIgnoreCase("ANDROID")){
					if(versionObj.has("version") && !versionObj.getString("version").equalsIgnoreCase(Const.appVersion)) {
						Log.i("Version from server", versionObj.getString("version") + " <> " + Const.appVersion);
						if(versionObj.has("message")) {
							Const.updateVersionMessage = versionObj.getString("message");
						}
					}
				}
			}
		}
		
		// The id returned by processPromotion is stored as text under "promotion_content", next to
		// the type.
		if(view.has("promotionPreviewContent")) {
			long id = PromotionJSONHelper.processPromotion(mContext, view);
			optionsDb.update("home_screen_type", "promotion_content");
			optionsDb.update("promotion_content" , String.valueOf(id));
		}
		
		
		
		if(view.has("newsStory")) {
			Log.i(TAG, "newsStory");
			JSONObject json = view.getJSONObject("newsStory");
			NewsStoriesJSONDeserialization storyDeser = new NewsStoriesJSONDeserialization(mContext);
			// The story is saved first and its row is read back by id; the stored storyID comes
			// from the entity built from that row. If no row is found, neither the options nor the
			// version change. The cursor is closed in both cases.
			long storyID = storyDeser.parseAndSaveNewsStory(json);
			Cursor cursor = newsDb.getById(storyID);
			if(cursor.moveToFirst()) {
				NewsEntity entity = NewsStoriesBuilder.build(cursor);
				optionsDb.update("home_screen_type", "news_content");
				optionsDb.update("news_content" , String.valueOf(entity.getStoryID()));
				VersioningDbHelper versioning = VersioningDbHelper.getInstance(mContext);
				// Lowers the cached version of "newsStoryList" by one, so a stored 5 becomes 4.
				versioning.update("newsStoryList", versioning.getCacheVersion("newsStoryList") - 1);
			}
			cursor.close();	
		}
		
		if(view.has("videoStory")) {
			Log.i(TAG, "videoStory");
			JSONObject json = view.getJSONObject("videoStory");
			VideoStoriesJSONDeserialization videoDeser = new VideoStoriesJSONDeserialization(mContext);
			long videoStoryId = videoDeser.parseAndSaveVideoStory(json);
			Log.i(TAG, "videoStory = " + videoStoryId);
			// The video story's row is also read through the news story helper, using the id
			// returned by the save.
			Cursor cursor = newsDb.getById(videoStoryId);
			
			if(cursor.moveToFirst()) {
				VideoEntity video = VideoStoriesBuilder.build(cursor);
				optionsDb.update("home_screen_type", "video_content");
				optionsDb.update("video_content" , String.valueOf(video.getStoryID()));
				Log.i(TAG, "update video story = " + video.getStoryID());
				VersioningDbHelper versioning = VersioningDbHelper.getInstance(mContext);
				versioning.update("videoStoryList", versioning.getCacheVersion("videoStoryList") - 1);
			}
			cursor.close();	
		}
		
		if(view.has("matchUp")) {
			// No id is stored for a match-up; the parsed entity is kept statically in LiveInGame
			// and only the type is recorded.
			LiveInGame.setMatchUpEntity(MatchUpDeserialization.getMatchUp(view.getJSONObject("matchUp")));
			optionsDb.update("home_screen_type", "match_up_content");
		}
		

		
		if(view.has("adsMap")) {
			try {
				// If any key's "ad" is neither an array nor an object, the JSONException from the
				// fallback getJSONObject reaches the outer catch. That abandons the remaining keys
				// and skips the interstitial frequency setup.
				JSONObject adsMap = view.getJSONObject("adsMap");
				
				Iterator<?> keys = adsMap.keys();
				while(keys.hasNext())
				{
					String key = (String)keys.next();
					JSONObject adKey = adsMap.getJSONObject(key);
					// "ad" may be a single object or an array of objects
					JSONArray thisAdJSArr = new JSONArray();
					try {
						thisAdJSArr = adKey.getJSONArray("ad");
					} catch (JSONException e) {
						JSONObject single = adKey.getJSONObject("ad");
						thisAdJSArr.put(single);
					}
					deserializeAd(thisAdJSArr, key);
				}
				// A missing or non-integer "interstitialFrequency" sets the frequency to 0.
				try {
					AdActivity.initFrequency(view.getInt("interstitialFrequency"));
				} catch (JSONException e) {
					AdActivity.initFrequency(0);
				}
			} catch(JSONException e) {
				printJSONException(e);
			}
		}
	}

	/**
	 * Dispatches each entry by an exact, case-sensitive match on "adType". Entries without
	 * "adType" or with an unknown type are ignored. A JSONException on one entry is printed and
	 * the loop moves on to the next entry.
	 */
	private void deserializeAd (JSONArray jsAd, String key){
		for(int adIdx = 0; adIdx < jsAd.length(); ++adIdx) {
			try {
				JSONObject thisAdVar = jsAd.getJSONObject(adIdx);
				if(thisAdVar.has("adType")) {
					String adVarType = thisAdVar.getString("adType");
					if (adVarType.contentEquals("Banner")) {
						deserializeAdBanner(thisAdVar, key);
					} 
					if (adVarType.contentEquals("Interstitial")) {
						deserializeInterstitialAd(thisAdVar, key);
					}
					if (adVarType.contentEquals("SponsoredSection")) {
						deserializeSponsoredSectionAd(thisAdVar, key);
					}
					if (adVarType.contentEquals("VideoPreRoll")) {
						deserializeVideoPreRollAd(thisAdVar, key);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each field is read in its own try block, so a missing field only leaves its setter uncalled,
	 * and the ad is still added under key. The local image path is set only when downloadFile
	 * returns true, and takes the form "featured/" plus the URL's file name.
	 */
	private void deserializeAdBanner(JSONObject thisAdBannerVar, String key) {
		AdEntity adObj = new AdEntity();
		adObj.addKey(key);
		adObj.setType(AdEntity.TYPE_BANNER);
		adObj.setActive(true);
		try {
			adObj.set_id(thisAdBannerVar.getLong("id"));
		} catch(JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setUrl(thisAdBannerVar.getString("url"));
		} catch(JSONException e) {
			printJSONException(e);
		}
		try {
			JSONObject imageObj = thisAdBannerVar.getJSONObject("image");
			String imageUrl = imageObj.getString("url");
			adObj.setBannerImage(imageUrl);
			if (ResourcesJSONHelper.downloadFile(imageUrl, "featured", mContext)) {
				adObj.setBannerImagePath("featured/" + IO.getFileName(imageUrl));
			}
		} catch(JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setName(thisAdBannerVar.getString("name"));
		} catch(JSONException e) {
			printJSONException(e);
		}
		AdEntityArray.getInstance().addAdEntity(key, adObj);
	}
	
	private void deserializeInterstitialAd(JSONObject intad, String key){
		AdEntity adObj = new AdEntity();
		adObj.addKey(key);
		adObj.setType(AdEntity.TYPE_INTERSTITIAL);
		adObj.setActive(true);
		try {
			// Interstitial ids are offset by 10000, so a server id 7 becomes 10007; a missing id
			// leaves set_id uncalled.
			adObj.set_id(10000 + intad.getLong("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setName(intad.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setUrl(intad.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			// The banner image comes from "bannerImage" and the full image from "fullImage". Each
			// is downloaded separately, and a missing one does not stop the other.
			JSONObject bannerJSObj = intad.getJSONObject("bannerImage");
			String bannerUrl = bannerJSObj.getString("url");
			adObj.setBannerImage(bannerUrl);
			if (ResourcesJSONHelper.downloadFile(bannerUrl, "featured", mContext)) {
				adObj.setBannerImagePath("featured/" + IO.getFileName(bannerUrl));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			JSONObject fullJSObj = intad.getJSONObject("fullImage");
			String fullUrl = fullJSObj.getString("url");
			adObj.setFullImage(fullUrl);
			if (ResourcesJSONHelper.downloadFile(fullUrl, "featured", mContext)) {
				adObj.setFullImagePath("featured/" + IO.getFileName(fullUrl));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		AdEntityArray.getInstance().addAdEntity(key, adObj);
	}
	
	/**
	 * Reads the name from "sponsorName", the banner from "banner" and the full image from "image".
	 * The id is offset by 20000, so a server id 7 becomes 20007.
	 */
	private void deserializeSponsoredSectionAd(JSONObject jsSponseredObj, String key){
		AdEntity adObj = new AdEntity();
		adObj.addKey(key);
		adObj.setType(AdEntity.TYPE_SPONSORED_SECTION);
		adObj.setActive(true);
		try {
			adObj.set_id(20000 + jsSponseredObj.getLong("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setName(jsSponseredObj.getString("sponsorName"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setUrl(jsSponseredObj.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			JSONObject bannerJSObj = jsSponseredObj.getJSONObject("banner");
			String bannerUrl = bannerJSObj.getString("url");
			adObj.setBannerImage(bannerUrl);
			if (ResourcesJSONHelper.downloadFile(bannerUrl, "featured", mContext)) {
				adObj.setBannerImagePath("featured/" + IO.getFileName(bannerUrl));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			JSONObject fullJSObj = jsSponseredObj.getJSONObject("image");
			String fullUrl = fullJSObj.getString("url");
			adObj.setFullImage(fullUrl);
			if (ResourcesJSONHelper.downloadFile(fullUrl, "featured", mContext)) {
				adObj.setFullImagePath("featured/" + IO.getFileName(fullUrl));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		AdEntityArray.getInstance().addAdEntity(key, adObj);
	}
	
	/**
	 * addKey records the map key, but the entity is added to AdEntityArray under the fixed key
	 * "VideoPreRoll". The id uses the same 10000 offset as interstitials.
	 */
	private void deserializeVideoPreRollAd(JSONObject preRollAd, String key){
		AdEntity adObj = new AdEntity();
		adObj.addKey(key);
		adObj.setType(AdEntity.TYPE_VIDEO_PRE_ROLL);
		adObj.setActive(true);
		try {
			adObj.set_id(10000 + preRollAd.getLong("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setName(preRollAd.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			adObj.setUrl(preRollAd.getString("url"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			JSONObject videoJS = preRollAd.getJSONObject("video");
			// Inner tries let a missing duration still allow the video URL to be read. A missing
			// "video" object skips both.
			try {
				adObj.setVideoDuration(videoJS.getInt("duration"));
			} catch (JSONException e) {
				printJSONException(e);
			}
			try {
				adObj.setVideoLiveUrl(videoJS.getString("url"));
			} catch (JSONException e) {
				printJSONException(e);
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		try {
			JSONObject fullJSObj = preRollAd.getJSONObject("fullImage");
			String fullUrl = fullJSObj.getString("url");
			adObj.setFullImage(fullUrl);
			if (ResourcesJSONHelper.downloadFile(fullUrl, "featured", mContext)) {
				adObj.setFullImagePath("featured/" + IO.getFileName(fullUrl));
			}
		} catch (JSONException e) {
			printJSONException(e);
		}
		AdEntityArray.getInstance().addAdEntity("VideoPreRoll", adObj);
	}
}
