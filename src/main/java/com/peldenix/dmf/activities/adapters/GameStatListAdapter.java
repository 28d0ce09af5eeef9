/*
 * Turns a list of per-game player and goalie ice-time records into table rows for an Android list.
 * The constructor copies the input, adds three section rows for forwards, defensemen and goalies,
 * and sorts everything into groups; getView then draws each entry either as a section heading or
 * as a stat row. Entries whose number is 0 are drawn as headings, and the goalie heading and
 * goalie rows reuse the same columns with different meanings, so heading labels and row values
 * must be changed together.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.IceTimeGenericPlayer;
import com.peldenix.dmf.entities.IceTimeGoalie;
import com.peldenix.dmf.entities.IceTimePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GameStatListAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList<IceTimeGenericPlayer> showTables;

	public GameStatListAdapter(Context context,
			ArrayList<IceTimeGenericPlayer> icePlayer) {
		this.mInflater = LayoutInflater.from(context);
		// Copies the caller's list so the section rows added here and the sort below leave the
		// caller's list as it was.
		this.showTables = new ArrayList<IceTimeGenericPlayer>(icePlayer);
		// getView prints a heading row's first name as its label and recognises a heading only by
		// a number of 0, while the position code places it in its group.
		this.showTables.add(new IceTimeGenericPlayer("FORWARDS", "F"));
		this.showTables.add(new IceTimeGenericPlayer("DEFENSEMEN", "D"));
		this.showTables.add(new IceTimeGenericPlayer("GOALIES", "A"));

		// Groups go by reversed string comparison of position codes, so "F" comes before "D" and
		// "D" before "A" (for example "F".compareTo("D") is 2, negated to -2); inside a group rows
		// go by ascending number, which puts a number-0 heading ahead of players with positive
		// numbers.
		Collections.sort(showTables,
				new Comparator<IceTimeGenericPlayer>() {
					@Override
					public int compare(IceTimeGenericPlayer arg0,
							IceTimeGenericPlayer arg1) {
						if (arg0.getPosition().compareTo(arg1.getPosition()) == 0) {
							if (arg0.getNumber() == arg1.getNumber()) {
								return 0;
							} else if (arg0.getNumber() > arg1.getNumber()) {
								return 1;
							} else {
								return -1;
							}
						} else {
							return -arg0.getPosition().compareTo(
									arg1.getPosition());
						}
					}
				});
	}

	@Override
	public int getCount() {
		return this.showTables.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		IceTimeGenericPlayer entities = this.showTables.get(position);

		View view;
		// Every call inflates a fresh row, whatever convertView holds.
		if (entities.getNumber() == 0) {
			view = this.mInflater.inflate(R.layout.game_stat_head_row, null);

			TextView name = (TextView) view.findViewById(R.id.name);
			if (name != null) {
				name.setText(entities.getFirstName());
			}

			// Goalie header: hide unused columns and relabel the rest
			if (entities.getPosition().contentEquals("A")) {
				TextView text;
				text = (TextView) view.findViewById(R.id.colG);
				if (text != null) {
					text.setVisibility(TextView.INVISIBLE);
				}
				text = (TextView) view.findViewById(R.id.colA);
				if (text != null) {
					text.setVisibility(TextView.INVISIBLE);
				}
				text = (TextView) view.findViewById(R.id.colPM);
				if (text != null) {
					text.setText("GA");
				}
				text = (TextView) view.findViewById(R.id.colSOG);
				if (text != null) {
					text.setText("S");
				}
				text = (TextView) view.findViewById(R.id.colPIM);
				if (text != null) {
					text.setText("S%");
				}
			}
		} else {
			view = this.mInflater.inflate(R.layout.game_stat_list_row, null);
			// Headings count toward the position, so striping follows the overall list index
			// rather than the player's order within its group.
			if (position % 2 > 0) {
				view.setBackgroundResource(R.drawable.it_table_row2);
			}

			// Set name
			TextView name = (TextView) view.findViewById(R.id.name);
			if (name != null) {
				name.setText("#" + entities.getNumber() + " "
						+ entities.getFirstName() + " " + entities.getLastName());
			}

			// Set TOI
			TextView timeOnIce = (TextView) view.findViewById(R.id.colTOI);
			if (timeOnIce != null) {
				timeOnIce.setText(entities.getTOI());
			}

			// Populate data
			if (IceTimePlayer.class.isInstance(entities)) {
				IceTimePlayer iceTime = (IceTimePlayer) entities;

				// Goals
				TextView text;
				text = (TextView) view.findViewById(R.id.colG);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getGoals()));
				}

				// Assists
				text = (TextView) view.findViewById(R.id.colA);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getAssists()));
				}

				// Plus minus
				text = (TextView) view.findViewById(R.id.colPM);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getPlusMinus()));
				}

				// Shots on goal
				text = (TextView) view.findViewById(R.id.colSOG);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getShotsOnGoal()));
				}

				// PIM
				text = (TextView) view.findViewById(R.id.colPIM);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getPim()));
				}
			} else if (IceTimeGoalie.class.isInstance(entities)) {
				IceTimeGoalie iceTime = (IceTimeGoalie) entities;

				TextView text;
				// Goalies
				text = (TextView) view.findViewById(R.id.colG);
				// INVISIBLE rather than GONE keeps the goals and assists cells taking space, so
				// the goalie values stay under the same columns as the relabelled goalie heading.
				if (text != null) {
					text.setVisibility(TextView.INVISIBLE);
				}
				text = (TextView) view.findViewById(R.id.colA);
				if (text != null) {
					text.setVisibility(TextView.INVISIBLE);
				}

				// Goals Against
				text = (TextView) view.findViewById(R.id.colPM);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getGoalsAgainst()));
				}

				// Saves
				text = (TextView) view.findViewById(R.id.colSOG);
				if (text != null) {
					text.setText(Integer.toString(iceTime.getSaves()));
				}

				// Saves Percentage
				text = (TextView) view.findViewById(R.id.colPIM);
				if (text != null) {
					// One decimal place, so 91.666 shows as 91.7; String.format uses the default
					// locale, so the separator may be a comma.
					text.setText(String.format("%.1f", iceTime.getSavesPercentage()));
				}
			}
		}
		return view;

	}
}
