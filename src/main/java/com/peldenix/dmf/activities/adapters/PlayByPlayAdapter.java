/*
 * Shows a game's play-by-play as a list of period headers and event rows. An item with a time is
 * an event row, alternating between two layouts by position, with a team logo and bold text for
 * goals; an item without a time is a header showing its period as HTML. While no list is set, the
 * adapter reports one row, an empty block 400 pixels tall, and setNewTable swaps in a list and
 * refreshes the view. headerName gives the period label for a position, or an empty string when
 * there is none.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.PlayByPlayEventEntity;
import com.peldenix.dmf.interfaces.HeaderNameInterface;

import java.util.ArrayList;

public class PlayByPlayAdapter extends BaseAdapter implements HeaderNameInterface {
	
	private ArrayList<PlayByPlayEventEntity> mItems;
	private LayoutInflater lInf;
	private Context context;
	
	public String headerName(int position) {
		if (mItems == null) return "";
		// Out-of-range positions, such as -1 or size, give an empty label instead of throwing.
		if (position < 0 || mItems.size() <= position) return "";
		return mItems.get(position).getPeriod();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// No row, event or header, can be selected or clicked.
		return false;
	}
	
	public PlayByPlayAdapter(Context context, ArrayList<PlayByPlayEventEntity> items) {
		this.context = context;
		lInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
	}
	
	public void setNewTable(ArrayList<PlayByPlayEventEntity> items) {
		mItems = items;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (mItems == null) {
			LinearLayout l = new LinearLayout(context);
			// Placeholder matching the single row getCount reports for a null list.
			l.addView(new View(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 400));
			v = l;
		}
		else {
			PlayByPlayEventEntity o = mItems.get(position);
			// A null time marks a period header; the header branch reads the period of the same
			// item.
			if (o != null && o.getTime() != null) {

				
				if(position%2 > 0) {
					v = lInf.inflate(R.layout.play_by_play_item_2, null);	
				} else {
					v = lInf.inflate(R.layout.play_by_play_item_1, null);
				}
				TextView timeTextView = (TextView) v.findViewById(R.id.time);
				if(timeTextView != null) timeTextView.setText(o.getTime());
				TextView descriptionTextView = (TextView) v.findViewById(R.id.event);
				if(descriptionTextView != null) descriptionTextView.setText(o.getDescription());
				ImageView img = (ImageView) v.findViewById(R.id.messageIcon);
				// Team id 0 marks an event with no team, and its logo slot is hidden but keeps its
				// space.
				if(o.getTeamId() == 0) {
					img.setVisibility(View.INVISIBLE); 
				}else {
					img.setImageResource(Const.getTeamLogo(o.getTeamId()));
				}
				v.setTag(o);
				// Goal events get the time and description in bold on top of their current
				// typeface.
				if (o.getParsableEventId() == PlayByPlayEventEntity.etGOAL) {
				  if (timeTextView != null)	
				    timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);
				  if (descriptionTextView != null)	
				    descriptionTextView.setTypeface(descriptionTextView.getTypeface(), Typeface.BOLD);					
				}
			}	else {
				v = lInf.inflate(R.layout.play_by_play_header, null);
				TextView header = (TextView) v.findViewById(R.id.header);
				if (header != null) {
				  header.setText(Html.fromHtml(o.getPeriod()));
				}
			}
		}
		return v;
	}
	

	@Override
	public int getCount() {
		return mItems == null ? 1 : mItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
