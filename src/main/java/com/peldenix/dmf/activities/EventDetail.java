/*
 * Shows one calendar event, loaded from the local events database by the "eventId" extra, and
 * offers call, ticket, more-info and share actions. When the id is missing or no row matches, the
 * screen finishes at once. An OK result from a child screen that carries a "menu" extra is passed
 * back up and closes this screen too, so a menu choice made deeper down unwinds the stack.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.persistence.EventsDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class EventDetail extends BaseActivity {
	
	EventEntity eventEntity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.event_detail);
		showMenu();
		
		// 0 stands for "no id"; any id of 0 or less skips the database lookup.
		long eventId = 0;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("eventId"))
			eventId = bundle.getLong("eventId");
		
		if (eventId > 0){
			EventsDbHelper db = EventsDbHelper.getInstance(this);
			Cursor cursor = db.getById(eventId);
			// Only the first matching row is used, and the cursor is closed whether or not a row
			// was found.
			if (cursor.moveToFirst()) {
				eventEntity = CalendarEventBuilder.buildEventEntity(cursor);
			}
			cursor.close();
		}
		
		if (eventEntity != null){
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_HONDA_CENTER_EVENTS_DETAIL_SCREEN);
			
			TextView eventTitle = (TextView) findViewById(R.id.TextView_EventTitle);
			TextView eventDate = (TextView) findViewById(R.id.TextView_EventDate);
			ImageView imageView = (ImageView) findViewById(R.id.ImageView_Image);
			
			eventTitle.setText(eventEntity.getName());
			// The stored formatted date is converted by DateManager before it is shown.
			eventDate.setText(DateManager.recodingFormatedDate(eventEntity.getFormattedDate()));
			
			
			if (imageView != null) {
				Bitmap bm = IO.getBitmapFromPath(this, eventEntity.getAdvertisementPath());
				if (bm != null)
					imageView.setImageBitmap(bm);
			}
		} else {
			finish();
		}
	}

    protected void initListView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new EventListAdapter(this));
    }

	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.eventsButton:
			finish();
			break;
		case R.id.buttonCall:
			if (eventEntity != null && eventEntity.getPhone() != null){
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_CALL_EVENT);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + eventEntity.getPhone())));
			}
			break;
		case R.id.buttonBuy:
			// Every child screen uses request code 1; onActivityResult ignores the code and checks
			// only the result and the "menu" extra.
			startActivityForResult(new Intent(this, Internet.class).putExtra("page", "http://www.ticketmaster.com/"), 1);
			break;
		case R.id.buttonMore:
			if (eventEntity != null && eventEntity.getLink() != null){
				startActivityForResult(new Intent(this, Internet.class).putExtra("page", eventEntity.getLink()), 1);
			}
			break;
		case R.id.buttonShare:
			// Relies on eventEntity being set; onCreate finishes the screen when it is null.
			startActivityForResult(new Intent(this, ShareMenu.class).putExtra("shareType", ShareMenu.shareEvents)
					.putExtra("eventId", eventEntity.getId())
					.putExtra(ShareDetail.MSG_TEXT, "Check this out! " + eventEntity.getName()), 1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results that carry a "menu" extra are forwarded; any other result leaves this
		// screen open.
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
