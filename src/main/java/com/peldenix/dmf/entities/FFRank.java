/*
 * Plain holder of a rank and a points total for each of three periods, today, month and season, as
 * six int fields that default to 0. Setters store any value unchecked, and nothing ties a rank to
 * its points.
 */
package com.peldenix.dmf.entities;

public class FFRank {
	private int todayRank;
	private int todayPoints;
	private int monthRank;
	private int monthPoints;
	private int seasonRank;
	private int seasonPoints;
	
	public int getMonthPoints() {
		return monthPoints;
	}
	public void setMonthPoints(int monthPoints) {
		this.monthPoints = monthPoints;
	}
	public int getMonthRank() {
		return monthRank;
	}
	public void setMonthRank(int monthRank) {
		this.monthRank = monthRank;
	}
	public int getSeasonPoints() {
		return seasonPoints;
	}
	public void setSeasonPoints(int seasonPoints) {
		this.seasonPoints = seasonPoints;
	}
	public int getSeasonRank() {
		return seasonRank;
	}
	public void setSeasonRank(int seasonRank) {
		this.seasonRank = seasonRank;
	}
	public int getTodayPoints() {
		return todayPoints;
	}
	public void setTodayPoints(int todayPoints) {
		this.todayPoints = todayPoints;
	}
	public int getTodayRank() {
		return todayRank;
	}
	public void setTodayRank(int todayRank) {
		this.todayRank = todayRank;
	}
}
