/*
 * Keeps a player's identity, normal and large photo references, season totals, position and a
 * nested detail object. Only some of these values have getters here; the totals and several
 * profile strings are write-only from this class's side. Nothing is derived inside the entity:
 * each value holds exactly what its setter last received.
 */
package com.peldenix.dmf.entities;

/**
 * One player as returned by the player detail feed. String fields start as "" and detail starts
 * as an empty PlayerDetailValuesEntity, so a failed or partial fetch still gives a usable entity.
 */
public class PlayerDetailEntity {

	/**
	 * 0 until setPlayerId runs.
	 */
	private long playerId = 0;

	private String firstName = "";

	private String lastName = "";

	private String type = "";

	private String photoUrl = "";

	private String photoPath = "";

	private String largePhotoUrl = "";

	private String largePhotoPath = "";

	private int assists = 0;

	private int gamesPlayed = 0;

	private int goals = 0;

	/**
	 * Stored as given and not computed from goals and assists; e.g. setGoals(10), setAssists(15)
	 * leaves points at 0 until setPoints is called.
	 */
	private int points = 0;

	/**
	 * Stays 0 until setNumber runs.
	 */
	private int number = 0;

	private String position = "";

	/**
	 * "G" marks a goalie.
	 */
	private String positionCode = "";

	/**
	 * Created with the entity, so getDetail returns a usable object unless setDetail replaces it.
	 */
	private PlayerDetailValuesEntity detail = new PlayerDetailValuesEntity();

	public long getPlayerId() {
		return playerId;
	}

	public void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setLargePhotoUrl(String largePhotoUrl) {
		this.largePhotoUrl = largePhotoUrl;
	}

	public String getLargePhotoPath() {
		return largePhotoPath;
	}

	public void setLargePhotoPath(String largePhotoPath) {
		this.largePhotoPath = largePhotoPath;
	}

	public void setAssists(int assists) {
		this.assists = assists;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Compare with "G" exactly to test for a goalie; the starting "" matches no position.
	 */
	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	/**
	 * @return the profile fields and stats table; never null
	 */
	public PlayerDetailValuesEntity getDetail() {
		return detail;
	}

	public void setDetail(PlayerDetailValuesEntity detail) {
		this.detail = detail;
	}
}
