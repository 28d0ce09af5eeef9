/*
 * Holds one ad as a mutable bean with no validation. It carries an id and name, a target url,
 * banner and full image names with their paths, a video duration and live url, a numeric type, an
 * active flag and a list of string keys. The TYPE_ constants give values for type, and the KEY_
 * constants give screen names for keys.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;

public class AdEntity {
	/**
	 * Values meant for type; setType accepts any int and checks none of them.
	 */
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_INTERSTITIAL = 2;
	public static final int TYPE_VIDEO_PRE_ROLL = 3;
	public static final int TYPE_SPONSORED_SECTION = 4;
	
	/**
	 * Key names for the keys list; addKey and setKeys accept any string, not only these.
	 */
	public static final String KEY_WALLPAPER = "Wallpaper";
	public static final String KEY_GAME_STATS = "GameStats";
	public static final String KEY_MATCH_UP = "MatchUp";
	public static final String KEY_BOX_SCORE = "BoxScore";
	public static final String KEY_TICKETS = "Tickets";
	public static final String KEY_STANDINGS = "Standings";
	public static final String KEY_SCORES = "Scores";
	public static final String KEY_SOCIAL = "Social";
	public static final String KEY_SCHEDULE = "Schedule";
	public static final String KEY_VIDEO_PRE_ROLL = "VideoPreRoll";
	public static final String KEY_SPONSOR_SPLASH = "SponsorSplash";
	public static final String KEY_PHOTO_STORY = "PhotoStory";
	public static final String KEY_NEWS_STORY = "NewsStory";
	public static final String KEY_FANTASY_FIVE = "FantasyFive";
	public static final String KEY_PLAYER = "PlayerInfo";
	public static final String KEY_ARENA = "Arena";
	public static final String KEY_VIDEO_STORY = "VideoStory";
	public static final String KEY_PROMOTIONS = "Promotions";
	public static final String KEY_SOUNDS = "Sounds";
	public static final String KEY_MEDIA_ALL = "MediaAll";
	public static final String KEY_ARENA_INTRO = "ArenaIntro";
	public static final String KEY_POWER_PLAYERS = "PowerPlayers";
	public static final String KEY_ARENA_NAV = "ArenaNav";
	
	private long adId;
	private String name;
	/**
	 * Starts as an empty list; setKeys replaces it with the caller's own list, so later addKey
	 * calls change that list, and passing null makes addKey throw NullPointerException.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private String url;
	private String bannerImage;
	private String bannerImagePath;
	private String fullImage;
	private String fullImagePath;
	private int videoDuration;
	private String videoLiveUrl;
	private int type;
	private boolean active;

	/**
	 * Reads and writes adId under the name _id.
	 */
	public long get_id() {
		return adId;
	}

	public void set_id(long _id) {
		this.adId = _id;
	}

	public ArrayList<String> getKeys() {
		return keys;
	}

	public void setKeys(ArrayList<String> key) {
		this.keys = key;
	}
	
	/**
	 * Skips a key already present by a linear contains; duplicates that come in through setKeys
	 * are not removed.
	 */
	public void addKey(String key){
		if (!keys.contains(key))
			this.keys.add(key);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String banneImage) {
		this.bannerImage = banneImage;
	}

	public String getFullImage() {
		return fullImage;
	}

	public void setFullImage(String fullImage) {
		this.fullImage = fullImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBannerImagePath() {
		return bannerImagePath;
	}

	public void setBannerImagePath(String bannerImagePath) {
		this.bannerImagePath = bannerImagePath;
	}

	public String getFullImagePath() {
		return fullImagePath;
	}

	public void setFullImagePath(String fullImagePath) {
		this.fullImagePath = fullImagePath;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoLiveUrl() {
		return videoLiveUrl;
	}

	public void setVideoLiveUrl(String videoLiveUrl) {
		this.videoLiveUrl = videoLiveUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The label reads InterstitialAd whatever the type, and videoDuration, videoLiveUrl, type and
	 * active are left out.
	 */
	@Override
	public String toString() {
		return "InterstitialAd [_id=" + adId + ", bannerImage=" + bannerImage
				+ ", bannerImagePath=" + bannerImagePath + ", fullImage="
				+ fullImage + ", fullImagePath=" + fullImagePath + ", key="
				+ keys + ", name=" + name + ", url=" + url + "]";
	}
}
