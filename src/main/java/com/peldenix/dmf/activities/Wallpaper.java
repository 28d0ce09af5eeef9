/*
 * Shows a vertical strip of wallpaper thumbnails beside a large preview and lets the user apply
 * the selected one as the device wallpaper. Each onResume or refresh tap starts Updater, which
 * runs the JSON update off the UI thread when online and then calls initView to rebuild the strip
 * from the wallpaper database. initView fills the parallel wallpapers and frames lists and selects
 * the first entry through onClick. onClick sets posId and wallItem, highlights the frame and shows
 * the featured image. Images not yet available are requested through Downloader, whose callbacks
 * update the views on the UI thread.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.WallpaperJSONDeserialization;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.WallpaperEntity;
import com.peldenix.dmf.entities.builder.WallpaperBuilder;
import com.peldenix.dmf.persistence.WallpaperDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Wallpaper extends BaseActivity implements View.OnClickListener {

    /**
     * The selected entity, set only by onClick. The share buttons read it, and the featured
     * download callbacks compare against its path to tell whether the selection has moved on.
     */
    private WallpaperEntity wallItem;
    /**
     * Frame currently painted with the selected color, so the next selection can restore it to the
     * normal frame color.
     */
    private View lastBackGround;
    /**
     * wallpapers and frames are parallel: index i in both refers to the same wallpaper, and each frame and
     * thumbnail carries i as its tag.
     */
    private ArrayList<WallpaperEntity> wallpapers;
    private ArrayList<View> frames;
    /**
     * Index into wallpapers of the selected wallpaper; only meaningful once initView has selected the
     * first entry.
     */
    private int posId;

    /**
     * Only prepares the screen and empty lists; the content arrives when onResume starts Updater.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.wallpaper);
        showMenu();
        createDropMenu();
        AdActivity.drawAd(this, "Wallpaper");
        LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_WALLPAPER_SCREEN);
        wallpapers = new ArrayList<WallpaperEntity>();
        frames = new ArrayList<View>();
    }

    /**
     * Runs on every resume, so coming back to the screen fetches again and rebuilds the strip,
     * moving the selection back to the first wallpaper.
     */
    protected void onResume() {
        // The list is built only after the background update finishes, so wallpapers stays empty until
        // onPostExecute runs initView.
        new Updater().execute();
        super.onResume();
    }

    /**
     * Must run on the UI thread, as it is called from onPostExecute and touches views. Clearing
     * both lists first restarts the tag numbering at 0, so tags stay valid indexes after a
     * rebuild.
     */
    private void initView() {
        wallpapers.clear();
        frames.clear();
        WallpaperDbHelper wallpaperDb = WallpaperDbHelper.getInstance(this);
        Cursor wallpaperCursor = wallpaperDb.findAll();

        wallpaperCursor.moveToFirst();

        LinearLayout wallpaperLL = (LinearLayout) findViewById(R.id.wallpaperLL);

        ViewGroup.LayoutParams layoutParams = wallpaperLL.getLayoutParams();
        // Before layout the button may still report width 0, hence the fallback below, which the
        // strip is given too.
        int width = findViewById(R.id.buttonWpUp).getWidth();
        if (width < 1)
            width = Const.wallpaper_width;
        layoutParams.width = width;

        // Old frames are removed together with the list entries cleared above, keeping views, tags
        // and lists in step.
        wallpaperLL.removeAllViews();
        View imgStart = null;

        wallpaperLL.getWidth();

        if (wallpaperCursor.moveToFirst()) {
            do {
                final WallpaperEntity wallItem = WallpaperBuilder.build(wallpaperCursor);
                FrameLayout frame = new FrameLayout(this);
                frame.setPadding(1, 1, 1, 1);
                frame.setOnClickListener(this);
                // The tag is taken before wallpapers.add, so it equals this item's index once it is
                // added.
                frame.setTag(wallpapers.size());
                frame.setBackgroundColor(getResources().getColor(R.color.WallPaperFrame));

                final ImageView img = new ImageView(this);
                img.setTag(wallpapers.size());
                wallpapers.add(wallItem);
                frames.add(frame);

                // Without a bitmap the size defaults to width by width, giving the placeholder a
                // square aspect.
                int w = width;
                int h = width;

                Bitmap previewBitmap = IO.getBitmapFromPath(this, wallItem.getThumbResource().getPath());
                if (previewBitmap != null) {
                    img.setImageBitmap(previewBitmap);
                    w = previewBitmap.getWidth();
                    h = previewBitmap.getHeight();
                } else {
                    img.setImageResource(R.drawable.default_thumbnail);

                    // The path is captured final for the callbacks, which load that file once the
                    // download is reported and resize the image to the bitmap's own pixel size.
                    final String filePath = wallItem.getThumbResource().getPath();
                    Downloader.getInstance(getApplicationContext()).queueFile(
                            wallItem.getThumbResource().getUrl(),
                            "thumbs",
                            Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
                        @Override
                        public void onError(Download download) {

                        }

                        @Override
                        public void onSucesss(Download download) {
                            // Callbacks go through runOnUiThread because the image view may only
                            // be changed on the UI thread, whichever thread delivers the result.
                            Wallpaper.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
                                    if (previewBitmap != null) {
                                        img.setImageBitmap(previewBitmap);
                                        img.getLayoutParams().width = previewBitmap.getWidth();
                                        img.getLayoutParams().height = previewBitmap.getHeight();
                                    }
                                }
                            });
                        }

                        @Override
                        public void notInQueue() {
                            // notInQueue gets the same handling as success: the file at filePath
                            // is tried again, and the image is updated only if a bitmap comes
                            // back.
                            Wallpaper.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
                                    if (previewBitmap != null) {
                                        img.setImageBitmap(previewBitmap);
                                        img.getLayoutParams().width = previewBitmap.getWidth();
                                        img.getLayoutParams().height = previewBitmap.getHeight();
                                    }
                                }
                            });
                        }
                    });

                    Downloader.getInstance(getApplicationContext()).kick();
                }

                // The image fills the frame minus the 1-pixel padding on each side and keeps the
                // bitmap's aspect ratio. For width 100 and a 200x300 bitmap it is 98 wide and
                // 98*300/200 = 147 high.
                frame.addView(img, new FrameLayout.LayoutParams(width - 2, (int) ((width - 2.0) * h / w)));

                // Every frame is the full strip width, with its height following the image and 3
                // pixels above and below.
                LinearLayout.LayoutParams framellp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                framellp.setMargins(0, 3, 0, 3);

                wallpaperLL.addView(frame, framellp);

                if (imgStart == null)
                    imgStart = frame;

            } while (wallpaperCursor.moveToNext());
        }
        wallpaperCursor.close();
        // The previous highlight belonged to a removed frame, so it is dropped before onClick
        // selects the first frame, which sets posId to 0. With an empty database nothing is
        // selected.
        lastBackGround = null;
        if (imgStart != null)
            onClick(imgStart);
    }

    /**
     * Handles thumbnail taps and the up/down buttons; v must carry an Integer tag that indexes
     * wallpapers.
     */
    public void onClick(View v) {
        // Restoring the old frame first means at most one frame shows the selected color.
        if (lastBackGround != null) {
            lastBackGround.setBackgroundColor(getResources().getColor(R.color.WallPaperFrame));
        }

        // posId is updated here as well, so the up and down buttons continue from whichever frame
        // was last tapped.
        posId = (Integer) v.getTag();
        wallItem = wallpapers.get(posId);

        final ImageView img = (ImageView) findViewById(R.id.imageWallpaper);

        // When the layout has no preview view, only the selection and highlight change.
        if (img != null) {
            // If the featured bitmap is not available yet, a placeholder is shown and the file is
            // requested at high priority.
            Bitmap previewBitmap = IO.getBitmapFromPath(this, wallItem.getFeaturedResource().getPath());
            if (previewBitmap != null) {
                img.setImageBitmap(previewBitmap);
            } else {
                img.setImageResource(R.drawable.default_thumbnail);

                // Captured for the callbacks, which may run after the selection has changed; they
                // show this item's image only while it is still the selected one.
                final String filePath = wallItem.getFeaturedResource().getPath();
                Downloader.getInstance(getApplicationContext()).queueFile(
                        wallItem.getFeaturedResource().getUrl(),
                        "featured",
                        Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
                    @Override
                    public void onError(Download download) {

                    }

                    @Override
                    public void onSucesss(Download download) {
                        Wallpaper.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap featuredBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
                                if (featuredBitmap != null && filePath.equals(wallItem.getFeaturedResource().getPath())) {
                                    img.setImageBitmap(featuredBitmap);
                                }
                            }
                        });
                    }

                    @Override
                    public void notInQueue() {
                        Wallpaper.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap featuredBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
                                if (featuredBitmap != null && filePath.equals(wallItem.getFeaturedResource().getPath())) {
                                    img.setImageBitmap(featuredBitmap);
                                }
                            }
                        });
                    }
                });

                Downloader.getInstance(getApplicationContext()).kick();
            }
        }
        // The highlight is applied after the image handling, whether or not a bitmap was found.
        lastBackGround = v;
        v.setBackgroundColor(getResources().getColor(R.color.WallPaperFrameSelected));
    }

    /**
     * Applies the featured image of the wallpaper at posId through WallpaperManager. If no bitmap
     * is available nothing happens. An IOException from setBitmap is only printed, so the toast
     * appears only after a successful call.
     */
    private void setWallPaper() {
        WallpaperManager wallpaper = WallpaperManager.getInstance(this);

        WallpaperEntity wallItem = wallpapers.get(posId);

        Bitmap previewBitmap = IO.getBitmapFromPath(this, wallItem.getFeaturedResource().getPath());
        if (previewBitmap != null) {
            try {
                wallpaper.setBitmap(previewBitmap);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Wallpaper set!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation before the wallpaper is replaced. The dialog cannot be dismissed by
     * back or outside taps, only by Yes, which calls setWallPaper, or by No.
     */
    private void setWallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Hitting OK here will change your current Wallpaper settings.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setWallPaper();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void buttonClickHandler(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.exportButton:
                showDropMenu();
                break;
            case R.id.refreshButton:
                // Starts the same update as onResume, so the rebuilt strip selects the first
                // wallpaper again.
                new Updater().execute();
                break;

            case R.id.shareFaceBook:
            case R.id.postTweeter:
            case R.id.emailStory:
                // Uses the current selection; nothing is shared until initView has selected
                // something.
                if (wallItem != null) shareCreation(view.getId(), "Check out my new " + getResources().getString(R.string.team_name) + " wallpaper",
                        "", wallItem.getFeaturedResource());
                hideDropMenu();
                break;

            case R.id.imageWallpaper:
                // Nothing to set while the list is empty.
                if (posId < wallpapers.size()) setWallDialog();
                break;
            case R.id.buttonWpUp:
                // The pre-decrement moves posId before onClick reads the frame's tag, which holds
                // the same index. At the first entry the tap does nothing.
                if (posId > 0) onClick(frames.get(--posId));
                break;
            case R.id.buttonWpDown:
                // Moves down only while a next entry exists, so the last wallpaper stays selected
                // on further taps.
                if (posId + 1 < wallpapers.size()) onClick(frames.get(++posId));
                break;
        }
    }

    /**
     * A successful result carrying a menu extra is passed on unchanged to this activity's caller
     * and the screen closes; other results are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK) {
            if (data.hasExtra("menu")){
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Background refresh: shows the progress bar, runs the JSON update off the UI thread, then
     * hides the bar and rebuilds the strip on the UI thread.
     */
    private class Updater extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "SoundMix.Updater";

        public void onPreExecute() {
            findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(final Void... args) {
            Log.i(TAG, "doInBackground");
            // When offline the update is skipped, and initView still rebuilds from what the
            // database already holds.
            if (isOnline()) {
                try {
                    WallpaperJSONDeserialization wallpaperDeserializator = new WallpaperJSONDeserialization(Wallpaper.this);
                    wallpaperDeserializator.update();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(final Void unused) {
            findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
            initView();
        }
    }
}
