package com.peldenix.dmf.entities;

import com.peldenix.dmf.untils.DateManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * Photo gallery row for the mixed list. It owns a list of photos, starts with an empty list, and
 * its setters chain.
 */
public class PhotoStoryEntity extends ListViewInterface{

	

	private long storyId = 0;

	private String category;

	private String title;

	private int index = 0;

	private Date lastUpdateTime = null;

	private ResourceEntity titleThumb = null;

	private ArrayList<PhotographEntity> photos = new ArrayList<PhotographEntity>();

	private String description;

	private String updateTime;

	/**
	 * Unlike index, version has no initializer; as an int field it still starts at 0.
	 */
	private int version;

	/**
	 * @return the storyId
	 */
	public long get_id() {
		return storyId;
	}

	/**
	 * @param _id the storyId to set
	 */
	public PhotoStoryEntity set_id(long _id) {
		this.storyId = _id;
		
		return this;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public PhotoStoryEntity setCategory(String category) {
		this.category = category;
		
		return this;
	}

	/**
	 * @return the title
	 */
	@Override
	public  String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public PhotoStoryEntity setTitle(String title) {
		this.title = title;
		
		return this;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime the updateTime to set
	 */
	public PhotoStoryEntity setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
		
		return this;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public PhotoStoryEntity setVersion(int version) {
		this.version = version;
		
		return this;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public PhotoStoryEntity setIndex(int index) {
		this.index = index;
		
		return this;
	}

	/**
	 * @return the lastUpdateTime
	 */
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * @param lastUpdateTime the lastUpdateTime to set
	 */
	public PhotoStoryEntity setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
		
		return this;
	}

	/**
	 * @return the titleThumb
	 */
	public ResourceEntity getTitleThumb() {
		return titleThumb;
	}

	/**
	 * @param titleThumb the titleThumb to set
	 */
	public PhotoStoryEntity setTitleThumb(ResourceEntity titleThumb) {
		this.titleThumb = titleThumb;
		
		return this;
	}

	/**
	 * @return the photos
	 */
	public ArrayList<PhotographEntity> getPhotos() {
		// This returns the live list, not a copy, so changes made through it change this story and
		// its photo count.
		return photos;
	}

	/**
	 * @param photos the photos to set
	 */
	public PhotoStoryEntity setPhotos(ArrayList<PhotographEntity> photos) {
		// The given list is stored as is. Passing null makes addPhoto and getExtra throw
		// NullPointerException.
		this.photos = photos;
		
		return this;
	}

	/**
	 * @param photo the Photograph to add to the PhotoStory
	 */	
	public void addPhoto(PhotographEntity photo) {
		photos.add(photo);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public PhotoStoryEntity setDescription(String description) {
		this.description = description;
		return this;
	}

	
	@Override
	public String toString() {
		return "PhotoStoryEntity [_id=" + storyId + ", category=" + category + ", title=" + title + ", index=" + index + 
				", lastUpdateTime=" + lastUpdateTime +  ", titleThumb=" + titleThumb + ", photos=" + photos + "]";
	}

	@Override
	public int getEntitiesType() {
		return ENTITIES_PHOTO;
	}

	@Override
	public String getSecondLine() {
		// Unlike NewsEntity, there is no null check here, so a missing lastUpdateTime goes to the
		// formatter as null.
		return DateManager.dataToScreen(getLastUpdateTime());
	}

	@Override
	public String getExtra() {
		// Builds the count label; for example, 12 photos gives "12 PHOTOS".
		return new StringBuilder(String.valueOf(getPhotos().size())).append(" PHOTOS").toString();
	}

	@Override
	public ResourceEntity getThumbResource() {
		return getTitleThumb();
	}
	
	@Override
	public long getSortValue() {
		// An undated story takes the current time, which places it among the newest.
		return lastUpdateTime != null ? lastUpdateTime.getTime() : new Date().getTime();
	}
}
