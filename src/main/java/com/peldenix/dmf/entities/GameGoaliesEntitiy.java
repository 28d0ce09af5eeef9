/*
 * Holds one goalie's line for a game as a mutable bean with no checks. It carries a row id, game
 * and team ids, first and last name, goals against, saves, a save percentage and a toi string.
 * Nothing here derives savesPercentage from saves and goals against; it is whatever the caller
 * sets.
 */
package com.peldenix.dmf.entities;

public class GameGoaliesEntitiy {
	private long gameGoalieId;
	private long game_id;
	private String firstName;
	private String lastName;
	private int goalesAgainst;
	private int saves;
	/**
	 * Stored as an int, so a fractional percentage cannot be kept.
	 */
	private int savesPercentage;
	private String toi;
	private long team_id;
	
	/**
	 * Reads and writes gameGoalieId under the name _id.
	 */
	public long get_id() {
		return gameGoalieId;
	}
	public void set_id(long _id) {
		this.gameGoalieId = _id;
	}
	/**
	 * Reads and writes the game_id field.
	 */
	public long getGameId() {
		return game_id;
	}
	public void setGameId(long game_id) {
		this.game_id = game_id;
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
	public int getGoalesAgainst() {
		return goalesAgainst;
	}
	public void setGoalesAgainst(int goalesAgainst) {
		this.goalesAgainst = goalesAgainst;
	}
	public int getSaves() {
		return saves;
	}
	public void setSaves(int saves) {
		this.saves = saves;
	}
	public int getSavesPercentage() {
		return savesPercentage;
	}
	public void setSavesPercentage(int savesPercentage) {
		this.savesPercentage = savesPercentage;
	}
	/**
	 * Reads and writes the team_id field.
	 */
	public long getTeamId() {
		return team_id;
	}
	public void setTeamId(long team_id) {
		this.team_id = team_id;
	}
	public String getToi() {
		return toi;
	}
	public void setToi(String toi) {
		this.toi = toi;
	}
	
	/**
	 * The label reads GoaliesEntitiy rather than the class name.
	 */
	@Override
	public String toString() {
		return "GoaliesEntitiy [_id=" + gameGoalieId + ", game_id="
				+ game_id + ", firstName=" + firstName + ", lastName="
				+ lastName + ", goalesAgainst=" + goalesAgainst + ", saves="
				+ saves + ", savesPercentage=" + savesPercentage + ", team_id=" + team_id + ", toi=" + toi + "]";
	}
}
