package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.SoundMixListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.ShowHeaderForList;
import com.peldenix.dmf.entities.SoundEntity;

/**
 * Sound mix lists activity
 */
public class SoundMixList extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application is always in portrait mode
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		setContentView(R.layout.sound_mix_list);
		
		//check type of list
		Bundle b = getIntent().getExtras();
		// Without the extra the list defaults to player and iPad sounds.
		if (b != null && b.containsKey("type")) {
			type = b.getBoolean("type");
		}
		
		// change title if needed
		if (type) {
			((TextView)findViewById(R.id.titleText)).setText(getResources().getString(R.string.goal_sound_it_title));
		}
		
		// set adapter for list
		ListView optionsList = (ListView)findViewById(R.id.soundList);
		this.adapter = new SoundMixListAdapter(this, type);
		optionsList.setAdapter(this.adapter);
		
		// Builds the list header around the list inside the frame; the object is not kept.
		new ShowHeaderForList(R.layout.home_list_header, R.id.header, optionsList, adapter, (FrameLayout)findViewById(R.id.listFrame) );
		
		showMenu();
		createDropMenu();
	}


	@Override
	protected void onResume() {	
		super.onResume();
	}


	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				// back to main menu
				finish();
			break;	
			
			case R.id.exportButton:
				showDropMenu();
				break;
			case R.id.shareFaceBook:
			case R.id.postTweeter:
			case R.id.emailStory:
				shareCreation(view.getId(), "Check this out! " + getResources().getString(R.string.long_team_name) + " SOUND MIX");
				hideDropMenu();
				break;
		}
	}

	
	/**
	 * list item click events 
	 */
	public void listButtonClickHandler(View view) {
		switch (view.getId()) {

		case R.id.rowLayout:
			SoundEntity entity = (SoundEntity)view.getTag();
			// Each row carries its SoundEntity as the view tag; the id selects the sound the
			// player loads from the database.
			startActivityForResult(new Intent(this, SoundMixPlayer.class).putExtra("soundId", entity.getId()), 1);
			break;
			
		case R.id.buy:
    		// Opened for a result so a toolbar choice from the browser screen also closes this
    		// list.
    		startActivityForResult(new Intent(this, Internet.class).putExtra("page", "http://www.obdezo.com/"), 1);
			break;
		}
	}

	/**
	 * when pressed on icon on the Tool Bar we get message from started activity 
	 * and closing current
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);  
		// Forwards a toolbar choice from a child screen upward and closes this screen.
		if (resultCode == RESULT_OK && data.hasExtra("menu") ) { 
			setResult(RESULT_OK, data);
			this.finish();
		}
	}
	

	
	/**
	 * Adapter for output data
	 */
	private SoundMixListAdapter adapter;
	
	/** 
	 * if false - player & iPad, if true - Heard @ [Team] 
	 */
	private boolean type = false;
}
