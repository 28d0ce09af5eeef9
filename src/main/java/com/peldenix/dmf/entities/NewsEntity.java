/*
 * Models a news story that also fills the ListViewInterface contract, supplying its entity type,
 * title, second line, thumbnail, extra text and sort key. Each setter returns this, so a story can
 * be built in one chained expression. The second line and the sort key both come from
 * lastUpdateTime, and each has its own fallback when that time is null.
 */
package com.peldenix.dmf.entities;

import com.peldenix.dmf.untils.DateManager;

import java.util.Date;

public class NewsEntity extends ListViewInterface{

	

	/**
	 * Local row id, read and written through getId and setId; storyID below is a separate number.
	 */
	private int newsEntityId = 0;

	private int storyID = 0;

	private String type;

	private String category;

	private String title;

	private String subtitle;

	private int index = 0;	

	private int version = 0;

	private Date lastUpdateTime = null;

	private String storyText;

	private ResourceEntity thumbResource = null;

	private ResourceEntity featuredResource = null;

	public int getId() {
		return newsEntityId;
	}

	public NewsEntity setId(int _id) {
		this.newsEntityId = _id;
		return this;
	}

	public int getStoryID() {
		return storyID;
	}

	public NewsEntity setStoryID(int storyID) {
		this.storyID = storyID;
		return this;
	}

	public String getType() {
		return type;
	}

	public NewsEntity setType(String type) {
		this.type = type;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public NewsEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	public  String getTitle() {
		return title;
	}

	public NewsEntity setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public NewsEntity setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public int getIndex() {
		return index;
	}

	public NewsEntity setIndex(int index) {
		this.index = index;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public NewsEntity setVersion(int version) {
		this.version = version;
		return this;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public NewsEntity setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
		return this;
	}

	public String getStoryText() {
		return storyText;
	}

	public NewsEntity setStoryText(String storyText) {
		this.storyText = storyText;
		return this;
	}

	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public NewsEntity setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
		return this;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public NewsEntity setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
		return this;
	}

	@Override
	public String toString() {
		return "NewsEntity [_id=" + newsEntityId + ", storyID=" + storyID + ", type=" + type + ", category=" + category + ", title=" + title + ", subtitle=" +
				subtitle + ", index=" + index +  ", storyText=" + storyText + ", thumbResource=" + thumbResource + ", featuredResource=" + featuredResource + "]";
	}

	@Override
	public int getEntitiesType() {
		return ENTITIES_NEWS;
	}

	/**
	 * Returns the literal "ERROR" when no update time is set, so DateManager.dataToScreen is only
	 * ever called here with a non-null date.
	 */
	@Override
	public String getSecondLine() {
		return getLastUpdateTime() == null ? "ERROR" : DateManager.dataToScreen(getLastUpdateTime());
	}

	/**
	 * News rows carry no extra text; PhotoStoryEntity uses this slot for its photo count.
	 */
	@Override
	public String getExtra() {
		return "";
	}

	/**
	 * Sort key in epoch milliseconds. With no update time it takes the clock at the moment of the
	 * call, so that story's key differs on every read and can change its place between two sorts.
	 */
	@Override
	public long getSortValue() {
		return lastUpdateTime != null ? lastUpdateTime.getTime() : new Date().getTime();
	}
	
	
}
