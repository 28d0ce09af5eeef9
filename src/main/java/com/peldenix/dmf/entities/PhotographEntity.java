/*
 * Describes one photo with a thumbnail resource, a featured resource, a description and a numeric
 * foreign key. Each setter returns this for chaining.
 */
package com.peldenix.dmf.entities;

public class PhotographEntity {

	

	private long photographId = 0;

	/**
	 * Both resources start null and stay null unless set, so callers must check before using
	 * either.
	 */
	private ResourceEntity thumbnail = null;

	private ResourceEntity featured = null;

	private long foreignKey = 0;

	private String description;	

	public long getId() {
		return photographId;
	}

	public PhotographEntity setId(long _id) {
		this.photographId = _id;
		
		return this;
	}

	public ResourceEntity getThumbnail() {
		return thumbnail;
	}

	public PhotographEntity setThumbnail(ResourceEntity thumbnail) {
		this.thumbnail = thumbnail;
		
		return this;
	}

	public ResourceEntity getFeatured() {
		return featured;
	}

	public PhotographEntity setFeatured(ResourceEntity featured) {
		this.featured = featured;
		
		return this;
	}


	public PhotographEntity setForeignKey(long foreignKey) {
		this.foreignKey = foreignKey;
		return this;
	}

	public long getForeignKey() {
		return foreignKey;
	}

	public PhotographEntity setDescription(String description) {
		this.description = description;
		
		return this;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * The debug text covers the ids and both resources but not the description.
	 */
	@Override
	public String toString() {
		return "PhotographEntity [_id=" + photographId + ", foreignKey=" + foreignKey + ", thumbnail=" + thumbnail + ", featured=" + featured + "]";
	}
	
	


}
