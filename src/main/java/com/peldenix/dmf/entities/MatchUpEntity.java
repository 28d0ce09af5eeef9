/*
 * Stores a match-up as plain fields plus three inner classes and two lists. History, Opponent and
 * both lists are created with the entity and have no setters, so a parser fills them in place
 * through their getters. History, Player and Opponent are non-static inner classes, so each
 * instance belongs to an enclosing MatchUpEntity and is made as outer.new Player() and the like.
 * Some values, such as time and category, have setters but no getters here.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;

import android.util.Pair;

/**
 * The next game's match-up: opponent, history, key match-ups and what to watch. Strings start as
 * "" and the nested objects and lists exist from construction, so an empty entity (a failed
 * fetch) can be shown as it is.
 */
public class MatchUpEntity {
	private String radio = "";
	private String tv = "";
	private String hour = "";			// e.g. "07:00 PM"
	private long time = 0;
	private String homeAway = "";		// "Home" or "Away"
	private String category = "";
	private String description = "";
	/**
	 * Fixed for the entity's life; write its fields through getHistory().
	 */
	private History history = new History();
	private Opponent opponent = new Opponent();
	/**
	 * Each pair sets two players side by side; nothing here fixes which side comes first, so that
	 * order is whatever the filler chose.
	 */
	private ArrayList<Pair<Player, Player>> keyMatchUps = new ArrayList<Pair<Player, Player>>();
	/**
	 * One line of text per item, kept in the order added.
	 */
	private ArrayList<String> whatToWatch = new ArrayList<String>();

	public MatchUpEntity() {}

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

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getHomeAway() {
		return homeAway;
	}

	public void setHomeAway(String homeAway) {
		this.homeAway = homeAway;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public History getHistory() {
		return history;
	}

	public Opponent getOpponent() {
		return opponent;
	}

	public ArrayList<Pair<Player, Player>> getKeyMatchUps() {
		return keyMatchUps;
	}

	public ArrayList<String> getWhatToWatch() {
		return whatToWatch;
	}

	/**
	 * The last meetings of the two teams; lastMet is in seconds.
	 */
	public class History {
		private String notes = "";
		private String seasonSeries = "";
		/**
		 * Multiply by 1000 before making a java.util.Date, e.g. 1000000 seconds becomes 1000000000
		 * ms.
		 */
		private long lastMet = 0;

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public String getSeasonSeries() {
			return seasonSeries;
		}

		public void setSeasonSeries(String seasonSeries) {
			this.seasonSeries = seasonSeries;
		}

		public long getLastMet() {
			return lastMet;
		}

		public void setLastMet(long lastMet) {
			this.lastMet = lastMet;
		}
	}

	/**
	 * One side of a key match-up.
	 */
	public class Player {
		private String firstName = "";
		private String lastName = "";
		/**
		 * Stays 0 until setNumber runs, so a player given no number reads as 0.
		 */
		private int number = 0;
		private String photoUrl = "";

		public String getFirstName() {
			return firstName;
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

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
	}

	/**
	 * The opposing team of the match-up.
	 */
	public class Opponent {
		/**
		 * 0 until set, the same default as the other numeric fields.
		 */
		private int teamId = 0;
		private String name = "";
		private String nickname = "";
		private String arena = "";
		private String conference = "";
		private String division = "";
		private String stk = "";

		public int getTeamId() {
			return teamId;
		}

		public void setTeamId(int teamId) {
			this.teamId = teamId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getArena() {
			return arena;
		}

		public void setArena(String arena) {
			this.arena = arena;
		}

		public void setConference(String conference) {
			this.conference = conference;
		}

		public void setDivision(String division) {
			this.division = division;
		}

		public void setStk(String stk) {
			this.stk = stk;
		}
	}
}
