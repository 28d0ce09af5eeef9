package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.SoundJSONDeserialization;
import com.peldenix.dmf.untils.LocalyticsHelper;

/**
 * Sound Mix Activity
 */
public class SoundMix extends BaseActivity {

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application is always in portrait mode
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.sound_mix);
		
		// header configuration		
		showMenu();
		createDropMenu();
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_SOUND_SCREEN);

		Button btn = (Button) findViewById(R.id.buttonHeardIt);
		btn.setText("HEARD IT @ " + getResources().getString(R.string.team_home));
		
		AdActivity.drawAd(this, "Sounds");
		
		// update the Sounds
		new Updater().execute();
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
				
			case R.id.refreshButton:
				// Each press starts a new update task; runs are not merged or cancelled.
				new Updater().execute();
				break;	

			case R.id.shareFaceBook:
			case R.id.postTweeter:
			case R.id.emailStory:
				// All three share targets use the same message; the drop menu is hidden after the
				// share is started.
				shareCreation(view.getId(), "Check this out! " + getResources().getString(R.string.long_team_name) + " SOUND MIX");
				hideDropMenu();
				break;
			case R.id.buttonGoalSong:
				// goal song player
				startActivityForResult(new Intent(this, SoundMixPlayer.class), 1);
				break;
				
			case R.id.buttonPlayersiPad:
				// player & iPad sounds
				startActivityForResult(new Intent(this, SoundMixList.class).putExtra("type",false), 1);
				break;
				
			case R.id.buttonHeardIt:
				// heard it @ [team]
				startActivityForResult(new Intent(this, SoundMixList.class).putExtra("type",true), 1);
				break;
		}
	}
	
	/**
	 * when pressed on icon on the Tool Bar we get message from started activity 
	 * and closing current
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);  
		// A "menu" extra means a toolbar item was picked in a child; the result is passed up so
		// each screen in the chain closes.
		if (resultCode == RESULT_OK && data.hasExtra("menu") ) { 
			setResult(RESULT_OK, data);
			this.finish();
		}
	}


	/**
	 * Updating the content to new value
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {
		
		private static final String TAG = "SoundMix.Updater";
		@Override
		public void onPreExecute() {
			// un hide the progress bar
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");
			// When offline nothing is fetched and the existing sounds stay; errors are only logged
			// so the progress bar is always hidden afterwards.
			if (isOnline()) {
				try {
					SoundJSONDeserialization soundDeserializator = new SoundJSONDeserialization(SoundMix.this);
					soundDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
       	public void onPostExecute(Void result) {
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
	
}
