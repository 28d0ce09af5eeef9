package com.peldenix.dmf.entities;

/**
 * One team alert. alertType holds the AlertJSONDeserialization code (1 to 8), 0 for an unknown
 * type; alertTypeText the type as the feed names it.
 */
public class AlertEntity {
	private int badge = 0;
	/**
	 * Stays 0 until set, the same value as an unknown alert type.
	 */
	private int alertType = 0;
	private String alertTypeText = "";
	/**
	 * Headline and text start as "" rather than null.
	 */
	private String headline = "";
	private String text = "";

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}

	public String getAlertTypeText() {
		return alertTypeText;
	}

	public void setAlertTypeText(String alertTypeText) {
		this.alertTypeText = alertTypeText;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
