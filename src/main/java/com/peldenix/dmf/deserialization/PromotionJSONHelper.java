/*
 * Fills the promotions database from the "promotions" response. deserializeResponse clears the
 * table and runs parseAndSavePromotion on each entry of promotionPreviewContents, then starts the
 * downloader. processPromotion handles a single promotionPreviewContent object with a strict parse
 * and saves it the same way. Both paths join the phone from three parts and queue the preview
 * image through ResourcesJSONHelper.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.untils.Downloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionJSONHelper extends DeserializationJSONTemplate {
	
	/**
	 * Singleton database helper taken in the constructor and used by the instance methods; the
	 * static processPromotion gets its own instance.
	 */
	PromotionsDbHelper db;

	public PromotionJSONHelper(Context context) {
		super(context, "promotions");
		db = PromotionsDbHelper.getInstance(context);
	}
	
	/**
	 * Existing rows are cleared first; since parseAndSavePromotion throws when "promotion" is
	 * missing, one bad entry ends the loop and leaves the table partly filled.
	 */
	@Override
	protected void deserializeResponse() throws Exception {		
		// Dive into the JSON response
		JSONArray promotionsArray = getJSONArray("promotionPreviewContents");
		
		db.removeAll();

		for (int promotionIdx = 0; promotionIdx < promotionsArray.length(); promotionIdx++) {
			JSONObject promotionObj = promotionsArray.getJSONObject(promotionIdx);					
			parseAndSavePromotion(promotionObj);
		}
		
        // Start downloading the queued files
        Downloader.getInstance(mContext).kick();		
	}
	
	
	/**
	 * Only the nested "promotion" object is required, and its absence is thrown to the caller;
	 * every other field is optional. version is read from the outer content object, the rest from
	 * the nested promotion.
	 */
	public long parseAndSavePromotion(JSONObject promotionContentJson) throws JSONException { 
		PromotionEntity promotion = new PromotionEntity();
		
		try {
			promotion.setVersion(promotionContentJson.getInt("version"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		JSONObject promotionJson = promotionContentJson.getJSONObject("promotion");
		
		try {
			promotion.setId(promotionJson.getInt("id"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			promotion.setCategory(promotionJson.getString("category"));
		} catch (JSONException e) {
			printJSONException(e); 
		}
		 
		try {
			promotion.setEmail(promotionJson.getJSONObject("email").getString("address"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			promotion.setLink(promotionJson.getString("link"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			promotion.setFormattedDate(promotionJson.getString("formattedDate"));
		} catch (JSONException e) {
			printJSONException(e);
		}

		try {
			promotion.setLocation(promotionJson.getString("location"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			promotion.setName(promotionJson.getString("name"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			promotion.setOfferDescription(promotionJson.getString("offerDescription"));
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		try {
			JSONObject jsonPhone = promotionJson.getJSONObject("phone");
			// The phone is joined with hyphens: areaCode "555", prefix "123" and suffix "4567"
			// give "555-123-4567". If any part is missing, no phone is set at all.
			StringBuffer phone = new StringBuffer(jsonPhone.getString("areaCode"));
			phone.append("-"+jsonPhone.getString("prefix"));
			phone.append("-"+jsonPhone.getString("suffix"));
			promotion.setPhone(phone.toString());
		} catch (JSONException e) {
			printJSONException(e);
		}
		
		// The preview image comes from the outer content object's "image" entry and is stored
		// under "featured". Its download is queued here and started by kick in
		// deserializeResponse.
		ResourceEntity preview = ResourcesJSONHelper.downloadAndGetResource(mContext, promotionContentJson, "image", "featured");
		promotion.setPreviewImage(preview);
		
		return db.update(promotion);
	}	
	
	
	/**
	 * Process a promotion JSON object.
	 * @param context
	 * @param jsonResponse
	 * @return the result of the database update
	 * @throws JSONException
	 */
	public static long processPromotion(Context context, JSONObject jsonResponse) throws JSONException {
		// Unlike parseAndSavePromotion, every field except formattedDate uses a get call, so any
		// missing field throws and nothing is saved. formattedDate uses optString and becomes an
		// empty string when absent, and version is not set on this path.
		JSONObject promotionContentJson = jsonResponse.getJSONObject("promotionPreviewContent");
		
		JSONObject promotionJson = promotionContentJson.getJSONObject("promotion");
		// The id sits in the nested promotion object, as in the promotions list.
		PromotionEntity promotion = new PromotionEntity().setId(promotionJson.getInt("id"))
				.setEmail(promotionJson.getJSONObject("email").getString("address"))
				.setLink(promotionJson.getString("link"))
				.setFormattedDate(promotionJson.optString("formattedDate"))
				.setLocation(promotionJson.getString("location"))
				.setName(promotionJson.getString("name"))
				.setOfferDescription(promotionJson.getString("offerDescription"))
				.setCategory(promotionJson.getString("category"));
		
		JSONObject jsonPhone = promotionJson.getJSONObject("phone");
		StringBuffer phone = new StringBuffer(jsonPhone.getString("areaCode"));
		phone.append("-"+jsonPhone.getString("prefix"));
		phone.append("-"+jsonPhone.getString("suffix"));
		promotion.setPhone(phone.toString());			
		
		ResourceEntity preview = ResourcesJSONHelper.downloadAndGetResource(context, promotionContentJson, "image", "featured");
		promotion.setPreviewImage(preview);
		
		return PromotionsDbHelper.getInstance(context).update(promotion);
	}

}
