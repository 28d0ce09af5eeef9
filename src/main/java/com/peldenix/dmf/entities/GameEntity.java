/*
 * Holds one game's details as a mutable bean. It has an id, arena, attendance, several date and
 * time strings, status, event name and number, and period. It also has two GameTeamEntity sides
 * and lists of scoring, penalty, goalie, official and shootout records. The constructor sets every
 * string to empty, every number to 0, and creates both teams and all lists, so no getter returns
 * null on a fresh object. setHome and setAway accept only a team whose type string names its side.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;

public class GameEntity {
	/**
	 * A key name; nothing in this class reads it.
	 */
	public static final String LAST_DOWNLOADED_GAME_ID = "last_game_id";
	
	private long gameId;
	private String arena;
	private int attendance;
	private String date;
	private String time;
	private String gameStatus;
	private String elapsedTime;
	private String gameDate;
	private String gameTime;
	private String eventName;
	private int eventNumber;
	private String period;
	
	private GameTeamEntity home;
	private GameTeamEntity away;
	
	private ArrayList<GameScoringEntitiy> scorings;
	private ArrayList<GamePenaltiesEntity> penalties;
	private ArrayList<GameGoaliesEntitiy> goalies;
	private ArrayList<GameOfficialEntity> officials;
	private ArrayList<GameShootouts> shootouts;
	
	/**
	 * attendance is not assigned here and keeps its default of 0.
	 */
	public GameEntity(){
		this.gameId = 0;
		this.arena = "";
		this.date = "";
		this.time = "";
		this.gameStatus = "";
		this.elapsedTime = "";
		this.gameDate = "";
		this.gameTime = "";
		this.eventName = "";
		this.eventNumber = 0;
		this.period = "";
		
		this.home = new GameTeamEntity();
		this.away = new GameTeamEntity();
		
		this.scorings = new ArrayList<GameScoringEntitiy>();
		this.penalties = new ArrayList<GamePenaltiesEntity>();
		this.goalies = new ArrayList<GameGoaliesEntitiy>();
		this.officials = new ArrayList<GameOfficialEntity>();
		this.shootouts = new ArrayList<GameShootouts>();
	}
	
	public long getId() {
		return gameId;
	}
	public void setId(long _id) {
		this.gameId = _id;
	}
	public String getArena() {
		return arena;
	}
	public void setArena(String arena) {
		this.arena = arena;
	}
	public int getAttendance() {
		return attendance;
	}
	public void setAttendance(int attendance) {
		this.attendance = attendance;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getGameStatus() {
		return gameStatus;
	}
	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}
	public String getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public String getGameTime() {
		return gameTime;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public int getEventNumber() {
		return eventNumber;
	}
	public void setEventNumber(int eventNumber) {
		this.eventNumber = eventNumber;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public GameTeamEntity getHome() {
		return home;
	}
	/**
	 * Throws a plain Exception, leaving the current home unchanged, unless getType is exactly
	 * "homeGameStatus"; a null team or a null type throws NullPointerException instead.
	 */
	public void setHome(GameTeamEntity home) throws Exception {
		if  (!home.getType().equals("homeGameStatus")){
			 throw new Exception("Invalid team. It must be homeGameStatus");
		}
		this.home = home;
	}
	public GameTeamEntity getAway() {
		return away;
	}
	/**
	 * Same rule as setHome, with "awayGameStatus" as the required type.
	 */
	public void setAway(GameTeamEntity away) throws Exception {
		if  (!away.getType().equals("awayGameStatus")){
			 throw new Exception("Invalid team. It must be awayGameStatus");
		}
		this.away = away;
	}
	
	public ArrayList<GameScoringEntitiy> getScoring() {
		return scorings;
	}

	/**
	 * This setter and the other list setters replace the list with the caller's own list, so later
	 * add calls change that list; passing null makes the matching add throw NullPointerException.
	 */
	public void setScoring(ArrayList<GameScoringEntitiy> scorings) {
		this.scorings = scorings;
	}
	
	/**
	 * This and the other add methods append without a duplicate check, so adding the same record
	 * twice stores it twice.
	 */
	public void addScoring(GameScoringEntitiy scoring){
		this.scorings.add(scoring);
	}

	public ArrayList<GamePenaltiesEntity> getPenalties() {
		return penalties;
	}

	public void setPenalties(ArrayList<GamePenaltiesEntity> penalties) {
		this.penalties = penalties;
	}
	
	public void addPenalties(GamePenaltiesEntity penalty){
		this.penalties.add(penalty);
	}

	public ArrayList<GameGoaliesEntitiy> getGoalies() {
		return goalies;
	}

	public void setGoalies(ArrayList<GameGoaliesEntitiy> goalies) {
		this.goalies = goalies;
	}
	
	public void addGoalies(GameGoaliesEntitiy goalie){
		this.goalies.add(goalie);
	}

	public ArrayList<GameOfficialEntity> getOfficials() {
		return officials;
	}

	public void setOfficials(ArrayList<GameOfficialEntity> officials) {
		this.officials = officials;
	}
	
	public void addOfficials(GameOfficialEntity official){
		this.officials.add(official);
	}
	
	public ArrayList<GameShootouts> getShootouts() {
		return shootouts;
	}

	public void setShootouts(ArrayList<GameShootouts> shootouts) {
		this.shootouts = shootouts;
	}
	
	public void addShootout(GameShootouts shootout){
		this.shootouts.add(shootout);
	}

	public String getGameDate() {
		return gameDate;
	}

	public void setGameDate(String gameDate) {
		this.gameDate = gameDate;
	}

	/**
	 * date, time, gameStatus, gameDate and shootouts are left out of this text.
	 */
	@Override
	public String toString() {
		return "GameEntity [_id=" + gameId + ", arena=" + arena
				+ ", attendance=" + attendance + ", elapsedTime="
				+ elapsedTime + ", gameTime=" + gameTime + ", eventName=" + eventName
				+ ", eventNumber=" + eventNumber + ", period=" + period
				+ ", home=" + home + ", away=" + away + ", scorings="
				+ scorings + ", penalties=" + penalties + ", goalies=" + goalies
				+ ", officials=" + officials + "]";
	}
}
