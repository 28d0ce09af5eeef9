package com.peldenix.dmf.entities;

/**
 * One wallpaper of the "wallpaperList" feed: its id, version, an optional description, a thumbnail
 * (thumbs/) and the full image (featured/). The setters chain; the resources stay null until set.
 */
public class WallpaperEntity {

	private long wallpaperId = 0;

	/**
	 * null, not "", when no description was given; check before displaying.
	 */
	private String description = null;

	private long version = 0;

	private ResourceEntity thumbResource = null;

	private ResourceEntity featuredResource = null;

	public long getId() {
		return wallpaperId;
	}

	/**
	 * Returns this, so a build reads new WallpaperEntity().setId(3).setVersion(2).
	 */
	public WallpaperEntity setId(long _id) {
		this.wallpaperId = _id;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public WallpaperEntity setDescription(String description) {
		this.description = description;
		return this;
	}

	public long getVersion() {
		return version;
	}

	public WallpaperEntity setVersion(long version) {
		this.version = version;
		return this;
	}

	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public WallpaperEntity setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
		return this;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public WallpaperEntity setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
		return this;
	}
}
