package com.peldenix.dmf.entities;

/**
 * One official of a game. REFEREE and LINESMAN are the position values the game feed sends; the
 * box score compares them exactly.
 */
public class GameOfficialEntity {
	public static final String REFEREE = "Referee";
	public static final String LINESMAN = "Linesman";

	private long gameId = 0;
	private String name = "";
	private String position = "";	// REFEREE or LINESMAN

	public GameOfficialEntity() {}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Stored as given, unchecked: a position with other spelling or case matches neither REFEREE
	 * nor LINESMAN.
	 */
	public void setPosition(String position) {
		this.position = position;
	}
}
