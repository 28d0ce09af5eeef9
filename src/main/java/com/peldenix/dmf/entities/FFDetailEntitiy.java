package com.peldenix.dmf.entities;

import java.util.ArrayList;

/**
 * Game details of the game server. Every default is safe to read: the player list is never
 * null and response starts as a status-less FFResponse.
 */
public class FFDetailEntitiy {
	private long gameId = 0;
	private String gameState = "";
	/**
	 * There is no setter. Callers fill this list in place, so it is never replaced and never null.
	 */
	private ArrayList<FFPlayerEntity> players = new ArrayList<FFPlayerEntity>();
	/**
	 * No default; null until setRanking runs.
	 */
	private FFRank ranking;
	private FFResponse response = new FFResponse();

	public long getGameId() {
		return gameId;
	}
	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String getGameState() {
		return gameState;
	}
	public void setGameState(String gameState) {
		this.gameState = gameState;
	}

	public ArrayList<FFPlayerEntity> getPlayers() {
		return players;
	}

	public FFRank getRanking() {
		return ranking;
	}
	public void setRanking(FFRank ranking) {
		this.ranking = ranking;
	}

	public FFResponse getResponse() {
		return response;
	}
	/**
	 * Accepts null, which takes away the non-null default.
	 */
	public void setResponse(FFResponse response) {
		this.response = response;
	}
}
