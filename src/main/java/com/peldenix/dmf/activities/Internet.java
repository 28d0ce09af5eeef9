package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldenix.dmf.client.android.boston.R;

/**
 * In-app browser for the "page" extra. Links open inside it; Back goes back in its history and
 * then closes it. It closes with RESULT_CANCELED unless a "menu" result is passed up.
 */
public class Internet extends BaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.internet);
		showMenu();

		String page = getIntent().getStringExtra("page");
		// With no page there is nothing to load. Returning here leaves webView null, which
		// onBackPressed checks for.
		if (page == null || page.length() == 0) {
			finish();
			return;
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this view rather than opening another
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(page);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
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
		// Pass a "menu" result up the chain so the caller can close too.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
