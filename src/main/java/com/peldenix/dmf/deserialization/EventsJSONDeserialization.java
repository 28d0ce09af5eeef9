/*
 * Refreshes the stored calendar events from the "calendarEvents" service. The inherited update
 * flow fetches the response, and then deserializeResponse clears the events store and saves each
 * array element through parseAndSave. Every field of an event is read on its own, so one missing
 * key is logged and the rest of that event is still stored.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;

import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.untils.IO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsJSONDeserialization extends DeserializationJSONTemplate {
	private EventsDbHelper eventsDb;
		
	public EventsJSONDeserialization(Context context) {
		super(context, "calendarEvents");
		this.eventsDb = EventsDbHelper.getInstance(context);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		// The inherited helper returns an empty array when the key is absent and wraps a single
		// object into a one-element array, so both response shapes reach the loop.
		JSONArray eventsArray = this.getJSONArray("calendarEvents");
		//delete all event
		eventsDb.removeAll();
		for(int i = 0, count = eventsArray.length(); i < count; i++) {
			// An element that is not an object throws here and ends the loop; events already
			// passed to parseAndSave are not undone by this method.
			JSONObject eventJson = eventsArray.getJSONObject(i);
			this.parseAndSave( eventJson );
		}
	}
	
	private long parseAndSave( JSONObject eventJson ) {
		EventEntity event = new EventEntity();
		try { event.setId(eventJson.getLong("id")); } catch(JSONException je) { this.printJSONException(je);	}
		try { event.setDay(eventJson.getInt("day")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setMonth(eventJson.getInt("month")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setYear(eventJson.getInt("year")); } catch(JSONException je) { this.printJSONException(je);	}
		try { event.setName(eventJson.getString("name")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setDescription(eventJson.getString("description")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setEmail(eventJson.getJSONObject("email").getString("address")); } catch(JSONException je) { this.printJSONException(je); }
		try {
			String url = eventJson.getJSONObject("advertisement").getString("url");
			event.setAdvertisementUrl(url);
			if(ResourcesJSONHelper.downloadFile(url, "featured", this.mContext))
				event.setAdvertisementPath("featured" + "/" + IO.getFileName(url));
		} catch(JSONException je) { this.printJSONException(je); }
		
		try { event.setFacility(eventJson.getJSONObject("facility").getString("type")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setFormattedDate(eventJson.getString("formattedDate")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setLink(eventJson.getString("link")); } catch(JSONException je) { this.printJSONException(je); }
		try { event.setLocation(eventJson.getString("location")); } catch(JSONException je) { this.printJSONException(je); }
		//set phone
		try {
			// Built as areaCode-prefix-suffix, so 305, 555 and 1234 give "305-555-1234". If any
			// part is missing, the exception skips setPhone, so no partial number is stored.
			String phone ="";
			phone = phone + eventJson.getJSONObject("phone").getInt("areaCode")+"-";
			phone = phone + eventJson.getJSONObject("phone").getInt("prefix")+"-";
			phone = phone + eventJson.getJSONObject("phone").getInt("suffix");
			event.setPhone(phone);
		} catch(JSONException je) { this.printJSONException(je); }
		
		try { event.setVisible(eventJson.getString("visible")); } catch(JSONException je) { this.printJSONException(je);	}
			
		return eventsDb.update(event);
	}

}
