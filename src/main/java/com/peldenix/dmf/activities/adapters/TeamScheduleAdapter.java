/*
 * Lists home games that have not ended, grouped under month headings. The constructor reads every
 * schedule row through TeamScheduleDbHelper and keeps rows whose homeAway is HOME and whose status
 * is not ENDOFGAME. It adds one header entry (id -1) per distinct year and month. sortListByDate
 * orders headers and games together, and teamHeaders maps each position to its month heading for
 * headerName. getView inflates a header or game row and caches it by position in tabView.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeMap;

public class TeamScheduleAdapter extends BaseAdapter implements HeaderNameInterface {

		protected LayoutInflater mInflater;
		protected ArrayList<TeamScheduleEntity> showTables;

		protected TreeMap<Integer, View> tabView;
		/**
		 * For each position, this holds the text of the nearest header at or before it. Positions
		 * before any header map to an empty string.
		 */
		private ArrayList<String> teamHeaders;

		public TeamScheduleAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
			showTables = new ArrayList<TeamScheduleEntity>();
			tabView = new TreeMap<Integer, View>();

			HashSet<Integer> monthKeys = new HashSet<Integer>();
			TeamScheduleDbHelper scheduleDb = TeamScheduleDbHelper.getInstance(context);
			Cursor cursor = scheduleDb.findAll();
			if (cursor.moveToFirst()) {
				do {
					TeamScheduleEntity item = CalendarEventBuilder.buildTeamSchedule(cursor);
					if (item.getHomeAway().contentEquals("HOME")) {
						if ((item.getGameStatus() == null) || 
								(item.getGameStatus().length() <= 0) || 
								(!item.getGameStatus().contentEquals("ENDOFGAME"))) { // kiedy item przyjal status ENDOFGAME to wiecej sie nie pokazuje w kalendarzach
							
							// The year and month together keep the same month in different years
							// apart. For example, year 7 and month 11 give 711.
							int monthKey = item.getYear() * 100 + item.getMonth();
							if (!monthKeys.contains(monthKey)) {
								monthKeys.add(monthKey);
								Calendar c = Calendar.getInstance();
								int year = 2010;
								// Only the month name is read from this Date, so the fixed year
								// does not change the heading. Month 3 becomes index 2, and %tB in
								// US locale gives March, shown as MARCH.
								c.setTime(new Date(year, item.getMonth() - 1, 1));
								addHeader(String.format(Locale.US, "%tB", c).toUpperCase(), item.getYear(), item.getMonth());
							}						
							showTables.add(item);
						}
					}
				} while (cursor.moveToNext());
			}	
			cursor.close();

			sortListByDate();
			teamHeaders = new ArrayList<String>();
			String header = "";
			for (int i=0; i<showTables.size();i++) {
				// Header text is held in homeAway, so each header becomes the label for itself and
				// for the games that follow it.
				if (showTables.get(i).getId() < 0) {
					header = showTables.get(i).getHomeAway();
				}
				teamHeaders.add(header);
			}
		}

		@Override
		public String headerName(int position) {
			// Out-of-range positions return an empty string instead of throwing.
			if (position < 0 ||
				position >= teamHeaders.size()) {
				return "";
			}
			return teamHeaders.get(position);
		}

		/**
		 * Sorts by year, month, day, then id. A header has day 0 and id -1, so it comes before
		 * games of the same month that have a positive day.
		 */
		protected void sortListByDate() {
			Collections.sort(showTables, new Comparator<TeamScheduleEntity>() {
				@Override
				public int compare(TeamScheduleEntity object1, TeamScheduleEntity object2) {
					if (object1.getYear() != object2.getYear()) {
						return object1.getYear() > object2.getYear() ? 1 : -1;
					} else {
						if (object1.getMonth() != object2.getMonth()) {
							return object1.getMonth() > object2.getMonth() ? 1 : -1;
						} else {
							if (object1.getDay() != object2.getDay()) {
								return object1.getDay() > object2.getDay() ? 1 : -1;
							} else {
								if (object1.getId() != object2.getId()) {
									return object1.getId() > object2.getId() ? 1 : -1;
								} else {
									return 0;
								}
							}
						}
					}
				}

			});

		}

		protected void addHeader(String headTextToAdd, int year, int month) {
			if (this.showTables != null) {
				TeamScheduleEntity eventHead = new TeamScheduleEntity();
				eventHead.setId(-1);
				eventHead.setHomeAway(headTextToAdd);
				eventHead.setYear(year);
				eventHead.setMonth(month);
				eventHead.setDay(0);
				this.showTables.add(eventHead);
			}
		}

		@Override
		public int getCount() {
			return showTables.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Header entries (id -1) are disabled and game rows are enabled. The super call is reached
		 * only for a null entry.
		 */
		@Override
		public boolean isEnabled(int position) {
			TeamScheduleEntity entities = showTables.get(position);
			if (entities != null) {
				return (entities.getId() >= 0);
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			// Lazyloading
			if (this.tabView.containsKey(position)) {
				view = this.tabView.get(position);
			}
			else {
			view = convertView;
			TeamScheduleEntity entities = showTables.get(position);
			if (entities != null) {
				if (entities.getId() < 0) { // header
					view = mInflater.inflate(R.layout.home_list_header, null);
					
					TextView headerText = (TextView) view.findViewById(R.id.header); 
					headerText.setText(entities.getHomeAway());
					view.setTag(entities);
				} else {
					view = mInflater.inflate(R.layout.team_game_list_row, null);
											
					Calendar c = Calendar.getInstance();
					// The Date constructor counts years from 1900 and months from zero, hence the
					// two adjustments. %ta then gives the weekday abbreviation, upper-cased, such
					// as MON.
					int year = entities.getYear() - 1900;
					int month = entities.getMonth() - 1;
					int day = entities.getDay();

					c.setTime(new Date(year, month, day));

					TextView txtDateDayName = (TextView) view.findViewById(R.id.dateDayName);
					txtDateDayName.setText(String.format(Locale.US, "%ta", c).toUpperCase());

					TextView txtDateDay = (TextView) view.findViewById(R.id.dateDay);
					txtDateDay.setText(Integer.toString(entities.getDay()));

					TextView txtDateTime = null;
					TextView txtDateTimeOfDay = null;
					String dateTime = "";
					String dateTimeOfDay = "";
					// The time is split at its first space into a clock part and a period. For
					// example, "07:30 PM" gives "7:30" after leading zeros are removed, and "PM".
					// Without a space, neither time view is set.
					if (entities.getTime().length() > 0) {
						if (entities.getTime().indexOf(" ") > 0) {
							// time before the space, time of day after it
							dateTime = entities.getTime().substring(0, entities.getTime().indexOf(" "));
							while (dateTime.charAt(0) == '0') {
								dateTime = dateTime.substring(1);
							}
							dateTimeOfDay = entities.getTime().substring(entities.getTime().indexOf(" ") + 1);

							txtDateTime = (TextView) view.findViewById(R.id.dateTime);
							txtDateTimeOfDay = (TextView) view.findViewById(R.id.dateTimeOfDay);

							while (dateTime.charAt(0) == '0') {
								dateTime = dateTime.substring(1);
							}

							txtDateTime.setText(dateTime);
							txtDateTimeOfDay.setText(dateTimeOfDay);
						}

					}

					// The logo resource is chosen by the opposing team id through
					// Const.getTeamLogo.
					int iconId = Const.getTeamLogo(entities.getOpposingTeamId());

					ImageView teamIcon = (ImageView) view.findViewById(R.id.teamLogo);
					teamIcon.setImageResource(iconId);
					
					view.setTag(entities);
				}
			}

			// Lazyloading
			this.tabView.put(position, view);
			}
			return view;
		}
	}
