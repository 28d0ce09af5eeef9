package com.peldenix.dmf.entities;

/**
 * A dated calendar row: the common part of a scheduled game and an arena event. The month is
 * 1-based and the year is the full year. Subclasses read the fields directly.
 */
public class CalendarEventEntity {
	protected long calendarId = 0;		// _id of the row; -1 marks a list header
	protected int day = 0;
	protected int month = 0;
	/**
	 * The full year, not an offset from 1900 as in java.util.Date.
	 */
	protected int year = 0;
	protected String type = "";			// "team_schedule" or "event"

	public CalendarEventEntity() {}

	public long getId() {
		return calendarId;
	}

	public void setId(long id) {
		this.calendarId = id;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * type has a setter but no getter; subclasses read the field directly.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
