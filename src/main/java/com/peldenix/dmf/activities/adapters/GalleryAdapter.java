/*
 * Backs a full-size photo gallery with PhotographEntity items read once from a cursor in the
 * constructor. Featured photos not yet stored as files are queued with the shared Downloader up
 * front. getView shows the featured file, falls back to the thumbnail, or queues a high-priority
 * download and applies the result through photoDownloaded. Each getView call also queues the next
 * photo's featured image so it can be on disk before it is shown.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotographBuilder;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private Activity activity;
	private BitmapFactory.Options options;
	private LayoutInflater inflater;
	private ArrayList<PhotographEntity> tab;
	private String descrition;
	
	public String getDescription() {
		return descrition;
	}
	
	/**
	 * The whole cursor is read here and not stored, so later changes to it are not seen by the
	 * adapter.
	 */
	public GalleryAdapter(Activity activity, Cursor cs) {
		this.activity = activity;
		this.options = new BitmapFactory.Options();
		this.options.inSampleSize = 1;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tab = new ArrayList<PhotographEntity>();
		
		if (cs.moveToFirst()) {
			do {
				PhotographEntity photo = PhotographBuilder.build(cs);
				tab.add(photo);
				if (!IO.isFilePath(photo.getFeatured().getPath())) {
					// The priority drops by one for each row read: the first photo gets
					// MEDIUM_PRIORITY - 1 and the third MEDIUM_PRIORITY - 3. No callback is
					// passed, so the file is only fetched for later use.
					Downloader.getInstance(activity).queueFile(photo.getFeatured().getUrl(), "featured_gallery", Downloader.MEDIUM_PRIORITY-tab.size(),null);
				}
			} while (cs.moveToNext());
		}
		// A single kick is issued after the whole loop, not one per queued photo.
		Downloader.getInstance(activity).kick();
	}

	@Override
	public View getView(int position, View view, ViewGroup gallery) {
		if (view == null) {
			view = inflater.inflate(R.layout.photo_detail_item, null);
		}
		
		final ImageView image = (ImageView) view
				.findViewById(R.id.ImageView_GalleryImage);
		// Before the gallery is measured its width is 0 and the image keeps its layout size; after
		// that the image is sized to fill the gallery.
		if ((gallery != null) && (gallery.getWidth() > 0)) {
			image.setLayoutParams(new FrameLayout.LayoutParams(
					gallery.getWidth(), gallery.getHeight()));
		}
		
		final PhotographEntity photo = tab.get(position);
		final View progress = null;
		view.setTag(photo);
		// The image's tag is the photo it shows now, so a download for a view since recycled
		// leaves it alone.
		image.setTag(photo);
		
		// With a null featured path none of the branches below runs.
		if (photo.getFeatured().getPath() != null) {
			Bitmap featureBitmap = IO.getBitmapFromPath(inflater.getContext(),photo.getFeatured().getPath());
			if (featureBitmap != null) {
				image.setImageBitmap(featureBitmap);
			} else {
				// The thumbnail stands in while the featured photo is not on disk.
				Bitmap thumbBitmap = IO.getBitmapFromPath(activity,photo.getThumbnail().getPath());
				if (thumbBitmap != null) {
					image.setImageBitmap(thumbBitmap);
				} else {
					// No stale photo of a recycled view is shown meanwhile.
					image.setImageDrawable(null);
					Downloader.getInstance(inflater.getContext()).queueFile(photo.getFeatured().getUrl(),"featured_gallery",Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {

						@Override
						public void onSucesss(Download d) {
							photoDownloaded(inflater.getContext(), photo, image, progress);
						}

						@Override
						public void onError(Download d) {
							photoNotDownloaded(progress);
						}

						@Override
						public void notInQueue() {
						}
						
					});
					Downloader.getInstance(inflater.getContext()).kick();
				}
			}
		}
		
		// prefetch the following photo
		if (position + 1 < tab.size()) {
			PhotographEntity next = tab.get(position + 1);
			if (!IO.isFilePath(next.getFeatured().getPath())) {
				// This prefetch has no callback. When getView later reaches that position, it
				// finds the file on disk if the download has finished.
				Downloader.getInstance(inflater.getContext()).queueFile(next.getFeatured().getUrl(), "featured_gallery", 4999,null);
				Downloader.getInstance(inflater.getContext()).kick();
			}
		}

		return view;
	}

	/**
	 * Download callbacks may arrive off the UI thread, so the bitmap is applied through
	 * runOnUiThread, and only while the view still shows that photo.
	 */
	private void photoDownloaded(final Context context, final PhotographEntity photo, final ImageView image,final View progress) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap featureBitmap = IO.getBitmapFromPath(context, photo.getFeatured().getPath());
				if (featureBitmap != null && image.getTag() == photo) {
					image.setImageBitmap(featureBitmap);
				}
			}
		});
	}
	
	private void photoNotDownloaded(final View progress) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	@Override
	public int getCount() {
		return tab.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
}
