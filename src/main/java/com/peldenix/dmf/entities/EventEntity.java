package com.peldenix.dmf.entities;

/**
 * One arena event of the "calendarEvents" feed. The id, day, month and year come from
 * CalendarEventEntity; an id of -1 marks a month header in the events list. String fields start
 * as "" so the screens can use them before a setter stores null, except link and phone, which
 * start null so that EventDetail's buttons skip an event without them.
 */
public class EventEntity extends CalendarEventEntity {
	private String name = "";
	private String description = "";
	private String email = "";
	private String advertisementUrl = "";
	private String advertisementPath = "";	// "featured/<file>" once downloaded
	private String facility = "";
	private String formattedDate = "";		// "yyyy/MM/dd KK:mm"
	/**
	 * Null means the event has no link. Unlike most string fields here, it has no "" default.
	 */
	private String link;
	private String location = "";
	private String phone;					// "areaCode-prefix-suffix"
	/**
	 * Kept as a string, just as the setter receives it.
	 */
	private String visible = "";

	public String getName() {
		return name;
	}

	/**
	 * Setters store null as given; the "" defaults only cover fields never set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAdvertisementUrl() {
		return advertisementUrl;
	}

	public void setAdvertisementUrl(String advertisementUrl) {
		this.advertisementUrl = advertisementUrl;
	}

	public String getAdvertisementPath() {
		return advertisementPath;
	}

	public void setAdvertisementPath(String advertisementPath) {
		this.advertisementPath = advertisementPath;
	}

	public String getFacility() {
		return facility;
	}

	public void setFacility(String facility) {
		this.facility = facility;
	}

	public String getFormattedDate() {
		return formattedDate;
	}

	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
}
