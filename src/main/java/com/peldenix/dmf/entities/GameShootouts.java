package com.peldenix.dmf.entities;

/**
 * One shootout attempt of a game, as the game feed lists it.
 */
public class GameShootouts {
	/**
	 * Every field starts as 0 or "", so an attempt whose keys are missing keeps these values.
	 */
	private long gameId = 0;
	private String playerName = "";
	private String result = "";
	private String triCode = "";

	public GameShootouts() {}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTriCode(String triCode) {
		this.triCode = triCode;
	}
}
