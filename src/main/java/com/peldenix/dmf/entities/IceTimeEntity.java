package com.peldenix.dmf.entities;

import java.util.ArrayList;

/**
 * The ice map of one game: both teams and the events placed on the rink. The event list exists
 * from construction and is filled by the parser.
 */
public class IceTimeEntity {
	/**
	 * The team field of each event holds one of these two ids; that is how an event is tied to
	 * home or away.
	 */
	private int homeTeamId = 0;
	private String homeTeamName = "";
	private String homeTeamNickname = "";
	private int awayTeamId = 0;
	private String awayTeamName = "";
	private String awayTeamNickname = "";
	/**
	 * Created once and never replaced, since there is no setter; the list is filled through
	 * getEventList.
	 */
	private ArrayList<IceTimeEventEntity> eventList = new ArrayList<IceTimeEventEntity>();

	public IceTimeEntity() {}

	public int getHomeTeamId() {
		return homeTeamId;
	}

	public void setHomeTeamId(int homeTeamId) {
		this.homeTeamId = homeTeamId;
	}

	public void setHomeTeamName(String homeTeamName) {
		this.homeTeamName = homeTeamName;
	}

	public String getHomeTeamNickname() {
		return homeTeamNickname;
	}

	public void setHomeTeamNickname(String homeTeamNickname) {
		this.homeTeamNickname = homeTeamNickname;
	}

	public int getAwayTeamId() {
		return awayTeamId;
	}

	public void setAwayTeamId(int awayTeamId) {
		this.awayTeamId = awayTeamId;
	}

	public void setAwayTeamName(String awayTeamName) {
		this.awayTeamName = awayTeamName;
	}

	public String getAwayTeamNickname() {
		return awayTeamNickname;
	}

	public void setAwayTeamNickname(String awayTeamNickname) {
		this.awayTeamNickname = awayTeamNickname;
	}

	/**
	 * Returns the live list, not a copy: adding or clearing through it changes this entity.
	 */
	public ArrayList<IceTimeEventEntity> getEventList() {
		return eventList;
	}
}
