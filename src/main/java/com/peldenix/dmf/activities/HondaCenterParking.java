/*
 * Shows the parking map screen with its text built from HTML markup in a string resource, closes
 * when the menu button is pressed, and passes results that carry menu on to its caller.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;

public class HondaCenterParking extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// lock screen rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.honda_center_parking);

		TextView textView = (TextView) findViewById(R.id.bottomText);
		String text = getResources().getString(R.string.parking_map_text);
		if (textView != null && text != null) {
			textView.setText(Html.fromHtml(text));
		}

		showMenu();
		AdActivity.drawAd(this, "ArenaIntro");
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
		// A menu result from a child screen is forwarded to this screen's caller before it
		// finishes.
		if (resultCode == RESULT_OK) {
			if (data.hasExtra("menu")) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
