/*
 * Holds one scoring event for a game as a mutable bean. It carries a row id, game and team ids,
 * period, elapsed time, the scorer's names and the names of up to two assistors. Assistor names
 * start as empty strings, so a goal with fewer assistors reads as "" rather than null. The
 * scorer's names, period and elapsed time start as null until set.
 */
package com.peldenix.dmf.entities;

public class GameScoringEntitiy {
	private long gameScoringID;
	private long gameId;
	/**
	 * The empty defaults mean callers can read any assistor name without a null check unless a
	 * setter stores null.
	 */
	private String firstNameAssistor = "";
	private String lastNameAssistor = "";
	private String firstNameAssistor2 = "";
	private String lastNameAssistor2 = "";
	/**
	 * Unlike the assistor names, these strings have no default and stay null until set.
	 */
	private String elapsedTime;
	private String period;
	private String firstNameScorer;
	private String lastNameScorer;
	
	private long teamId;

	/**
	 * Reads and writes gameScoringID under the name _id.
	 */
	public long get_id() {
		return gameScoringID;
	}
	public void set_id(long _id) {
		this.gameScoringID = _id;
	}
	public long getGameId() {
		return gameId;
	}
	public void setGameId(long gameId) {
		this.gameId = gameId;
	}
	public String getFirstNameAssistor() {
		return firstNameAssistor;
	}
	public void setFirstNameAssistor(String firstNameAssistor) {
		this.firstNameAssistor = firstNameAssistor;
	}
	public String getLastNameAssistor() {
		return lastNameAssistor;
	}
	public void setLastNameAssistor(String lastNameAssistor) {
		this.lastNameAssistor = lastNameAssistor;
	}
	public String getFirstNameAssistor2() {
		return firstNameAssistor2;
	}
	public void setFirstNameAssistor2(String firstNameAssistor2) {
		this.firstNameAssistor2 = firstNameAssistor2;
	}
	public String getLastNameAssistor2() {
		return lastNameAssistor2;
	}
	public void setLastNameAssistor2(String lastNameAssistor2) {
		this.lastNameAssistor2 = lastNameAssistor2;
	}
	public String getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getFirstNameScorer() {
		return firstNameScorer;
	}
	public void setFirstNameScorer(String firstNameScorer) {
		this.firstNameScorer = firstNameScorer;
	}
	public String getLastNameScorer() {
		return lastNameScorer;
	}
	public void setLastNameScorer(String lastNameScorer) {
		this.lastNameScorer = lastNameScorer;
	}
	public long getTeamId() {
		return teamId;
	}
	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}
	/**
	 * The second assistor's names are left out of this text.
	 */
	@Override
	public String toString() {
		return "GameScoringEntitiy [_id=" + gameScoringID
				+ ", gameId=" + gameId + ", firstNameAssistor=" + firstNameAssistor
				+ ", lastNameAssistor=" + lastNameAssistor + ", elapsedTime="
				+ elapsedTime + ", period=" + period + ", firstNameScorer="
				+ firstNameScorer + ", lastNameScorer=" + lastNameScorer + ", teamId=" + teamId + "]";
	}
}
