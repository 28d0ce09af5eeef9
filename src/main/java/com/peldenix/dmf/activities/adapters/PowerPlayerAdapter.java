/*
 * Feeds a gallery with power-player photos, either every photo of every power player in the
 * database or the photos of one given entity. getView sizes each image to the gallery and shows
 * the photo from its local path; otherwise it shows a spinner and queues the photo's URL for
 * download at high priority into the featured folder. A row's image tag holds the ResourceEntity
 * it shows, and photoDownloaded checks that tag on the UI thread before setting the finished
 * bitmap, so a recycled row is not given the wrong photo.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.entities.builder.PowerPlayerBuilder;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

public class PowerPlayerAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	protected ArrayList<ResourceEntity> elements;
	protected Activity activity;
	
	public PowerPlayerAdapter(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	    this.elements = new ArrayList<ResourceEntity>();
		PowerPlayersDbHelper powerDB = PowerPlayersDbHelper.getInstance(activity);
		Cursor cursor = powerDB.findAll();
		if (cursor.moveToFirst()) {
			  do {
			    // Each database row can yield several photos, and all are appended in cursor
			    // order.
			    elements.addAll(PowerPlayerBuilder.buildPhotoList(cursor, activity));
			  } while (cursor.moveToNext());
		  }
		  cursor.close(); 
	} 
	
	public PowerPlayerAdapter(Activity activity, PowerPlayerEntity entity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		elements = new ArrayList<ResourceEntity>();
		    ArrayList<Pair<ResourceEntity,ResourceEntity>> tab = entity.getPhotos();
		    for (int i = 0; i < tab.size(); ++i) {
		  	  // Only the second element of each pair goes into the gallery.
		  	  elements.add(tab.get(i).second);
		    }
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Gallery items cannot be selected or clicked.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup gallery) {
		final ResourceEntity photo;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.power_player_photo_item, null);
		}
        final View progress = 
				convertView.findViewById(R.id.gallery_photo_progressbar);
        final ImageView image = 
  			   (ImageView)convertView.findViewById(R.id.ImageView_GalleryImage);

        // Before the gallery is laid out its width is 0, and the image keeps the size set in its
        // layout.
        if (gallery != null && gallery.getWidth() > 0) {
     	     image.setLayoutParams(
     			 new FrameLayout.LayoutParams(
     					gallery.getWidth(), gallery.getHeight()));
        }		
        photo = elements.get(position);
  	    convertView.setTag(photo);
        // The image's tag is the photo the row shows. A row recycled for another photo drops the
        // picture and the spinner of the one before, so this one is shown or downloaded.
        if (image.getTag() != photo) {
            image.setTag(photo);
            image.setImageDrawable(null);
            progress.setVisibility(View.INVISIBLE);
        }
        // A photo with no local path gets no image and no download.
        if (photo.getPath() != null) {
  		  Bitmap featureBitmap = IO.getBitmapFromPath(activity, photo.getPath());
        if (featureBitmap != null) {
              image.setImageBitmap(featureBitmap);	
          } else {
            Bitmap bitmap = IO.getBitmapFromPath(activity, 
                photo.getPath());
            if (bitmap != null) {
                image.setImageBitmap(bitmap);	
            } else if (convertView.findViewById(R.id.gallery_photo_progressbar)
            	.getVisibility() == View.INVISIBLE) {
                convertView.findViewById(R.id.gallery_photo_progressbar)
                .setVisibility(View.VISIBLE);		
         	    Downloader.getInstance(activity).queueFile(photo.getUrl(), 
         	          "featured", 
         	          Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {		  
    	              @Override
    	              public void onSucesss(Download download) {
                         // Success reloads from the photo's path and hides the spinner on the UI
                         // thread, unless the row shows another photo by then.
                         photoDownloaded(activity, photo, image, progress);
    	              }
	                  // notInQueue leaves the spinner as it is.
	                  @Override public void notInQueue() {}
	                  @Override public void onError(Download download) {
	            	        // On error only the spinner is hidden, without checking which photo
	            	        // the row shows now.
	            	        progress.setVisibility(View.INVISIBLE);
	                   }
	      		}); 
         	    Downloader.getInstance(activity).kick();
            }
          }  
        } 
		return convertView;
	}	
	
    /**
     * context is used only to load the bitmap. The tag is compared by identity, so a row bound
     * since to another ResourceEntity object is left untouched.
     */
    private void photoDownloaded(final Context context, final ResourceEntity photo, final ImageView image, final View progress) {
    	activity.runOnUiThread(new Runnable() {
	     @Override public void run() {
             if (image.getTag() != photo)
                 return;
             Bitmap featureBitmap = IO.getBitmapFromPath(context, 
  			               photo.getPath());
             if (featureBitmap != null) {
            	 image.setImageBitmap(featureBitmap);	
             }
             progress.setVisibility(View.INVISIBLE);
         }
    	});    	
    }
    

}
