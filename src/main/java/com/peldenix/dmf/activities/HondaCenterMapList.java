/*
 * Lists the arena places from arena_points and returns the chosen one to HondaCenterMap. onCreate
 * parses arena_coords the same way the map does into coordinate fractions and sections. It then
 * fills a MatrixCursor with one row per (name, ids, subtitle) triple, numbering rows from 1 and
 * keeping each row's id string. A tap returns the row number and its id string, plus either the
 * first point's section when that is below 1 or a flat array of the points' coordinates.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.HashMap;

public class HondaCenterMapList extends BaseActivity implements AdapterView.OnItemClickListener {
	private HashMap<Integer, Pair<Float, Float>> mapCoords;
	private HashMap<Integer, Integer> mapSection;
	/**
	 * Keyed by Long so the row id passed to onItemClick can be looked up directly.
	 */
	private HashMap<Long, String> mapPoints;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// lock screen rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.honda_center_map_list);
		showMenu();
		AdActivity.drawAd(this, "ArenaNav");

		mapCoords = new HashMap<Integer, Pair<Float, Float>>();
		mapPoints = new HashMap<Long, String>();
		mapSection = new HashMap<Integer, Integer>();

		String[] tabPoints = getResources().getStringArray(R.array.arena_points);

		int[] tabCoords = getResources().getIntArray(R.array.arena_coords);
		if (tabCoords.length > 4) {
			int w = tabCoords[0];
			int h = tabCoords[1];
			for (int i = 5; i < tabCoords.length; i += 4) {
				int id = tabCoords[i - 3];
				int section = tabCoords[i - 2];
				int x = tabCoords[i - 1];
				int y = tabCoords[i];

				mapSection.put(id, section);
				mapCoords.put(id, new Pair<Float, Float>((float) x / w, (float) y / h));
			}
		}

		ListView optionsList = (ListView) findViewById(R.id.optionsList);
		if (optionsList != null) {
			String[] columnText = new String[] { BaseColumns._ID, "title", "subTitle" };
			// The _ID column, which CursorAdapter requires, is paired with -1 so it fills no view.
			int[] columnId = { -1, R.id.textTitle, R.id.textSubTitle };
			MatrixCursor mc = new MatrixCursor(columnText);

			if (tabPoints != null) {
				int id = 1;
				// Row ids count the triples from 1, so the third triple gets id 3.
				for (int i = 2; i < tabPoints.length; i += 3, id++) {
					String name = tabPoints[i - 2];
					String points = tabPoints[i - 1];
					String what = tabPoints[i];

					mc.addRow(new Object[] { id, name, what });
					mapPoints.put(new Long(id), points);
				}
			}

			SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this, R.layout.honda_center_row, mc, columnText, columnId);
			optionsList.setAdapter(menuItems);
			optionsList.setOnItemClickListener(this);

			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_ARENA_NAV_SCREEN);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent result = new Intent();
		result.putExtra("pos", (int) id);
		result.putExtra("points", mapPoints.get(id));

		String[] arr = mapPoints.get(id).split(",");
		// Only the first listed point decides: a section below 1 is sent as section, which makes
		// HondaCenterMap jump to its second view.
		if (arr.length > 0 && mapSection.containsKey(Integer.parseInt(arr[0])) && mapSection.get(Integer.parseInt(arr[0])).intValue() < 1) {
			result.putExtra("section", (int) mapSection.get(Integer.parseInt(arr[0])));
		} else {
			// table holds x, y fractions in pairs, so point i sits at indices 2i and 2i+1.
			float[] table = new float[arr.length * 2];
			for (int i = 0; i < arr.length; i++) {
				Pair<Float, Float> p = mapCoords.get(Integer.parseInt(arr[i]));
				table[i * 2] = p.first;
				table[i * 2 + 1] = p.second;
			}

			result.putExtra("table", table);
		}

		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A menu result from a child screen is forwarded to this screen's caller.
			if (data.hasExtra("menu")) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
