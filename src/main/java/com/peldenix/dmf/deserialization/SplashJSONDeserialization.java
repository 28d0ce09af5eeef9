/*
 * Refreshes two option entries from the "splashScreen" feed: the relative path of a sponsor image
 * and the id of a splash promotion. Both are removed first and set again only when the feed
 * carries the matching section. The image is downloaded into "featured" unless IO.isFilePath
 * reports it present. The option is set only when that check passes or the download succeeds.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;

import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.untils.IO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash deserialization JSON
 * 
 */
public class SplashJSONDeserialization extends DeserializationJSONTemplate {

	private OptionsDbHelper options;

	public SplashJSONDeserialization(Context context) {
		super(context, "splashScreen");
		this.options = OptionsDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		
		options.remove("splash.image");
		options.remove("splash_screen_promotion");
		
		if (jsonResponse.has("sponsorMessage")) {

			JSONObject image, sponsorMsg;

			try {
				sponsorMsg = jsonResponse.getJSONObject("sponsorMessage");
			} catch (JSONException e) {
				printJSONException(e);
				// This return also skips the promotion step below, so both options stay removed.
				return;
			}

			// These reads are outside any try, so a missing "image" or "url" throws out of
			// deserializeResponse and the promotion step is skipped.
			image = sponsorMsg.getJSONObject("image");

			String imageUrl = image.getString("url");
			Log.i("SplashJSONDeserialization", imageUrl);

			// The stored value is relative: "featured/" followed by IO.getFileName of the url.
			String splashRelImage = "featured/" + IO.getFileName(imageUrl);

			if (!IO.isFilePath(splashRelImage)) {
				// Downloads and updates the splash image
				if (ResourcesJSONHelper.downloadFile(imageUrl, "featured", mContext)) {
					options.update("splash.image", splashRelImage);
				}
			} else {
				options.update("splash.image", splashRelImage);	
			}

		} else {
			
			options.remove("splash.image");
			
		}
		
		if (jsonResponse.has("promotionPreviewContent")) {
			
			// The promotion's id from PromotionJSONHelper is stored as text.
			long promotionId = PromotionJSONHelper.processPromotion(mContext, jsonResponse);
			
			options.update("splash_screen_promotion", String.valueOf(promotionId));
			
		} else {
			
			options.remove("splash_screen_promotion");
			
		}

	}

}
