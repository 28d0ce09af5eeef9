/*
 * Shows a full-screen interstitial ad image for about four seconds, then closes itself and
 * notifies a one-shot static callback. Tapping the ad (showPage) stops the countdown and opens the
 * ad URL in the in-app Internet screen, or in the dialer for tel: URLs. The static drawAd is
 * called by other screens with an ad key and decides whether to launch the interstitial, draw a
 * banner into that screen's adBaner frame, or hide the frame. A static counter, reset by
 * initFrequency and advanced both in drawAd and in onCreate, spaces out interstitial launches.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends Activity {
	/**
	 * Last whole second the pie indicator was updated for; the UI runnable reads it when it runs,
	 * not when it is posted.
	 */
	private int pos;
	private String url;
	private String adName;
	private long startTime;
	/**
	 * Countdown timer; set to null by the task once four seconds have passed, so the null checks
	 * elsewhere skip an already cancelled timer.
	 */
	private Timer timer;
    private ImageView imagePie;

	public static final String IMAGE_PATH = "image_path";
	public static final String AD_URL = "ad_url";
	public static final String AD_NAME = "ad_name";

    public static final int LAUNCH_INTERSTITIAL_PAGE = 612613;
	public static final int LAUNCH_INTERSTITIAL_AD = 600613;
    /**
     * One-shot listener stored by launch and cleared after it fires, so each launch notifies at
     * most once; it is shared by all instances because it is static.
     */
    private static OnInerstitialAdFinish callback = null;

    /**
     * Counter and period are static so they persist across screens. With period 3 the launches go:
     * launch (onCreate moves 0 to 1), skip (1 to 2), skip (2 to 3, reset to 0), launch again.
     */
    private static int interstitialFrequency = 0;
    private static int countFrequency = 0;

    /**
     * A period of 0 or 1 makes every increment reset the counter to 0, so every eligible drawAd
     * call launches the interstitial.
     */
    public static void initFrequency(int frequency) {
        interstitialFrequency = frequency;
        countFrequency = 0;
    }

    public interface OnInerstitialAdFinish {
        void onFinish(boolean value);
    }

    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.interstitial);
        imagePie = (ImageView) findViewById(R.id.imagePie);
        // The increment happens here, not in launch, so a launch that fails for lack of a
        // downloaded image leaves the counter at 0 and the next call tries again.
        countFrequency++;
        if (countFrequency >= interstitialFrequency) countFrequency = 0;

		// Expects the three extras that launch puts into the intent.
		Bundle bundle = getIntent().getExtras();
		
		
		String fullImagePath = bundle.getString(IMAGE_PATH);
		url = bundle.getString(AD_URL);
		adName = bundle.getString(AD_NAME);
		
		// If the image cannot be loaded, the layout's own ImageView content stays.
		Bitmap bmMap = IO.getBitmapFromPath(this, fullImagePath);
		if (bmMap != null){
			ImageView imagePicture = (ImageView) findViewById(R.id.ImageView_Interstitial);
			imagePicture.setImageBitmap(bmMap); 
		}
		
		// Runs on the Timer thread every 200 ms and derives the whole elapsed seconds from
		// startTime. At 4 s it stops, finishes and reports true. Before that, it posts a UI update
		// only when the second changes: second 1 shows the pie, and seconds 2 and 3 swap in pie_2
		// and pie_3.
		TimerTask countdownTask = new TimerTask() {
			@Override
			public void run() {
				int sec = (int) ((System.currentTimeMillis() - startTime) / 1000);
				if (sec >= 4) {
					timer.cancel();
					timer = null;
					finish();
                    if (callback != null) {
                        callback.onFinish(true);
                        callback = null;
                    }
				} else {
                    if (pos != sec) {
                        pos = sec;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (pos) {
                                    case 1: imagePie.setVisibility(View.VISIBLE); break;
                                    case 2: imagePie.setImageResource(R.drawable.pie_2); break;
                                    case 3: imagePie.setImageResource(R.drawable.pie_3); break;
                                }
                            }
                        });
                    }
                }
			}
		};
		// startTime is set just before scheduling, so the first tick 200 ms later computes second
		// 0 and does nothing.
		startTime = System.currentTimeMillis();
		pos = 0;
		timer = new Timer();
		timer.schedule(countdownTask, 200, 200);
	}

    /**
     * A null or empty URL makes the tap do nothing, and the countdown keeps running. The callback
     * is only fired by the countdown, so tapping through never notifies the listener.
     */
    public void showPage(View v) {
        if (url != null && url.length() > 0) {
            // The timer clears the field once the countdown has ended.
            if (timer != null)
                timer.cancel();
            LocalyticsHelper.getInstance().trackClick(adName);
            // A tel: URL anywhere in the string opens the dialer and closes the ad.
            if (url.indexOf("tel:") >= 0){
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                // The countdown is already cancelled, so the ad stays on screen until this page
                // returns; onActivityResult then closes it.
                startActivityForResult(new Intent(this, Internet.class).putExtra("page", url), LAUNCH_INTERSTITIAL_PAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_INTERSTITIAL_PAGE)	{
            // returned from the page opened by showPage
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Returns false without starting anything unless the full image has been downloaded. The
     * listener is stored after the start call; callers in drawAd ignore the result.
     */
    private static boolean launch(Activity activity, AdEntity entity, OnInerstitialAdFinish onFinishListener){
        if (entity.getFullImagePath() != null) {
            //already downloaded
            Intent intent = new Intent(activity, AdActivity.class);
            intent.putExtra(IMAGE_PATH, entity.getFullImagePath());
            intent.putExtra(AD_URL, entity.getUrl());
            intent.putExtra(AD_NAME, entity.getName());
            activity.startActivityForResult(intent, LAUNCH_INTERSTITIAL_AD);
            callback = onFinishListener;
            LocalyticsHelper.getInstance().trackView(entity.getName());
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it does not finish it or call back later.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Consumes every key, including back, so the ad closes only through the countdown or a tap.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

	/**
	 * Returns true only when a banner image was drawn. If the screen has no adBaner frame, nothing
	 * changes. A null entity hides the frame. An entity whose keys lack this key leaves the frame
	 * as it was. The sponsored-section type may launch the interstitial and also draws the banner.
	 * The interstitial type hides the banner. Other types only draw the banner and never touch the
	 * counter.
	 */
	public static boolean drawAd(final Activity activity, String key) {
		final FrameLayout banner = (FrameLayout) activity.findViewById(R.id.adBaner);
		if (banner != null) {
			AdEntity entity = AdEntityArray.getInstance().getAdEntity(key);
			if (entity != null) {
                if (entity.getKeys().contains(key)) {
                    switch (entity.getType()) {
                        case AdEntity.TYPE_SPONSORED_SECTION: {   // sponsored section big
                            // A counter of 0 means it is this call's turn to launch. Otherwise the
                            // call only advances the counter, wrapping it to 0 once it reaches the
                            // period.
                            if (countFrequency < 1) {
                                Log.i("drawAd", "SPONSORED SECTION BIG " + entity);
                                launch(activity, entity, null);
                            } else {
                                countFrequency++;
                                if (countFrequency >= interstitialFrequency) countFrequency = 0;
                            }
                            return draw(activity, entity);
                        }
                        case AdEntity.TYPE_INTERSTITIAL: {   // interstitial
                            if (countFrequency < 1) {
                                Log.i("drawAd", "INTERSTITIAL BIG " + entity);
                                launch(activity, entity, null);
                            } else {
                                countFrequency++;
                                if (countFrequency >= interstitialFrequency) countFrequency = 0;
                            }
                            banner.setVisibility(View.GONE);
                            return false;
                        }
                        default: {
                            Log.i("drawAd", "BANER " + entity);
                            return draw(activity, entity);
                        }
                    }
                }
            } else {
                banner.setVisibility(View.GONE);
            }
		}
        return false;
	}
	
	/**
	 * Scales the banner to the screen width while keeping its aspect ratio. For example, a 480x75
	 * bitmap on a 720-wide screen gives scaleX 1.5 and a height of 112. It returns false, leaving
	 * visibility unchanged, when there is no banner path, the bitmap fails to load, or either view
	 * is missing.
	 */
	private static boolean draw(final Activity activity, final AdEntity entity) {
		final FrameLayout banner = (FrameLayout) activity.findViewById(R.id.adBaner);
		final ImageView bannerImage = (ImageView) activity.findViewById(R.id.adBanerImage);
		if (entity.getBannerImagePath() != null) {
			Bitmap bmBanner = IO.getBitmapFromPath(activity, entity.getBannerImagePath());
			if (bmBanner != null && banner != null && bannerImage != null){
				bannerImage.setImageBitmap(bmBanner);
				float scaleX = (float)Const.screen_width / (float)bmBanner.getWidth();
				int h = (int)(bmBanner.getHeight() * scaleX);
				android.view.ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
				layoutParams.height = h; 
				banner.setVisibility(View.VISIBLE);
				LocalyticsHelper.getInstance().trackView(entity.getName());
				// The click handler is attached only when the ad has a URL, so a banner without
				// one is not clickable.
				if (entity.getUrl() != null) {
					bannerImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            LocalyticsHelper.getInstance().trackClick(entity.getName());
                            if (entity.getUrl().indexOf("tel:") >= 0){
                                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(entity.getUrl())));
                            } else {
                                // This result is delivered to the hosting activity's
                                // onActivityResult, not to AdActivity's.
                                activity.startActivityForResult(new Intent(activity, Internet.class).putExtra("page", entity.getUrl()), LAUNCH_INTERSTITIAL_PAGE);
                            }
						}
					});
				}
				return true;
			}
		} 
		return false;		
	}

}
