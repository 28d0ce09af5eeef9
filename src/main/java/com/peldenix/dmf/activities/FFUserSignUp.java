/*
 * Collects a username, email, password and team-email opt-in, then sends them to the game server
 * off the main thread. Submit copies the field texts into members, hides the keyboard and starts
 * UpdaterSignUp. That task shows a progress bar, calls the signup deserializer with the device id,
 * and hands the reply to result on the UI thread. result either closes the screen with the session
 * and username or shows an error dialog, leaving the form open for another try.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.FFUserJSONDeserialization;
import com.peldenix.dmf.entities.FFResponse;

/**
 * Sign-up form of the game. On success it returns RESULT_OK with the extras "sessionId" and
 * "username", which FFUserLogin reads to open the game setup.
 */
public class FFUserSignUp extends FFBaseAdapter {
	private EditText e_username;
	private EditText e_email;
	private EditText e_password;
	private ImageView teamEmailIcon;
	/**
	 * Flipped by each tap on the team-email row, with the checkbox icon kept in step; its value at
	 * submit time is sent as the opt-in.
	 */
	private boolean teamEmail = false;
	private String newUsername;
	private String email;
	private String newPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ff_user_signup);

		e_username = (EditText) findViewById(R.id.username);
		e_email = (EditText) findViewById(R.id.email);
		e_password = (EditText) findViewById(R.id.password);
		teamEmailIcon = (ImageView) findViewById(R.id.teamEmailIcon);

		showMenu();
	}

	public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				finish();
			break;
			case R.id.teamEmail:
				teamEmail = !teamEmail;
				teamEmailIcon.setImageResource(teamEmail ? R.drawable.ff_checkbox_on : R.drawable.ff_checkbox_off);
			break;
			case R.id.submitButton:
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// The texts are copied here on the UI thread, so the background task reads plain
				// strings instead of touching the views.
				newUsername = e_username.getText().toString();
				email = e_email.getText().toString();
				newPassword = e_password.getText().toString();
				new UpdaterSignUp().execute();
			break;
		}
	}

	private class UpdaterSignUp extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			FFResponse response = null;
			try {
				response = FFUserJSONDeserialization.signup(FFUserSignUp.this, newUsername, email, newPassword, teamEmail, Const.deviceid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs on a worker thread, so result posts its work with runOnUiThread; showing
			// dialogs and finishing the activity belong on the main thread.
			result(response);
			return null;
		}

		@Override
		public void onPostExecute(Void v) {
			super.onPostExecute(v);
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}

	/**
	 * A null response (no usable reply) counts as a failure.
	 */
	private void result(final FFResponse response) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The status check ignores case, so "ok" and "Ok" also count as success.
				if (response != null && response.getStatus().equalsIgnoreCase("OK")) {
					setResult(Activity.RESULT_OK, new Intent().putExtra("sessionId", response.getSessionid()).putExtra("username", newUsername));
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(FFUserSignUp.this);
					builder.setMessage(response != null ? response.getException() : "No reply from the server.")
					       .setTitle("ERROR")
					       .setCancelable(false)
					       .setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
