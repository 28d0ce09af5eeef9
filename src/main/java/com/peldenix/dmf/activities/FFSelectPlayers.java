/*
 * Lists the players that can fill one lineup slot and returns the tapped player's id to the caller
 * as selectedPlayer. The header text and type come from the caller's extras; type defaults to 0
 * when absent and is passed to the list adapter. A menu result from a child screen is relayed
 * upward, so this screen closes too.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.FFSelectPlayersApapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.FFPlayerEntity;

public class FFSelectPlayers extends FFBaseAdapter implements AdapterView.OnItemClickListener {
	private ListView playerList;
	private int type;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ff_select_players);
		
		showMenu();
		Bundle extras = getIntent().getExtras();
		if (extras!=null && extras.containsKey("position")) {
			((TextView)findViewById(R.id.headerText)).setText(extras.getString("position"));
		}
		type = 0;
		if (extras!=null && extras.containsKey("type")) {
			type = extras.getInt("type");
		}
		
		playerList = (ListView) findViewById(R.id.playerList);
		playerList.setAdapter(new FFSelectPlayersApapter(this, this, type));
		playerList.setOnItemClickListener(this);
	}
	
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				finish();
				break;
				
			case R.id.rulesButton:
				finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int pos, long id) {
		// Each row carries its player as the view tag.
		FFPlayerEntity item = (FFPlayerEntity)view.getTag();
		
		// The caller uses its request code to know which slot this id fills.
		setResult(Activity.RESULT_OK, new Intent().putExtra("selectedPlayer", item.getPlayerId()));
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK && data.hasExtra("menu")) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
