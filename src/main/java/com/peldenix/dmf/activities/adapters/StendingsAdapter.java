/*
 * Supplies the rows of a team standings list, grouped by conference when the type is 0 and by
 * division otherwise. The constructor reads teams from TeamsDbHelper once, mixes header entries
 * marked by id -1 into the same list, and records where the Const.actual_team entry sits.
 * getCount, getHeader and getView then read that fixed list. getView builds each position's view
 * once and keeps it in tabView.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.TeamEntity;
import com.peldenix.dmf.entities.builder.TeamsBuilder;
import com.peldenix.dmf.persistence.TeamsDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class StendingsAdapter extends BaseAdapter {

		/**
		 * In division mode, a division's index in the chosen array is its sort key. Each name in
		 * that array also becomes a header entry.
		 */
		private static String[] sortDucks = { "Pacific", "Northwest", "Central", "Northeast", "Atlantic", "Southeast" };
		/**
		 * sortStars is the same array as sortDucks, and sortSabres is the same as sortBriuns, so
		 * each pair gives identical order.
		 */
		private static String[] sortStars = sortDucks;
		private static String[] sortBriuns = { "Northeast", "Atlantic", "Southeast", "Pacific", "Northwest", "Central" };
		private static String[] sortSabres = sortBriuns;
		
		
		private int stendingsType;
		private TeamsDbHelper teamsDb;

		protected LayoutInflater mInflater;

		private ArrayList<TeamEntity> teams;
		protected TreeMap<Integer, View> tabView;

		private int count;
		/**
		 * One-based position of the Const.actual_team entry, counting header rows, or 0 if absent.
		 * For example, the team at index 4 gives 5. It shifts the row colour parity in getView.
		 */
		private int teampos;

		public StendingsAdapter(Context context, int stendingsType) {
			super();
			mInflater = LayoutInflater.from(context);
			this.stendingsType = stendingsType;
			tabView = new TreeMap<Integer, View>();

			this.teamsDb = TeamsDbHelper.getInstance(context);
			this.teams = new ArrayList<TeamEntity>();

			if (stendingsType == 0) {
				// Conference
				loadConference();
			} else {
				// Division
				loadDivision();
			}

			count = teams.size();

			teampos = 0;
			for (int i = 0; i < teams.size(); i++) {
				if (teams.get(i).get_id() == Const.actual_team) {
					teampos = i + 1;
				}
			}

		}

		public TeamEntity getTeams(int id) {
			return this.teams.get(id);
		}

		/**
		 * Returns the conference name in type 0, otherwise the division name, upper-cased. Ids
		 * past the end give an empty string. Header entries hold their text in both fields, so a
		 * header position returns that text.
		 */
		public String getHeader(int id) {
			if (teams != null && teams.size() - 1 >= id) {

				if (stendingsType == 0) {
					return teams.get(id).getConference().toUpperCase();
				}
				return teams.get(id).getDivision().toUpperCase();

			}
			return "";
		}

		/**
		 * Each call appends a header and then that conference's teams in cursor order, so this
		 * mode needs no sort. Eastern comes first when Const.isBoston or Const.isSabres is set.
		 */
		private void loadConference() {

			if (Const.isBoston || Const.isSabres) {
				loadConference("eastern", "EASTERN");
				loadConference("western", "WESTERN");

			} else {
				loadConference("western", "WESTERN");
				loadConference("eastern", "EASTERN");
			}
		}

		private void loadConference(String conference, String header) {
			Cursor cursor = this.teamsDb.findAll(conference);

			// The header is added only when the cursor has rows, so an empty conference leaves no
			// header. Null entries from the builder are skipped.
			if (cursor.moveToFirst()) {
				addHeader(header);
				do {
					TeamEntity t = TeamsBuilder.build(cursor);
					if (t != null) {
						this.teams.add(t);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		private void loadDivision() {

			Cursor cursor = this.teamsDb.findAllSortDivision(null);
			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					do {
						TeamEntity t = TeamsBuilder.build(cursor);
						if (t != null) {
							this.teams.add(t);
						}
					} while (cursor.moveToNext());
				}
			}
			cursor.close();

			if (Const.isSabres) {
				sortTeams(sortSabres);
			} else if (Const.isDallas) {
				sortTeams(sortStars);
			} else if (Const.isBoston) {
				sortTeams(sortBriuns);
			} else {
				sortTeams(sortDucks);
			}

		}

		/**
		 * Orders entries by the division's index in sort, then by rank, then by name. A division
		 * not found keeps index 10 and falls after all listed ones. With sortDucks, a Central team
		 * of rank 2 has index 2. It lands after the Central header (index 2, rank 0) and before
		 * any Northeast entry (index 3).
		 */
		private void sortTeams(final String[] sort) {

			for (int i = 0; i < sort.length; i++) {
				addHeader(sort[i]);
			}

			Collections.sort(this.teams, new Comparator<TeamEntity>() {
				@Override
				public int compare(TeamEntity object1, TeamEntity object2) {

					int nt1 = 10;
					int nt2 = 10;

					for (int i = 0; i < sort.length; i++) {
						if (object1.getDivision().equalsIgnoreCase(sort[i])) {
							nt1 = i;
						}
					}
					for (int i = 0; i < sort.length; i++) {
						if (object2.getDivision().equalsIgnoreCase(sort[i])) {
							nt2 = i;
						}
					}

					if (nt1 != nt2) {
						return nt1 < nt2 ? -1 : 1;
					} else {
						if (object1.getRank() != object2.getRank()) {
							return object1.getRank() < object2.getRank() ? -1 : 1;
						} else {
							return object1.getTeamName().compareTo(object2.getTeamName());
						}
					}

				}
			});
		}

		/**
		 * Id -1 is how getView tells a header from a team. The text is set as name, division and
		 * conference so that sorting, getHeader and display all see it.
		 */
		private void addHeader(String text) {
			TeamEntity h = new TeamEntity();
			h.set_id(-1);
			h.setTeamName(text);
			h.setRank(0);
			h.setPoints(10000);
			h.setDivision(text);
			h.setConference(text);
			this.teams.add(h);
		}

		@Override
		public int getCount() {
			return count;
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
		 * Every row, header or team, is reported as not selectable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * convertView is not used. Views already in tabView are returned as they are, so data
		 * changes after construction do not reach those rows.
		 */
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {

			View vi;
			if (this.tabView.containsKey(position)) {
				vi = this.tabView.get(position);
			}
			else {
			TeamEntity e = this.teams.get(position);
			if (e.get_id() < 0) {
				vi = mInflater.inflate(R.layout.standings_header, null);
				
				TextView txt = (TextView) vi.findViewById(R.id.col_name);
				txt.setText(e.getTeamName().toUpperCase());

			} else {
				vi = mInflater.inflate(R.layout.standings_row, null);


				LinearLayout col_layout = (LinearLayout) vi.findViewById(R.id.col_layout);
				TextView col_lp = (TextView) vi.findViewById(R.id.col_id);
				TextView col_name = (TextView) vi.findViewById(R.id.col_name);
				TextView col_gp = (TextView) vi.findViewById(R.id.col_gp);
				TextView col_wlot = (TextView) vi.findViewById(R.id.col_wlot);
				TextView col_pts = (TextView) vi.findViewById(R.id.col_pts);
				TextView col_gf = (TextView) vi.findViewById(R.id.col_gf);
				TextView col_ga = (TextView) vi.findViewById(R.id.col_ga);
				TextView col_home = (TextView) vi.findViewById(R.id.col_home);
				TextView col_awey = (TextView) vi.findViewById(R.id.col_away);
				TextView col_l10 = (TextView) vi.findViewById(R.id.col_l10);
				TextView col_stk = (TextView) vi.findViewById(R.id.col_stk);

				col_lp.setText(Integer.toString(e.getRank()));
				col_name.setText(e.getNickName());
				col_gp.setText(Integer.toString(e.getGamesPlayed()));
				col_wlot.setText(new StringBuilder().append(e.getOverallRecordWins()).append(" -").append(e.getOverallRecordLosses()).append(" -")
						.append(e.getOverallRecordOvertimeLosses()).toString());
				col_pts.setText(Integer.toString(e.getPoints()));
				col_gf.setText(Integer.toString(e.getGoals()));
				col_ga.setText(Integer.toString(e.getGoalsAgainst()));
				// Only these columns are null-checked, so a row layout without them still renders.
				if (col_home != null) {
					col_home.setText(Integer.toString(e.getHomeRecordWins()));
				}
				if (col_awey != null) {
					col_awey.setText(Integer.toString(e.getRoadRecordWins()));
				}
				if (col_l10 != null) {
					col_l10.setText(e.getL10());
				}
				if (col_stk != null) {
					col_stk.setText(e.getStk());
				}

				// Colour alternates on teampos + position. The followed team sits at position
				// teampos - 1, so its sum is always odd. For example, teampos 5 and position 4
				// give 9, which picks the black frame and the light points colour; the team frame
				// then replaces the frame.
				if (((teampos + position) % 2) > 0) {					
					if (col_layout != null)
						col_layout.setBackgroundResource(R.drawable.standings_black_frame);
					
					col_pts.setBackgroundResource(R.color.TeamColorLight);					
				}
				else{
					if (col_layout != null)
						col_layout.setBackgroundResource(R.drawable.standings_gray_frame);
				}

				if (e.get_id() == Const.actual_team) {
					if (col_layout != null)
						col_layout.setBackgroundResource(R.drawable.standings_team_frame);
				}
			}

			
			this.tabView.put(position, vi);
			}
			return vi;
		}

	}
