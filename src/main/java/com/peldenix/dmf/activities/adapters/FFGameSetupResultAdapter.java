/*
 * Shows a ranking list with one row per FFRankingEnitity, giving its rank, user name and score. It
 * reuses recycled row views and stripes the rows with two alternating backgrounds.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.FFRankingEnitity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;

import java.util.ArrayList;

public class FFGameSetupResultAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	
	protected Context context;
	protected ArrayList<FFRankingEnitity> rank;
	
	protected FFGameDataInterface data;
	
	public FFGameSetupResultAdapter(Context context,ArrayList<FFRankingEnitity> rank) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.rank = rank;
	}
	
	/**
	 * Returns the adapter so the refresh can be chained.
	 */
	public FFGameSetupResultAdapter update () {
		notifyDataSetChanged();
		return this;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return rank == null?0:rank.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = null;
		
		if (convertView == null) {
			v = mInflater.inflate(R.layout.ff_game_result, null);
		} else {
			v = convertView;
		}
		
		// Odd positions take the second background and even ones the first, so position 0 uses
		// row1 and position 1 uses row2. The background is set on every call because a recycled
		// row carries its previous one.
		if (position % 2 > 0) {
			v.findViewById(R.id.resultLine).setBackgroundResource(R.drawable.row_ff_table_row2);
		} else {
			v.findViewById(R.id.resultLine).setBackgroundResource(R.drawable.row_ff_table_row1);			
		}
		
		FFRankingEnitity re = rank.get(position);
		
		TextView textRank = (TextView) v.findViewById(R.id.textRank);
		// Rank 3 shows as "3.".
		textRank.setText(re.getRank()+".");

		TextView userName = (TextView) v.findViewById(R.id.textUserName);
		userName.setText(re.getUsername());

		TextView score = (TextView) v.findViewById(R.id.textScore);
		score.setText(Integer.toString(re.getScore()));
		
		return v;
	}
}
