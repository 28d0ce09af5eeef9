/*
 * Lists either the home games or, on the second tab, promotions or events, chosen by
 * Const.isDallas, and opens a detail screen for a tapped row. onCreate and the refresh button
 * start an Updater that refreshes the stored data in the background and then rebuilds the current
 * list. changeTable switches the tab and rebuilds at once from the data already stored. dataType
 * is the state read by onCreateList, onItemClick and the Updater's rebuild. headerList holds the
 * header helper of the list now shown.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.EventListAdapter;
import com.peldenix.dmf.activities.adapters.PromotionsListAdapter;
import com.peldenix.dmf.activities.adapters.TeamScheduleAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.deserialization.EventsJSONDeserialization;
import com.peldenix.dmf.deserialization.PromotionJSONHelper;
import com.peldenix.dmf.deserialization.TeamScheduleJSONDeserialization;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class Tickets extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Values of dataType. onCreateList and onItemClick ignore any other value, leaving the list
	 * and the clicks unchanged.
	 */
	private static final int TYPE_HOME_GAMES = 1;
	private static final int TYPE_PROMOTION_CENTER = 2;

	private int dataType;
	private ShowHeaderForList headerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tickets_list);

		showMenu();
		AdActivity.drawAd(this, "Tickets");

		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setOnItemClickListener(this);

		// The home-games list is built at once from the stored data, before the Updater below
		// refreshes that data and rebuilds the list again.
		changeTable(TYPE_HOME_GAMES);

		Updater task = new Updater(1);
		task.execute();
	}

	/**
	 * handle on click for buttons on layout
	 * 
	 * @param v
	 */
	@Override
	public void buttonClickHandler(View v) {
		switch (v.getId()) {
		case R.id.refreshButton:
			// A manual refresh passes 1, so the list is rebuilt afterwards as on the first load.
			Updater task = new Updater(1);
			task.execute();
			break;
		case R.id.hondaCenterButton:
			changeTable(TYPE_PROMOTION_CENTER);
			break;
		case R.id.homeGamesButton:
			changeTable(TYPE_HOME_GAMES);
			break;
		}
	}

	/**
	 * change data
	 * 
	 * @param type
	 */
	private void changeTable(int type) {
		this.dataType = type;

		// The button of the tab now shown is disabled, so only the other tab can be selected.
		findViewById(R.id.homeGamesButton).setEnabled(dataType != TYPE_HOME_GAMES);
		findViewById(R.id.hondaCenterButton).setEnabled(
				dataType != TYPE_PROMOTION_CENTER);

		onCreateList();
	}

	private void onCreateList() {
		// The old header helper is cleared and dropped before each rebuild. Each on-create method
		// below installs a fresh one for its new adapter.
		if (this.headerList != null) {
			this.headerList.clearHeader();
			this.headerList = null;
		}

		if (dataType == TYPE_HOME_GAMES) {
			
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_TICKETS_SCREEN);

			onCreateHomeGames();
		} else if (dataType == TYPE_PROMOTION_CENTER) {
			// The second tab shows promotions when Const.isDallas is set and events otherwise,
			// each with its own tracked screen and adapter. onItemClick and the Updater make the
			// same split.
			if (Const.isDallas) {
				
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PROMOTION_SCREEN);

				onCreatePromotions();
			} else {
				
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_HONDA_CENTER_EVENTS_SCREEN);
				
				onCreateHondaCenter();
			}
		}
	}

	private void onCreateHomeGames() {
		TeamScheduleAdapter adapter = new TeamScheduleAdapter(this);

		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		this.headerList = new ShowHeaderForList(R.layout.home_list_header,
				R.id.header, lv, adapter, (FrameLayout) findViewById(R.id.listFrame));
	}

	private void onCreateHondaCenter() {
		EventListAdapter adapter = new EventListAdapter(this);

		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		this.headerList = new ShowHeaderForList(R.layout.home_list_header,
				R.id.header, lv, adapter, (FrameLayout) findViewById(R.id.listFrame));
	}

	private void onCreatePromotions() {
		PromotionsListAdapter adapter = new PromotionsListAdapter(this, null);

		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		this.headerList = new ShowHeaderForList(R.layout.home_list_header,
				R.id.header, lv, adapter, (FrameLayout) findViewById(R.id.listFrame));
	}

	// handle clicks on list items
	// this method starts a new Activity showing the details of the selected entry
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		if (dataType == TYPE_HOME_GAMES) {
			// Each row's tag holds the entity that row shows. A row without one is ignored.
			TeamScheduleEntity data = (TeamScheduleEntity) v.getTag();
			if (data != null) {
				Intent i = new Intent(this, TicketDetail.class).putExtra(
								"gameId", data.getId()).putExtra("url",
								data.getPrimaryTicketURL()).putExtra("phone",
								data.getTicketPhoneNumber()).putExtra("time",
								data.getTime()).putExtra("arena",
								data.getArena()).putExtra(
								"radiotv",
								new StringBuilder(String.valueOf(data.getRadio()))
										.append(" ").append(data.getTv())
										.toString()).putExtra(
								"year", data.getYear()).putExtra("month",
								data.getMonth()).putExtra("day", data.getDay());

				// TicketDetail expects the home and away sides. When this team plays at home it is
				// the home side; otherwise the opposing team is. For example, an AWAY game puts
				// the opposing team's logo and name on the right of the detail screen.
				if (data.getHomeAway().contentEquals("HOME")) {
					i.putExtra("homeTeamId", data.getTeamId()).putExtra(
							"awayTeamId", data.getOpposingTeamId()).putExtra(
							"homeTeamName", data.getTeamNickName()).putExtra(
							"awayTeamName", data.getOpposingTeamNickName());
				} else {
					i.putExtra("homeTeamId", data.getOpposingTeamId()).putExtra(
							"awayTeamId", data.getTeamId()).putExtra(
							"homeTeamName", data.getOpposingTeamNickName())
							.putExtra("awayTeamName", data.getTeamNickName());
				}

				startActivityForResult(i, 1);
			}
		} else if (dataType == TYPE_PROMOTION_CENTER) {
			if (Const.isDallas) {
				// Get default button icon.
				int defaultBackButton = R.drawable.button_promos_back;

				PromotionEntity data = (PromotionEntity) v.getTag();
				if (data != null) {
					startActivityForResult(new Intent(this, HomeScreen.class)
							.putExtra("idPromo", data.getId())
							.putExtra("backButton", defaultBackButton),
							1);
				}
			} else {
				EventEntity data = (EventEntity) v.getTag();
				if (data != null) {
					startActivityForResult(new Intent(this, EventDetail.class)
							.putExtra("eventId", data.getId()),
							1);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK result with a "menu" extra is forwarded to the caller, and this list closes
		// as well.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Refreshes the stored schedule and the promotions or events in the background. A refresh
	 * value above 0 rebuilds the list when the work is done, and both callers pass 1.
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

			// When offline, nothing is fetched and the task only rebuilds the list and hides the
			// progress bar. Any exception is logged and skips the rest of that pass, so the
			// schedule is not updated if the promotions or events update throws.
			boolean isOnline = isOnline();

			try {

				if (isOnline) {

				if (Const.isDallas) {
					new PromotionJSONHelper(Tickets.this).update();
				} else {
					new EventsJSONDeserialization(Tickets.this).update();
				}

				new TeamScheduleJSONDeserialization(Tickets.this).update();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}

			return null;
		}

		/**
		 * The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground()
		 */
		@Override
		public void onPostExecute(Void var) {
			// onPostExecute runs on the UI thread, so the list is rebuilt here from the newly
			// stored data, for whichever tab dataType selects now.
			if (refresh > 0) {
				onCreateList();
			}
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
