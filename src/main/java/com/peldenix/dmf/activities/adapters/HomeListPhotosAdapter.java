/*
 * Lists stored photo stories grouped under dated section headings. The constructor sets the date
 * thresholds, reads every photo story, tags it with its bucket key, then lets addHeaders insert,
 * sort and prune the headings; getView draws photo entries as photo rows and everything else as
 * headings.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.builder.PhotoStoryBuilder;
import com.peldenix.dmf.persistence.PhotoStoryDHelper;

public class HomeListPhotosAdapter extends HomeListViewDefault {

	public HomeListPhotosAdapter(Activity context) {
		super(context);
		this.setDates();
		
		PhotoStoryDHelper photoStoryDb = PhotoStoryDHelper.getInstance(context);
		Cursor cursor = photoStoryDb.findAll();
		if (cursor.moveToFirst()) {
			do {
				PhotoStoryEntity i = PhotoStoryBuilder.build(cursor, context);
				
				this.addSortHead(i, i.getIndex());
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
			if (i.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
				convertView = createPhoto(i);
			} else {
				convertView = createHeader(i);
			}
		}
		// convertView is returned unchanged when getItem yields null for an out-of-range position.
		return convertView;
	}
}
