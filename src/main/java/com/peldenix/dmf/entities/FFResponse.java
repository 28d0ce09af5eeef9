package com.peldenix.dmf.entities;

/**
 * Status reply of the game server; status starts as "" so it can be compared when the reply
 * has none.
 */
public class FFResponse {
	/**
	 * sessionid and exception stay null until set; only status starts non-null, so only status can
	 * be compared without a null check.
	 */
	private String sessionid;
	private String status = "";
	private String exception;

	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getException() {
		return exception;
	}
	public void setException(String exception) {
		this.exception = exception;
	}
}
