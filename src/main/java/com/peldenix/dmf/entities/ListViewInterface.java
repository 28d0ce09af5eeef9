package com.peldenix.dmf.entities;

/**
 * Common shape for rows in a mixed list. getEntitiesType returns one of the ENTITIES_ constants,
 * and getSortValue orders items within a group.
 */
public abstract class ListViewInterface{


	public final static int ENTITIES_HEADER = 0;
	public final static int ENTITIES_NEWS = 1;
	public final static int ENTITIES_VIDEO = 2;
	public final static int ENTITIES_PHOTO = 3;

	/**
	 * Defaults to 0, so every item shares one group until setSortHead is called.
	 */
	private long sortHead = 0L;
	

	public abstract int getEntitiesType();
	public abstract String getTitle();
	public abstract String getSecondLine();
	public abstract ResourceEntity getThumbResource();
	public abstract String getExtra();
	public abstract long getSortValue();

	/**
	 * Will put all sub-classes in a group for sorting
	 * purposes.
	 */
	public long getSortHead() {
		return sortHead;
	}

	/**
	 * Will put all sub-classes in a group for sorting
	 * purposes.
	 */
	public void setSortHead(long sortHead) {
		this.sortHead = sortHead;
	}
	
	

}
