/*
 * Shared base for the home-screen lists: holds the entities to show, sorts them under three dated
 * section headings and builds the row views for news, photo, video and heading entries. For a
 * dated list a subclass calls setDates, tags each entity through addSortHead, adds it with addItem
 * and finishes with addHeaders, which sorts by bucket key then date and removes headings left
 * without items. News, photo and video rows share one layout and differ in which extra field is
 * visible. Thumbnails come from local storage, or are downloaded and filled in on the UI thread
 * once the downloader reports success.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.HeaderListEntity;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;

public abstract class HomeListViewDefault extends BaseAdapter {

	/**
	 * Millisecond cut-offs for one and seven days ago; being static, the latest setDates call from
	 * any adapter decides the buckets for every adapter.
	 */
	protected static long datesOne;
	protected static long datesSeven;
	protected ArrayList<ListViewInterface> showTables;
	protected LayoutInflater mInflater;
	/**
	 * Views kept by list position, read and written through isView, getView(int) and setView.
	 */
	protected TreeMap<Integer, View> tabView;

	protected Activity activity;

	HomeListViewDefault(Activity activity) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.showTables = new ArrayList<ListViewInterface>();

		this.tabView = new TreeMap<Integer, View>();
	}

	/**
	 * Both cut-offs count back from now: datesOne is one day ago, and subtracting six more days
	 * gives datesSeven at seven days ago.
	 */
	protected void setDates() {

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DATE, -1);
		datesOne = c.getTime().getTime();
		
		c.add(Calendar.DATE, -6);
		datesSeven = c.getTime().getTime();
	}

	/**
	 * Bucket keys sit between the heading keys used by addHeaders (6,000,000, 4,000,000 and
	 * 2,000,000), so each entity sorts just after its heading as long as index stays under
	 * 1,000,000; for example an entity two days old with index 12 gets 3,000,012, after LAST 7
	 * DAYS and before OLDER POST.
	 */
	protected void addSortHead(ListViewInterface i, long index) {
		long si = i.getSortValue();
		
		// A sort value exactly equal to either cut-off falls in the middle bucket.
		if (si > datesOne) {
			i.setSortHead(5000000 + index);
		} else if (si < datesSeven) {
			i.setSortHead(1000000 + index);
		} else {
			i.setSortHead(3000000 + index);
		}
	}

	/**
	 * Headings are added even when their bucket is empty; sortListByDate removes those afterwards,
	 * so this must run after all items are in the list.
	 */
	protected void addHeaders() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		addHeader("MOST RECENT", c.getTime(), 6000000);
		// MOST RECENT- stories from the last day, 5000000 - xx
		c.add(Calendar.DATE, -1);
		addHeader("LAST 7 DAYS", c.getTime(), 4000000);
		// LAST 7 DAYS- stories from one to seven days ago. 3000000
		// - xx
		c.add(Calendar.DATE, -6);
		addHeader("OLDER POST", c.getTime(), 2000000);
		// OLDER POST- stories older than seven days, sorted by date in
		// descending order. 1000000 - xx
		this.sortListByDate();
	}

	protected void addHeader(String headTextToAdd, long sort) {
		this.addHeader(headTextToAdd, new Date(), sort);

	}

	protected void addHeader(String headTextToAdd, Date dateToSet, long sort) {
		if (showTables != null) {
			HeaderListEntity newsHead = new HeaderListEntity();
			newsHead.setTitle(headTextToAdd);
			newsHead.setLastUpdateTime(dateToSet);
			newsHead.setSortHead(sort);
			showTables.add(newsHead);
		}
	}

	protected void sortListByDate() {
		// Descending by bucket key, ties broken by descending sort value, so newer entries come
		// first within a bucket.
		Collections.sort(this.showTables, new Comparator<ListViewInterface>() {

			public int compare(ListViewInterface arg0, ListViewInterface arg1) {
				if (arg0.getSortHead() != arg1.getSortHead()) {
					if (arg0.getSortHead() < arg1.getSortHead()) {
						return 1;
					} else {
						return -1;
					}
				} else {
					if (arg0.getSortValue() == arg1.getSortValue()) {
						return 0;
					}
					if (arg0.getSortValue() < arg1.getSortValue()) {
						return 1;
					} else {
						return -1;
					}
				}
			}
		});

		// Remove empty header
		if(this.showTables.size() > 1){
			// h holds the index of the last heading kept, or -1 when the list starts with a
			// non-heading item; a heading that directly follows the heading at h means the earlier
			// one has no items, so that earlier heading is removed.
			int h = 0;
			if (this.showTables.get(0).getEntitiesType() != ListViewInterface.ENTITIES_HEADER) {
				h = -1;
			}
			for (int i = 1; i < this.showTables.size(); ++i) {
				if (this.showTables.get(i).getEntitiesType() == ListViewInterface.ENTITIES_HEADER) {
					if (h + 1 < i) {
						h = i;
					} else {
						this.showTables.remove(h);
						// the current header moved back to index h; recheck this index
						--i;
					}
				}
			}
			// A heading in the last slot has no items after it. Example: [MOST RECENT, LAST 7
			// DAYS, item, OLDER POST] first loses MOST RECENT inside the loop, then OLDER POST
			// here, leaving [LAST 7 DAYS, item].
			if (h >= 0 && h == this.showTables.size() - 1) {
				this.showTables.remove(h);
			}
		}
	}


	protected boolean isView(int position) {
		return tabView.containsKey(position);
	}

	protected View getView(int position) {
		return tabView.get(position);
	}

	protected void setView(int position, View view) {
		tabView.put(position, view);
	}

	@Override
	public boolean isEnabled(int position) {
		// Heading rows are disabled so they can't be selected.
		ListViewInterface i = (ListViewInterface) getItem(position);

		return i.getEntitiesType() != ListViewInterface.ENTITIES_HEADER;
	}

	@Override
	public int getCount() {
		return showTables.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null, which the subclasses' getView checks before drawing.
		if (position < 0 || position >= showTables.size()) {
			return null;
		} else {
			return showTables.get(position);
		}
	}

	public void addItem(ListViewInterface i) {
		showTables.add(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View createHeader(ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_header, null);

		((TextView) convertView.findViewById(R.id.header)).setText(entities
				.getTitle());
		// Each built row carries its entity as tag, so code holding the view can get back to the
		// entity.
		convertView.setTag(entities);
		return convertView;
	}

	protected void createBaseRow(ListViewInterface entities, View convertView) {
		// Title and second line are parsed as HTML; a null value clears the field.
		if (entities.getTitle() != null) {
			((TextView) convertView.findViewById(R.id.textTitle)).setText(
					Html.fromHtml(entities.getTitle()),
					TextView.BufferType.SPANNABLE);
		} else {
			((TextView) convertView.findViewById(R.id.textTitle)).setText("");
		}

		if (entities.getSecondLine() != null) {
			((TextView) convertView.findViewById(R.id.textSubTitle))
					.setText(Html.fromHtml(entities.getSecondLine()),
							TextView.BufferType.SPANNABLE);
		} else {
			((TextView) convertView.findViewById(R.id.textSubTitle)).setText("");
		}
		
		final ImageView thumbImageView = ((ImageView) convertView
				.findViewById(R.id.msgImage));
		if (thumbImageView != null) {
			// First tries the thumbnail already stored at the entity's local path.
			Bitmap previewBitmap = IO
					.getBitmapFromPath(mInflater.getContext(), entities
							.getThumbResource().getPath());
			if (previewBitmap != null) {
				thumbImageView.setImageBitmap(previewBitmap);
			} else {
				final String path = entities.getThumbResource().getPath();
				if (entities.getThumbResource().getUrl() != null
						&& entities.getThumbResource().getUrl().length() > 0) {
					String dirpath = "thumbs";
					// Photo thumbnails are downloaded into a separate directory from the others.
					if (entities.getEntitiesType() == ListViewInterface.ENTITIES_PHOTO) {
						dirpath = "featured_gallery";
					}
					// The callbacks reload from the same local path after the download and post to
					// the UI thread, because Android views may only be changed there; the captured
					// image view belongs to this freshly inflated row, and onError leaves the
					// image as inflated.
					Downloader.getInstance(activity).queueFile(
							entities.getThumbResource().getUrl(),
							dirpath, Downloader.HIGH_PRIORITY,
							new Downloader.OnDownloadFinish() {
								@Override
								public void onError(Download download) {
								}

								@Override
								public void onSucesss(Download download) {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Bitmap bmp = IO
													.getBitmapFromPath(
															activity,
															path);
											if (bmp != null) {
												thumbImageView
													.setImageBitmap(bmp);

											} else {
												thumbImageView
														.setImageResource(R.drawable.icon);
												thumbImageView
														.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											}
										}
									});
								}

								@Override
								public void notInQueue() {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Bitmap bmp = IO
													.getBitmapFromPath(
															activity,
															path);
											if (bmp != null) {
												thumbImageView
													.setImageBitmap(bmp);

											} else {
												thumbImageView
														.setImageResource(R.drawable.icon);
												thumbImageView
														.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											}
										}
									});
								}
							});
					Downloader.getInstance(activity)
							.kick();
				} else {
					// With no stored image and no URL, the app icon is shown centred instead.
					thumbImageView.setImageResource(R.drawable.icon);
					thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
		}

		convertView.setTag(entities);
	}

	protected View createNews(ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_row, null);

		// All three row kinds share home_list_row; news rows hide both the photo count and the
		// video time.
		View v = convertView.findViewById(R.id.photoCount);

		if (v != null) {
			v.setVisibility(View.GONE);
		}

		v = convertView.findViewById(R.id.videoTime);

		if (v != null) {
			v.setVisibility(View.GONE);
		}
		createBaseRow(entities, convertView);
		
		return convertView;
	}

	protected View createVideo(ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_row, null);

		View v = convertView.findViewById(R.id.photoCount);

		if (v != null) {
			v.setVisibility(View.GONE);
		}

		v = convertView.findViewById(R.id.videoTime);

		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
		createBaseRow(entities, convertView);

		TextView txt = ((TextView) convertView
				.findViewById(R.id.videoTime));
		if (txt != null) {
			// For videos the extra text fills the time field; for photos the same getter fills the
			// photo count.
			if (entities.getExtra() != null) {
				txt.setText(entities.getExtra());
			} else {
				txt.setText("");
			}
		}

		txt = ((TextView) convertView.findViewById(R.id.storyType));
		if (txt != null) {
			txt.setText("VIDEO");
		}

		return convertView;
	}

	protected View createPhoto(ListViewInterface entities) {
		View convertView = mInflater.inflate(R.layout.home_list_row, null);

		View v = convertView.findViewById(R.id.photoCount);

		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}

		v = convertView.findViewById(R.id.videoTime);

		if (v != null) {
			v.setVisibility(View.GONE);
		}
		this.createBaseRow(entities, convertView);
		TextView txt = ((TextView) convertView.findViewById(R.id.photoCount));
		if (txt != null) {
			if (entities.getExtra() != null) {
				txt.setText(entities.getExtra());
			} else {
				txt.setText("");
			}
		}

		txt = ((TextView) convertView.findViewById(R.id.storyType));
		if (txt != null) {
			txt.setText("PHOTO");
		}

		return convertView;

	}
}
