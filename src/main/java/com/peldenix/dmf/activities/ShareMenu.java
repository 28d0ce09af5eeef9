/*
 * Offers three ways to share one item: Facebook, Twitter or email. onCreate copies the text,
 * subject, picture and link from the launching Intent into fields and fills the options list from
 * an in-memory cursor. A tap on a row uses that row's _id to build the Intent for ShareDetail or
 * for an email app. Facebook login results reaching this activity are forwarded to FacebookHelper.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;
import com.peldenix.dmf.untils.facebook.FacebookHelper;

public class ShareMenu extends BaseActivity implements AdapterView.OnItemClickListener
{
	public static final long shareEvents = 1L;
	/**
	 * Empty strings mark a missing extra; onItemClick forwards only non-empty values.
	 */
	private String Tekst = "";
	private String Subject = "";
	private String Picture = "";
	private String Link = "";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

     	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     	
     	setContentView(R.layout.share_big_menu);

		showMenu();

		// Populate the current values
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey(ShareDetail.MSG_SUBJECT))
				Subject = extras.getString(ShareDetail.MSG_SUBJECT);
			if (extras.containsKey(ShareDetail.MSG_PICTURE))
				Picture = extras.getString(ShareDetail.MSG_PICTURE);
			if (extras.containsKey(ShareDetail.MSG_TEXT))
				Tekst = extras.getString(ShareDetail.MSG_TEXT);
			if (extras.containsKey(ShareDetail.MSG_LINK))
				Link = extras.getString(ShareDetail.MSG_LINK);
		}

		ListView optionsList = (ListView) findViewById(R.id.optionsList);
		
		if (optionsList != null)
		{
			// CursorAdapter needs an "_id" column; its values 1 to 3 become the id passed to
			// onItemClick, so the row order and the switch cases there must stay in step.
			final String[] columnText = new String[] { "_id", "icon", "text" };

			MatrixCursor mc = new MatrixCursor(columnText);
		
			mc.addRow(new Object[] { Integer.valueOf(1), Integer.valueOf(R.drawable.fb_ico),
					"SHARE WITH FACEBOOK" });
			mc.addRow(new Object[] { Integer.valueOf(2), Integer.valueOf(R.drawable.twitter_ico),
					"POST ON TWITTER" });
			mc.addRow(new Object[] { Integer.valueOf(3), Integer.valueOf(R.drawable.mail_ico),
					"EMAIL STORY" });
			
			
			SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this, R.layout.share_row, mc, columnText,
					new int[] { -1, R.id.icon, R.id.text });

			optionsList.setAdapter(menuItems);
			optionsList.setOnItemClickListener(this);
		}
	}

	/**
	 * Puts an EventListAdapter on the R.id.listView list of the current layout.
	 */
	protected void initListView()
	{
		final ListView listView = (ListView) findViewById(R.id.listView);
		 listView.setAdapter(new EventListAdapter( this));
	}

	/** Handles button clicks */
	public void buttonClickHandler(View btn)
	{
		switch (btn.getId())
		{
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> viewList, View listItem, int position, long id)
	{
		Intent intent = null;

		// Example: tapping POST ON TWITTER delivers id 2 and sends only the text, since picture,
		// subject and link go only to Facebook. Email hands the text to any app accepting
		// text/html through ACTION_SEND, and its event is recorded on the tap, whether or not a
		// message is then sent.
		switch ((int) id)
		{
		case 1:
			intent = new Intent(this, ShareDetail.class);
			intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
			if(Picture.length() > 0)
				intent.putExtra(ShareDetail.MSG_PICTURE, Picture);
			if(Subject.length() > 0)
				intent.putExtra(ShareDetail.MSG_SUBJECT, Subject);
			if(Tekst.length() > 0)
				intent.putExtra(ShareDetail.MSG_TEXT, Tekst);
			if(Link.length() > 0)
				intent.putExtra(ShareDetail.MSG_LINK, Link);
			
			break;
		case 2:
			intent = new Intent(this, ShareDetail.class);
			intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
			if(Tekst.length() > 0)
				intent.putExtra(ShareDetail.MSG_TEXT, Tekst);
			break;
		case 3:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			if(Tekst.length() > 0)
				intent.putExtra(Intent.EXTRA_TEXT, Tekst);
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_EMAIL_SHARE);
			break;
		}

		// Ids outside 1 to 3 leave intent null, so nothing starts.
		if (intent != null)
		{
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		FacebookHelper.getInstance(this).authorizeCallback(requestCode, resultCode, data);
	}

}
