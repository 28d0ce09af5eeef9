/*
 * Shows the Fantasy Five rules layout in portrait with the shared menu. The back button closes it,
 * and a RESULT_OK with a "menu" extra from a child screen is handed to this screen's caller before
 * it closes.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.peldenix.dmf.client.android.boston.R;

/**
 * Shows the Fantasy Five rules; the text is the layout's string resource.
 */
public class FFRules extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ff_rules);
		showMenu();
	}

	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the same intent on lets the "menu" request close each screen in turn.
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
