/*
 * Builds one list row per power player, each showing the player's name and a thumbnail. The
 * constructor reads every player from the database into an in-memory list, and getView builds each
 * position's row only once, caching it by position. A thumbnail is read from its local file when
 * that file decodes. Otherwise the row shows the app icon and a progress indicator, and the image
 * is queued for download; the finished file is then loaded into the same cached row on the UI
 * thread.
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
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.builder.PowerPlayerBuilder;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Class used to display power player list
 *
 */
public class PowerPlayerListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * Rows keyed by list position. A position is inflated only the first time it is requested, and
     * every later call returns that same view, so the recycled view Android passes in is ignored.
     */
    protected TreeMap<Integer, View> tabView;
    protected ArrayList<PowerPlayerEntity> elements;
    protected Activity activity;

    public PowerPlayerListAdapter(Activity activity){

        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        tabView = new TreeMap<Integer, View>();
        elements = new ArrayList<PowerPlayerEntity>();

        PowerPlayersDbHelper powerDB = PowerPlayersDbHelper.getInstance(activity);
        Cursor cursor = powerDB.findAll();
        // Each cursor row becomes one entry, in cursor order; the count returned by getCount is
        // fixed once construction ends.
        while(cursor.moveToNext()){
            elements.add(PowerPlayerBuilder.buildMainPhoto(cursor, activity));
        }
        cursor.close();
    }

    public int getCount() {
        return elements.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0, so click handlers must read the
     * player from the row's tag set in getView.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View arg1, final ViewGroup arg2) {

        View convertView;
        if (tabView.containsKey(position)) {
            convertView = tabView.get(position);
        } else {
            convertView = mInflater.inflate(R.layout.power_player_list_row, null);
            final View progress = convertView.findViewById(R.id.gallery_photo_progressbar);
            final PowerPlayerEntity player = elements.get(position);
            convertView.setTag(player);

            TextView text = (TextView) convertView.findViewById(R.id.playerName);
            text.setText(player.getName());
            
            final ImageView image = (ImageView)convertView.findViewById(R.id.playerThumb);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Players with no thumbnail resource or no path skip image loading and keep whatever
            // image the layout supplies.
            if(player.getThumbResource() != null && player.getThumbResource().getPath() != null){
                Bitmap featureBitmap;
                featureBitmap = IO.getBitmapFromPath(activity, player.getThumbResource().getPath());
                // A null bitmap means the local file could not be read, which triggers the
                // download path below.
                if(featureBitmap != null){
                    image.setImageBitmap(featureBitmap);
                }else{
                    image.setImageResource(R.drawable.icon);
                    if(progress != null)
                        progress.setVisibility(View.VISIBLE);

                    // The callbacks capture this row's final image and progress views; because the
                    // row is cached per position, a late download still updates the view shown at
                    // this position.
                    Downloader.getInstance(activity).queueFile(player.getThumbResource().getUrl(), "thumbs", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {

                        @Override
                        public void onError(Download download) {
                            if(progress != null)
                                progress.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onSucesss(Download download) {
                            // Reloads from the same path rather than using the Download object,
                            // and touches the views only on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap featureBitmap = IO.getBitmapFromPath(activity, player.getThumbResource().getPath());
                                        if(featureBitmap != null){
                                            image.setImageBitmap(featureBitmap);
                                        }
                                        if(progress != null)
                                            progress.setVisibility(View.INVISIBLE);
                                }
                            });
                        }

                        @Override
                        public void notInQueue() {
                        }
                    });

                    Downloader.getInstance(activity).kick();
                }
            }

            // Caching happens only in this branch, so a position is inflated and filled once per
            // adapter lifetime.
            tabView.put(position, convertView);
        }

        return convertView;
    }
}
