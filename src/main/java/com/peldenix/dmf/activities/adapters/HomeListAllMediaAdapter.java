/*
 * Builds the combined home list from stored news stories, photo stories and videos. The
 * constructor sets the date thresholds first, since addSortHead buckets each entity against them,
 * then reads the three cursors in turn, tags every entity with a bucket key and finally calls
 * addHeaders, which inserts the section headings, sorts by bucket and date and drops empty
 * headings. getView picks the row builder from the entity's type.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.PhotoStoryDHelper;

public class HomeListAllMediaAdapter extends HomeListViewDefault {

	public HomeListAllMediaAdapter(Activity context) {
		super(context);
		// Must run before any addSortHead call; the thresholds are static and shared by every
		// adapter built on HomeListViewDefault.
		this.setDates();
		
		Cursor cursor = NewsStoryDbHelper.getInstance(context)
				.findAll("news");
		if (cursor.moveToFirst()) {
			do {
				NewsEntity i = NewsStoriesBuilder.build(cursor);
				this.addSortHead(i, i.getIndex());
				addItem(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		PhotoStoryDHelper photoStoryDb = PhotoStoryDHelper.getInstance(context);
		cursor = photoStoryDb
				.findAll();
		if (cursor.moveToFirst()) {
			do {
				PhotoStoryEntity i = PhotoStoryBuilder.build(cursor, context);
				addSortHead(i, i.getIndex());
				addItem(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		cursor = NewsStoryDbHelper.getInstance(context)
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
		// getItem returns null for an out-of-range position, in which case the given convertView
		// is returned untouched; any type other than news, photo or video is drawn as a heading.
		ListViewInterface entities = (ListViewInterface) getItem(position);
		
		if(entities != null){
			if (entities.getEntitiesType() == ListViewInterface.ENTITIES_NEWS)
			{
				convertView = createNews(entities);
			} else if (entities.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
				convertView = createPhoto(entities);
			} else if (entities.getEntitiesType() == ListViewInterface.ENTITIES_VIDEO) {
				convertView = createVideo(entities);
			} else {
				convertView = createHeader(entities);
			}
		}
		return convertView;
	}
	
}
