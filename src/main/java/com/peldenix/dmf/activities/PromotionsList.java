/*
 * Shows promotions in one of four categories chosen by tab buttons, and refreshes them from the
 * network in the background. The id of the disabled tab, lastListShowId, decides which category
 * updateList loads. An Updater task runs at creation and on each refresh press; when it finishes
 * it sets updated and rebuilds the list, which is what lets the empty-category message appear.
 * Tapping a promotion opens a detail screen, and results carrying a "menu" extra are passed back
 * up.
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

import com.peldenix.dmf.activities.adapters.PromotionsListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.PromotionJSONHelper;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class PromotionsList extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * False until the first Updater finishes; while false, updateList keeps the no-category text
	 * hidden so a list that has not loaded yet is not reported as empty.
	 */
	private boolean updated;
    private int lastListShowId = 0;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     setContentView(R.layout.promotions_list);


			showMenu();
			AdActivity.drawAd(this, "Promotions");
			((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);

				// Tickets is the starting category; disabling its button marks it as the current
				// tab.
				lastListShowId = R.id.ticketsButton;
				findViewById(R.id.ticketsButton).setEnabled(false);

			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PROMOTION_SCREEN);
	 
			updated = false;
			updateList();

			new Updater(1).execute();
	}


  	/** Handles button clicks */
  	public void buttonClickHandler(View btn) {
		if (btn.getId() == R.id.refreshButton) {
			new Updater(0).execute();
		} else {
			// All four tabs are re-enabled and then the pressed one disabled, so only the chosen
			// tab is greyed out; its id then selects the category.
			findViewById(R.id.ticketsButton).setEnabled(true);
			findViewById(R.id.storesButton).setEnabled(true);
			findViewById(R.id.foodButton).setEnabled(true);
			findViewById(R.id.sponsorsButton).setEnabled(true);
			
			btn.setEnabled(false);
			lastListShowId  = btn.getId();
			updateList();
		}
		
		
  	}


	/**
	 * A fresh adapter is built for the category each time. After an update, Food with 0 rows shows
	 * the message and Food with 3 rows hides it.
	 */
	private void updateList(){
		ListView list = (ListView) findViewById(R.id.listView);

		switch (lastListShowId){
      case R.id.ticketsButton:
				list.setAdapter(new PromotionsListAdapter(this, "Tickets"));
          break;
      case R.id.storesButton:
				list.setAdapter(new PromotionsListAdapter(this, "Stores"));
          break;
      case R.id.foodButton:
				list.setAdapter(new PromotionsListAdapter(this, "Food"));
          break;
      case R.id.sponsorsButton:
				list.setAdapter(new PromotionsListAdapter(this, "Sponsors"));
          break;
		}

		if (!updated)
			findViewById(R.id.textNoCategory).setVisibility(View.INVISIBLE);
		else
			findViewById(R.id.textNoCategory).setVisibility(list.getAdapter().getCount() > 0 ? View.INVISIBLE : View.VISIBLE);

	}

 	@Override
  	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		int backButton = R.drawable.button_promos_back;
		
		// Rows whose view carries no PromotionEntity tag are ignored.
		PromotionEntity promo = (PromotionEntity)v.getTag();
		
		if(promo != null)
			startActivityForResult(new Intent(this, HomeScreen.class).putExtra("idPromo", promo.getId()).putExtra("backButton",backButton), 1);
  	}

  	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   if (resultCode==RESULT_OK)
	   	if (data.hasExtra("menu")){
	   		setResult(RESULT_OK, data);
            finish();
        }
	}

  	
  	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "PromotionsList.Updater";
		private int refresh;

		private Updater(int refresh) {
			this.refresh = refresh;
		}

		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");

			// Offline, nothing is fetched, yet onPostExecute still runs and rebuilds the list from
			// what the adapter already has; an exception during update is logged and also ends in
			// onPostExecute.
			if(isOnline()) {
				try {
					PromotionJSONHelper promoDeserializator = new PromotionJSONHelper(PromotionsList.this);
					promoDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}

			return null;
		}

		public void onPostExecute(Void nothing) {
			updated = true;
			updateList();
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
  	}

}
