/*
 * Lists stored videos, read from the news story database under the "video" key, grouped under
 * dated section headings. Each entity gets its bucket key before addHeaders sorts the list and
 * removes empty headings; getView draws video entries with createVideo and any other entry as a
 * heading.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;

public class HomeListVideoAdapter extends HomeListViewDefault {
	
	public HomeListVideoAdapter(Activity context) {
		super(context);
		this.setDates();
		
		Cursor cursor = NewsStoryDbHelper.getInstance(context)
				.findAll("video");
		if (cursor.moveToFirst()) {
			do {
				VideoEntity i = VideoStoriesBuilder.build(cursor);
				
				addSortHead(i, i.getIndex());
				addItem(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		addHeaders();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewInterface i = (ListViewInterface) getItem(position);
		
		if(i != null){
			if (i.getEntitiesType() == ListViewInterface.ENTITIES_VIDEO) {
				convertView = createVideo(i);
			} else {
				convertView = createHeader(i);
			}
		}
		return convertView;
	}
}
