/*
 * Fills the ListViewInterface contract for a header row: it shows only a title, has no second
 * line, thumbnail or extra, and sorts by its update time.
 */
package com.peldenix.dmf.entities;

import java.util.Date;

/**
 * A section header row of a mixed list (type ENTITIES_HEADER), sorted by its date.
 */
public class HeaderListEntity extends ListViewInterface {
	private String title = "";
	private Date lastUpdateTime;

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public int getEntitiesType() {
		return ENTITIES_HEADER;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSecondLine() {
		return "";
	}

	@Override
	public ResourceEntity getThumbResource() {
		// A header has no thumbnail, so this is always null.
		return null;
	}

	@Override
	public String getExtra() {
		return "";
	}

	@Override
	public long getSortValue() {
		// The time in milliseconds since the epoch; with no date set the key is 0, so the header
		// sorts as if it were dated at the epoch.
		return lastUpdateTime != null ? lastUpdateTime.getTime() : 0;
	}
}
