/*
 * Wraps one Localytics session shared through a lazily created instance. It tags ad and screen
 * events with optional key-value attributes and counts the events tagged so uploads can be
 * batched. init must run first to create and open the session. The track methods then tag events,
 * uploadBundle sends them once thirty or more are pending, and close ends the session with a final
 * upload.
 */
package com.peldenix.dmf.untils;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.Hashtable;

public final class LocalyticsHelper {

	private final static String TAG = "LocalyticsHelper";
	private static LocalyticsHelper instance;
	private String appKey;
	private LocalyticsSession session;
	/**
	 * Events tagged since the last upload made by uploadBundle; upload and close leave it
	 * unchanged.
	 */
	private int toUploadEvents;
	/**
	 * Threshold for uploadBundle: with 29 pending events nothing is sent, and after the 30th the
	 * next call uploads and resets the count.
	 */
	private final static int UPLOAD_MIN_EVENTS = 30;
	
	private LocalyticsHelper(){
		this.session = null;
		this.toUploadEvents = 0;
	}


	public static LocalyticsHelper getInstance(){
		if ( instance == null ){
			instance = new LocalyticsHelper();
		}
		
		return instance;
	}

	public void init(Context context)
	{
		// The key is set before the session is built, since the LocalyticsSession constructor
		// takes appKey.
		setApplicationKey("YOUR_LOCALYTICS_APP_KEY");
		/* Create a LocalyticsSession with your API key
		 * context The context to use for the session. Class LocalyticsReceiver requires the use of a context.
		 * appKey The API key for your application, found on the Apps page of Localytics.com
		 * Note that looking up the package name from the context requires a PackageManager look up.
		 */

		this.session = new LocalyticsSession(context, appKey);

		this.session.open();
		Log.i(TAG, "open");
	}


	public void setApplicationKey(String appKey)
	{
		this.appKey = appKey;
	}


	/**
	 * @param ad ad name, nothing is tracked when null
	 */
	public void trackClick(String ad)
	{
		// init must have run first: unlike trackView and trackScreen, this method and trackClose
		// use the session without checking it for null.
		if (ad != null)
		{
			Log.d(TAG, EVENT_AD_CLICK+" "+ KEY_AD_NAME +" : " + ad);
			Hashtable<String, String> values = new Hashtable<String, String>();
			values.put(KEY_AD_NAME , ad);
			session.tagEvent(EVENT_AD_CLICK, values);
			
			toUploadEvents ++;
		}
	}
	
	/**
	 * @param ad ad name, nothing is tracked when null
	 */
	public void trackClose(String ad)
	{
		if (ad != null)
		{
			Log.d(TAG, EVENT_AD_CLOSE+" "+KEY_AD_NAME +" : " + ad);
			Hashtable<String, String> values = new Hashtable<String, String>();
			values.put(KEY_AD_NAME , ad);
			session.tagEvent(EVENT_AD_CLOSE ,values);
			
			toUploadEvents ++;
		}
	}

	/**
	 * @param ad Embedded Content Name , can be null
	 */
	public void trackView(String ad)
	{
		// Both a name and an initialized session are needed, so calls made before init are
		// dropped.
		if ( ad != null &&  this.session != null)
		{
			Log.d(TAG, EVENT_AD_VIEW+" "+KEY_AD_NAME+ " : " + ad);

			Hashtable<String, String> values = new Hashtable<String, String>();
			values.put(KEY_AD_NAME , ad);
			session.tagEvent(EVENT_AD_VIEW, values);
			
			toUploadEvents ++;
		}
	}
	
	public void trackScreen(String event, String keyValue, String classValue)
	{
		if ( this.session != null){
			Log.d(TAG, event+" "+keyValue+ " : " + classValue);
			Hashtable<String, String> values = null;
			
			// Attributes are sent only for a non-null key and a non-empty value; otherwise the
			// event is tagged with null attributes, as trackScreen(String) does.
			if (keyValue != null && classValue != null && classValue.length() > 0){
				values = new Hashtable<String, String>();
				values.put(keyValue , classValue);
			}
			
			session.tagEvent(event, values);
			
			toUploadEvents ++;
		}
	}
	
	/**
	 * Tags the event with the caller's table as given; values must not be null, since its toString
	 * is logged first.
	 */
	public void trackScreen(String event, Hashtable<String, String> values)
	{
		if ( this.session != null){
			Log.d(TAG, event+" "+values.toString());	
			session.tagEvent(event, values);
			
			toUploadEvents ++;
		}
	}

	public void trackScreen(String event)
	{
		if ( this.session != null){
			Log.d(TAG, event);						
			session.tagEvent(event, null);

			toUploadEvents ++;
		}
	}

	/**
	 * Start the upload process to localytics webservices
	 */
	public void upload()
	{
		if ( session != null)
		{
			session.upload();
			Log.d(TAG, "upload");
		}
	}

	/**
	 * Start the upload process to localytics webservices once enough events are pending
	 */
	public void uploadBundle()
	{
		// Uploads only when the session exists and at least UPLOAD_MIN_EVENTS events are pending,
		// so callers can invoke it often.
		if ( session != null && this.toUploadEvents >= UPLOAD_MIN_EVENTS)
		{
			session.upload();
			Log.d(TAG, "uploadBundle");
			// Reset only after an actual upload, so events keep adding up across calls that fall
			// short.
			this.toUploadEvents = 0;
		}
	}
	
	/**
	 * close the session
	 */
	public void close()
	{
		if ( session != null)
		{
			// The session is closed first and uploaded after; the pending-event count is not reset
			// here.
			session.close();
			session.upload();
		}
	}

	/**
	 * Public and not final, so these names can be reassigned at run time; each ad method tags one
	 * of the three ad events with KEY_AD_NAME as its only attribute.
	 */
	public static String EVENT_AD_VIEW = "Ad View";
	public static String EVENT_AD_CLICK = "Ad Click";
	public static String EVENT_AD_CLOSE = "Ad Close";
	public static String KEY_AD_NAME = "Ad Name";
	
	//
	// Screens Events
	//
	public static String EVENT_BOX_SCORE_SCREEN =  "boxscore.screen";
	/**
	 * Screen event names, passed as the event argument of trackScreen.
	 */
	public static String EVENT_MATCH_UP_SCREEN =  "matchup.screen";
	public static String EVENT_GAME_STATS_SCREEN = "game.stats.screen";
	public static String EVENT_ALL_MEDIA_SCREEN = "all.media.screen";
	public static String EVENT_NEWS_SCREEN = "news.screen";
	public static String EVENT_NEWS_DETAIL_SCREEN = "news.detail.screen"; 
	public static String EVENT_VIDEO_SCREEN = "video.screen";
	public static String EVENT_VIDEO_DETAIL_SCREEN = "video.detail.screen";
	public static String EVENT_PHOTO_SCREEN = "photos.screen";
	public static String EVENT_PHOTO_GALLERY_SCREEN = "photos.gallery.screen";
	public static String EVENT_PHOTO_DETAIL_SCREEN = "photos.detail.screen";
	public static String EVENT_PROMOTION_SCREEN =  "promotions.screen";
	public static String EVENT_PROMOTION_DETAIL_SCREEN =  "promotions.detail.screen";
	public static String EVENT_PLAYER_SCREEN = "players.screen";
	public static String EVENT_PLAYER_DETAIL_SCREEN = "players.detail.screen";
	public static String EVENT_ARENA_NAV_SCREEN = "arena.nav.screen";
	public static String EVENT_ARENA_INTRO_SCREEN = "arena.intro.screen";
	public static String EVENT_HONDA_CENTER_EVENTS_SCREEN  = "hondaCenter.events.screen";
	public static String EVENT_HONDA_CENTER_EVENTS_DETAIL_SCREEN  = "hondaCenter.events.detail.screen";
	public static String EVENT_SHEDULE_EVENT = "schedule.screen";
	public static String EVENT_CALL_EVENT = "call.event";
	public static String EVENT_TICKETS_SCREEN = "tickets.screen";
	public static String EVENT_FAN_ZONE_SCREEN = "fanZone.screen";
	public static String EVENT_MORE_SCREEN = "more.screen";	
	public static String EVENT_WALLPAPER_SCREEN = "wallpaper.screen";
	public static String EVENT_FACEBOOK_SHARE = "facebook.share";
	public static String EVENT_TWITTER_SHARE = "twitter.share";
	public static String EVENT_EMAIL_SHARE = "email.share";
	public static String EVENT_POWER_PLAYER_MAIN = "powerPlayers.main";
	public static String EVENT_POWER_PLAYER_LIST = "powerPlayers.list";
	public static String EVENT_POWER_PLAYER_DETAIL = "powerPlayers.detail";
	public static String EVENT_SOUND_SCREEN = "sound.screen";
	public static String EVENT_SOCIAL_SCREEN = "social.screen";
	public static String EVENT_SCORES_SCREEN = "scores.screen";
	public static String EVENT_STENDINGS_SCREEN = "standings.screen";
}
