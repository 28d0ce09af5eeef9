/*
 * Pairs a numeric resource id with a url and a path, with setters that return the same object so a
 * resource can be built in one chained expression; url and path stay null until set.
 */
package com.peldenix.dmf.entities;

public class ResourceEntity {
	private long resourceId;
	private String url;
	private String path;
	
	public ResourceEntity(){
	}
	
	public long get_id() {
		return resourceId;
	}
	
	public ResourceEntity set_id(long _id) {
		this.resourceId = _id;
		return this;
	}
	
	public String getUrl() {
		return url;
	}
	
	public ResourceEntity setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public String getPath() {
		return path;
	}
	
	public ResourceEntity setPath(String path) {
		this.path = path;
		return this;
	}

	@Override
	public String toString() {
		return "ResourceEntity [_id=" + resourceId
				+ ", url=" + url + ", path=" + path + "]";
	}
	
}
