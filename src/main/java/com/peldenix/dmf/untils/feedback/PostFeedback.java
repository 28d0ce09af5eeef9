package com.peldenix.dmf.untils.feedback;

import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts the feedback form fields subject, email and content to content/<ver>/<brand>/feedback.
 * The server answers {"content": {"message": "<confirmation>"}}; any other answer is an error.
 */
public class PostFeedback implements FeedbackSender {

	@Override
	public void send(String subject, String email, String content, OnFeedbackSentListener listener) {
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("subject", subject);
		vars.put("email", email);
		vars.put("content", content);

		String url = DmfWebService.buildRequestURL("content/" + DmfWebServiceConfiguration.DMF_VersionKey,
				DmfWebServiceConfiguration.DMF_BrandCode + "/feedback", null);
		// Stays null unless the whole parse succeeds. Null selects onError below.
		String message = null;
		try {
			// Blocks on the network. A body that is not JSON, or lacks either key, throws and ends
			// in onError.
			message = new JSONObject(DmfWebService.getPostRequest(url, vars)).getJSONObject("content").getString("message");
		} catch (Exception e) {
			// A failed post gives an empty or null body, which does not parse either.
			Log.e("PostFeedback", "Error sending the feedback: " + e);
		}
		// The listener is called outside the try, so an exception it throws is neither caught nor
		// reported as a send error.
		if (message != null)
			listener.onFeedbackSent(message);
		else
			listener.onError();
	}

}
