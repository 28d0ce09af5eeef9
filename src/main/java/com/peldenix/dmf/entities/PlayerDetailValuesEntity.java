/*
 * Holds a player's profile strings (height, weight, shoots, round, personal, born, drafted and
 * hometown) plus two collections. headers is an ordered list of pairs, each joining a string to a
 * list of strings. values maps a string key to a list of string-to-string maps. The getters hand
 * out the live collections, so a caller that changes one changes this object.
 */
package com.peldenix.dmf.entities;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerDetailValuesEntity {

	private String height = "";

	private String weight = "";

	private String shoots = "";

	private String round = "";

	private String personal = "";

	private String born = "";

	private String drafted = "";

	private String hometown = "";

	/**
	 * An ArrayList keeps pairs in the order they were added, while the HashMap below has no
	 * defined iteration order.
	 */
	private ArrayList<Pair<String, ArrayList<String>>> headers = new ArrayList<Pair<String, ArrayList<String>>>();

	private HashMap<String, ArrayList<HashMap<String, String>>> values = new HashMap<String, ArrayList<HashMap<String, String>>>();

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getShoots() {
		return shoots;
	}

	public void setShoots(String shoots) {
		this.shoots = shoots;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getPersonal() {
		return personal;
	}

	public void setPersonal(String personal) {
		this.personal = personal;
	}

	public String getBorn() {
		return born;
	}

	public void setBorn(String born) {
		this.born = born;
	}

	public String getDrafted() {
		return drafted;
	}

	public void setDrafted(String drafted) {
		this.drafted = drafted;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	/**
	 * @return the values
	 */
	public HashMap<String, ArrayList<HashMap<String, String>>> getValues() {
		return values;
	}

	/**
	 * @param values the values to set
	 */
	public void setValues(HashMap<String, ArrayList<HashMap<String, String>>> values) {
		// Replaces the whole map reference, and a null argument is stored as it is.
		this.values = values;
	}

	/**
	 * @return the headers
	 */
	public ArrayList<Pair<String, ArrayList<String>>> getHeaders() {
		// Returns the same list instance, not a copy, so changes made through it are visible to
		// every holder of this object.
		return headers;
	}

	/**
	 * @param headers the headers to set
	 */
	public void setHeaders(ArrayList<Pair<String, ArrayList<String>>> headers) {
		this.headers = headers;
	}

}
