/*
 * Runs the fantasy game's main screen: it loads the current game, the user's five-slot lineup and
 * ranking totals, lets the user pick a player for a slot, and shows season and month ranking
 * lists. UpdaterDetail fetches the details, plus the player list when the game id changes, into
 * the shared static tables; resultDetail then fills the slots and posts the view updates. Picking
 * a slot opens FFSelectPlayers with the row position as request code, and the returned id is
 * written into that slot and sent back by UpdaterSendDetail. Every server reply goes through
 * responseValid, which shows error and expired-session dialogs on the UI thread.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.FFGameSetupGameAdapter;
import com.peldenix.dmf.activities.adapters.FFGameSetupResultAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.FFDetaiJSONDeserialization;
import com.peldenix.dmf.entities.FFDetailEntitiy;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.entities.FFRank;
import com.peldenix.dmf.entities.FFRankingEnitity;
import com.peldenix.dmf.entities.FFResponse;

import java.util.ArrayList;

public class FFGameSetup extends FFBaseAdapter implements AdapterView.OnItemClickListener {
	private ListView content;
	private FFGameSetupGameAdapter gameAdapter;
	/**
	 * Id of the tab button now shown: show_tonight, show_season or show_month. showContent and
	 * updateRankTab switch on it.
	 */
	private int selectedView;
	/**
	 * Starts true, so slots cannot be picked until a detail load reports a game that is scheduled
	 * or ended.
	 */
	private boolean blockButton = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ff_game_setup);
		if (Const.isDallas) { findViewById(R.id.adDallas).setVisibility(View.VISIBLE); }
		
		showMenu();
		
		// gameId is 0 on a new instance, so the shared tables are reset before the first load.
		if (gameId<=0) {
			init();
		}
		// The task starts before content and gameAdapter are assigned below. Its UI updates are
		// posted to the main thread, which is still running onCreate, so they run only after these
		// fields are set.
		new UpdaterDetail().execute();
		
		
		Bundle extras = getIntent().getExtras();
		if (extras!=null && extras.containsKey("loginName")) {
			TextView textLoginName = (TextView) findViewById(R.id.textLoginName);
			textLoginName.setVisibility(View.VISIBLE);
			textLoginName.setText(extras.getString("loginName"));
			findViewById(R.id.backButton).setBackgroundResource(R.drawable.button_back_logout);
		}
		
		content = (ListView) findViewById(R.id.gameContent);
		content.setOnItemClickListener(this);
		
		selectedView = R.id.show_tonight;
		showContent();
	}
	
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton :
				// Dropping the shared session here logs the user out of the game screens that use
				// it.
				sessionId = null;
				finish();
			break;
			case R.id.rulesButton:
				startActivityForResult(new Intent(this, FFRules.class), 1);
			break;
			case R.id.refreshButton:
				new UpdaterDetail().execute();
			break;
			default:

				// The remaining buttons are tabs. Until a game has loaded they do nothing; after
				// that, the previously selected tab is re-enabled, the pressed one is disabled,
				// and its content is shown.
				if (gameId>0) {
					findViewById(selectedView).setEnabled(true);
					view.setEnabled(false);
	
					selectedView = view.getId();
					showContent();
				}
			break;
		}
	}
	
	private void showContent() {
		switch (selectedView) {
			case R.id.show_tonight:
				findViewById(R.id.resultHeader).setVisibility(View.GONE);
				// gameAdapter is kept only for this tab. The other tabs set it to null, so later
				// slot updates skip the view work.
				gameAdapter = new FFGameSetupGameAdapter(this, this).update();
				content.setAdapter(gameAdapter);
			break;
			case R.id.show_season:
				findViewById(R.id.resultHeader).setVisibility(View.VISIBLE);
				// Rankings are cached per tab. The first visit clears the list and fetches them,
				// and UpdaterRanking fills the list when they arrive; later visits reuse the
				// cached list.
				if (rankSeason==null) {
					content.setAdapter(null);
					new UpdaterRanking("season").execute();
				}
				else {
					content.setAdapter(new FFGameSetupResultAdapter(this, rankSeason).update());
				}
				gameAdapter = null;
			break;
			case R.id.show_month:
				findViewById(R.id.resultHeader).setVisibility(View.VISIBLE);
				if (rankMonth==null) {
					content.setAdapter(null);
					new UpdaterRanking("month").execute();
				}
				else {
					content.setAdapter(new FFGameSetupResultAdapter(this, rankMonth).update());
				}
				gameAdapter = null;
			break;
		}
	}
	
	/**
	 * Called once rankings arrive. It redraws only if a ranking tab is still selected; a result
	 * for the other tab is just cached.
	 */
	private void updateRankTab() {
		switch (selectedView) {
			case R.id.show_season:
				content.setAdapter(new FFGameSetupResultAdapter(this, rankSeason).update());
			break;
			case R.id.show_month:
				content.setAdapter(new FFGameSetupResultAdapter(this, rankMonth).update()); 
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> list, View view, int pos, long id) {
		// Selection works only on the tonight tab, after players are loaded and while the game is
		// scheduled or ended.
		if (players!=null && selectedView==R.id.show_tonight && !blockButton) {
			String txt = (String)((TextView)view.findViewById(R.id.headerText)).getText();
			// The row position is the request code, and later the slot index in onActivityResult.
			// Rows 0 to 2 open the list with type 1, rows 3 and 4 with type 2. For example, row 3
			// gives request code 3 and type 2, and the picked player lands in gameTab[3].
			startActivityForResult(new Intent(this, FFSelectPlayers.class).putExtra("position",txt).putExtra("type",pos<3 ? 1 : 2), pos);
		}
		
	}
	
	/**
	 * The error taken for a request that failed or got no usable reply.
	 */
	private static FFResponse noReply() {
		FFResponse response = new FFResponse();
		response.setStatus("ERROR");
		response.setException("No reply from the server.");
		return response;
	}

	private boolean responseValid(final FFResponse response) {
		boolean result = false;
		
		// Only OK returns true; an unknown status returns false without any dialog.
		if (response.getStatus().equalsIgnoreCase("OK")) {
			result = true;
		}
		else if (response.getStatus().equalsIgnoreCase("SESSIONEXPIRED")) {
			// The dead session is dropped, so the login screen asks for a new one.
			sessionId = null;
			// Called from background tasks, so the dialog is posted to the UI thread; confirming
			// it closes this screen.
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(FFGameSetup.this);
					builder.setMessage("Session Expired.")
		   	        	   .setCancelable(false)
		   	        	   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   	        		   public void onClick(DialogInterface dialog, int id) {
		   	        			   finish();
		   	        		   }
		   	        	   });
		   	           AlertDialog alert = builder.create();
		   	           alert.show();
		   	           blockButton = true;
			    }});
		}
		else if (response.getStatus().equalsIgnoreCase("ERROR")) {
			// Used for server errors and for noReply(); confirming the dialog closes this screen.
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(FFGameSetup.this);
					builder.setMessage(response.getException())
						   .setTitle("ERROR")
						   .setCancelable(false)
						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
								   finish();
							   }
					});
					AlertDialog alert = builder.create();
					alert.show();
			}});
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK ) {
			if (data.hasExtra("menu")) {
				setResult(RESULT_OK, data);
				finish();
			}
			
			// gameAdapter is null off the tonight tab, so a pick is applied only there. The new id
			// is written into the shared slot, its player is looked up in the map, the row is
			// redrawn, and the whole lineup is sent to the server.
			if (data.hasExtra("selectedPlayer") && gameAdapter!=null) {
				gameTab[requestCode] = data.getLongExtra("selectedPlayer", 0);
				gamePlayers[requestCode] = players.get(gameTab[requestCode]);
				FFGameSetupGameAdapter.setDataToView(this, gameAdapter.getViewAtPosition(requestCode), gamePlayers[requestCode]);
				new UpdaterSendDetail().execute();
				
			}
		}
	}
	
	private class UpdaterDetail extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				FFDetailEntitiy result = FFDetaiJSONDeserialization.getDetails(FFGameSetup.this, sessionId);
				
				//When game change load player list
				if (gameId!=result.getGameId()) {
					FFDetailEntitiy playersResult = FFDetaiJSONDeserialization.getPlayers(FFGameSetup.this, sessionId);
					
					gameId = result.getGameId();
					// The map is emptied and rebuilt keyed by player id, so players from an
					// earlier game do not remain.
					players.clear();
					for (int i=0; i<playersResult.getPlayers().size(); i++) {
						FFPlayerEntity player = playersResult.getPlayers().get(i);
						players.put(player.getPlayerId(), player);
					}
				}
				resultDetail(result);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is shown as the noReply error, whose dialog closes the screen.
				responseValid(noReply());
			}
			return null;
		}
		
		public void onPostExecute(Void v) {
			super.onPostExecute(v);
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs on the background thread. It rewrites the shared slot tables there and posts only the
	 * view updates to the UI thread; nothing changes when the reply is not OK.
	 */
	private void resultDetail(final FFDetailEntitiy result) {
		if (responseValid(result.getResponse())) {
			// block player selection while the game is in progress
			blockButton = !result.getGameState().equalsIgnoreCase("ENDOFGAME") &&
						  !result.getGameState().equalsIgnoreCase("SCHEDULED");

			// Slots and their players are cleared first so a player dropped on the server also
			// disappears here.
			for (int i=0; i<5; i++) {
				gameTab[i] = 0;
				gamePlayers[i] = null;
			}
			for (int i=0; i<result.getPlayers().size(); i++) {
				FFPlayerEntity player = result.getPlayers().get(i);
				// Server indexes run from 1 to 5 and map to slots 0 to 4; for example, index 3
				// goes to gameTab[2]. Any other index is ignored, so that slot stays empty.
				if (player.getIndex()>0 && player.getIndex()<6) { // set only valid players
					int pos = player.getIndex() - 1;
					gameTab[pos] = player.getPlayerId();
					gamePlayers[pos] = player;
				}
			}
			
			runOnUiThread(new Runnable() {
				public void run() {
					// the game list is only shown on the tonight tab
					if (gameAdapter!=null) {
						for (int i=0; i<5; i++) {
							// A slot with id 0 is drawn empty.
							FFGameSetupGameAdapter.setDataToView(FFGameSetup.this, gameAdapter.getViewAtPosition(i), gameTab[i]>0 ? gamePlayers[i] : null);
						}
					}
					
					FFRank ranking = result.getRanking();
					// Without ranking data, the totals keep their previous text.
					if (ranking!=null) {
						((TextView)findViewById(R.id.pointsSeason)).setText(""+ranking.getSeasonPoints());
						((TextView)findViewById(R.id.rankSeason)).setText("RANK: "+ranking.getSeasonRank());
		
						((TextView)findViewById(R.id.pointsMonth)).setText(""+ranking.getMonthPoints());
						((TextView)findViewById(R.id.rankMonth)).setText("RANK: "+ranking.getMonthRank());
		
						((TextView)findViewById(R.id.pointsTonight)).setText(""+ranking.getTodayPoints());
						((TextView)findViewById(R.id.rankTonight)).setText("RANK: "+ranking.getTodayRank());
					}
				}
			});
		}
	}
	
	private class UpdaterSendDetail extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			String playersTab = "";
			// Joins all five slots with commas, with empty ones as 0. For example, slots
			// {12,0,7,0,0} give "12,0,7,0,0". The length check leaves out the comma before the
			// first value.
			for (int i=0; i<gameTab.length; i++) {
				playersTab+=(playersTab.length()<1 ? "" : ",")+gameTab[i];
			}
			
			try {
				FFResponse response = FFDetaiJSONDeserialization.setDetails(FFGameSetup.this, sessionId, playersTab);
				// The return value is ignored: an OK reply changes nothing here, and other
				// statuses show their dialog.
				responseValid(response);
			} catch (Exception e) {
				// A failed send (no usable reply) is shown, so the new line-up is not taken as saved.
				e.printStackTrace();
				responseValid(noReply());
			}
			return null;
		}
		
		public void onPostExecute(Void v) {
			super.onPostExecute(v);
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
	
	private class UpdaterRanking extends AsyncTask<Void, Void, Void> {
		private String type;
		
		public UpdaterRanking(String type) {
			this.type = type;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			if (isOnline()) {
				ArrayList<FFRankingEnitity> tab;
				String playersTab = "";
				for (int i=0; i<gameTab.length; i++) {
					playersTab+=(playersTab.length()<1 ? "" : ",")+gameTab[i];
				}
				
				try {
					tab = FFDetaiJSONDeserialization.getRanking(FFGameSetup.this, sessionId, type);
					
					// Any type other than season or month is stored as today's ranking.
					if (type.equalsIgnoreCase("season")) {
						rankSeason = tab;
					}
					else if (type.equalsIgnoreCase("month")) {
						rankMonth = tab;
					}
					else {
						rankToday = tab;
					}
					
					FFGameSetup.this.runOnUiThread(new Runnable() {
						public void run() {
							updateRankTab();
						}
					});
					
					return null;
				}
				catch (Exception e) {
					// On failure the cached list stays null, so the tab stays empty and the next
					// visit to it fetches again.
					e.printStackTrace();
				}
			}
			return null;
		}
		
		
		public void onPostExecute(Void v) {
			super.onPostExecute(v);
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
