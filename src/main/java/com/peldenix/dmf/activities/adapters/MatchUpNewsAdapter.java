/*
 * Builds a list of recent game coverage from the news and photo-story databases, drawn with rows
 * from the shared home-list base class. The constructor queries game-category news, videos and
 * photo stories updated within the last two days; if that yields no rows, it takes up to two each
 * of news, video and photo stories instead. Each query goes through buildDataFromCursor, which
 * turns cursor rows into entities, registers them with the base class and closes the cursor, and
 * the collected list is then sorted by date. getView inflates a fresh row per position and adds
 * the video or photo extra text and type label.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.PhotoStoryDHelper;

import java.util.Calendar;
import java.util.Date;

public class MatchUpNewsAdapter extends HomeListViewDefault{
	
	private Context mContext = null;

	public MatchUpNewsAdapter(Activity context) {
		super(context);
		// Both base-class fields are zeroed before setDates; datesOne here is the static field,
		// not the local of the same name declared below.
		datesSeven = 0;
		MatchUpNewsAdapter.datesOne = 0;
		mContext = context;
		setDates();
		Calendar c = Calendar.getInstance();
		 c.setTime(new Date());
		 int days = -1;
		 // Two cut-offs in epoch milliseconds, one and two calendar days before now: for now = T,
		 // datesOne is about T - 86,400,000 and datesTwo about T - 172,800,000.
		 long datesOne = 0, datesTwo = 0;
		 c.add(Calendar.DATE, days);
		 datesOne = c.getTime().getTime();
		 c.setTime(new Date());
		 days = -2;
		 c.add(Calendar.DATE, days);
		 datesTwo = c.getTime().getTime();
		// Counts rows read across all queries; zero after the game queries selects the fallback.
		int i = 0;
    	//Game
        NewsStoryDbHelper newsDb = NewsStoryDbHelper.getInstance(context);
        // The time clauses are bracketed, as SQL AND binds tighter than OR: only game items are
        // taken, whatever their age within the two days.
        i += buildDataFromCursor(newsDb.findAllWhere(" (last_update_time > " + datesOne 
				 							         + " OR last_update_time > " + datesTwo + ") and category = 'Game'"), -1, false);        
        PhotoStoryDHelper photoStoryDb = PhotoStoryDHelper.getInstance(context);
        i += buildDataFromCursor(photoStoryDb.findAllWhere(" (last_update_time > " + datesOne 
				 													   + " OR last_update_time > " + datesTwo + ") and category = 'Game'"), -1, true);
        // Nothing recent for the game: fall back to a few of the latest items
        if (i < 1) {
        newsDb = NewsStoryDbHelper.getInstance(context);
        // Per-query cap passed as readcount, giving at most six fallback items.
        int numberOfIteams = 2;
        i += buildDataFromCursor(newsDb.findAll("news"), numberOfIteams, false);
        i += buildDataFromCursor(newsDb.findAll("video"), numberOfIteams, false);
        photoStoryDb = PhotoStoryDHelper.getInstance(context);
        i += buildDataFromCursor(photoStoryDb.findAll(), numberOfIteams, true);
        }
        sortListByDate();
	}

	
    /**
     * readcount caps how many rows are read, and -1 or 0 means no cap: readcount 2 drops to 1
     * after the first row and to 0 after the second, which breaks. With phototype every row is
     * built as a photo story; otherwise the type column chooses news or video, and a row of any
     * other type adds no item but is still counted. The cursor is closed before returning the
     * number of rows read.
     */
    private int buildDataFromCursor(Cursor cursor, int readcount, boolean phototype) {
    	int i = 0;
		if (cursor.moveToFirst()) {
			do {
					if (phototype) {
						 PhotoStoryEntity photoStory = PhotoStoryBuilder.build(cursor, mContext);
						 addSortHead(photoStory, photoStory.getIndex());
						 addItem(photoStory);
					} else if (cursor.getString(cursor.getColumnIndex("type")).contentEquals("news")) {
						NewsEntity newsItem = NewsStoriesBuilder.build(cursor);
						addSortHead(newsItem, newsItem.getIndex());
						addItem(newsItem);						
					} else if (cursor.getString(cursor.getColumnIndex("type")).contentEquals("video")) {
					    VideoEntity videoItem = VideoStoriesBuilder.build(cursor);
					    addSortHead(videoItem, videoItem.getIndex());
					    addItem(videoItem);
					}
					++i;
					if (readcount > 0) {
						--readcount;
						if (readcount <= 0) break;
					}
				} while (cursor.moveToNext());
		  }
		  cursor.close();
		  return i;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewInterface entities = (ListViewInterface) getItem(position);
		if (entities != null) {
			// A fresh row is inflated on every call and convertView is not reused; rows at odd
			// positions get the alternate background.
			convertView = mInflater.inflate(R.layout.match_up_news_row, null);
			if (position%2 > 0) {
			  View mainLayout = convertView.findViewById(R.id.mainLayout);
			  mainLayout.setBackgroundResource(R.drawable.row_mu_row2);
			}
			createBaseRow(entities, convertView);
			TextView txt = (TextView)convertView.findViewById(R.id.videoTime);
			if (entities.getEntitiesType() == ListViewInterface.ENTITIES_VIDEO) {
				if (entities.getExtra() != null)
				  txt.setText(entities.getExtra());
				else txt.setText("");
			   ((TextView)convertView.findViewById(R.id.subTitleType))
			               .setText("VIDEO");
			} else if (entities.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
				if (entities.getExtra() != null)
				  txt.setText(entities.getExtra());
				else txt.setText("");
			   ((TextView)convertView.findViewById(R.id.subTitleType))
			               .setText("PHOTO");				
			} else {
				// Items that are neither video nor photo hide the time field and keep the layout's
				// type label.
				txt.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(entities);
		} 
		// When getItem gives null, the convertView passed in is returned unchanged.
		return convertView;
	}
	
}
