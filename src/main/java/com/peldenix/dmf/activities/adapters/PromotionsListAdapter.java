/*
 * Lists promotions from the local database under a single "THIS WEEK" section header, optionally
 * filtered by a data type. The constructor loads the promotions, appends a synthetic header entry
 * and sorts everything newest first, so the header ends up at the top. getView tells the header
 * apart by its negative id and inflates either a header layout or a promotion row. A promotion row
 * shows an HTML-formatted title, a "Valid thru" subtitle and a preview image. That image comes
 * from its local file when available, otherwise from a queued download into "featured", falling
 * back to the app icon.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.builder.PromotionBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;

public class PromotionsListAdapter extends BaseAdapter implements HeaderNameInterface {

    protected LayoutInflater mInflater;
    /**
     * Records each row view built by getView under its position.
     */
    protected TreeMap<Integer, View> tabView;
    protected ArrayList<PromotionEntity> showTables;
    protected Activity activity;

    public PromotionsListAdapter(Activity c, String datatype){
        activity = c;
        mInflater = LayoutInflater.from(c);
        tabView = new TreeMap<Integer, View>();

        showTables = new ArrayList<PromotionEntity>();
        PromotionsDbHelper promoDb = PromotionsDbHelper.getInstance(c);
        Cursor cursor;
        // A null datatype loads every promotion; any other value is passed to the filtered query.
        if(datatype != null){
            cursor = promoDb.findAll(datatype);
        }else{
            cursor = promoDb.findAll();
        }

        // An empty cursor leaves the list empty, and the header below is then not added, so an
        // empty result shows no rows at all.
        if(cursor.moveToFirst()){
            do{
                PromotionEntity promoItem = PromotionBuilder.build(cursor);
                showTables.add(promoItem);
            }while(cursor.moveToNext());
        }
        cursor.close();

        /* header */
        if(showTables.size() > 0) {
            // The header's date is set far ahead of promotion dates, so the descending sort below
            // moves it from the end of the list to position 0.
            addHeader("THIS WEEK", new Date(2100, 1, 1));

            // Sorts by presented date, newest first; for example, promotions dated the 3rd and
            // 10th of one month come out as the 10th, then the 3rd. The sort compares
            // getPresentedDate directly, so every entry needs a non-null date.
            Collections.sort(showTables, new Comparator<PromotionEntity>() {
                public int compare(PromotionEntity arg0, PromotionEntity arg1) {
                    return -arg0.getPresentedDate().compareTo(arg1.getPresentedDate());
                }
            });
        }
    }

    /**
     * Every position belongs to the same section, so the position is not consulted.
     */
    public String headerName(int position) {
        return "THIS WEEK";
    }

    /**
     * The header is an ordinary PromotionEntity whose id of -1 is the only thing getView uses to
     * tell it from a real promotion.
     */
    protected void addHeader(String headTextToAdd, Date dateToSet){
        if(showTables != null){
            PromotionEntity promHead = new PromotionEntity();
            promHead.setId(-1L);
            promHead.setName(headTextToAdd);
            promHead.setPresentedDate(dateToSet);

            showTables.add(promHead);
        }
    }

    /**
     * The count includes the header entry, so one promotion gives a count of 2.
     */
    public int getCount() {
        return showTables.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View arg1, ViewGroup arg2) {
        View convertView;
        if (tabView.containsKey(position)) {
            tabView.get(position);
        }
        // A new view is inflated on every call, whether or not this position was built before.
        final PromotionEntity entities = showTables.get(position);
        if(entities.getId() < 0){
            convertView = mInflater.inflate(R.layout.home_list_header, null);
            TextView txt = (TextView)convertView.findViewById(R.id.header);
            txt.setText(entities.getName());
        }else{

            convertView = mInflater.inflate(R.layout.promotion_row, null);

            // The stored name is parsed as HTML, so tags in it render as styling rather than
            // literal text.
            if(entities.getName() != null)
                ((TextView)convertView.findViewById(R.id.textTitle)).setText(Html.fromHtml(entities.getName()), TextView.BufferType.SPANNABLE);
            else
                ((TextView)convertView.findViewById(R.id.textTitle)).setText("");

            if(entities.getFormattedDate() != null)
                ((TextView)convertView.findViewById(R.id.textSubTitle)).setText("Valid thru: " + entities.getFormattedDate());
            else
                ((TextView)convertView.findViewById(R.id.textSubTitle)).setText("");

            /* Image */
            final ImageView thumbImageView = (ImageView)convertView.findViewById(R.id.msgImage);
            if(thumbImageView != null){
                // The preview image is first read from its local path; the download path below
                // runs only when that read returns null.
                Bitmap previewBitmap = IO.getBitmapFromPath(mInflater.getContext(), entities.getPreviewImage().getPath());
                if(previewBitmap != null){
                    thumbImageView.setImageBitmap(previewBitmap);
                }else{
                    // Held in a final local so both callbacks can reload the same file after the
                    // download.
                    final String path = entities.getPreviewImage().getPath();
                    // Without a usable URL nothing is queued, and the row immediately shows the
                    // centered app icon.
                    if(entities.getPreviewImage().getUrl() != null && entities.getPreviewImage().getUrl().length() > 0){

                        Downloader.getInstance(activity).queueFile(entities.getPreviewImage().getUrl(), "featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
                            @Override
                            public void onSucesss(Download download) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the freshly downloaded file on the UI thread; if
                                        // it still cannot be decoded, the centered icon is used
                                        // instead.
                                        Bitmap bmp = IO.getBitmapFromPath(activity, path);
                                        if(bmp != null){
                                            thumbImageView.setImageBitmap(bmp);
                                        }else{
                                            thumbImageView.setImageResource(R.drawable.icon);
                                            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        }
                                    }
                                });
                            }

                            // On error the image view keeps whatever the layout supplied, with no
                            // icon fallback.
                            @Override
                            public void onError(Download download) {
                            }

                            // Treated exactly like success: the file is reloaded from the path,
                            // and the icon is shown if it cannot be read.
                            @Override
                            public void notInQueue() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bmp = IO.getBitmapFromPath(activity, path);
                                        if(bmp != null){
                                            thumbImageView.setImageBitmap(bmp);
                                        }else{
                                            thumbImageView.setImageResource(R.drawable.icon);
                                            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        }
                                    }
                                });
                            }
                        });
                        Downloader.getInstance(activity).kick();
                    }else{
                        thumbImageView.setImageResource(R.drawable.icon);
                        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
            }

            // Only promotion rows get their entity as a tag; header rows carry none.
            convertView.setTag(entities);
        }
        // The newest view for a position replaces any earlier one in the map.
        tabView.put(position, convertView);
        return convertView;
    }
}
