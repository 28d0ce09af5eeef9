package com.peldenix.dmf.entities;

/**
 * One file to download: a row of the downloads table. dst is the destination folder, such as
 * "thumbs".
 */
public class Download {
	private long id = 0;
	/**
	 * url and dst stay null until set.
	 */
	private String url;
	private String dst;
	private int priority = 0;
	/**
	 * 0 for a new row.
	 */
	private int attempts = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
}
