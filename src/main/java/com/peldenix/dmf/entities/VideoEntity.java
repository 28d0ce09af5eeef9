/*
 * Holds one video list item: ids, text fields, three optional ResourceEntity links and an update
 * time, and supplies the list-display values its parent type asks for. getSecondLine, getExtra and
 * getSortValue turn lastUpdateTime and duration into a date line, a minutes:seconds label and a
 * sort key. Most setters return this for chaining; setVideoResource returns nothing.
 */
package com.peldenix.dmf.entities;

import com.peldenix.dmf.untils.DateManager;

import java.util.Date;

/**
 * Video Entity Contains all the attributes of a video list item
 */

public class VideoEntity extends ListViewInterface {
	private int newsEntityId;
	private int storyID;
	private String type = "";
	private String category = "";
	private String title = "";
	private String subtitle = "";
	private int version = 0;
	/**
	 * Read by getExtra as a total split into minutes and seconds; zero or a negative value hides
	 * the label.
	 */
	private int duration = 0;
	/**
	 * Null until set; getSecondLine and getSortValue each fall back to a different value when it
	 * is missing.
	 */
	private Date lastUpdateTime;
	private int index = 0;
	private String storyText = "";

	private ResourceEntity thumbResource = null;
	private ResourceEntity featuredResource = null;
	private ResourceEntity videoResource = null;

	public VideoEntity() {
	}

	public int getId() {
		return newsEntityId;
	}

	public VideoEntity setId(int _id) {
		this.newsEntityId = _id;
		return this;
	}
	
	public int getStoryID() {
		return storyID;
	}

	public VideoEntity setStoryID(int storyID) {
		this.storyID = storyID;
		return this;
	}

	public String getType() {
		return type;
	}

	public VideoEntity setType(String type) {
		this.type = type;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public VideoEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public VideoEntity setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public VideoEntity setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public VideoEntity setVersion(int version) {
		this.version = version;
		return this;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public VideoEntity setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
		return this;
	}

	public int getDuration() {
		return duration;
	}
	
	public VideoEntity setDuration(int duration) {
		this.duration = duration;
		return this;
	}
	
	public int getIndex() {
		return index;
	}

	public VideoEntity setIndex(int index) {
		this.index = index;
		return this;
	}

	public String getStoryText() {
		return storyText;
	}

	public VideoEntity setStoryText(String storyText) {
		this.storyText = storyText;
		return this;
	}

	@Override
	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public VideoEntity setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
		return this;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public VideoEntity setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
		return this;
	}

	public ResourceEntity getVideoResource() {
		return videoResource;
	}

	/**
	 * Returns void, so unlike the other setters it must end a chain.
	 */
	public void setVideoResource(ResourceEntity videoResource) {
		this.videoResource = videoResource;
	}

	@Override
	public String toString() {
		// Lists the id, story, text and resource fields; version, duration and lastUpdateTime are
		// not included.
		return "NewsEntity [_id=" + newsEntityId + ", storyID=" + storyID + ", type=" + type
				+ ", category=" + category
				+ ", title=" + title + ", subtitle=" + subtitle + ", index="
				+ index + ", storyText=" + storyText + ", thumbResource="
				+ thumbResource + ", featuredResource=" + featuredResource
				+ ", videoResource=" + videoResource + "]";
	}


	
	@Override
	public int getEntitiesType() {
		return ENTITIES_VIDEO;
	}
	
	@Override
	public String getSecondLine() {
		// A missing update time shows the literal text ERROR in place of a date; otherwise
		// DateManager.dataToScreen formats it.
		return this.getLastUpdateTime() == null ? "ERROR" : DateManager.dataToScreen(this.getLastUpdateTime());
	}
	
	@Override
	public String getExtra() {
		// Example: duration 125 gives 125 / 60 = 2 and 125 % 60 = 5, printed as "2:05" because
		// %02d pads the seconds to two digits; 3600 gives "60:00", as there is no hours part.
		return this.duration <= 0 ? "" : 
			String.format("%d:%02d", this.duration / 60, this.duration % 60);
	}
	
	@Override
	public long getSortValue() {
		// Millisecond timestamp of the last update; when it is null the current time is used, so
		// an undated item sorts as if just updated and its key changes on each call.
		return this.lastUpdateTime != null ? this.lastUpdateTime.getTime() : (new Date()).getTime();
	}
	
	

}
