/*
 * Shows a team's schedule entries as score rows broken up by month header rows, with both kinds
 * living in one list. The day field decides the kind: a day from 1 to 40 is a score row, and any
 * other day is a month header whose title comes from the entry's month. Each position's view is
 * built once and then cached. A score row places the two team logos and scores left or right
 * depending on whether the game was home or away, and alternates its background by position.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.interfaces.HeaderNameInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class ScoresAdapter extends BaseAdapter implements HeaderNameInterface {
	
	protected LayoutInflater mInflater;
	/**
	 * Views cached by position, so each position is inflated only once and later data changes are
	 * not shown for positions already built.
	 */
	protected TreeMap<Integer, View> tabView;
	protected ArrayList<TeamScheduleEntity> scoresTab;

	public ScoresAdapter(Context c){
		mInflater = LayoutInflater.from(c);
		tabView = new TreeMap<Integer, View>();
		
		scoresTab = new ArrayList<TeamScheduleEntity>();
	}
	
	/**
	 * Keeps the caller's list object itself, so entries the caller adds later are counted by
	 * getCount.
	 */
	public ScoresAdapter(Context c, ArrayList<TeamScheduleEntity> scoresTab){
		this(c);
		this.scoresTab = scoresTab;
	}

	@Override
	public int getCount() {
		return scoresTab.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Score rows are clickable only in the Dallas and Boston builds; month headers never are.
		if(Const.isDallas || Const.isBoston){
			// Enables every entry whose day is 40 or less, so the check depends only on the day
			// value.
			return scoresTab.get(position).getDay() <= 40;
		}
		return false;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View convertView = null;
		if (tabView.containsKey(position)) {
			convertView = tabView.get(position);
		}else{
			
			TeamScheduleEntity entity = scoresTab.get(position);
			// Entries with a day from 1 to 40 render as scores; a day of 0, a negative day or one
			// above 40 renders as a month header.
			if(entity.getDay() > 0 && entity.getDay() <= 40){
				/* this is score row */
				convertView = mInflater.inflate(R.layout.scores_row, null);

				ImageView logoLeft = (ImageView) convertView.findViewById(R.id.imageLogoLeft);
				ImageView logoRight = (ImageView) convertView.findViewById(R.id.imageLogoRight);

				TextView resultLeft = (TextView) convertView.findViewById(R.id.resultLeft);
				TextView resultRight = (TextView) convertView.findViewById(R.id.resultRight);

				TextView description = (TextView) convertView.findViewById(R.id.description);
	
				LinearLayout rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);

				// For a HOME game the team's logo and score go on the right and the opponent's on
				// the left; every other value, including lowercase "home", swaps the sides.
				if(entity.getHomeAway().contentEquals("HOME")){
					/* home team is shown on the right */
					if(logoRight != null)
						logoRight.setImageResource(Const.getTeamLogo(entity.getTeamId()));
					if(logoLeft != null)
						logoLeft.setImageResource(Const.getTeamLogo(entity.getOpposingTeamId()));
	
					if(resultRight != null){
						resultRight.setText(Integer.toString(entity.getTeamScore()));
					}
					if(resultLeft != null){
						resultLeft.setText(Integer.toString(entity.getOpposingTeamScore()));
					}
				}else{
					if(logoLeft != null)
						logoLeft.setImageResource(Const.getTeamLogo(entity.getTeamId()));
					if(logoRight != null)
						logoRight.setImageResource(Const.getTeamLogo(entity.getOpposingTeamId()));
					
					if(resultLeft != null){
						resultLeft.setText(Integer.toString(entity.getTeamScore()));
					}
					if(resultRight != null){
						resultRight.setText(Integer.toString(entity.getOpposingTeamScore()));
					}
				}
					
				/* description */
				if(description != null){
					// When the status string is null, the description keeps the text from the
					// layout.
					if(entity.getGameStatusStr() != null){
						description.setText(entity.getGameStatusStr());						
					}
				}

				/* background color */
				if(rowLayout != null){
					// Parity counts header positions too, so the light and dark shading restarts
					// relative to each header's position, not per score row.
					rowLayout.setBackgroundResource(position % 2 == 0 ? R.drawable.ScoresDarkBackground : R.drawable.ScoresLightBackground);
				}
					
				convertView.setTag(entity);
				
			}else{
				/* month header */
				convertView = mInflater.inflate(R.layout.home_list_header, null);
				TextView txt = (TextView)convertView.findViewById(R.id.header);
				if(txt != null){
					if(Const.isSabres){
						txt.setTypeface(Typeface.DEFAULT_BOLD);
					}
	
					// Uses the entry at this position, so each header shows the month of its own
					// entry.
					txt.setText(headerName(position));
				}
				convertView.setTag(entity);
			}

			tabView.put(position, convertView);
		}
		return convertView;
	}

	public String headerName(int position) {
		// Out-of-range positions give an empty string instead of throwing.
		if (position < 0 || position >= scoresTab.size()) {
			return "";
		}
		TeamScheduleEntity entity = scoresTab.get(position);
		Calendar c = Calendar.getInstance();
		// Only the month is used: month 3 becomes month index 2, which is formatted in US English
		// as "March" and upper-cased to "MARCH". The year argument does not affect the output.
		c.setTime(new Date(2010, entity.getMonth()-1, 1));
		return String.format(Locale.US, "%tB", c).toUpperCase();
	}
}
