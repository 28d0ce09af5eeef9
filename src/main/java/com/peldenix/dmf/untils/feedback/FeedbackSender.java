package com.peldenix.dmf.untils.feedback;

/**
 * Sends one feedback message. It may block, so callers run it off the UI thread; it calls
 * exactly one of the listener's methods.
 */
public interface FeedbackSender {

	/**
	 * The listener must not be null, because one of its methods is always called.
	 */
	void send(String subject, String email, String content, OnFeedbackSentListener listener);

}
