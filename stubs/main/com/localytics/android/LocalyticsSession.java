/*
 * Stand-in for the analytics service's client library, which no public repository serves. It has
 * only the members the app calls; it keeps the tagged events in memory and sends nothing.
 */
package com.localytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

	/** The events tagged by every session, in order: the name, then the attributes if any. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public LocalyticsSession(Context context, String appKey) {
	}

	public void open() {
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		// Kept in memory; Localytics queues events for upload.
		events.add(attributes == null ? event : event + " " + attributes);
	}

	/** Sends nothing. */
	public void upload() {
	}

	public void close() {
	}
}
