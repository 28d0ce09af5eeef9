package com.peldenix.dmf.entities;

import android.util.Pair;

import java.util.ArrayList;

/**
 * One power player. thumbResource and featuredResource stay null when the player has no main
 * photo; photos holds (thumb, feature) pairs and is returned live, so callers add to it.
 */
public class PowerPlayerEntity {

	private long id = 0;

	private String name = "";

	private String bio = "";

	private String birthPlace = "";

	private String age = "";

	private ResourceEntity thumbResource;

	private ResourceEntity featuredResource;

	/**
	 * Created once with no setter, so getPhotos always returns this same list.
	 */
	private ArrayList<Pair<ResourceEntity, ResourceEntity>> photos = new ArrayList<Pair<ResourceEntity, ResourceEntity>>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	/**
	 * @return the age; "" when none was stored (the age column may be NULL), never null
	 */
	public String getAge() {
		return age == null ? "" : age;
	}

	public void setAge(String age) {
		// May store null; getAge turns it into "", while the other getters return exactly what was
		// set.
		this.age = age;
	}

	public ResourceEntity getThumbResource() {
		return thumbResource;
	}

	public void setThumbResource(ResourceEntity thumbResource) {
		this.thumbResource = thumbResource;
	}

	public ResourceEntity getFeaturedResource() {
		return featuredResource;
	}

	public void setFeaturedResource(ResourceEntity featuredResource) {
		this.featuredResource = featuredResource;
	}

	public ArrayList<Pair<ResourceEntity, ResourceEntity>> getPhotos() {
		return photos;
	}
}
