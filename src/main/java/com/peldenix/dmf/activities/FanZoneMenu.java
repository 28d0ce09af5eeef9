/*
 * Shows the fan zone menu as a list and opens the activity for the tapped entry. onCreate builds
 * an in-memory MatrixCursor of id, title and subtitle rows, hands it to ListMenuAdapter and
 * records a screen view with LocalyticsHelper. onItemClick maps the row id to a target activity,
 * launched with request code 1. onActivityResult closes this screen when a child returns a "menu"
 * result, passing that result on.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.ListMenuAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

/**
 * the fan zone menu
 */
public class FanZoneMenu extends BaseActivity implements AdapterView.OnItemClickListener {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.fan_zone_menu);

		showMenu();

		ListView optionsList = (ListView) findViewById(R.id.optionsList);

		if (optionsList != null) {

			// The _id column follows the Android cursor convention for row ids; title and subTitle
			// hold the display text.
			String[] columnText = new String[3];
			columnText[0] = "_id";
			columnText[1] = "title";
			columnText[2] = "subTitle";

			MatrixCursor mc = new MatrixCursor(columnText);

			// Rows appear in insertion order, not id order. Example: with none of the three flags
			// set, the list shows ids 4, 3, 6, 5; with any of them set, id 2 is inserted second.
			mc.addRow(new Object[] { Integer.valueOf(4), getString(R.string.fzm_title_4), getString(R.string.fzm_sub_title_4) });
			if (Const.isBoston || Const.isDallas || Const.isDucks) {
				mc.addRow(new Object[] { Integer.valueOf(2), getString(R.string.fzm_title_2), getString(R.string.fzm_sub_title_2) });
			}
			mc.addRow(new Object[] { Integer.valueOf(3), getString(R.string.fzm_title_3), getString(R.string.fzm_sub_title_3) });
			mc.addRow(new Object[] { Integer.valueOf(6), getString(R.string.fzm_title_6), getString(R.string.fzm_sub_title_6) });
			mc.addRow(new Object[] { Integer.valueOf(5), getString(R.string.fzm_title_5), getString(R.string.fzm_sub_title_5) });

			ListMenuAdapter menuItems = new ListMenuAdapter(this, mc);
			optionsList.setAdapter(menuItems);

			optionsList.setOnItemClickListener(this);

		}
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_FAN_ZONE_SCREEN);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Switches on the item id the ListView reports, not on the position. When the adapter
		// reports each row's _id, the optional id 2 row doesn't shift the other cases. Case 1 and
		// any unknown id open CommingSoon.
		switch ((int) id) {
		case 1:
			startActivityForResult(new Intent(this, CommingSoon.class), 1);
			break;
		case 2: // Power Player
			startActivityForResult(new Intent(this, PowerPlayer.class), 1);
			break;
		case 3: // Sound mix
			startActivityForResult(new Intent(this, SoundMix.class), 1);
			break;
		case 4:
        // Sabres open the game page in the browser instead of the login
        if(Const.isSabres)
        {
			startActivityForResult(new Intent(this, Internet.class).putExtra("page", getString(R.string.game_link)), 1);
        }
        else
        {
   		startActivityForResult(new Intent(this, FFUserLogin.class), 1);
        }
			break;
		case 5: // Settings
			startActivityForResult(new Intent(this, SocialSetings.class), 1);
			break;
		case 6: // Wallpaper
			startActivityForResult(new Intent(this, Wallpaper.class), 1);
			break;
		default:
			startActivityForResult(new Intent(this, CommingSoon.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards a child's "menu" result to this activity's caller and closes, so the request
		// keeps unwinding toward the menu.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
