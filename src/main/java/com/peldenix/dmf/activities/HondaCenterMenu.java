/*
 * Shows the arena menu with three fixed rows and opens the screen that belongs to the tapped row.
 * A result that carries menu is passed up to this activity's caller, so each screen in the chain
 * that does the same closes in turn.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;

public class HondaCenterMenu extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// lock screen rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.honda_center_menu);

		// Sabres shows the image header; every other team shows the text header.
		if (Const.isSabres) {
			findViewById(R.id.textHead).setVisibility(View.GONE);
		} else {
			findViewById(R.id.imageHead).setVisibility(View.GONE);
		}

		showMenu();

		ListView optionsList = (ListView) findViewById(R.id.optionsList);
		if (optionsList != null) {
			String[] columnText = new String[] { BaseColumns._ID, "title", "subTitle" };
			MatrixCursor mc = new MatrixCursor(columnText);

			mc.addRow(new Object[] { 1, "ARENA MAP", getString(R.string.menu_arena_map) });
			mc.addRow(new Object[] { 2, "PARKING MAP", getString(R.string.menu_parking_map) });
			mc.addRow(new Object[] { 3, "UPCOMING EVENTS", getString(R.string.menu_upcoming_events) });

			SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this, R.layout.honda_center_row, mc, columnText, new int[] { -1, R.id.textTitle,
					R.id.textSubTitle });
			optionsList.setAdapter(menuItems);
			optionsList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row ids 1 to 3 come from the cursor's _ID column. Boston gets the placeholder screen
		// instead of the map, and any other id also opens the placeholder.
		switch ((int) id) {
			case 1:
				if (Const.isBoston)
					startActivityForResult(new Intent(this, CommingSoon.class), 1);
				else
					startActivityForResult(new Intent(this, HondaCenterMap.class), 1);
				break;
			case 2:
				startActivityForResult(new Intent(this, HondaCenterParking.class), 1);
				break;
			case 3:
				startActivityForResult(new Intent(this, EventsList.class), 1);
				break;
			default:
				startActivityForResult(new Intent(this, CommingSoon.class), 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data.hasExtra("menu")) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
