/*
 * Lets the user edit and send a share message to Facebook or Twitter. onCreate reads the operation
 * and message fields from the launching Intent's extras into fields and views, and the submit
 * button calls share, which builds a parameter Bundle from them. If the chosen service is not
 * logged in, share starts its login and posts inside a Handler callback; otherwise it posts at
 * once. Login results come back through onActivityResult to FacebookHelper.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;
import com.peldenix.dmf.untils.facebook.FacebookHelper;
import com.peldenix.dmf.untils.twitter.TwitterHelper;

public class ShareDetail extends Activity
{
	public static String OPERATION = "Operation";
	public static String OP_FACEBOOK = "Facebook";
	public static String OP_TWITTER = "Twitter";
	public static String MSG_TEXT = "Tekst";
	public static String MSG_SUBJECT = "Subject";
	public static String MSG_PICTURE = "Picture";
	public static String MSG_LINK = "Link";

	/**
	 * Empty unless the OPERATION extra is given; with any value other than OP_FACEBOOK or
	 * OP_TWITTER, share sends nothing.
	 */
	private String operation = "";
	/**
	 * Stays null when no MSG_TEXT extra arrives, and then share sends no "message" parameter.
	 */
	private TextView shareContent = null;

	// Facebook
	private String Picture = "";
	/**
	 * Subject, Picture and Link are filled only for Facebook and go out as caption, picture and
	 * link when non-empty.
	 */
	private String Subject = "";
	private String Link = "";

	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.share_detail);

		// Populate the current values
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey(ShareDetail.OPERATION))
			{
				TextView text = (TextView) this.findViewById(R.id.submitName);
				operation = extras.getString(ShareDetail.OPERATION);
				text.setText(operation);
			}

			if (extras.containsKey(ShareDetail.MSG_TEXT))
			{
				shareContent = (TextView) this.findViewById(R.id.shareContent);
				shareContent.setText(extras.getString(ShareDetail.MSG_TEXT));
			}
			if(operation.contentEquals(OP_FACEBOOK)){
				if (extras.containsKey(ShareDetail.MSG_TEXT))
				{
					shareContent = (TextView) this.findViewById(R.id.shareContent);
					shareContent.setText(extras.getString(ShareDetail.MSG_TEXT));
				}
				if (extras.containsKey(ShareDetail.MSG_SUBJECT))
					Subject = extras.getString(ShareDetail.MSG_SUBJECT);
				if (extras.containsKey(ShareDetail.MSG_PICTURE))
					Picture = extras.getString(ShareDetail.MSG_PICTURE);
				if (extras.containsKey(ShareDetail.MSG_LINK))
					Link = extras.getString(ShareDetail.MSG_LINK);
			}
		}
	}

	/** Handles button clicks */
	public void buttonClickHandler(View btn)
	{
		switch (btn.getId())
		{
		case R.id.backButton:
			finish();
			break;
		case R.id.submitButton:
			share();
			break;
		}
	}

	private void share()
	{
		final Bundle parameters = new Bundle();
		// The text is read from the view at send time, so the user's edits are what gets posted.
		if (this.shareContent != null)
			parameters.putString("message", this.shareContent.getText().toString());

		if(operation.contentEquals(OP_FACEBOOK))
		{
			final FacebookHelper fbh = FacebookHelper.getInstance(this);
			
			if(Picture.length() > 0)
				parameters.putString("picture", Picture);

			if(Subject.length() > 0)
				parameters.putString("caption", Subject);

			if(Link.length() > 0)
				parameters.putString("link", Link);

			Log.i("Send to facebook", parameters.toString());
			
			if(!fbh.isLoged())
			{
				// The handler posts on any message from login, then records the share event and
				// closes; only this path records the event, while the logged-in path below just
				// posts and closes.
				fbh.login(this, new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						fbh.share(parameters);
						LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_FACEBOOK_SHARE);
						ShareDetail.this.finish();
					}
				});
			} else {
				fbh.share(parameters);
				finish();
			}
		} else if(operation.contentEquals(OP_TWITTER))
		{
			final TwitterHelper th = TwitterHelper.getInstance(this);

			if(!th.isLoged())
			{
				th.login(this, new Handler(){
					@Override
					public void handleMessage(Message msg)
					{
						th.share(parameters);
						LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_TWITTER_SHARE);
						ShareDetail.this.finish();
					}
				});
			} else {
				th.share(parameters);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		FacebookHelper.getInstance(this).authorizeCallback(requestCode, resultCode, data);
	}
}
