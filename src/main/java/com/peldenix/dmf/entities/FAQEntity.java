package com.peldenix.dmf.entities;

/**
 * One question of the "faq" feed. Title and description may hold HTML and start as "" because
 * FAQDetail renders them with Html.fromHtml.
 */
public class FAQEntity {
	/**
	 * 0 until set.
	 */
	private long id = 0;
	private String title = "";
	private String description = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Stored as given, so a null replaces the "" default.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
