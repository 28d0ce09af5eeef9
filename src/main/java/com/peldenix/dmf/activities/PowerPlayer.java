/*
 * Shows power-player photos in a one-photo gallery that turns with the device sensor. In the
 * upright rotation it shows the menu and an ad; in any other rotation a tap toggles a media bar,
 * and the next/previous arrows hide at the ends. The play button drives a slideshow: a Timer fires
 * one step a second later, the step runs on the UI thread through showImage(2), and showImage
 * schedules the next step until the last photo is reached. An Updater refreshes the data in the
 * background and rebuilds the gallery, which keeps the selected position in the static idPhoto.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.peldenix.dmf.activities.adapters.PowerPlayerAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.GalleryOnePhoto;
import com.peldenix.dmf.deserialization.PowerPlayerJSONDeserialization;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PowerPlayer extends BaseActivity
{
    
    /**
     * Set by playTimerFoto and cleared when the slideshow stops; the play case reads null as "not
     * playing".
     */
    private Timer timer;

    /**
     * Static, so the last selected photo outlives this instance and initListView can select it
     * again; init() resets it to 0.
     */
    private static int idPhoto;
    
    private GalleryOnePhoto gallery;
    private View mediaBar;
    private View next;
    private View previous;
    
    private int orientation;

    public static void init()
    {
    	idPhoto = 0;
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.power_player);
        
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Read once here; the rest of the screen compares it with ROTATION_0 to choose between the
        // upright layout and the media-bar mode.
        orientation = display.getOrientation();

        if (orientation == Surface.ROTATION_0)
        {
            showMenu();
            AdActivity.drawAd(this, "PowerPlayers");
        }
        
        gallery = (GalleryOnePhoto)findViewById(R.id.gallery);
        mediaBar = findViewById(R.id.mediaBar);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);
        
        LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_POWER_PLAYER_MAIN);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                idPhoto = pos;
                
                if (orientation != Surface.ROTATION_0)
                {
                    // At the last photo (pos + 1 equals the count) next is hidden, and at the
                    // first photo previous is hidden; with 4 photos, pos 3 hides next.
                    next.setVisibility(pos + 1 == gallery.getCount() ? View.INVISIBLE : View.VISIBLE);
                    previous.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        
        if (gallery != null)
        {
            gallery.setOnTouchListener(new View.OnTouchListener()
            {
                float currentXPosition = 0;
                float currentYPosition = 0;
                public boolean onTouch(View v, MotionEvent event)
                {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN)
                    {
                        currentXPosition = event.getX();
                        currentYPosition = event.getY();
                    }
                    else if (action == MotionEvent.ACTION_UP)
                    {
                        // a short tap (not a swipe) toggles the media bar
                        if (Math.abs(currentXPosition - event.getX()) + Math.abs(currentYPosition - event.getY()) < 10)
                        {
                            // The tap test adds both moves in pixels: 4 across and 3 down give 7,
                            // under 10, so it counts as a tap. The tap is consumed by returning
                            // true even in the upright rotation, while swipes return false and
                            // reach the gallery.
                            if (orientation != Surface.ROTATION_0)
                            {
                                if (mediaBar.getVisibility() == View.VISIBLE)
                                {
                                    mediaBar.setVisibility(View.INVISIBLE);
                                }
                                else
                                {
                                    mediaBar.setVisibility(View.VISIBLE);
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        initListView();
        
        // Starts at 1, so if the device is offline or the update throws, refresh stays 1 and the
        // gallery is rebuilt anyway; otherwise the return of update() replaces it.
        new Updater(1).execute();
    }

	public void initListView()
	{
		gallery.setAdapter(new PowerPlayerAdapter(this));
		// A new adapter resets the selection, so the stored position is restored if it is still in
		// range; with 3 photos and idPhoto 5 the gallery falls back to 0.
		if (gallery.getCount() > idPhoto)
		{
			gallery.setSelection(idPhoto);
		}
		else
		{
			gallery.setSelection(0);
		}
	}
	
    public void buttonClickHandler(View view)
    {
    	switch (view.getId()) 
    	{
    	case R.id.previous:
    	{
    		showImage(-1);
    		break;
    	}
    	case R.id.mediaButton:
    	{
    		finish();
    		break;
    	}
    	case R.id.refreshButton:
    		new Updater(0).execute();
            break;
    	case R.id.seeAllButton:
    	{
    		 startActivityForResult(new Intent(this, PowerPlayerList.class), 1);
    		 break;
    	}
    	case R.id.play:
    	{
			// A running slideshow is stopped and its icon reset; otherwise a new one starts from
			// the current photo.
			if (timer != null)
			{
				timer.cancel();
				findViewById(R.id.play).setBackgroundResource(R.drawable.ph_play);
				timer = null;
			}
			else
			{
	    		playTimerFoto();
			}
			break;
    	}
    	case R.id.next:
    	{
    		showImage(1);
    		break;
    	}
    	}
    }

    protected void playTimerFoto()
    {
		findViewById(R.id.play).setBackgroundResource(R.drawable.ph_pause);
        // The timer of the step before is done; cancelled, its thread ends.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // Timer runs its task on its own thread, so the step is handed to runOnUiThread before it
        // touches the gallery.
        timer.schedule(new TimerTask()
        {
           public void run()
           {
        	   runOnUiThread(new Runnable()
        	   {
				public void run()
				{
                    showImage(2);
				}
        	   });
           }
        }, 1000);
	}

	// direction 2 advances like 1 and keeps the slideshow going
	protected void showImage(int direction) 
	{
		// Any positive direction moves one photo forward unless already at the last; any other
		// direction moves back unless at the first. setSelection with true animates the move.
		if (direction > 0)
		{
			if (gallery.getSelectedItemPosition() < gallery.getCount()-1)
			{
				gallery.setSelection(gallery.getSelectedItemPosition()+1, true);
			}
		}
		else
		{
			if (gallery.getSelectedItemPosition() > 0)
			{
				gallery.setSelection(gallery.getSelectedItemPosition()-1, true);
			}
		}
		// Only a slideshow step onto a photo that still has a successor schedules the next step.
		// With 3 photos, a step from 1 to 2 leaves 2 < 2 false, so the show stops. Manual next and
		// previous (1 and -1) always take the stop branch, which ends any running slideshow.
		if (direction == 2 && gallery.getSelectedItemPosition() < gallery.getCount()-1)
		{
			playTimerFoto();
		}
		else
		{
			findViewById(R.id.play).setBackgroundResource(R.drawable.ph_play);
			// Cancels first, so a step already scheduled by a running slideshow does not fire.
			if (timer != null)
				timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && data.hasExtra("menu"))
		{
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The slideshow ends with the screen, so its timer does not run on against it.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	private class Updater extends AsyncTask<Void, Void, Void> 
	{
		private int refresh;

		private static final String TAG = "PlayerList.Updater";
		
		private Updater(int refresh) 
		{
			this.refresh = refresh;
		}

	    public void onPreExecute() 
	    {
	     		findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
	    }
	    
	    protected Void doInBackground(Void... params) 
        {
        	Log.i(TAG, "doInBackground");
    		if (isOnline())
    		{
    			try 
    			{
    				PowerPlayerJSONDeserialization ppDeserializator = new PowerPlayerJSONDeserialization(PowerPlayer.this);
    				// Replaces the start value, so an update that returns 0 leaves the gallery as
    				// it is, even when this task began with 1.
    				refresh = ppDeserializator.update();
    			} 
    			catch (Exception e) 
    			{
    				Log.e(TAG, e.toString());
    	        	e.printStackTrace();  
    			}
    		}
    		return null;
    	
        }
        
        public void onPostExecute(Void result) 
        {
        	if (refresh > 0)
        	{
        		initListView();
        	}
        	
        	findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
        }
	}
}
