/*
 * Lets a user request a password reminder by email. The submit button stores the typed address in
 * a field and starts UpdaterForgot, which sends it off the UI thread when online and hands the
 * reply to result(). result() shows a success dialog that closes the screen, or an error dialog
 * that leaves the screen open for another try. Results from screens started here are relayed: a
 * menu extra closes this screen too, and a sessionId extra stores the session and username in the
 * shared static fields and opens the game setup screen.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.FFUserJSONDeserialization;
import com.peldenix.dmf.entities.FFResponse;

public class FFForgotPassword extends FFBaseAdapter {
	private EditText e_email;
	private String email;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ff_forgot_password);
		
		e_email = (EditText) findViewById(R.id.email);
		
		showMenu();
	}
	
	 public void buttonClickHandler(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				finish();
			break;
			case R.id.submitButton:
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// The address is read here on the UI thread and kept in a field, so the background
				// task never touches the EditText.
				email = e_email.getText().toString();
				new UpdaterForgot().execute();
			break;
		}
	}
	 
	private class UpdaterForgot extends AsyncTask<Void, Void, Void> {
		public void onPreExecute() {
			super.onPreExecute();
			
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			FFResponse response = null;
			if (isOnline()) {
				try {
					response = FFUserJSONDeserialization.forgotpassword(FFForgotPassword.this, email);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on the background thread; result() switches to the UI thread before showing any
			// dialog, also when offline or on an exception.
			result(response);
			return null;
		}
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
	private void result(final FFResponse response) {
		FFForgotPassword.this.runOnUiThread(new Runnable() {
			public void run() {
				 // Any status other than "OK" shows the server's exception text and keeps the
				 // screen open; a null response (no usable reply) counts as a failure.
				 if (response != null && response.getStatus().equalsIgnoreCase("OK")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FFForgotPassword.this);
					builder.setMessage("Your password has been sent")
					       .setTitle("Frogot Password")
					       .setCancelable(false)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   // After success, the screen closes only when the user confirms
					        	   // this dialog, which cannot be cancelled.
					        	   finish();
					           }
					       });
					 AlertDialog alert = builder.create();
					 alert.show();
					 
					 // The address field is cleared while the success dialog is showing.
					 e_email.setText("");
					
				 }
				 else {
					 	AlertDialog.Builder builder = new AlertDialog.Builder(FFForgotPassword.this);
						builder.setMessage(response != null ? response.getException() : "No reply from the server.")
						       .setTitle("Frogot Password")
						       .setCancelable(false)
						       .setPositiveButton("OK", null);
						AlertDialog alert = builder.create();
						alert.show();
				 }
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode==RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
		if (resultCode==RESULT_OK &&  data.hasExtra("sessionId")) {
			// A returned sessionId means a login succeeded. The session and username go into the
			// static fields shared with the other game screens, and FFGameSetup opens with the
			// name to show. The username falls back to an empty string when its extra is missing.
			sessionId = data.getExtras().getString("sessionId");
			username = data.hasExtra("username") ? data.getExtras().getString("username") : "";
			startActivityForResult(new Intent(this, FFGameSetup.class).putExtra("loginName", username), 1);
		}
	}
	
}
