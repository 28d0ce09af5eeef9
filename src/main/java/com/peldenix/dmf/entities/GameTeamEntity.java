/*
 * Holds one team's figures for a single game as a mutable bean. It stores the record id, the game
 * and team ids, a side tag, the team name, and integer counters for goals, hits, faceoffs, overall
 * record, penalty minutes, points and shots. Every field starts at zero or an empty string, so a
 * new object reads as an all-zero entry until its setters are called.
 */
package com.peldenix.dmf.entities;

public class GameTeamEntity {


	/**
	 * These are plain string values for the type field; setType does no checking, so any other
	 * string can be stored there too.
	 */
	public static final String HOME_GAME_STATUS = "homeGameStatus";
	public static final String AWAY_GAME_STATUS = "awayGameStatus";

	/**
	 * Row id of this entry, read and written through get_id and set_id rather than accessors named
	 * after the field.
	 */
	private long gameTeamId = 0;

	private long game_id  = 0;
	
	private String type	= ""; // AWAY_GAME_STATUS or HOME_GAME_STATUS
	
	private int goals = 0;
	
	private int hits = 0;

	private int faceoff = 0;
	
	/**
	 * The record counts (losses, overtime losses and wins) are three independent ints; nothing
	 * here derives one from another or from goals.
	 */
	private int overallRecordLosses = 0;
	
	private int overallRecordOvertimeLosses = 0;
	
	private int overallRecordWins = 0;
	
	private int penaltyInfractionMinutes = 0;
	
	/**
	 * Points are stored as given and are not computed from any other counter in this class.
	 */
	private int points = 0;	
	
	private long team_id = 0;
	
	private String team_name = "";
	
	private int totalShots = 0;
	
	public long get_id() {
		return gameTeamId;
	}

	public void set_id(long _id) {
		this.gameTeamId = _id;
	}

	public long getGameId() {
		return game_id;
	}

	public void setGameId(long game_id) {
		this.game_id = game_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getGoals() {
		return goals;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getFaceoff() {
		return faceoff;
	}

	public void setFaceoff(int faceoff) {
		this.faceoff = faceoff;
	}

	public int getOverallRecordLosses() {
		return overallRecordLosses;
	}

	public void setOverallRecordLosses(int overallRecordLosses) {
		this.overallRecordLosses = overallRecordLosses;
	}

	public int getOverallRecordOvertimeLosses() {
		return overallRecordOvertimeLosses;
	}

	public void setOverallRecordOvertimeLosses(int overallRecordOvertimeLosses) {
		this.overallRecordOvertimeLosses = overallRecordOvertimeLosses;
	}

	public int getOverallRecordWins() {
		return overallRecordWins;
	}

	public void setOverallRecordWins(int overallRecordWins) {
		this.overallRecordWins = overallRecordWins;
	}

	public int getPenaltyInfractionMinutes() {
		return penaltyInfractionMinutes;
	}

	public void setPenaltyInfractionMinutes(int penaltyInfractionMinutes) {
		this.penaltyInfractionMinutes = penaltyInfractionMinutes;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public long getTeamId() {
		return team_id;
	}

	public void setTeamId(long team_id) {
		this.team_id = team_id;
	}

	public String getTeamName() {
		return team_name;
	}

	public void setTeamName(String team_name) {
		this.team_name = team_name;
	}

	public int getTotalShots() {
		return totalShots;
	}

	public void setTotalShots(int totalShots) {
		this.totalShots = totalShots;
	}	
	

	/**
	 * Builds one line of debug text from the ids, type and most counters; faceoff and team_name do
	 * not appear, so a log line identifies the team only by team_id.
	 */
	@Override
	public String toString() {
		return "GameTeamEntity [_id=" + gameTeamId + ", game_id=" + game_id + ", type=" + type + ", goals=" + goals + ", hits=" + hits + ", overallRecordLosses="
				+ overallRecordLosses + ", overallRecordOvertimeLosses=" + overallRecordOvertimeLosses + ", overallRecordWins=" + overallRecordWins +
				", penaltyInfractionMinutes=" + penaltyInfractionMinutes + ", points=" + points + 
				", team_id=" + team_id +  ", totalShots=" + totalShots +"]";
	}	
}
