/*
 * Shows a portrait splash screen while a background thread refreshes cached content and starts the
 * push service, then opens a home activity. onCreate schedules CloseSplash on a Timer for 8
 * seconds later and starts Updater on a new thread. Both run off the UI thread and post dialogs
 * and view changes through runOnUiThread. CloseSplash either offers an update when
 * Const.updateVersionMessage is set, shows a stored sponsor image for 3 more seconds on the same
 * timer, or goes straight to closeAndLaunchHome. If the device is offline, Updater cancels the
 * timer so a CloseSplash that has not yet run is dropped, and the connection dialog decides where
 * to go next.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.SplashJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.push.PushService;
import com.peldenix.dmf.untils.CheckConnectivity;
import com.peldenix.dmf.untils.IO;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	
	/**
	 * Delays are in milliseconds: 8000 before CloseSplash runs, then 3000 more while a sponsor
	 * image is shown.
	 */
	private static final int CLOSE_DELAY_SPLASH_SCREEN = 8000;
	private static final int CLOSE_DELAY_SPONSOR_SCREEN = 3000;
	private OptionsDbHelper optionsDb;
	View progress;
	private Timer timer;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // On API levels above GINGERBREAD_MR1, permitAll turns off StrictMode's main-thread
            // checks, so disk or network work on the UI thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            }
        
        setContentView(R.layout.splash);
        // Const is initialised before the timer and updater that read its fields are started.
        Const.init(this);
        
        progress = findViewById(R.id.frame_progress);
        optionsDb = OptionsDbHelper.getInstance(this);
        
        // The sponsor delay in sponsorSplash is scheduled on this same Timer, so cancelling it
        // here, in onDestroy or in checkConnectivity drops both pending tasks.
        timer = new Timer(); 
  	    timer.schedule(new CloseSplash(), CLOSE_DELAY_SPLASH_SCREEN);
  	    
  	    new Thread(new Updater()).start();
    }
    
    /**
     * Does nothing when splashPath is null, which is why both callers test for null first. If the
     * bitmap cannot be loaded, the layout's own image stays in place, but home is still launched 3
     * seconds later.
     */
    private void sponsorSplash(final String splashPath, final String splashPathNavBar) {
    	if (splashPath != null) {
    		Log.i("CloseSplash.splashPath", splashPath);
    		
    		runOnUiThread(new Runnable() {
                public void run() {
                	final ImageView splashImageView = (ImageView)findViewById(R.id.ImageView_Splash);
                	
                	Bitmap splashImage = IO.getBitmapFromPath(SplashActivity.this.getApplicationContext(), splashPath);
                	
                	if (splashImage != null) {
                		splashImageView.setImageBitmap(splashImage);
                	}
                	
                    // The 3000 ms delay is counted from when the image is set on the UI thread,
                    // not from the start of the splash.
                    timer.schedule(new TimerTask() {
    					@Override
						public void run() {
    						closeAndLaunchHome();
							
    					}
                	 }, CLOSE_DELAY_SPONSOR_SCREEN);
                }
           });
    	} 
    }
    
    /**
     * Picks the next screen from the "home_screen_type" option: null goes to HomeList,
     * "match_up_content" in any letter case (for example "Match_Up_Content") goes to LiveInGame
     * with the current time as an extra, and any other value goes to HomeScreen. Every branch sets
     * initPage to true. This runs on the timer thread or the UI thread, depending on the caller.
     */
    private void closeAndLaunchHome() {
    	String key = optionsDb.getValue("home_screen_type");
    	Intent newTask;
    	if (key != null) {
    		if (key.equalsIgnoreCase("match_up_content")) {
    			newTask = new Intent(SplashActivity.this, LiveInGame.class).putExtra("show_home_match_up", System.currentTimeMillis()).putExtra("initPage", true);
    		} else {
    			newTask = new Intent(SplashActivity.this, HomeScreen.class).putExtra("initPage", true);
    		}
    	} else {
    		newTask = new Intent(SplashActivity.this, HomeList.class).putExtra("initPage", true);
    	}
    	
    	startActivity(newTask);
    	
    	// Finishing removes the splash from the back stack, so Back from the home screen does not
    	// return here.
    	SplashActivity.this.finish();
    }
    
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only request code 1 or the interstitial ad code leads home; results for any other
    	// request code are ignored.
    	if (requestCode == 1 || requestCode == AdActivity.LAUNCH_INTERSTITIAL_AD) {
    		closeAndLaunchHome();
    	}
    }
     
    @Override
    protected void onDestroy() {
        // The timer's thread ends with the splash.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Consumes every key, Back included, so the user cannot leave the splash with keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return true;
 	}
    
    private class CloseSplash extends TimerTask {
    	 public void run() {
    		 // Runs on the Timer's thread, so UI work below is posted to the UI thread.
    		 final String splashPath = optionsDb.getValue("splash.image");
    		 
    		 if (Const.updateVersionMessage != null) {
    			 
    			 SplashActivity.this.runOnUiThread(new Runnable() {
    				 public void run() {
    					 // Cancel continues as if there were no update message. Update opens the
    					 // app's store page through a market: URI and finishes without launching
    					 // home.
    					 new AlertDialog.Builder(SplashActivity.this)
    					 	.setTitle("Update " + Const.appName)
    					 	.setMessage(Const.updateVersionMessage)
    					 	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    					 	  public void onClick(DialogInterface dialog, int which) {
    					 		 if (splashPath != null) {
    					    		 sponsorSplash(splashPath, null);
    					    	 } else {
    					    		 closeAndLaunchHome();
    					    	 }
    						  } 
    					 	})
    					 	.setPositiveButton("Update", new DialogInterface.OnClickListener() {
    					 	  public void onClick(DialogInterface dialog, int which) { 
    					 		  Intent intent = new Intent(Intent.ACTION_VIEW);
    					 		  intent.setData(Uri.parse("market://details?id=" + getPackageName()));
    					 		  startActivity(intent);
    					 		  SplashActivity.this.finish();
    						  }
    					 	})
    				 	   .show();
    				 }
                });
    		} else if (splashPath != null) {
    			sponsorSplash(splashPath, null);
        	} else {
       		    closeAndLaunchHome();
   	        }
    	 }
    }
    
    /**
     * Does first-run setup and then the connectivity check and content refresh, showing the
     * progress frame while it works.
     */
    private class Updater implements Runnable {

        private static final String FIRST_RUN = "first_run";
        private static final String TAG = "SplashActivity.Updater";

        public void run() {
            // The null check guards against a layout that has no frame_progress view.
            if (progress != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progress.setVisibility(View.VISIBLE);
                    }
                });
            }
            
            String firstRun = optionsDb.getValue(FIRST_RUN);
            Log.i("Downloader.run", "firstRun " + firstRun);
            // A null value means no launch has been recorded yet. Preferences are initialised,
            // then the current date string is stored so later launches skip this step.
            if (firstRun == null) {
                Preferences.initPreferences(getApplicationContext());
                optionsDb.update(FIRST_RUN, new Date().toString());
            }

            checkConnectivity();
            
            if (progress != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            
        }
        
        private void checkConnectivity() {
    		if (!CheckConnectivity.isOnline(SplashActivity.this)) {
      		   
      		   // Cancelling the timer stops CloseSplash from routing home while the connection
      		   // dialog is open.
      		   timer.cancel();
      		   
      		   runOnUiThread(new Runnable() {
  			 		 public void run() {
  			 			new AlertDialog.Builder(SplashActivity.this)
  						     .setTitle(R.string.ConnectionError_Title)
  				 			 .setMessage(R.string.ConnectionError)
  				 			 .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
  				 			  public void onClick(DialogInterface dialog, int which) { 
  				 				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
  				 				SplashActivity.this.finish();
  							  }
  				 			 }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				 			  public void onClick(DialogInterface dialog, int which) { 
				 				 // Cancel opens HomeScreen directly, whatever home_screen_type
				 				 // holds.
				 				 startActivity(new Intent(SplashActivity.this, HomeScreen.class));
				 				 SplashActivity.this.finish();
      							  }
      				 })
  				 			 .show();
  			 			}
  			 		  });
    		}else {
    			// Clears stale files from the download folders before refreshing; the last
    			// argument is the age limit as passed to IO.deleteOlderFile.
    			IO.deleteOlderFile("featured", 2880);
      		    IO.deleteOlderFile("featured_gallery", 2880);
      		    IO.deleteOlderFile("playersData", 7200);
      		    IO.deleteOlderFile("thumbs", 28800);

      		    // Each refresh has its own try block, so a failure is logged and the later ones
      		    // still run. The order is splash, home screen, push service, then news, video and
      		    // photo stories.
      		    try
      		    {
	      	    	SplashJSONDeserialization splashScreen = new SplashJSONDeserialization(SplashActivity.this);
	      	    	
	      	    	splashScreen.update();
      		    }
      		    catch (Exception e)
      		    {
      		    	Log.e(TAG, e.toString());
      		    	e.printStackTrace();
      		    }
    		    
      		    try
      		    {
	      	    	HomenScreeJSONDeserialization homeScreen = new HomenScreeJSONDeserialization(SplashActivity.this);
	      	    	// Only the home screen feed is marked as a forced update; the other feeds call
	      	    	// update() with their defaults.
	      	    	homeScreen.setForceUpdate(true);
	      	    	homeScreen.update();
      		    }
      		    catch (Exception e)
      		    {
      		    	Log.e(TAG, e.toString());
      		    	e.printStackTrace();
      		    }
     		    
     		    startServices();
     		      
     		    try
     		    {
	     		    NewsStoriesJSONDeserialization newsDeserializator = new NewsStoriesJSONDeserialization(SplashActivity.this);
	     		    newsDeserializator.update();
     		    }
     		    catch (Exception e)
     		    {
     		    	Log.e(TAG, e.toString());
     		    	e.printStackTrace();
     		    }
     		    
     		    try
     		    {
     		    	VideoStoriesJSONDeserialization videoDeserializator = new VideoStoriesJSONDeserialization(SplashActivity.this);
     		    	videoDeserializator.update();
     		    }
     		    catch (Exception e)
     		    {
     		    	Log.e(TAG, e.toString());
     		    	e.printStackTrace();
     		    }
     		    
     		    try
     		    {
     		    	PhotoStoryJSONDeserialization photosDeserializator = new PhotoStoryJSONDeserialization(SplashActivity.this);
     		    	photosDeserializator.update();
     		    }
     		    catch (Exception e)
     		    {
     		    	Log.e(TAG, e.toString());
     		    	e.printStackTrace();
     		    }
    		}
        }
        
        private void startServices(){
        	// The service starts only when it is not already running, so repeated launches do not
        	// start it again.
        	if(PushService.isRunning()==false){
    			Log.i("ALERT", "Start service");
    			PushService.actionStart(getApplicationContext());
    		}
        }  
    }
}
