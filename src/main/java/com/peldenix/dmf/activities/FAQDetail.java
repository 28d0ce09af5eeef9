/*
 * Shows one FAQ entry, reading the title and description from the "title" and "description" extras
 * and rendering both as HTML. Missing extras leave empty text. The menu button closes the screen,
 * and an OK result from a child screen that carries a "menu" extra is passed back up before this
 * screen closes.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.peldenix.dmf.client.android.boston.R;

public class FAQDetail extends BaseActivity {
	
	/**
	 * Defaults are empty strings so that Html.fromHtml gets text even when the extras are missing.
	 */
	private String title = "";
	private String desc = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.faq_detail);
		showMenu();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("title"))
				title = bundle.getString("title");
			if (bundle.containsKey("description"))
				desc = bundle.getString("description");
		}
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		if (textTitle != null) {
			textTitle.setText(Html.fromHtml(title), BufferType.SPANNABLE);
		}
		TextView textDescription = (TextView) findViewById(R.id.textDescription);
		if (textDescription != null) {
			textDescription.setText(Html.fromHtml(desc), BufferType.SPANNABLE);
		}
	}

	/**
	 * Only the menu button is handled; other ids are ignored.
	 */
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
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
