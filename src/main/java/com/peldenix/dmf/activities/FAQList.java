/*
 * Shows a list of FAQ entries, refreshes them in the background and opens a detail screen for a
 * tapped row. An adapter is set when the screen is created, and the Updater task replaces it
 * through updateList only when the update reports at least one change. The refresh button starts
 * the same task again. Results from the detail screen that carry a menu extra are passed up to
 * this screen's caller.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.FAQListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.FAQJSONDeserialization;
import com.peldenix.dmf.entities.FAQEntity;

public class FAQList extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.faq_list);
		
		showMenu();
		
		list = (ListView) findViewById(R.id.listView);
		list.setOnItemClickListener(this);
		// An adapter is set right away; the Updater below replaces it only when the update changes
		// something.
		list.setAdapter(new FAQListAdapter(this));
		
		new Updater().execute();
	}

	public void updateList() {
		list.setAdapter(new FAQListAdapter(this));
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Rows carry their entry as the view tag; a row without one is ignored.
		FAQEntity entity = (FAQEntity)view.getTag();
		if (entity!=null) {
			Intent i = new Intent(this, FAQDetail.class);
			i.putExtra("title", entity.getTitle());
			i.putExtra("description", entity.getDescription());
			startActivityForResult(i, 1);
		}
		
	}
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.menuButton:
				finish();
			break;
			case R.id.refreshButton:
				new Updater().execute();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "menu" extra is passed up the chain so every activity back to the
		// menu closes.
		if (resultCode==RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	
	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "FAQList.Updater";
		/**
		 * Sum of the counts returned by update(). It stays 0 when offline or when update throws,
		 * so the list is left as it is.
		 */
		private int refresh = 0;
		
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");
			
			if (isOnline()) {
				try {
					FAQJSONDeserialization faqDeserializator = new FAQJSONDeserialization(FAQList.this);
					refresh += faqDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread, so the adapter can be replaced here.
			if (refresh>0) {
				updateList();
			}
			
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
