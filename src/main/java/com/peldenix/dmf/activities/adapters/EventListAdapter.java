/*
 * Builds a list of calendar events from the events database, grouped under month headers for the
 * current month and the next eleven. Headers are EventEntity objects with id -1, dated to the
 * first of their month, so the date sort places each at the start of its month's entries. The
 * constructor then trims headers left at the end and records, for each position, the name of the
 * header above it for headerName. getView inflates a header or event row per position, caches it
 * in tabView and fetches missing event thumbnails through Downloader.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class EventListAdapter extends BaseAdapter implements HeaderNameInterface {
	protected LayoutInflater mInflater;
	protected Activity activity;
	protected ArrayList<EventEntity> showTables;
	/**
	 * Views built by getView, keyed by position. Each position is inflated once and the same view
	 * is returned afterwards, regardless of convertView.
	 */
	protected TreeMap<Integer, View> tabView;
	
	public EventListAdapter(Activity context) {
		super();
		
		this.activity = context;
		mInflater = LayoutInflater.from(context);	
		showTables = new ArrayList<EventEntity>();
		
		tabView = new TreeMap<Integer, View>();

        EventsDbHelper eventsDb = EventsDbHelper.getInstance(context);
		Cursor cursor = eventsDb.findAll();
		
		if (cursor.moveToFirst()) {
			do {		
				EventEntity eventEntity = CalendarEventBuilder.buildEventEntity(cursor);
				showTables.add(eventEntity);
			} while (cursor.moveToNext());
		}			
		cursor.close();	
		
	    Date d = new Date();
		Calendar c = Calendar.getInstance();
		// Starts from midnight on the first day of the current month. The Date constructor takes
		// years since 1900 and a zero-based month, the same form getYear and getMonth return.
		c.setTime(new Date(d.getYear(), d.getMonth(), 1));
		addHeader("THIS MONTH",c.getTime());
		c.add(Calendar.MONTH, 1);
		addHeader("NEXT MONTH",c.getTime());
		
		// Ten more headers follow, named by the full English month name in capitals, giving twelve
		// in all.
		for (int i=0; i<10; i++) {
		
			c.add(Calendar.MONTH, 1);
			addHeader(String.format(Locale.US, "%tB", c).toUpperCase(), c.getTime());
		}
		
		sortListByDate();

		// Headers after the last event are removed from the end. The loop inside sortListByDate
		// keeps a header that follows an event, so a trailing header survives it.
		while (showTables.size() > 0 && showTables.get(showTables.size() - 1).getId() < 0)
			showTables.remove(showTables.size() - 1);
			
		teamHeaders = new ArrayList<String>();
		
		// s carries the most recent header name forward. Positions before the first header, such
		// as events dated before this month, get the empty string.
		String s = "";
		for (int i = 0; i < showTables.size(); i++) {
			if (showTables.get(i).getId() < 0) s = showTables.get(i).getName();
			teamHeaders.add(s);
		}
	}

	private ArrayList<String> teamHeaders;
	@Override
	public String headerName(int position) {
		// Out-of-range positions, including negatives, return the empty string.
		if (position >= 0 && position < teamHeaders.size())
			return teamHeaders.get(position);
		return "";
	}
	
	protected void sortListByDate() {
		// Orders by year, month, day, then id. Headers have id -1, so on the first of a month a
		// header precedes events there with higher ids.
		Collections.sort(showTables, new Comparator<EventEntity>() {
			@Override
			public int compare(EventEntity first, EventEntity second) {
				if (first.getYear() != second.getYear())
					return (first.getYear() > second.getYear() ? 1 : -1);
				if (first.getMonth() != second.getMonth())
					return (first.getMonth() > second.getMonth() ? 1 : -1);
				if (first.getDay() != second.getDay())
					return (first.getDay() > second.getDay() ? 1 : -1);
				if (first.getId() != second.getId())
					return (first.getId() > second.getId() ? 1 : -1);
				return 0;
			}
		});
		
		// drop headers directly followed by another header (months without events)
		
		if (showTables.size() > 1) {
			// h is the index of the last kept header, or -1 when the list does not start with one.
			// When the header at i directly follows h, the earlier one at h is removed; the later
			// header then shifts into index h, and i already points past it. Example: [THIS MONTH,
			// NEXT MONTH, event] removes index 0, leaving [NEXT MONTH, event].
			int h = (showTables.get(0).getId() < 0) ? 0 : -1;
			for (int i = 1; i < showTables.size(); ) {
				if (showTables.get(i).getId() < 0) {
					if (h + 1 < i) { 
						h = i; 
						i++; 
					} else
						showTables.remove(h);
				} else
					i++;
			}
		}
	}
	
	/**
	 * Headers carry id -1, the marker every other method uses to tell them apart. The date is
	 * converted to a calendar year and a one-based month.
	 */
	protected void addHeader(String headTextToAdd, Date dateToSet) {
		if (showTables!=null) {
			EventEntity eventHead = new EventEntity();
			eventHead.setId(-1);
			eventHead.setName(headTextToAdd);
			eventHead.setYear(dateToSet.getYear()+1900);
			eventHead.setMonth(dateToSet.getMonth()+1);
			eventHead.setDay(dateToSet.getDate());
			showTables.add(eventHead);
		}
	}

	public int getCount() {
		return showTables.size();
	}

	/**
	 * getItem returns null and getItemId returns 0; the entity for a row is available as its view
	 * tag instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (tabView.containsKey(position))
			convertView = tabView.get(position);
		else {
			EventEntity entities = showTables.get(position);		
			if (entities!=null) {
				if (entities.getId()<0) {
					convertView = mInflater.inflate(R.layout.home_list_header, null);
					
					TextView textTitle = (TextView) convertView.findViewById(R.id.header);
					textTitle.setText(entities.getName());

					convertView.setTag(entities);
				} else {				
					convertView = mInflater.inflate(R.layout.event_list_row, null);				
					if (entities.getName() != null)
						((TextView)convertView.findViewById(R.id.textTitle)).setText(entities.getName());
					else
						((TextView)convertView.findViewById(R.id.textTitle)).setText("");
						
					if (entities.getFormattedDate() != null) {
						final TextView textSubTitle = (TextView)convertView.findViewById(R.id.textSubTitle);
						textSubTitle.setText(DateManager.recodingFormatedDate(entities.getFormattedDate()));
					} else
						((TextView)convertView.findViewById(R.id.textSubTitle)).setText("");

					final ImageView thumbImageView = (ImageView)convertView.findViewById(R.id.msgImage);
					if (thumbImageView != null) {
						Bitmap previewBitmap = IO.getBitmapFromPath(mInflater.getContext(), entities.getAdvertisementPath());
						if (previewBitmap!=null)
							thumbImageView.setImageBitmap(previewBitmap);
						else {
							if (entities.getAdvertisementUrl() != null && entities.getAdvertisementUrl().length() > 0) {
                                String dirpath = "thumbs";
                                // The callbacks look for the file at thumbs/ plus the file name
                                // taken from the URL, and fall back to the default thumbnail when
                                // no bitmap comes back.
                                final String path = dirpath + "/" + IO.getFileName(entities.getAdvertisementUrl());

                                Downloader.getInstance(activity).queueFile(
										entities.getAdvertisementUrl(),
										dirpath,
										Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
									@Override
									public void onError(Download download) {

									}

									@Override
									public void onSucesss(Download download) {
										EventListAdapter.this.activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Bitmap bmp = IO.getBitmapFromPath(activity, path);
												if (bmp != null) {
													thumbImageView.setImageBitmap(bmp);
												} else {
													thumbImageView.setImageResource(R.drawable.default_thumbnail);
													thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
												}
											}
										});
									}

									@Override
									public void notInQueue() {
										EventListAdapter.this.activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Bitmap bmp = IO.getBitmapFromPath(activity, path);
												if (bmp != null) {
													thumbImageView.setImageBitmap(bmp);
												} else {
													thumbImageView.setImageResource(R.drawable.default_thumbnail);
													thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
												}
											}
										});
									}
								});

								Downloader.getInstance(activity).kick();
							} else {
                                // No advertisement URL means nothing is downloaded and the default
                                // thumbnail stays.
                                thumbImageView.setImageResource(R.drawable.default_thumbnail);
                                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
						}
					}

					convertView.setTag(entities);
				}		
			}
			tabView.put(position, convertView);
		}		
		return convertView;
	}
}
