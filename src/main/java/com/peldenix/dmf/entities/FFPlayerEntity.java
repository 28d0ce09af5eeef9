/*
 * Carries one player's identity, photo and stats as plain fields; every setter stores its value as
 * given, with no checks.
 */
package com.peldenix.dmf.entities;

/**
 * One Fantasy Five player, from a "players" entry of the game server. The stats default to
 * -1 for assists, which the game list reads as "no stats"; photoPath stays null without a photo.
 */
public class FFPlayerEntity {
	private long playerId = 0;
	private int index = 0;
	private int number = 0;
	/**
	 * Names start as "", so joining first and last name never yields "null" before the setters
	 * run, though a setter can still store null.
	 */
	private String firstName = "";
	private String lastName = "";
	/**
	 * Unlike the names, photoUrl, photoPath and position have no default and stay null until set,
	 * so readers must test them for null.
	 */
	private String photoUrl;
	private String photoPath;
	private String position;
	/**
	 * positionCode starts as "" while position starts null, so only the code is safe to compare
	 * before any setter runs.
	 */
	private String positionCode = "";
	/**
	 * The other stats start at 0, so only this field tells a player without stats apart from one
	 * whose stats are all zero.
	 */
	private int statsAssists = -1;
	private int statsBlocked = 0;
	private int statsGoals = 0;
	private int statsHits = 0;
	private int statsPim = 0;
	private int statsPlusMinus = 0;
	/**
	 * Not computed from the other stats; it holds only what setStatsTotal was given.
	 */
	private int statsTotal = 0;

	public long getPlayerId() {
		return playerId;
	}
	public void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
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

	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}

	public String getPositionCode() {
		return positionCode;
	}
	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public int getStatsAssists() {
		return statsAssists;
	}
	public void setStatsAssists(int statsAssists) {
		this.statsAssists = statsAssists;
	}

	public int getStatsBlocked() {
		return statsBlocked;
	}
	public void setStatsBlocked(int statsBlocked) {
		this.statsBlocked = statsBlocked;
	}

	public int getStatsGoals() {
		return statsGoals;
	}
	public void setStatsGoals(int statsGoals) {
		this.statsGoals = statsGoals;
	}

	public int getStatsHits() {
		return statsHits;
	}
	public void setStatsHits(int statsHits) {
		this.statsHits = statsHits;
	}

	public int getStatsPim() {
		return statsPim;
	}
	public void setStatsPim(int statsPim) {
		this.statsPim = statsPim;
	}

	public int getStatsPlusMinus() {
		return statsPlusMinus;
	}
	public void setStatsPlusMinus(int statsPlusMinus) {
		this.statsPlusMinus = statsPlusMinus;
	}

	public int getStatsTotal() {
		return statsTotal;
	}
	public void setStatsTotal(int statsTotal) {
		this.statsTotal = statsTotal;
	}
}
