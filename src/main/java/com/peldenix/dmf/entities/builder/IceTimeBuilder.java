/*
 * Loads a game's play-by-play from the text file playByPlay.data and turns it into an
 * IceTimeEntity holding both teams and a list of located events. The public build reads and parses
 * the file, takes its teams object and events array, then walks the events from last to first,
 * keeping only the last occurrence of each event number in array order and converting each with
 * the private per-event build. Each handled failure is printed and skipped, so the result can lack
 * teams or events.
 */
package com.peldenix.dmf.entities.builder;

import android.content.Context;
import android.graphics.PointF;

import com.peldenix.dmf.entities.IceTimeEntity;
import com.peldenix.dmf.entities.IceTimeEventEntity;
import com.peldenix.dmf.untils.IO;

import java.io.IOException;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IceTimeBuilder {
	/**
	 * Event type codes stored on each IceTimeEventEntity; TYPE_ALL is not assigned anywhere in
	 * this builder.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_GOAL = 1;
	public static final int TYPE_SHOT = 2;
	public static final int TYPE_PENALTY = 3;
	public static final int TYPE_HIT = 4;
	
	/**
	 * Reads both teams' id, name and nickname; any missing or mistyped key makes the whole result
	 * null rather than a half-filled entity.
	 */
	private static IceTimeEntity buildObject(JSONObject _jsonTeams) {
		IceTimeEntity result = new IceTimeEntity();
		
		try {
			result.setHomeTeamId(_jsonTeams.getInt("homeTeamId"));
			result.setHomeTeamName(_jsonTeams.getString("homeTeamName"));
			result.setHomeTeamNickname(_jsonTeams.getString("homeTeamNickname"));
			
			result.setAwayTeamId(_jsonTeams.getInt("awayTeamId"));
			result.setAwayTeamName(_jsonTeams.getString("awayTeamName"));
			result.setAwayTeamNickname(_jsonTeams.getString("awayTeamNickname"));
		} catch (JSONException e) {
			result = null;
		}
		
		return result;
	}
	
	// Builds one play-by-play event; returns null for unsupported event types or a missing team
	private static IceTimeEventEntity build(JSONObject _jsonPlayByPlay) {
		IceTimeEventEntity iceTime = new IceTimeEventEntity();
		try {
			String parsableEventId = _jsonPlayByPlay.getString("parsableEventId");
			
			// Only these four codes map to a type, compared exactly; any other value drops the
			// event by returning null.
			if (parsableEventId.contentEquals("GOAL")) {
				iceTime.setType(TYPE_GOAL);
			} else if (parsableEventId.contentEquals("HIT")) {
				iceTime.setType(TYPE_HIT);
			} else if (parsableEventId.contentEquals("PENL")) {
				iceTime.setType(TYPE_PENALTY);
			} else if (parsableEventId.contentEquals("ONGOAL")) {
				iceTime.setType(TYPE_SHOT);
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			iceTime.setTeam(_jsonPlayByPlay.getInt("actionTeamId"));
		} catch (JSONException e) {
			return null;
		}
		
		try {
			// A missing period is only printed; the event is kept with whatever period the entity
			// holds by default.
			iceTime.setPeriod(_jsonPlayByPlay.getInt("period"));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		try {
			// The integer JSON coordinates are divided by 100, e.g. x = 2550 gives 25.5; if either
			// is missing the point (300, 300) is used.
			float x = (float)_jsonPlayByPlay.getInt("x") / 100;
			float y = (float)_jsonPlayByPlay.getInt("y") / 100;
			iceTime.setPoint(new PointF(x, y));
		} catch (JSONException e) {
			iceTime.setPoint(new PointF(300, 300));
		}
		
		return iceTime;
	}

	public static IceTimeEntity build(Context context) {
		IceTimeEntity result = new IceTimeEntity();
		
		String dataPlayByPlay = null;
		try {
			// A read failure leaves dataPlayByPlay null, which skips parsing; a parse failure
			// leaves content null, which skips both lookups below.
			dataPlayByPlay = IO.readTextFileContent(context, "playByPlay.data");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		JSONObject content = null;
		if (dataPlayByPlay != null) {
			try {
				content = new JSONObject(dataPlayByPlay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		JSONArray jsonPlayByPlay = null;
		if (content != null) {
			try {
				jsonPlayByPlay = content.getJSONArray("events"); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		JSONObject jsonTeams = null;
		if (content != null) {
			try {
				jsonTeams = content.getJSONObject("teams"); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//// Teams
		if (jsonTeams != null) {
			// buildObject returns null for incomplete teams; the empty entity is kept then, so the
			// events below are still added and null is never returned.
			IceTimeEntity teams = IceTimeBuilder.buildObject(jsonTeams);
			if (teams != null)
				result = teams;
		}
		
		//// Play by Play, skipping events whose number was already seen
		if (jsonPlayByPlay != null) {
			HashSet<Integer> seenNumbers = new HashSet<Integer>();
			// Walking from the end keeps the later of two events sharing a number and fills the
			// list in reverse array order. Example: numbers [5, 7, 5] keep index 2, then index 1,
			// and skip index 0.
			for (int pbpIdx = jsonPlayByPlay.length() - 1; pbpIdx >= 0; pbpIdx--) {
				try {
					JSONObject pbpObj = jsonPlayByPlay.getJSONObject(pbpIdx);
					try {
						// An event without a number is skipped before build is called.
						int id = pbpObj.getInt("number");
						if (!seenNumbers.contains(id)) {
							// The number is recorded before build runs, so an earlier duplicate
							// stays skipped even when this copy is rejected as an unsupported
							// type.
							seenNumbers.add(id);
						} else {
							continue;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					
					IceTimeEventEntity item = IceTimeBuilder.build(pbpObj);
					if (item != null) {
						result.getEventList().add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
}
