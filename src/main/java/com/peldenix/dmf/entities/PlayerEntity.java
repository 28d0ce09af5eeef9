/*
 * Describes one player with an id, names, small and large photo URLs with their paths, a type
 * string, and three string maps for details, statistics and team assignment. The static string
 * arrays and sorter-key constants are key names that nothing in this class reads. The map getters
 * return the live maps, and the setters swap in the caller's map.
 */
package com.peldenix.dmf.entities;

import java.util.HashMap;

public class PlayerEntity {

	

	/**
	 * These are values for the type field; setType accepts any string, so only these exact
	 * spellings, case included, equal these constants.
	 */
	public static final String TYPE_GOALIE = "GOALIE";

	/**
	 * Goalie sorter keys use regularSeason-prefixed names, while the skater keys below use shorter
	 * names such as gamesPlayed, so the two sets are not interchangeable.
	 */
	public static final String GAMES_PLAYED_GOALIE_SORTER_KEY = "regularSeasonGamesPlayed";

	public static final String WINS_GOALIE_SORTER_KEY = "regularSeasonWins";

	public static final String LOSSES_GOALIE_SORTER_KEY = "regularSeasonLosses";

	public static final String OVERTIME_LOSSES_GOALIE_SORTER_KEY = "regularSeasonOvertimeLosses";

	public static final String TYPE_PLAYER = "PLAYER";

	public static final String GAMES_PLAYED_PLAYER_SORTER_KEY = "gamesPlayed";

	public static final String GOALS_PLAYER_SORTER_KEY = "goals";

	public static final String ASSISTS_PLAYER_SORTER_KEY = "assists";

	public static final String POINTS_PLAYER_SORTER_KEY = "points";

	/**
	 * Although the inline markers group the keys, the array is one flat list in declaration order.
	 */
	public static final String[] PLAYER_DETAIL_KEYS = {

		"acquired",
		"age",
		"born",
		"drafted",
		"firstNhlGame",
		"firstNhlGoal",
		"firstNhlPoint",
		"height",
		"hometown",
		"nhlCareerHatTricks",

		//	PLAYER

		"assists",
		"goalStreak",
		"goals",
		"penaltyShots",
		"pim",
		"pointStreak",
		"points",
		"shots",
		"toi",
		"nhlCareerMultiplePointGames",		

		"personal",
		"shots",
		"weight"
	};

	/**
	 * The PLAYER and GOALIE markers are comments only, so code that iterates this array sees
	 * skater and goalie keys mixed in this order.
	 */
	public static final String[] STATS_KEYS = {

		//	PLAYER

		"assists",
		"gamesPlayed",
		"goals",
		"points",
		
		//	GOALIE

		"losses",
		"overtimeLosses",
		"wins",
		"firstNhlGame",
		"firstNhlWin",
		"playoffGaa",
		"playoffGamesPlayed",
		"playoffLost",
		"playoffSavePercentage",
		"playoffWon",
		"regularSeasonGaa",
		"regularSeasonGamesPlayed",
		"regularSeasonLosses",
		"regularSeasonOvertimeLosses",
		"regularSeasonSavePercentage",
		"regularSeasonShootouts",
		"regularSeasonTies",
		"regularSeasonWins",

		//	PLAYER

		"plusMinus",
		"assistStreak",
		"assists",
		"goalStreak",
		"goals",
		"penaltyShots",
		"pim",
		"plusMinus",
		"pointStreak",
		"points",
		"shots",
		"toi"	
	};

	/**
	 * Holds just the two key names number and position.
	 */
	public static final String[] TEAM_KEYS = {
		"number",
		"position"
	};

	/**
	 * The id is a primitive long, so an unset id reads as 0, while the String fields below have no
	 * initializer and start as null.
	 */
	private long playerId;	

	private String firstName;

	private String lastName;	

	private String photoUrl;

	private String photoPath;

	private String largePhotoUrl;
	
	private String largePhotoPath;

	/**
	 * The three maps start empty rather than null, so the getters return a usable map until a
	 * setter replaces it; passing null to a setter makes its getter return null.
	 */
	private HashMap<String, String> playerDetails = new HashMap<String, String>();

	private HashMap<String, String> playerStatistics = new HashMap<String, String>();

	private HashMap<String, String> teamAssignment = new HashMap<String, String> ();

	private String type;	

	public long getId() {
		return playerId;
	}

	public void setId( long _id )
	{
		this.playerId = _id;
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
	
	/**
	 * @return the photoPath
	 */
	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * @param photoPath the photoPath to set
	 */
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	/**
	 * @return the largePhotoUrl
	 */
	public String getLargePhotoUrl() {
		return largePhotoUrl;
	}

	/**
	 * @param largePhotoUrl the largePhotoUrl to set
	 */
	public void setLargePhotoUrl(String largePhotoUrl) {
		this.largePhotoUrl = largePhotoUrl;
	}
	
	/**
	 * @return the largePhotoPath
	 */
	public String getLargePhotoPath() {
		return largePhotoPath;
	}

	/**
	 * @param largePhotoPath the largePhotoPath to set
	 */
	public void setLargePhotoPath(String largePhotoPath) {
		this.largePhotoPath = largePhotoPath;
	}	

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the playerDetails
	 */
	public HashMap<String, String> getPlayerDetails() {
		return playerDetails;
	}

	/**
	 * @param playerDetails the playerDetails to set
	 */
	public void setPlayerDetails(HashMap<String, String> playerDetails) {
		this.playerDetails = playerDetails;
	}

	/**
	 * @return the playerStatistics
	 */
	public HashMap<String, String> getPlayerStatistics() {
		return playerStatistics;
	}

	/**
	 * @param playerStatistics the playerStatistics to set
	 */
	public void setPlayerStatistics(HashMap<String, String> playerStatistics) {
		this.playerStatistics = playerStatistics;
	}

	/**
	 * @return the teamAssignment
	 */
	public HashMap<String, String> getTeamAssignment() {
		return teamAssignment;
	}

	/**
	 * @param teamAssignment the teamAssignment to set
	 */
	public void setTeamAssignment(HashMap<String, String> teamAssignment) {
		this.teamAssignment = teamAssignment;
	}

	/**
	 * The debug text leaves out the large photo fields.
	 */
	@Override
	public String toString() {
		return "PlayerEntity [firstName=" + firstName + ", lastName=" + lastName + ", photoPath=" + photoPath + ", photoUrl=" + photoUrl + ", playerDetails="
				+ playerDetails + ", playerId=" + playerId + ", playerStatistics=" + playerStatistics + ", teamAssignment=" + teamAssignment + ", type=" + type + "]";
	} 	
	
	
}
