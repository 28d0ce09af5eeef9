/*
 * Carries one standings row: name strings, rank and points, games and goal totals, and wins,
 * losses and overtime losses for home, road and overall records, plus a logo url and path. get_id
 * and set_id read and write the teamId field, so the row's _id and the team id are one value.
 * Nothing here derives one figure from another; every field holds exactly what its setter last
 * received.
 */
package com.peldenix.dmf.entities;

/**
 * One team's standings row (table teams); an _id of -1 marks a header row. Strings start as null
 * and numbers as 0, which TeamsDbHelper takes as "not given" and leaves out of an update.
 */
public class TeamEntity {
	/**
	 * Reached only through get_id and set_id; there is no getTeamId pair.
	 */
	private long teamId = 0;
	/**
	 * Null until set, unlike the numeric fields, so a name given as "" is still distinct from one
	 * never given.
	 */
	private String teamName;
	private String nickName;
	private String conference;
	private String division;
	private String l10;
	private String stk;
	/**
	 * Since 0 means not given, setting 0 here has the same effect on an update as not setting it
	 * at all; the same holds for every int field below.
	 */
	private int rank = 0;
	private int points = 0;
	private int gamesPlayed = 0;
	private int goals = 0;
	private int goalsAgainst = 0;
	/**
	 * Each record is stored on its own; e.g. home 10-5-2 and road 8-6-1 are not summed into
	 * overall here, which holds whatever the overall setters received.
	 */
	private int homeRecordWins = 0;
	private int homeRecordLosses = 0;
	private int homeRecordOvertimeLosses = 0;
	private int overallRecordWins = 0;
	private int overallRecordLosses = 0;
	private int overallRecordOvertimeLosses = 0;
	private int roadRecordWins = 0;
	private int roadRecordLosses = 0;
	private int roadRecordOvertimeLosses = 0;
	/**
	 * Null until set, like the other strings.
	 */
	private String logoUrl;
	private String logoPath;

	public TeamEntity() {}

	/**
	 * Returns teamId; the name follows the table's _id column.
	 */
	public long get_id() {
		return teamId;
	}

	public void set_id(long id) {
		this.teamId = id;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getConference() {
		return conference;
	}

	public void setConference(String conference) {
		this.conference = conference;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getL10() {
		return l10;
	}

	public void setL10(String l10) {
		this.l10 = l10;
	}

	public String getStk() {
		return stk;
	}

	public void setStk(String stk) {
		this.stk = stk;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public int getGoals() {
		return goals;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public int getGoalsAgainst() {
		return goalsAgainst;
	}

	public void setGoalsAgainst(int goalsAgainst) {
		this.goalsAgainst = goalsAgainst;
	}

	public int getHomeRecordWins() {
		return homeRecordWins;
	}

	public void setHomeRecordWins(int homeRecordWins) {
		this.homeRecordWins = homeRecordWins;
	}

	public int getHomeRecordLosses() {
		return homeRecordLosses;
	}

	public void setHomeRecordLosses(int homeRecordLosses) {
		this.homeRecordLosses = homeRecordLosses;
	}

	public int getHomeRecordOvertimeLosses() {
		return homeRecordOvertimeLosses;
	}

	public void setHomeRecordOvertimeLosses(int homeRecordOvertimeLosses) {
		this.homeRecordOvertimeLosses = homeRecordOvertimeLosses;
	}

	public int getOverallRecordWins() {
		return overallRecordWins;
	}

	public void setOverallRecordWins(int overallRecordWins) {
		this.overallRecordWins = overallRecordWins;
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

	public int getRoadRecordWins() {
		return roadRecordWins;
	}

	public void setRoadRecordWins(int roadRecordWins) {
		this.roadRecordWins = roadRecordWins;
	}

	public int getRoadRecordLosses() {
		return roadRecordLosses;
	}

	public void setRoadRecordLosses(int roadRecordLosses) {
		this.roadRecordLosses = roadRecordLosses;
	}

	public int getRoadRecordOvertimeLosses() {
		return roadRecordOvertimeLosses;
	}

	public void setRoadRecordOvertimeLosses(int roadRecordOvertimeLosses) {
		this.roadRecordOvertimeLosses = roadRecordOvertimeLosses;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
}
