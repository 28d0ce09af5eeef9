/*
 * Runs the social settings screen, with login/logout toggles for Facebook and Twitter and a
 * checkbox for following the team on Twitter. onCreate gets the helper singletons, labels each
 * toggle from the current login state, then calls followState, which asks Twitter in the
 * background and lets a Handler set twitterFollow and the checkbox image. buttonClickHandler
 * routes taps, skipping every network action when isOnline is false. twitterFollow is shared by
 * followState, the Twitter logout branch and the follow button, and decides whether a tap follows
 * or unfollows.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;
import com.peldenix.dmf.untils.facebook.FacebookHelper;
import com.peldenix.dmf.untils.twitter.TwitterHelper;

public class SocialSetings extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application is always in portrait mode
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.social_settings);
		// For brand code "DAL" the menu button is made INVISIBLE, so it keeps its place in the
		// layout but cannot be seen or tapped; showMenu still runs afterwards.
		if (DmfWebServiceConfiguration.DMF_BrandCode.equalsIgnoreCase("DAL")) {
			findViewById(R.id.menuButton).setVisibility(View.INVISIBLE);
		}
		showMenu();
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_SOCIAL_SCREEN);
		
		AdActivity.drawAd(this, "Social");
		
		// initialize social plugins
		fbHelper = FacebookHelper.getInstance(this);
		twHelper = TwitterHelper.getInstance(this);
		// Starts false, so a follow tap made before followState gets its reply calls follow rather
		// than unfollow.
		twitterFollow = false;
		
		// set names to log in/out options
		textFacebookLog = (TextView)findViewById(R.id.textFacebookLog);
		textTwitterLog = (TextView)findViewById(R.id.textTwitterLog);
		// Each label names the action a tap will take, so a logged-in account shows LOGOUT.
		if (fbHelper.isLoged()) {
			this.textFacebookLog.setText("LOGOUT FROM YOUR\nFACEBOOK ACCOUNT");
		} else {
			this.textFacebookLog.setText("LOGIN TO YOUR\nFACEBOOK ACCOUNT");
		}
		if (twHelper.isLoged()) {
			this.textTwitterLog.setText("LOGOUT FROM YOUR\nTWITTER ACCOUNT");
		} else {
			this.textTwitterLog.setText("LOGIN TO YOUR\nTWITTER ACCOUNT");
		}
		
		 // set team name to follow message
		 ((TextView)findViewById(R.id.textTwitterFollow)).setText("FOLLOW THE " + getString(R.string.team_name_l).toUpperCase() + " ON TWITTER");
		
		// set checkbox states
		followState();
		
	}
	
	// set twitter follow checkbox
	private void followState() {
		// A what of 0 marks the account as following the team; any other value clears the flag and
		// unchecks the box.
		twHelper.isFollow(new Handler() {
			
			// Looked up when the Handler is created, on the calling thread before isFollow runs,
			// so handleMessage needs no view lookup.
			final ImageView image = (ImageView)findViewById(R.id.chackboxTwitterFollow);
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					twitterFollow = true;
					image.setImageResource(R.drawable.social_checkbox_on);
				} else {
					twitterFollow = false;
					image.setImageResource(R.drawable.social_checkbox_off);
				}
			 super.handleMessage(msg);
			}
		});
	}
	
	// handler of press on buttons
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.menuButton:
				finish();
			break;
			
			case R.id.buttonFacebookLog:
				// With no connection the tap is ignored and no label changes.
				if (!this.isOnline()) {
					break;
				}
				FacebookHelper fbh = FacebookHelper.getInstance(this);
				if (!fbh.isLoged()) {
					// The label switches to LOGOUT only when the helper sends a message; the
					// message contents are not checked.
					fbh.login(this, new Handler(){
						public void handleMessage(Message m) {
							textFacebookLog.setText("LOGOUT FROM YOUR\nFACEBOOK ACCOUNT");
						}
					});
				} else {
					fbh.logout();
					this.textFacebookLog.setText("LOGIN TO YOUR\nFACEBOOK ACCOUNT");
				}
			break;
			
			case R.id.buttonTwitterLog:
				if (!this.isOnline()) {
					break;
				}
				TwitterHelper th = TwitterHelper.getInstance(this);
				if (!th.isLoged()) {
					th.login(this, new Handler(){
						public void handleMessage(Message m) {
							textTwitterLog.setText("LOGOUT FROM YOUR\nTWITTER ACCOUNT");
							// A newly logged-in account may follow differently, so the checkbox is
							// refreshed from Twitter.
							followState();
						}
					});
				} else {
					th.logout();
					this.textTwitterLog.setText("LOGIN TO YOUR\nTWITTER ACCOUNT");
					// Logout clears the flag and the checkbox locally without asking Twitter, so
					// the next follow tap calls follow.
					twitterFollow = false;
					((ImageView)findViewById(R.id.chackboxTwitterFollow)).setImageResource(R.drawable.social_checkbox_off);
				}
			break;
			
			case R.id.buttonTwitterFollow:
				if (!this.isOnline()) {
					break;
				}
				final ImageView image = (ImageView)findViewById(R.id.chackboxTwitterFollow);
				// The flag and image change only when the callback reports what 0, so any other
				// result leaves the checkbox as it was.
				if (twitterFollow) {
					twHelper.unfollow(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								twitterFollow = false;
								image.setImageResource(R.drawable.social_checkbox_off);
							}
						 super.handleMessage(msg);
						}
					});
				} else {
					twHelper.follow(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								twitterFollow = true;
								image.setImageResource(R.drawable.social_checkbox_on);
							} 
						 super.handleMessage(msg);
						}
					});
				}
			break;
		}
	}
	
	/**
	 * Social application components
	 */
	private FacebookHelper fbHelper;
	private TwitterHelper twHelper;
	
	/**
	 * Text View to update messages for social states
	 */
	private TextView textFacebookLog;
	private TextView textTwitterLog;
	
	/**
	 * State of following the team's Twitter account
	 */
	private boolean twitterFollow;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);  
		// A result that carries the "menu" extra is passed on to the caller and this screen
		// closes, so a toolbar tap in a child screen unwinds each screen back to the menu.
		if (resultCode == RESULT_OK && data.hasExtra("menu") ) { 
			setResult(RESULT_OK, data);
			this.finish();
		}
	} 

}
