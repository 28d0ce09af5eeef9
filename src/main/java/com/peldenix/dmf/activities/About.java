/*
 * Shows the app name and version in portrait with the shared menu. The menu button closes the
 * screen, and a "menu" result from a screen opened here is passed up before this one closes.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;

/**
 * Shows the app's name and version.
 */
public class About extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.about);
		showMenu();

		((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.app_name) + "\nVersion " + Const.appVersion);
	}

	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.menuButton:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the same intent unchanged lets a "menu" request keep travelling down through
		// each screen in turn.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
