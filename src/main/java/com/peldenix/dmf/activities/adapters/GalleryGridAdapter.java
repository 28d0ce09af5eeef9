/*
 * Fills a grid of gallery thumbnails straight from a cursor, building a PhotographEntity for each
 * row as it is bound. newView only inflates the cell. bindView tags the cell with its photo and
 * shows the thumbnail from disk, or queues its download and checks the tag when the download ends.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotographBuilder;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

public class GalleryGridAdapter extends CursorAdapter {
	
	public GalleryGridAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(final View view, final Context context, Cursor cs) {
        
		// A new entity is built on every bind, so the callback's tag check compares by identity
		// with this bind's object, and any later rebind of the cell makes it fail.
		final PhotographEntity photo = PhotographBuilder.build(cs);
		
		final ImageView thumb = (ImageView) view.findViewById(R.id.ImageView_GalleryItem);
		// The tag is set before any download is queued, so the callback always compares against
		// the cell's current photo.
		view.setTag(photo);
		
		// A null thumbnail path queues nothing and leaves the cell as it is.
		if (photo.getThumbnail().getPath() != null) {
			Bitmap thumbBitmap = IO.getBitmapFromPath(context,photo.getThumbnail().getPath());
			if (thumbBitmap != null) {
				thumb.setImageBitmap(thumbBitmap);
			} else {
				// Thumbnails not yet on disk are queued; on success the file is decoded in the
				// callback and shown on the UI thread, unless the cell has been recycled for another
				// photo meanwhile. Until then the cell shows no stale thumbnail.
				thumb.setImageDrawable(null);
				Downloader.getInstance(context).queueFile(photo.getThumbnail().getUrl(), "thumbs", Downloader.HIGH_PRIORITY,new Downloader.OnDownloadFinish() {
						
						@Override
						public void onSucesss(Download d) {
							final Bitmap thumbBitmap = IO.getBitmapFromPath(context,photo.getThumbnail().getPath());
							// The context must be an Activity here, since the callback casts it to
							// reach runOnUiThread; any other Context throws ClassCastException.
							if (thumbBitmap != null) {
								((Activity)context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (view.getTag() == photo) {
											thumb.setImageBitmap(thumbBitmap);
											thumb.requestLayout();
										}
									}
								});
							}
						}
						
						@Override
						public void onError(Download d) {
						}
						@Override
						public void notInQueue() {
						}
					});
				Downloader.getInstance(context).kick();
			}
		}
            
	}
	
	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout attributes on the layout's root are not applied;
        // the grid supplies the cell's layout parameters when it adds the view.
        View v = inflater.inflate(R.layout.photo_gallery_element, null);
        return v;
    }
}
