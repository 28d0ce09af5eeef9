package com.peldenix.dmf.deserialization;

/**
 * Callback for update progress; both methods take the version of the feed.
 */
public interface OnUpdateAvailable {
	public void updateAvailable(long version);
	public void updateFinished(long version);
}
