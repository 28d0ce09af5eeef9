package com.peldenix.dmf.entities;

/**
 * Calendar event holding the details of a scheduled team game
 */

public class TeamScheduleEntity extends CalendarEventEntity {
	/**
	 * These are the known values of gameStatus. The builder copies that column as it is stored, so
	 * other values can still turn up.
	 */
	public static final String GAME_STATUS_FINISHED = "FINISHED";
	public static final String GAME_STATUS_HOME = "HOME";
	public static final String GAME_STATUS_END_GAME = "ENDOFGAME";

	private long gameId; 				// Id of the game
	/**
	 * This field is compared with the GAME_STATUS constants; gameStatusStr is the text meant for
	 * display.
	 */
	private String gameStatus = ""; 		// e.g. FINISHED, HOME, ENDOFGAME
	private String gameStatusStr = "";		// Displayable game status
	private String teamNickName = "";		// This team nickname
	private String opposingTeamNickName = "";// Opposing team nickname
	
	private String gameTime = ""; 		// Time of the game
	private String homeAway = ""; 		// Whether the game is home or away
	private String arena = ""; 			// Name of the arena
	private String radio = ""; 			// Where to listen to it
	private String tv = ""; 				// Which channel is the game on

	private int teamId; 				// Id of the team
	private String teamName = ""; 	// Name of the team who's playing
	private int teamScore; 				// Score of the team
	private int opposingTeamId; 		// Id of the opposing team
	private String opposingTeamName = ""; 	// Name of the other team
	private int opposingTeamScore; 		// Score

	private String time = ""; 			// Time at which the game takes place
	private String timeZone = ""; 		// Time zone of the game time
	private String winLoss = ""; 		// Win/loss result
	private String primaryTicketURL = "";
	private String ticketPhoneNumber = "";
	

	/**
	 * Unlike the entities with chained setters, every setter here returns void.
	 */
	public TeamScheduleEntity() {}
	
	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}

	public String getGameStatusStr() {
		return gameStatusStr;
	}

	public void setGameStatusStr(String gameStatusStr) {
		this.gameStatusStr = gameStatusStr;
	}

	public String getTeamNickName() {
		return teamNickName;
	}

	public void setTeamNickName(String teamNickName) {
		this.teamNickName = teamNickName;
	}

	public String getOpposingTeamNickName() {
		return opposingTeamNickName;
	}

	public void setOpposingTeamNickName(String opposingTeamNickName) {
		this.opposingTeamNickName = opposingTeamNickName;
	}

	public String getGameTime() {
		return gameTime;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public String getHomeAway() {
		return homeAway;
	}

	public void setHomeAway(String homeAway) {
		this.homeAway = homeAway;
	}

	public String getArena() {
		return arena;
	}

	public void setArena(String arena) {
		this.arena = arena;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getTeamScore() {
		return teamScore;
	}

	public void setTeamScore(int teamScore) {
		this.teamScore = teamScore;
	}

	public int getOpposingTeamId() {
		return opposingTeamId;
	}

	public void setOpposingTeamId(int opposingTeamId) {
		this.opposingTeamId = opposingTeamId;
	}

	public String getOpposingTeamName() {
		return opposingTeamName;
	}

	public void setOpposingTeamName(String opposingTeamName) {
		this.opposingTeamName = opposingTeamName;
	}

	public int getOpposingTeamScore() {
		return opposingTeamScore;
	}

	public void setOpposingTeamScore(int opposingTeamScore) {
		this.opposingTeamScore = opposingTeamScore;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getWinLoss() {
		return winLoss;
	}

	public void setWinLoss(String winLoss) {
		this.winLoss = winLoss;
	}
	
	/**
	 * @return the primaryTicketURL
	 */
	public String getPrimaryTicketURL() {
		return primaryTicketURL;
	}

	/**
	 * @param primaryTicketURL the primaryTicketURL to set
	 */
	public void setPrimaryTicketURL(String primaryTicketURL) {
		this.primaryTicketURL = primaryTicketURL;
	}

	/**
	 * @return the ticketPhoneNumber
	 */
	public String getTicketPhoneNumber() {
		return ticketPhoneNumber;
	}

	/**
	 * @param ticketPhoneNumber the ticketPhoneNumber to set
	 */
	public void setTicketPhoneNumber(String ticketPhoneNumber) {
		this.ticketPhoneNumber = ticketPhoneNumber;
	}

	/**
	 * Builds a string representation of the data
	 */
	@Override
	public String toString() {
		// calendarId, day, month and year are inherited fields. gameStatus, gameStatusStr and both
		// nicknames are left out of this text.
		return "TeamScheduleEntity [_id=" + calendarId + ", day=" + day
				+ ", gameId=" + gameId + ", gameTime=" + gameTime
				+ ", homeAway=" + homeAway + ", arena=" + arena + ", radio="
				+ radio + ", tv=" + tv + ", month=" + month + ", teamId="
				+ teamId + ", teamName=" + teamName + ", teamScore="
				+ teamScore + ", opposingTeamId=" + opposingTeamId
				+ ", opposingTeamName=" + opposingTeamName
				+ ", opposingTeamScore=" + opposingTeamScore + ", time=" + time
				+ ", timeZone=" + timeZone + ", winLoss=" + winLoss
				+ ", year=" + year
				+ ", primaryTicketURL=" + primaryTicketURL
				+ ", ticketPhoneNumber=" + ticketPhoneNumber
				+ "]";
	}

}
