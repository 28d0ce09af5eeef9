/*
 * Replaces the stored FAQ entries with those in the "faq" response. deserializeResponse calls
 * removeAll, then turns each array element into an FAQEntity holding a title and a description and
 * saves it.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.FAQEntity;
import com.peldenix.dmf.persistence.FAQDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that parses a json response of faq funs to FAQEntity.
 */
public class FAQJSONDeserialization extends DeserializationJSONTemplate {
	private FAQDbHelper db;
	
	public FAQJSONDeserialization(Context context) {
		super(context, "faq");
		this.db = FAQDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		JSONArray faqArray = this.getJSONArray("faq");
		//delete all faq
		db.removeAll();
		for(int i = 0; i < faqArray.length(); i++) {
			JSONObject faqObj = faqArray.getJSONObject(i);
			this.parseAndSaveFAQ( faqObj );
		}
	}
	
	/**
	 * A missing title or description is only logged, so an entry may be saved with either field
	 * unset; neither lookup lets a JSONException escape this method.
	 */
	public long parseAndSaveFAQ( JSONObject faqObj ) throws JSONException {
		FAQEntity faqEntity = new FAQEntity();
		try { faqEntity.setTitle(faqObj.getString("title")); } catch(JSONException je) { this.printJSONException(je); }
		try { faqEntity.setDescription(faqObj.getString("description")); } catch(JSONException je) { this.printJSONException(je); }
		return db.update( faqEntity );
	}
	
}
