/*
 * Reads the photos of one gallery from PhotographDbHelper into a list and lays them out as rows of
 * four square thumbnails. Each thumbnail comes from its stored file, or else from a queued
 * download that sets the image when it arrives. Tapping a thumbnail opens PhotoDetail on that
 * photo with a fresh initTimer. A "menu" result from a child is passed on to this screen's caller.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotographBuilder;
import com.peldenix.dmf.persistence.PhotographDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.ArrayList;

public class PhotoGallery extends BaseActivity implements View.OnClickListener {

	private long idPhotoGallery;
	private ArrayList<PhotographEntity> photos;
	private String titlePhotoGallery;

	@Override
	public void onCreate(
			final Bundle savedInstanceState
						) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.photo_gallery);
		showMenu();

		
		Bundle extras = getIntent().getExtras();
		// Without an "idPhotoGallery" extra, the fixed id 41590 is used.
		if ((extras != null) && (extras.containsKey("idPhotoGallery")))
			idPhotoGallery = extras.getLong("idPhotoGallery");
		else
			idPhotoGallery = 41590;
		
		if ((extras != null) && (extras.containsKey("titlePhotoGallery")))
			titlePhotoGallery = extras.getString("titlePhotoGallery");
		else
			titlePhotoGallery = "Photos";
		
		TextView title = (TextView) findViewById(R.id.galleryTitle);
		if ( title != null )
			title.setText(titlePhotoGallery);
		
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PHOTO_GALLERY_SCREEN);
		
		// The list is filled before the grid is built, because elementCreator indexes into it.
		photos = new ArrayList<PhotographEntity>();
		PhotographDbHelper photosDb = PhotographDbHelper.getInstance(this);
		Cursor cursor = photosDb.getByForeign(idPhotoGallery);

		if (cursor.moveToFirst()) {
			do {
				PhotographEntity photo = PhotographBuilder.build(cursor);
				photos.add(photo);
			} while (cursor.moveToNext());
		}
		// The cursor is closed once its rows have been copied into entities.
		cursor.close();
		
		// pictures per row
		final int pictureNumber = 4; 
		
		// j is the index of each row's first photo. n is the ceiling of size / 4: for example, 9
		// photos give (9+3)/4 = 3 rows starting at 0, 4 and 8, and 0 photos give no rows.
		int j = 0;

        // Get the count of vertical rows needed here....
		int n = ((photos.size()+pictureNumber-1)/pictureNumber);
		LinearLayout layout = (LinearLayout) findViewById(R.id.galleryLayout);

		// Finally create rows with the elements..
        for(int i = 0; i < n; i++) {
			layout.addView(rowCreator(j),new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );
			j += pictureNumber; // Increment horizontally
        }
		
        Downloader.getInstance(this).kick();
	}

	private LinearLayout rowCreator(
			int pid
									) {
		LinearLayout layout = new LinearLayout(this);
	    layout.setGravity(Gravity.CENTER);
		// The 4 here and in the loop must match pictureNumber in onCreate, which moves j on by
		// that much per row. Two pixels are taken for the 1 px margins on each side: a 480 px
		// width gives 118 + 2 = 120 per cell.
		int size = Const.screen_width / 4 - 2;
		
		for (int k = 0; k < 4; k++) { // Get 4 elements now
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(size, size);
			ll.setMargins(1, 1, 1, 1);
			// pid is incremented before the call, so the four cells receive indices pid through
			// pid+3.
			pid++; // Increment id
			layout.addView(elementCreator(pid-1), ll); // Add the element
		}
		return layout;
	}

	private FrameLayout elementCreator(
			int pid
										) {

		FrameLayout layout = new FrameLayout(this);

		// Cells past the last photo stay as empty frames that keep the row's spacing. They get no
		// listener or tag, so onClick only sees tagged frames.
		if (pid < photos.size()) {

			layout.setBackgroundResource(R.drawable.photo_frame_border);
			layout.setPadding(2, 2, 2, 2);

			ImageView image = new ImageView(this);
			image.setBackgroundResource(R.drawable.photo_gallery_bg2);
			image.setScaleType(ScaleType.CENTER_CROP);

			PhotographEntity photo = photos.get(pid);
			Bitmap thumbBitmap = null;
			// The stored thumbnail is tried first. A missing path or a file that cannot be decoded
			// leads to a download instead.
			if (photo.getThumbnail().getPath() != null )
				thumbBitmap=IO.getBitmapFromPath(this, photo.getThumbnail().getPath()); 

			if (thumbBitmap != null)
				image.setImageBitmap(thumbBitmap);
			else
				downloadToImage(pid, photo.getThumbnail().getUrl(), image);

			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT
			);
			layout.addView(image, ll);

			layout.setClickable(true);
			layout.setOnClickListener(this);
			layout.setTag(photo);
		}
		return (layout);
	}

	// Queues the thumbnail download and shows it in the image when it arrives
	private void downloadToImage(int pid, final String url, final ImageView image) {

		// The priority falls as pid rises, so each later photo gets a lower value than the one
		// before it. On error the cell keeps its background.
		Downloader.getInstance(this).queueFile(
			url,
		    "featured_gallery",
		    (Downloader.HIGH_PRIORITY - pid),
			new Downloader.OnDownloadFinish() {
				@Override
				public void onError(Download download) {
				}
				@Override
				public void onSucesss(Download download) {
					// The file is decoded on the download callback and only the view update is
					// moved to the UI thread. It is read where the download stored it, since the
					// photo may have no path of its own.
					final Bitmap thumbBitmap=IO.getBitmapFromPath(PhotoGallery.this, download.getDst() + "/" + IO.getFileName(download.getUrl())); 
					if ( thumbBitmap != null ) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								image.setImageBitmap(thumbBitmap);
							}
						});
					}
				}
				@Override
				public void notInQueue() {
				}
			} 
		);
	}

	@Override
	public void onClick(View v) {
		PhotographEntity photo = (PhotographEntity) v.getTag();

		// A new initTimer makes PhotoDetail apply this idPhoto even if its static state holds
		// another photo.
		Intent intent = new Intent(this,
				PhotoDetail.class).putExtra("initTimer",
				System.currentTimeMillis())
				.putExtra("idPhotoGallery", idPhotoGallery)
				.putExtra("titleOfGallery", titlePhotoGallery)
				.putExtra("idPhoto", photo.getId());

		startActivityForResult(intent, 0);
	}

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.mediaButton:
			PhotoGallery.this.finish();
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child that returns OK with a "menu" extra makes this screen forward the intent and
		// close.
		if ( (resultCode == RESULT_OK) && data.hasExtra("menu")  ) {
			setResult(RESULT_OK, data );
			finish();
		}
		
	}

}
