package com.peldenix.dmf.entities;

/**
 * One penalty of a game. The period is kept as text ("1".."5") and parsed by the box score.
 */
public class GamePenaltiesEntity {
	private long gameId = 0;
	private long teamId = 0;
	/**
	 * Kept as the feed text; no time parsing happens here.
	 */
	private String assessedTime = "";
	private String category = "";
	private String firstName = "";
	private String lastName = "";
	/**
	 * The default "" is not a number, so parsing an unset period with Integer.parseInt throws
	 * NumberFormatException.
	 */
	private String period = "";
	/**
	 * The parser stores it with setDesc (the feed's "desc" key), the box score reads it with
	 * getDescription.
	 */
	private String description = "";

	public GamePenaltiesEntity() {}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getAssessedTime() {
		return assessedTime;
	}

	public void setAssessedTime(String assessedTime) {
		this.assessedTime = assessedTime;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Pairs with getDescription despite the different name; both use the one description field.
	 */
	public void setDesc(String description) {
		this.description = description;
	}
}
