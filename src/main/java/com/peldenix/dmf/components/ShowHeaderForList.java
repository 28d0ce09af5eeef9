/*
 * Keeps a floating header above a ListView that shows the section name of the first visible row;
 * the constructor registers the header as the list's scroll listener. Each time the first visible
 * position changes, it asks the HeaderNameInterface for that row's name. An empty name removes the
 * header view from the frame. A new non-empty name inflates the header layout into the frame if
 * none is present, then sets its text from HTML. lastId and text cache the last row and the last
 * name, so views change only when one of them changes.
 */
package com.peldenix.dmf.components;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.interfaces.HeaderNameInterface;

public class ShowHeaderForList implements AbsListView.OnScrollListener {
	
	private LinearLayout listHeader = null;
	private HeaderNameInterface headerAdapter;
	private FrameLayout frameForHeader;
	/**
	 * The last shown text and row, kept per list.
	 */
	private String text;
	private int idHeder;
	private int idHeadName; 
	private int lastId;
	private boolean boldText = false;
	
	/**
	 * idHeder is the layout resource inflated as the header, and idHeadName is the TextView looked
	 * up inside it; lastId starts at -1, so the first onScroll always queries the adapter.
	 */
	public ShowHeaderForList(int idHeder,int idHeadName, final ListView list, HeaderNameInterface adapter, FrameLayout frame) {
		this.headerAdapter = adapter;
		this.frameForHeader = frame;
		this.idHeder = idHeder;
		this.idHeadName = idHeadName;
		lastId = -1;
		text = "";
		list.setOnScrollListener(this);
	}
	/**
	 * text keeps its last value, so after clearing, a header is rebuilt only once the adapter
	 * returns a different name.
	 */
	public void clearHeader() {
		if (listHeader!=null) {
			frameForHeader.removeView(listHeader);
			listHeader = null;
		}
	}

	public void setBoldText(boolean bold) {
		boldText  = bold;
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (lastId != firstVisibleItem) {
			String newText = headerAdapter.headerName(firstVisibleItem);
			// Example: when scrolling from row 4 to row 5 and both rows return the same name, the
			// header is left untouched and only lastId moves to 5.
			if (!text.contentEquals(newText)) {
				text = newText;
				if (text==null || text.contentEquals("")) {
					frameForHeader.removeView(listHeader);
					listHeader = null;
				} else {
					if (listHeader==null) {
						LayoutInflater mInflater = LayoutInflater.from(view.getContext());
						listHeader = (LinearLayout) mInflater.inflate(idHeder, null);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						frameForHeader.addView(listHeader, params);
					}
					if (listHeader!=null) { 
						TextView txt = (TextView) listHeader.findViewById(idHeadName);
						if (txt !=null) {
							txt.setText(Html.fromHtml(text));
							// Bold is only ever set here; turning boldText off does not reset a
							// TextView that is already bold.
							if (boldText)
								txt.setTypeface(Typeface.DEFAULT_BOLD);
						}
					}
				}
			}
			lastId = firstVisibleItem;
		}
	}
	
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

}
