/*
 * Plays a stored video story in landscape, optionally preceded by a pre-roll ad. onCreate starts
 * the ad if one is configured and then loads the story's VideoEntity from the database. With no
 * ad, the video starts at once if the device is online; otherwise the ad's completion or error
 * listener starts it, which happens only after onCreate has loaded videoEntity. Leaving during
 * playback reports the playback position to analytics.
 */
package com.peldenix.dmf.activities;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Hashtable;

public class VideoPlayer extends BaseActivity{

	private static final String TAG = "VideoPlayer";
	private long videoId;
	private VideoEntity videoEntity = null;
	private VideoView videoStoryView = null;
	private Button mediaButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.video_player);
		
		// playAd uses these views, so they are looked up before the ad starts.
		videoStoryView = (VideoView) findViewById(R.id.videoStoryView);
		
		mediaButton = (Button) findViewById(R.id.mediaButton);
		
		// a pre-roll ad is played before the video if one is configured
		AdEntity adentity = AdEntityArray.getInstance().getAdEntity("VideoPreRoll");
		
		if(adentity != null ){
			playAd(adentity);
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras != null ) {
			if (extras.containsKey("videoId")) {
				// The id is read as an int and widened to the long field. Without the extra it
				// stays 0.
				this.videoId = extras.getInt("videoId");
			}
		}
		
		NewsStoryDbHelper videoDb = NewsStoryDbHelper.getInstance(this);
		
	    try {
	        // The cursor is closed on every path, also when the row cannot be read; an empty result
	        // is reported only as a log entry and videoEntity stays null.
	        Cursor videoCursor = videoDb.findAllWhere(
	                "story_id = '"+videoId+"'");
	        try {
	        //Video entity
	        if (videoCursor.getCount() > 0) {
	            videoCursor.moveToFirst();
	            this.videoEntity = VideoStoriesBuilder.build(videoCursor);
	            Log.i("Video " + videoId, videoEntity.toString());
	        } else {
	            throw new Exception("No video promotion found in the database");
	        }
	        } finally {
	            videoCursor.close();
	        }
	        
	 } catch (NumberFormatException nfe) {
	        Log.e(TAG, "The specified value for the home screen video preview is not valid");
	        nfe.printStackTrace();
	 } catch (Exception e) {
	        Log.e(TAG, e.getMessage());
	        e.printStackTrace();
	 }
		
		// When there is an ad, starting the video is left to the ad's listeners. Without an ad and
		// offline, nothing is played.
		if(adentity == null && isOnline()){
			playVideo();
		}
	}

	private void playAd(final AdEntity adentity){
		Log.e(TAG,"playing AD "   + adentity.getVideoLiveUrl() );
		// The media button stays hidden while the ad plays, and playVideo makes it visible again.
		mediaButton.setVisibility(View.INVISIBLE);
		videoStoryView.setVideoURI(Uri.parse(adentity.getVideoLiveUrl()));
		videoStoryView.requestFocus();
		videoStoryView.start();
		videoStoryView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// record the ad as viewed, then play the actual video
				LocalyticsHelper.getInstance().trackView(adentity.getName());
				playVideo();
			}
		});
		
		videoStoryView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			// An ad that fails is skipped and the video starts instead. Returning true marks the
			// error as handled, so the completion listener is not called as well.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				playVideo();
				return true;
			}
		});
	}

	private void playVideo(){
		mediaButton.setVisibility(View.VISIBLE);
		// The button is shown before this check, so it stays available for leaving through
		// buttonClickHandler even when no entity or video resource was loaded.
		if(videoEntity == null || videoEntity.getVideoResource() == null){ 
			return;
		}
		Log.e(TAG,"playing Video "   + videoEntity.getVideoResource().getUrl() );
		videoStoryView.setVideoURI(Uri.parse(videoEntity.getVideoResource().getUrl()));
		videoStoryView.requestFocus();
		videoStoryView.start();
		// These listeners replace the ad's listeners, so the end or failure of the video does not
		// start playVideo again.
		videoStoryView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				
			}
		});
		
		videoStoryView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		
		MediaController m = new MediaController(this);
		videoStoryView.setMediaController(m);
		
		m.findViewById(R.id.mediaButton);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAndFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void buttonClickHandler(View v) {
		// Only an interrupted playback is tracked. When nothing is playing, the screen just
		// closes.
		if(videoStoryView.isPlaying()){
			stopAndFinish();
		}else{
			finish();
		}
	}
	
	private void stopAndFinish(){
		// report the video duration and the start and end position of the playback
		Hashtable<String, String> map = new Hashtable<String, String>();
		// The duration and current position are read before stopPlayback, which releases the
		// player. The start is always reported as 0.
		map.put("movie.start.playback", "0");
		map.put("movie.duration", videoStoryView.getDuration() + "");
		map.put("movie.end.playback", videoStoryView.getCurrentPosition() + "");
		videoStoryView.stopPlayback();
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_VIDEO_DETAIL_SCREEN, map );
		finish();
	}

}
