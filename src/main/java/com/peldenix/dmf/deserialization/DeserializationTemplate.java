/*
 * Declares the steps of a versioned update behind update(): version check, fetch, deserialize and
 * version store, plus an optional OnUpdateAvailable callback that subclasses may notify.
 */
package com.peldenix.dmf.deserialization;

public abstract class DeserializationTemplate {

	public abstract int update() throws Exception;
	protected abstract void checkVersion();
	protected abstract void getResponse() throws Exception;
	protected abstract void deserializeResponse() throws Exception;
	protected abstract void updateVersion() throws Exception;
	protected OnUpdateAvailable updateCallback;
	
	public void setOnUpdateAvailable(OnUpdateAvailable callback) {
		this.updateCallback = callback;
	}
}
