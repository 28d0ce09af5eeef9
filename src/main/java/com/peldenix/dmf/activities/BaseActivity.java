/*
 * Base for the app's screens. A static count of live instances decides whether a destroyed screen
 * triggers a full analytics upload (when it was the last one) or only a bundle upload. The class
 * wires up the sliding menu and an optional drop menu, and asks for confirmation before the back
 * key closes a screen flagged as an initial page. It also checks connectivity, showing a
 * rate-limited error dialog, and builds share intents for Facebook, Twitter or email.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.DropMenu;
import com.peldenix.dmf.components.SlidingTableLayout;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.File;

public class BaseActivity extends Activity {

	/**
	 * When true, the back key asks "Exit application?" instead of closing the screen directly.
	 */
	private boolean initPage = false;
	public boolean isInitPage() {
		return initPage;
	}
	protected void setInitPage(boolean initPage) {
		this.initPage = initPage;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		// The count goes up before super.onCreate and down in onDestroy; subclasses that call
		// finish during onCreate still pass through both.
		ActivityCount++;
		super.onCreate(icicle);
	}
	
	@Override                                                       
	protected void onDestroy() {
		ActivityCount--;
		if (ActivityCount <= 0) 
			LocalyticsHelper.getInstance().upload();
		else
			LocalyticsHelper.getInstance().uploadBundle();
		super.onDestroy();
	}
	
	public void showMenu(){
		SlidingTableLayout.constructMenu(this);
	}
	
	/**
	 * Exists only after createDropMenu; until then, showing, hiding and click forwarding skip it.
	 */
	private DropMenu dropMenu;

	public void createDropMenu(){
		dropMenu = new DropMenu();
	}
	
	public void showDropMenu(){
		if (dropMenu != null)
			dropMenu.constructMenu(this);
	}
	
	public void hideDropMenu(){
		if (dropMenu != null) {
			runOnUiThread(new Runnable() {		
				@Override
				public void run() {
					dropMenu.hide();
				}
			});
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to handle their layout buttons by view id.
	 */
	public void buttonClickHandler(View view) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlidingTableLayout.toggleMenu(this);
			return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && initPage ) {
        	new AlertDialog.Builder(this)
				.setMessage("Exit application?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("No", null)
				.show();
    		return true;
        } else 
	    	return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Forwards the clicked view's id both to the sliding menu and to the drop menu, if one exists.
	 */
	public void buttonMenuClickHandler(View v) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SlidingTableLayout.startActivitis(v.getId(), BaseActivity.this);
				if (dropMenu != null)
					dropMenu.startActivitis(v.getId(), BaseActivity.this, null);
			}
		});
	}

	/**
	 * Returns true when an active network is connected. Otherwise it returns false and shows the
	 * error dialog at most once per two minutes across all screens, because lastMessage is static.
	 * Offline calls at 0 s and 60 s show one dialog, and a call at 130 s shows it again. The
	 * dialog is posted with runOnUiThread because callers such as EventsList's background task run
	 * off the UI thread.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			} 
		}

		if (lastMessage + 2 * 60 * 1000 > System.currentTimeMillis()){
			return false;
		} else {
			lastMessage = System.currentTimeMillis();
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					new AlertDialog.Builder(BaseActivity.this)
						.setTitle(R.string.ConnectionError_Title)
						.setMessage(R.string.ConnectionError)
						.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
	
							public void onClick(DialogInterface dialog, int whichButton) {
								// Accept opens wireless settings and closes the current screen.
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
								finish();
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
				}
			});
			return false;
		}
	}

	private static long lastMessage = 0;
	
	private static long ActivityCount = 0;
	
	/**
	 * Uses the message as the email subject as well.
	 */
	protected void shareCreation(int mode, String message){
		shareCreation(mode, message, message);
	}
	
	/**
	 * Mode is a view id. Facebook and Twitter go to ShareDetail with the message under
	 * ShareDetail.MSG_TEXT. Email uses ACTION_SEND with the message switched to EXTRA_TEXT. Any
	 * other id starts nothing.
	 */
	protected void shareCreation(int mode, String subject, String message){
		String MSG_TEXT = ShareDetail.MSG_TEXT;
		Intent intent = null;
		
		
		switch (mode){
		case (R.id.shareFaceBook) : {	
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
			}; break;
		case (R.id.postTweeter) : {
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
			}; break;
		case (R.id.emailStory) : {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/html");
			MSG_TEXT = android.content.Intent.EXTRA_TEXT;
			intent.putExtra(
				android.content.Intent.EXTRA_SUBJECT, subject);
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_EMAIL_SHARE);
			}; break;
		}
		if (intent != null){
			intent.putExtra(MSG_TEXT, message);
			Log.i("Send:", intent.getExtras().toString());
			startActivity(intent);
		}
	}
	
	/**
	 * Like the text variant, but Facebook also gets the photo URL and email attaches the photo
	 * file; Twitter ignores the photo.
	 */
	protected void shareCreation(int mode, String subject, String message, ResourceEntity photo){
		String MSG_TEXT = ShareDetail.MSG_TEXT;
		Intent intent = null;
		
		switch (mode){
		case (R.id.shareFaceBook) : {	
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
				intent.putExtra(ShareDetail.MSG_PICTURE, photo.getUrl());
				
			}; break;
		case (R.id.postTweeter) : {
				intent = new Intent(this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
			}; break;
		case (R.id.emailStory) : {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/html");
			MSG_TEXT = android.content.Intent.EXTRA_TEXT;
			intent.putExtra(
				android.content.Intent.EXTRA_SUBJECT, subject);
			// The photo path is resolved relative to the app's private files directory. The
			// image/jpg type replaces the text/html set just above.
			File file = new File(getFilesDir(), photo.getPath());
			Uri uri = Uri.fromFile(file);
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		
			}; break;
		}
		if (intent != null){
			intent.putExtra(MSG_TEXT, message);
			Log.i("Send:", intent.getExtras().toString());
			startActivity(intent);
		}
	}
}
