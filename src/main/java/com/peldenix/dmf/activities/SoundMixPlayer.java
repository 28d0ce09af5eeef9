package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.entities.builder.SoundBuilder;
import com.peldenix.dmf.persistence.SoundDBHelper;

import java.io.IOException;

/**
 * Sound player class
 */
public class SoundMixPlayer extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application is always in portrait mode
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	
		setContentView(R.layout.sound_mix_player);
		
		showMenu();
		createDropMenu();
		
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("soundId") ) {
			idSound = b.getLong("soundId");
		} else {
			// Customize Goal song template
			idSound = 0;
			soundEntity = new SoundEntity();
			soundEntity.setUrl(getResources().getString(R.string.goal_sound_url));
			soundEntity.setTitle(getResources().getString(R.string.goal_sound_hymn_title));
			soundEntity.setArtist("ARTIST: " + getResources().getString(R.string.goal_sound_hymn_artist));
			// The resource holds a length that is multiplied by 100 here, so a value of 95 becomes
			// 9500 and displays as 1:35 through setTimeToTextView.
			soundEntity.setDuration(Integer.parseInt(getResources().getString(R.string.goal_sound_hymn_length))*100);			
		}
		
		// Id 0 is the built-in goal song; only positive ids are read from the database, and if no
		// row exists soundEntity stays unset.
		if (idSound > 0) {
			// Getting Sound entity for paying
			SoundDBHelper soundDB = SoundDBHelper.getInstance(this);
			Cursor soundCursor = soundDB.getById(idSound);
			if (soundCursor.moveToFirst()) {
				soundEntity = SoundBuilder.build(soundCursor);
			}
			soundCursor.close();
		}
		
		initValues();
	}
	
	/**
	 * Initialize UI values
	 */
	private void initValues() {
		// make header view
		((TextView)findViewById(R.id.soundHead)).setText(soundEntity.getTitle());
		
		// Sound name
		((TextView)findViewById(R.id.soundName)).setText(soundEntity.getTitle());
		
		// Sound artist
		((TextView)findViewById(R.id.soundArtist)).setText(soundEntity.getArtist());
		
		// player
		setTimeToTextView(soundEntity.getDuration(), (TextView)findViewById(R.id.soundFrom));
		this.seekBar = (ProgressBar) findViewById(R.id.progressAudio);
		this.soundTime = (TextView) findViewById(R.id.soundTime);
         
		this.playButton = (Button) findViewById(R.id.playButton);
		this.stats_progressbar = (ProgressBar) findViewById(R.id.stats_progressbar);
		// Enabled only once the stream has been prepared.
		this.playButton.setEnabled(false);
         
		this.player = new MediaPlayer();
		active = true;
	}
	
	/**
	 * Method for setting time to text view
	 * @param time - time in hundredths of a second
	 * @param dst - text view that need for update
	 */
	private void setTimeToTextView(int time, TextView dst) {
		// Input is in hundredths of a second, so 12345 becomes 123 whole seconds and prints as
		// 2:03; fractions are dropped.
		time = time / 100;
		dst.setText(String.format("%d:%02d", time / 60, time % 60));
	}
	
	@Override
	protected void onResume() {
		
		// init player
		Runnable delayedPlay = new Runnable() {
		      public void run() {
		    	  if (active) {
		    		  play();
		    	  }
		      }
		};
		// Playback starts 300 ms after resume, and only if the activity is still active then, so a
		// quick stop before the delay cancels it.
		this.handler.postDelayed(delayedPlay, 300);
		
		super.onResume();
	}

	
	@Override
	protected void onStop() {
		// Cleared first so pending delayed runnables and the prepared callback see the activity as
		// inactive and do nothing.
		active = false;
		stop();
		// The player is released with its stream, as nothing plays it again. Once null, play and
		// the progress updater become no-ops until initValues creates a new player in a later
		// onCreate.
		if (player != null)
			player.release();
		player = null;
		super.onStop();
	}
	
	/**
	 * Play sound 
	 */
	private void play() {
		if (this.player != null && active) {
			// The data source can be set only once per player, so after a successful prepare later
			// plays just rewind and start.
			if (!this.loaded) {
				try {
					this.player.setDataSource(soundEntity.getUrl());
					Log.i("Stream url", soundEntity.getUrl());
				} catch (IOException e) {
					e.printStackTrace();
					// Dropping the player makes later play and button presses do nothing for the
					// rest of this activity.
					this.player = null;
					return;
				}
				
				if (active) {
					// set error listener
					this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {			
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Any error other than 100 is reported as a generic player error;
							// returning false leaves the rest to the player's default error
							// handling.
							if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
								Toast.makeText(SoundMixPlayer.this, "Error in internet connection", 3000).show();
							} else {
								Toast.makeText(SoundMixPlayer.this, "Error in Media Player", 3000).show();
							}
							return false;
						}
					});
				}
				
				if (active) {
					// set on prepared listener to start playback
					this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// The prepare can finish after the activity stopped; starting then
							// would play sound with no visible screen.
							if (active) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
									    stats_progressbar.setVisibility(View.GONE);
									    seekBar.setMax(player.getDuration());
										playButton.setEnabled(true);
										playButton.setBackgroundResource(R.drawable.pause_button);
										// Marked loaded only here, so a failed or unfinished
										// prepare keeps the next play on the first-load path.
										loaded = true;
										player.start();
										
										// start progress updater
										startPlayProgressUpdater();
									}
								});
							}
						}
					});
				}
				
				// prepare to play, due to getting data from the Internet, data will loaded asynchronously
				if (active) {
					// Network streams are prepared asynchronously; the prepared listener above
					// does the actual start.
					player.prepareAsync();
				}
			}
			else {
				// restart the play from the beginning
				this.player.seekTo(0);  
				this.player.start();
				startPlayProgressUpdater();
				playButton.setBackgroundResource(R.drawable.pause_button);
			}
		}
	}
	
	/**
	 * Pauses the audio playback.
	 */
	private void stop() {
		if (this.player != null) {
			this.player.pause();
			
			// start progress updater
			this.startPlayProgressUpdater();
			playButton.setBackgroundResource(R.drawable.play_button);
		}
	}
	
	/**
     * This method handles the updating of the UI to show how much of the audio has been played.
     */
    public void startPlayProgressUpdater() {
    	if (active && this.player != null) {
	    	int pos = this.player.getCurrentPosition();
			this.seekBar.setProgress(pos);
			// Scales the player's position into the entity's own duration units, so the shown time
			// follows the stored length; e.g. duration 1800, position 45000 of 90000 ms gives 900,
			// shown as 0:09. The product is taken in long, as it passes the int range for a sound
			// of some minutes.
			pos = (int) ((long) soundEntity.getDuration() * pos  / this.player.getDuration());
	    	setTimeToTextView(pos, this.soundTime);
	    	Log.i("startPlayProgressUpdater", "pos = " + pos);
			
			// Reschedules itself every 300 ms while playing; when playback stops it resets the bar
			// and time display.
			if (this.player.isPlaying()) {
				Runnable nextUpdate = new Runnable() {
				      public void run() {
				    	  if (active) {
				    		  startPlayProgressUpdater();
				    	  }
				      }
				};
				this.handler.postDelayed(nextUpdate, 300);
			} else if (this.player != null && active) {
				this.player.pause();
				this.seekBar.setProgress(0);
				this.soundTime.setText("0.00");
				this.playButton.setBackgroundResource(R.drawable.play_button);
			}
    	}
    }

	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				// back to main menu
				finish();
				break;	
			case R.id.exportButton:
				showDropMenu();
				break;
				
			case R.id.shareFaceBook:
			case R.id.postTweeter:
			case R.id.emailStory:
				shareCreation(view.getId(), "Check this out! " + soundEntity.getTitle() + " by " + soundEntity.getArtist());
				hideDropMenu();
				break;
			case R.id.playButton:
				// play/stop button
				if (this.player != null) {
					if (this.player.isPlaying()) {
						stop();
					} else {
						play();
					}
				}
				break;	
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);  
		if (resultCode == RESULT_OK && data.hasExtra("menu") ) { 
			setResult(RESULT_OK, data);
			this.finish();
		}
	}
	
	/**
	 * UI element for sounds information
	 */
	
	private SoundEntity soundEntity;
	private Button playButton;
	private TextView soundTime;
	private ProgressBar seekBar;
	private ProgressBar stats_progressbar;
	
	/**
	 * Sound source
	 */
	private MediaPlayer player;
	
	/**
	 * Service data
	 */
	private long idSound;
	
	/**
	 * A flag to indicate that the sound source is ready for playback 
	 */
	private boolean loaded = false;
	
	/**
	 * A flag to indicate that activity is active (resumed)
	 */
	private boolean active = false;
	
	/**
	 * Handler for delayed UI updates
	 */
	private final Handler handler = new Handler();


}
