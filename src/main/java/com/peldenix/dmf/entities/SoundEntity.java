package com.peldenix.dmf.entities;

/**
 * One sound of the "soundList/all" feed. The duration is in hundredths of a second and
 * heardItAtHC is 1 for a sound heard at the arena. An id of -1 marks a player header in the list,
 * whose title is then the player's name. String fields start as "".
 */
public class SoundEntity {
	private long id = 0;
	private String url = "";
	private String artist = "";
	private String title = "";
	private String player = "";
	/**
	 * Hundredths of a second: 12345 is 123.45 s, that is 2 min 3.45 s; divide by 100 for seconds.
	 */
	private int duration = 0;
	private int version = 0;
	private int heardItAtHC = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getHeardItAtHC() {
		return heardItAtHC;
	}

	public void setHeardItAtHC(int heardItAtHC) {
		this.heardItAtHC = heardItAtHC;
	}
}
