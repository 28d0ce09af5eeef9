/*
 * Lists stored news stories, either as the full dated list with section headings or, through the
 * second constructor, as a plain list capped at a given count.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;

public class HomeListNewsAdapter extends HomeListViewDefault {
	
	public HomeListNewsAdapter(Activity context) {
		super(context);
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
		
		addHeaders();
	}

	/**
	 * This variant skips setDates, addSortHead and addHeaders, so entries keep the cursor's order
	 * with no headings; a max below 1 is raised to 1.
	 */
	public HomeListNewsAdapter(Activity context, int max) {
		super(context);
		if (max < 1) {
			max = 1;
		}

		Cursor cursor = NewsStoryDbHelper.getInstance(context).findAll("news");
		if (cursor.moveToFirst()) {
			do {
				NewsEntity i = NewsStoriesBuilder.build(cursor);
				addItem(i);
			} while (cursor.moveToNext() && --max > 0);
		}
		cursor.close();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewInterface i = (ListViewInterface) getItem(position);
		
		if(i != null){
			if (i.getEntitiesType() == ListViewInterface.ENTITIES_NEWS) {
				convertView = createNews(i);
			} else {
				convertView = createHeader(i);
			}
		}
		return convertView;
	}
}
