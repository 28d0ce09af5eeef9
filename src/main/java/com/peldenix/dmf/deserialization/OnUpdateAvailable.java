package com.peldenix.dmf.deserialization;

/**
 * Callback for update progress; both methods take a row count.
 */
public interface OnUpdateAvailable {
	public void updateAvailable(long rows);
	public void updateFinished(long rows);
}
