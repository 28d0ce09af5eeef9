/*
 * Holds one ranking row's rank, score and username behind plain getters and setters; each new row
 * starts at rank 0, score 0 and an empty username.
 */
package com.peldenix.dmf.entities;

/**
 * One row of a Fantasy Five ranking.
 */
public class FFRankingEnitity {
	private int rank = 0;
	private int score = 0;
	private String username = "";

	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
