/*
 * Parses the play-by-play stats feed for one game into two views. The first is a display list of
 * events with period header rows. The second is an IceTimeEntity holding both teams and the
 * located goals, hits, penalties and shots. getInstance caches one parser per game id in static
 * fields, so callers share its results until a different id is requested. deserializeResponse
 * rebuilds both structures on each run, reading "teams" before "events".
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.graphics.PointF;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.IceTimeEntity;
import com.peldenix.dmf.entities.IceTimeEventEntity;
import com.peldenix.dmf.entities.PlayByPlayEventEntity;
import com.peldenix.dmf.entities.builder.IceTimeBuilder;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayByPlayJSONDeserialization extends DeserializationJSONTemplate {
	/**
	 * Game id of the cached instance; it is -1 before the first call.
	 */
	private static long lastGameId = -1;
	private ArrayList<PlayByPlayEventEntity> playByPlay;
	private IceTimeEntity iceTimeEntity;
	private static PlayByPlayJSONDeserialization instance;

	public ArrayList<PlayByPlayEventEntity> getPlayByPlay() {
		return playByPlay;
	}

	public IceTimeEntity getIceTimeEntity() {
		return iceTimeEntity;
	}
	
	/**
	 * A new parser is built when none exists or when the id differs from the last one. An id of 0
	 * or below uses the brand-level endpoint; any other id appends the brand code and the id to
	 * the path, so id 42 requests "playByPlay/<brand>/42".
	 */
	public static PlayByPlayJSONDeserialization getInstance(Context context, long gameId){
    	if(instance == null || lastGameId != gameId){
    		lastGameId = gameId;
    		if(lastGameId <= 0){
    			instance = new PlayByPlayJSONDeserialization(context);
    		}else{
    			instance = new PlayByPlayJSONDeserialization(context, lastGameId);
    		}
    	}
    	return instance;
    }
    
	private PlayByPlayJSONDeserialization(Context context) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "playByPlay", DmfWebServiceConfiguration.DMF_BrandCode);
		setForceUpdate(true);
	}

	private PlayByPlayJSONDeserialization(Context context, long gameId) {
		super(context, "stats/" + DmfWebServiceConfiguration.DMF_VersionKey, "playByPlay/" + DmfWebServiceConfiguration.DMF_BrandCode + "/" + gameId);
		setForceUpdate(true);
	}

	@Override
	protected void deserializeResponse() throws Exception {
		// Fresh containers are made on each run, so the results of an earlier response are
		// replaced, not appended to.
		playByPlay = new ArrayList<PlayByPlayEventEntity>();
		iceTimeEntity = new IceTimeEntity();
		if (jsonResponse.has("teams")) {
			JSONObject teams = jsonResponse.getJSONObject("teams");
			parseTeams(teams);
		}

		if (jsonResponse.has("events")){
			JSONArray events = jsonResponse.getJSONArray("events");
			parseEvents(events);
		}
	}

	/**
	 * Returns null for event codes other than GOAL, HIT, PENL and ONGOAL, and when "actionTeamId"
	 * is missing. Only team-attributed events of those four kinds reach the ice-time list.
	 */
	private static IceTimeEventEntity parseIceTimeEventEntity(JSONObject json){
		IceTimeEventEntity iceTime = new IceTimeEventEntity();
		try{
			String type = json.getString("parsableEventId");
			if(type.contentEquals("GOAL")){
				iceTime.setType(IceTimeBuilder.TYPE_GOAL);
			}else if(type.contentEquals("HIT")){
				iceTime.setType(IceTimeBuilder.TYPE_HIT);
			}else if(type.contentEquals("PENL")){
				iceTime.setType(IceTimeBuilder.TYPE_PENALTY);
			}else if(type.contentEquals("ONGOAL")){
				iceTime.setType(IceTimeBuilder.TYPE_SHOT);
			}else{
				return null;
			}
		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}
		
		try{
			iceTime.setTeam(json.getInt("actionTeamId"));
		}catch(JSONException e){
			return null;
		}
		
		try{
			iceTime.setPeriod(json.getInt("period"));
		}catch(JSONException e){e.printStackTrace();}
		
		try{
			// Coordinates are divided by 100, so an x of 250 becomes 2.5. If either coordinate is
			// missing, the point is set to (300, 300).
			float x = (float) json.getInt("x") / 100f;
			float y = (float) json.getInt("y") / 100f;
			iceTime.setPoint(new PointF(x, y));
		}catch(JSONException e){
			iceTime.setPoint(new PointF(300f, 300f));
		}
		return iceTime;
	}

	private PlayByPlayEventEntity parseEventEntities(JSONObject json){
		PlayByPlayEventEntity playByPlay = new PlayByPlayEventEntity();

		try{
			playByPlay.setPeriod(json.getString("period"));
		}catch(JSONException e){e.printStackTrace();}

		try{
			playByPlay.setTime(json.getString("time"));
		}catch(JSONException e){e.printStackTrace();}
		
		try{
			playByPlay.setDescription(json.getString("description"));
		}catch(JSONException e){e.printStackTrace();}
		
		try{
			playByPlay.setTeamId(json.getInt("actionTeamId"));
		}catch(JSONException e){}

		// The event list matches "PENALTY", while the ice-time parser matches "PENL". Any other
		// code is marked unknown, and a missing code leaves the id unset.
		try{
			String eventId = json.getString("parsableEventId");
			if(eventId.contentEquals("GOAL")){
				playByPlay.setParsableEventId(PlayByPlayEventEntity.etGOAL);
			}else if(eventId.contentEquals("ONGOAL")){
				playByPlay.setParsableEventId(PlayByPlayEventEntity.etONGOAL);
			}else if(eventId.contentEquals("HIT")){
				playByPlay.setParsableEventId(PlayByPlayEventEntity.etHIT);
			}else if(eventId.contentEquals("PENALTY")){
				playByPlay.setParsableEventId(PlayByPlayEventEntity.etPENALTY);
			}else if(eventId.contentEquals("GOAL")){
				playByPlay.setParsableEventId(PlayByPlayEventEntity.etGOAL);
			}else{
				playByPlay.setParsableEventId(PlayByPlayEventEntity.etUNKNOW);
			}
		}catch(JSONException e){}

		return playByPlay;
	}

	private void parseEvents(JSONArray jsonPlayByPlay){
		HashSet<Integer> seenNumbers = new HashSet<Integer>();
		// period holds the raw period of the last event handled and periodName its display text.
		// Because period starts as "", the first event with a period always produces a header.
		String period = "";
		String periodName = "";
		// Walk the events in reverse order, adding a header row whenever the period changes
		for (int pbpIdx = jsonPlayByPlay.length() - 1; pbpIdx >= 0; pbpIdx--) {
			JSONObject pbpObj = null;
			try{
				pbpObj = jsonPlayByPlay.getJSONObject(pbpIdx);
			}catch(JSONException e){e.printStackTrace();}
			
			if(pbpObj != null){
				PlayByPlayEventEntity item = parseEventEntities(pbpObj);

				// For example, periods read as 1, 1, 2 give a "1st PERIOD" header and two events,
				// then a "2nd PERIOD" header and one event. A period outside 1 to 5 still gets a
				// header, but that header reuses the previous display name.
				if(!period.contentEquals(item.getPeriod())){
					period = item.getPeriod();
					PlayByPlayEventEntity head = new PlayByPlayEventEntity();
					head.setTime(null);
					if(period.contentEquals("1")){
						periodName = "1<sup><small>st</small></sup> PERIOD";
					}else if(period.contentEquals("2")){
						periodName = "2<sup><small>nd</small></sup> PERIOD";
					}else if(period.contentEquals("3")){
						periodName = "3<sup><small>rd</small></sup> PERIOD";
					}else if(period.contentEquals("4")){
						periodName = "OVERTIME";
					}else if(period.contentEquals("5")){
                        periodName = "SHOOT OUT";
                    }
					head.setPeriod(periodName);

					playByPlay.add(head);
				}
				// Each event's raw period is replaced with the display name, so list entries carry
				// that text, not the number.
				item.setPeriod(periodName);

				playByPlay.add(item);
			}

			// Ice-time entries are keyed by "number": a repeated number is skipped, and an event
			// without a number never reaches the ice-time list.
			if(pbpObj != null){
				try{
					int id = pbpObj.getInt("number");
					if(!seenNumbers.contains(id)){
						seenNumbers.add(id);
						IceTimeEventEntity iceTimeEventEntity = parseIceTimeEventEntity(pbpObj);
						if(iceTimeEventEntity != null){
							iceTimeEntity.getEventList().add(iceTimeEventEntity);
						}
					}
				}catch(JSONException e){e.printStackTrace();}
			}
		}
	}


	/**
	 * Each team field is read separately, so a missing key leaves only that field unset.
	 */
	private void parseTeams(JSONObject json) {
		try {
			iceTimeEntity.setHomeTeamId(json.getInt("homeTeamId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			iceTimeEntity.setHomeTeamName(json.getString("homeTeamName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			iceTimeEntity.setHomeTeamNickname(json.getString("homeTeamNickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			iceTimeEntity.setAwayTeamId(json.getInt("awayTeamId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			iceTimeEntity.setAwayTeamName(json.getString("awayTeamName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			iceTimeEntity.setAwayTeamNickname(json.getString("awayTeamNickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
