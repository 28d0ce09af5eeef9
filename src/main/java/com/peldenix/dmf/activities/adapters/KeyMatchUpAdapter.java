/*
 * Lists match-ups as rows that each show two players side by side, the first of a pair on the left
 * (tl ids) and the second on the right (tr ids). getView fills both halves through setView, which
 * sets the names and jersey number and then shows the player's photo from local storage under
 * playersData, or queues its download through Downloader and shows a spinner. Download callbacks
 * come back through runOnUiThread and touch the image only while its tag still names the same
 * file, so rows can be recycled while downloads are in flight.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.MatchUpEntity;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;

public class KeyMatchUpAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	/**
	 * Each element is one row: first is the left player, second the right; the constructor keeps
	 * the caller's list as is.
	 */
	protected ArrayList<Pair<MatchUpEntity.Player,MatchUpEntity.Player>> showTables;
	protected Activity activity;
	protected int[] numIdTab = {R.drawable.n0,R.drawable.n1,R.drawable.n2,R.drawable.n3,
			                    R.drawable.n4,R.drawable.n5,R.drawable.n6,R.drawable.n7,
			                    R.drawable.n8,R.drawable.n9};


	public KeyMatchUpAdapter(Activity context,
			ArrayList<Pair<MatchUpEntity.Player, MatchUpEntity.Player>> players) {
		super();
		this.activity = context;
		this.mInflater = LayoutInflater.from(context);
		this.showTables = players;
	}

	@Override
	public int getCount() {
		// One row per pair, so a list of 5 pairs gives 5 rows holding 10 players.
		return showTables.size();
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
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) 
		  v = mInflater.inflate(R.layout.key_match_up, null);
        // Both sides share one inflated row, so a recycled view gets every text and image
        // overwritten here; a photo still downloading shows an empty image.
        setView(v,
		   		showTables.get(position).first,
		   		new int[]{R.id.tlPlayerFName, 
				  R.id.tlPlayerLName,
				  R.id.tlImage,
				  R.id.tlPlayerNumber,
				  R.id.tlProgress });
        setView(v,
		   		showTables.get(position).second,
		   		new int[]{R.id.trPlayerFName, 
				  R.id.trPlayerLName,
				  R.id.trImage,
				  R.id.trPlayerNumber,
				  R.id.trProgress });
		return v;
	}
	
	
	/**
	 * tab holds five view ids in a fixed order: first name, last name, photo, number, progress
	 * bar; getView passes one such set per side of the row.
	 */
	private void setView(View v, final MatchUpEntity.Player pe, int[] tab) {
        TextView playerFName = (TextView)v.findViewById(tab[0]);
        TextView playerLName = (TextView)v.findViewById(tab[1]);
        final ImageView image = (ImageView)v.findViewById(tab[2]);
        TextView playerNumber = (TextView)v.findViewById(tab[3]);
        final ProgressBar progress = (ProgressBar)v.findViewById(tab[4]);
		playerFName.setText(pe.getFirstName());
		playerLName.setText(pe.getLastName());
		playerNumber.setText(Integer.toString(pe.getNumber()));
  	   // The local path is playersData/ plus the file name IO derives from the photo URL, the
  	   // folder the download is queued to, so a finished download is found here the next time the
  	   // row is bound.
  	   final String fileName = "playersData/" + IO.getFileName(pe.getPhotoUrl());
  	   // The image's tag names the photo it shows now, so a download for a row since recycled
  	   // leaves it alone.
  	   image.setTag(fileName);
       Bitmap bmp = IO.getBitmapFromPath(activity,fileName);
	   if (bmp != null) {
		  image.setImageBitmap(bmp);
		  progress.setVisibility(View.INVISIBLE);
	   } else {
		  // Clearing the image keeps a recycled row from showing the previous player's photo while
		  // this one loads.
		  image.setImageDrawable(null);
	      startDownload(pe.getPhotoUrl(), fileName, image, progress);
	   }
    }
	
	    /**
	     * Queues the photo at high priority into the playersData folder; each of the three
	     * callbacks does its view work on the UI thread through runOnUiThread and checks the image
	     * tag first.
	     */
	    private void startDownload(String fileUrl, 
                final String fileName, final ImageView image, final ProgressBar progress) {
		 Downloader.getInstance(activity)
          .queueFile(fileUrl, 
        		  "playersData", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {		  
      @Override
      public void onSucesss(Download download) {
          Log.i("onSucesss", download.getDst());
          
   	      activity.runOnUiThread(new Runnable() {
  			     @Override
                 public void run() {
                   if (fileName.equals(image.getTag())) {
                     // The bitmap is reread from disk rather than taken from the Download; if it
                     // does not load, the image stays empty but the spinner is still hidden.
                     Bitmap bmp = IO.getBitmapFromPath(activity,fileName);
                     if (bmp != null) {
                 	    image.setImageBitmap(bmp);
                     }
                     progress.setVisibility(View.INVISIBLE);
                   }
       	      	 }
  			     
  		  });      
      }
      
      // A failed download hides the spinner of a row still showing this photo.
      @Override
      public void onError(Download download) {
   	      activity.runOnUiThread(new Runnable() {
  			     @Override
                 public void run() {
                   if (fileName.equals(image.getTag())) {
                     progress.setVisibility(View.INVISIBLE);
                   }
       	      	 }
  		  });
      }
      
	  @Override
	  public void notInQueue() {
     	  // notInQueue is handled like success: the file is loaded if present and the spinner
     	  // hidden.
     	  activity.runOnUiThread(new Runnable() {
			     @Override
                 public void run() {
                   if (fileName.equals(image.getTag())) {
                     Bitmap bmp = IO.getBitmapFromPath(activity,fileName);
                     if (bmp != null) {
                 	    image.setImageBitmap(bmp);
                     }
                     progress.setVisibility(View.INVISIBLE);
                   }
     	      	 }
			     
		  });      
	  }

	});
	Downloader.getInstance(activity).kick();
    // The spinner is shown after queueing; every callback hides it.
    progress.setVisibility(View.VISIBLE);
	}


}
