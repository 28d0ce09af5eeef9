package com.peldenix.dmf.untils.feedback;

/**
 * Told how a feedback post ended.
 */
public interface OnFeedbackSentListener {

	/** The server took the feedback; message is its confirmation text. */
	void onFeedbackSent(String message);

	/**
	 * The post failed, got no reply, or the reply lacked the confirmation message.
	 */
	void onError();

}
