/*
 * Builds the More menu as rows of an in-memory cursor and shows them in a list. Each row's title
 * and subtitle come from string resources. A tap opens the screen that matches the row's _id. When
 * a child screen returns OK with a "menu" extra, this screen passes that result to its own caller
 * and closes.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class MoreMenu extends BaseActivity implements AdapterView.OnItemClickListener {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.more_menu);	
		
		showMenu();

		// If the layout has no optionsList, no rows or click handling are set up, but the screen
		// view is still tracked below.
		ListView optionsList = 	(ListView) findViewById(R.id.optionsList);
		if ( optionsList != null ) {

			// SimpleCursorAdapter needs an "_id" column. The from and to arrays pair up by index,
			// and no view has id -1, so the id is never bound to a view.
			String[] columnText = { "_id", "title", "subTitle" };
			int columnId[] = { -1, R.id.textTitle, R.id.textSubTitle };
			
			MatrixCursor mc = new MatrixCursor(columnText);
			
			// The adapter reports each row's _id as its item id, and onItemClick switches on that
			// id. When row 4 is skipped for brands other than "DAL", position 3 still carries id 5
			// and still opens the FAQ list.
			mc.addRow(new Object[] {1, getString(R.string.mm_title_1), getString(R.string.mm_subtitle_1)});
			mc.addRow(new Object[] {2, getString(R.string.mm_title_2), getString(R.string.mm_subtitle_2)});
			mc.addRow(new Object[] {3, getString(R.string.mm_title_3), getString(R.string.mm_subtitle_3)});
			if ( DmfWebServiceConfiguration.DMF_BrandCode.contentEquals("DAL") ) {
				mc.addRow(new Object[] {4, getString(R.string.mm_title_4), getString(R.string.mm_subtitle_4)});
			}
			mc.addRow(new Object[] {5, getString(R.string.mm_title_5), getString(R.string.mm_subtitle_5)});
			
			SimpleCursorAdapter menuItems = new SimpleCursorAdapter(this,
		            R.layout.more_row, mc, columnText, columnId);
			
			optionsList.setAdapter(menuItems);
			optionsList.setOnItemClickListener(this);
			
		}
		
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_MORE_SCREEN);
						
	}
	

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The switch uses the row id, not the position, because the list's positions shift when
		// row 4 is left out. The default branch covers any id not listed.
		switch ((int)id) {
		case 1:
			// Every child is started with request code 1, and onActivityResult does not check the
			// code.
			startActivityForResult(new Intent(this, About.class), 1);
			break;
		case 2:
			startActivityForResult(new Intent(this, Preferences.class), 1);
			break;
		case 3:
			startActivityForResult(new Intent(this, FeedbackActivity.class), 1);
			break;
		case 4:
			startActivityForResult(new Intent(this, HondaCenterMap.class), 1);
			break;
		case 5:
			startActivityForResult(new Intent(this, FAQList.class), 1);
			break;
		default:
			startActivityForResult(new Intent(this, CommingSoon.class), 1);
			break;
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is tested first. A child that finishes with RESULT_OK and a "menu" extra
		// makes this screen forward the same intent and close, so the choice travels back through
		// each screen in the stack.
		if ( (resultCode == RESULT_OK) && data.hasExtra("menu")  ) {
			setResult(RESULT_OK, data );
			finish();
		}
		
	}
	

	
}
