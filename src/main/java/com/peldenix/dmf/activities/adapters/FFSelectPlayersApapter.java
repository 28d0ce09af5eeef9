/*
 * Lists the players that are not yet selected, optionally narrowed by a type argument and sorted
 * by ascending player number. The list is fixed once the constructor ends. Each row view is built
 * once per position and cached. It stores the player as its tag and draws the number as up to two
 * digit images from numIdTab.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class FFSelectPlayersApapter extends BaseAdapter {
	/**
	 * Digit images indexed by value 0 to 9, so numIdTab[d] draws digit d.
	 */
	private int[] numIdTab = new int[] { R.drawable.n0, R.drawable.n1,
			R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
			R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9 };

	
	protected LayoutInflater mInflater;

	protected ArrayList<FFPlayerEntity> data;
	protected TreeMap<Integer,View> tabView;

	
	
	public FFSelectPlayersApapter(Context context,FFGameDataInterface src,int type) {
		this.mInflater = LayoutInflater.from(context);
		this.tabView = new TreeMap<Integer,View>();

		this.data = src.getUnselectedPlayersArray();
		ArrayList<FFPlayerEntity> tmp = new ArrayList<FFPlayerEntity>();
		// A type of 0 or less keeps every player. Type 1 keeps position codes containing neither d
		// nor g in either case, such as LW. Every other positive type keeps the codes that contain
		// either letter, such as D or G.
		if (type > 0) {
			for (int i = 0; i < data.size(); i++) {
				FFPlayerEntity e = data.get(i);
				String pos = e.getPositionCode().toLowerCase();
				if (type == 1) {
					if (pos.indexOf("d") < 0 && pos.indexOf("g") < 0) {
						tmp.add(e);
					}
				} else {
					if (pos.indexOf("d") >= 0 || pos.indexOf("g") >= 0) {
						tmp.add(e);
					}
				}
			}
			// From here on data is the filtered copy; without filtering it is the list the source
			// returned, and the sort below reorders that list itself.
			data = tmp;
		}
		Collections.sort(data, new Comparator<FFPlayerEntity>() {
			@Override
			public int compare(FFPlayerEntity one, FFPlayerEntity two) {
				// Sorts ascending by number, with equal numbers comparing as 0.
				return one.getNumber() == two.getNumber()?0:(one.getNumber() < two.getNumber()?-1:1);
			}
		});
	}

	@Override
	public int getCount() {
		return data.size();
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
		View v;
		// Rows are cached by position and convertView is ignored, so each row object stays bound
		// to the same player.
		if (tabView.containsKey(position)) {
			v = tabView.get(position);
		} else {
			v = mInflater.inflate(R.layout.ff_select_player_row, null);
			
			// Only odd rows set a background; even rows keep the layout's own.
			if (position % 2 > 0) {
				v.setBackgroundResource(R.drawable.row_ff_sp_row2);
			}
			
			FFPlayerEntity item = data.get(position);
			

			// The player is kept on the row view so it can be read back from the view alone.
			v.setTag(item);
			

			TextView head = (TextView) v.findViewById(R.id.nameText);
			
			head.setText(item.getFirstName()+" "+item.getLastName());
			
			int number = item.getNumber();

			((ImageView)v.findViewById(R.id.numberOne)).setImageResource(numIdTab[number % 10]);
			
			// Number 27 shows n2 then n7. For number 7 the tens image is hidden, and INVISIBLE
			// keeps its space. For 123 only the digits 2 and 3 appear.
			if ((number / 10) > 0) {
				((ImageView)v.findViewById(R.id.numberTen)).setImageResource(numIdTab[(number / 10) % 10]);
			} else {
				v.findViewById(R.id.numberTen).setVisibility(View.INVISIBLE);				
			}

			tabView.put(position, v);
		}
		return v;
	}


}
