/*
 * Lists events through EventListAdapter and refreshes them in the background on open and on the
 * refresh button. The Updater task pulls new data through EventsJSONDeserialization only when
 * isOnline reports a connection, and rebuilds the adapter only if the update reported changes.
 * Tapping a row opens EventDetail for the entity stored in the row's tag, and "menu" results from
 * it are passed back up.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.EventsJSONDeserialization;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class EventsList extends BaseActivity implements OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.events_list);
		showMenu();
		((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
		initListView();
		new Updater(0).execute();
	}
	
	/**
	 * Creating a new adapter reloads the list; each call also records the screen view, so a
	 * refresh that finds changes logs the screen again.
	 */
	protected void initListView() {
		((ListView) findViewById(R.id.listView)).setAdapter(new EventListAdapter(this));
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_HONDA_CENTER_EVENTS_SCREEN);
	}

	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.menuButton:
			finish();
			break;
		case R.id.refreshButton:
			new Updater(0).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Rows without an EventEntity tag are ignored.
		EventEntity entity = (EventEntity) v.getTag();
		if (entity != null){
			startActivityForResult(new Intent(this, EventDetail.class).putExtra("eventId", entity.getId()), 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * Adds the count returned by update() to refresh; the list is rebuilt afterwards only when the
	 * total is above 0.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "PlayerList.Updater";

		private int refresh;

		private Updater(int refresh) {
			this.refresh = refresh;
		}

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");

				// When offline, nothing is fetched, and isOnline may post the connection dialog.
				if (isOnline()) {
					try {
						EventsJSONDeserialization eventDeserializator = new EventsJSONDeserialization(EventsList.this);
						refresh += eventDeserializator.update();
					} catch (Exception exc) {
						Log.e(TAG, exc.toString());
						exc.printStackTrace();
					}
				}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (refresh > 0)
				initListView();
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}

	}
}
