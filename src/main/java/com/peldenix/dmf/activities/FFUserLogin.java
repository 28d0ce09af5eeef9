/*
 * Signs a user in to the fantasy game and hands off to FFGameSetup. onCreate restores the saved
 * login fields and remember-me flag from default shared preferences, and skips straight to setup
 * when the inherited sessionId is already non-empty. The login button copies the fields into the
 * inherited username and password, then runs UpdaterLogin. Its background call feeds result(),
 * which hops to the UI thread and either opens setup and rewrites the preferences or shows an
 * error dialog. onActivityResult passes a "menu" result up the activity chain and treats a
 * returned sessionId like a successful login.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.FFUserJSONDeserialization;
import com.peldenix.dmf.entities.FFResponse;

public class FFUserLogin extends FFBaseAdapter {

    /**
     * Toggled by the rememberMe button and saved under pref_remember after each successful login.
     * While it is false, the input fields are cleared as soon as a login starts.
     */
    boolean rememberMe = false;
    EditText e_username;
    EditText e_password;
    SharedPreferences prefs;
    ImageView rememberMeIcon;

    /**
     * Keys in the default shared preferences; result() removes and rewrites all three after a
     * successful login.
     */
    public static final String pref_login = "pref_login";
    public static final String pref_password = "pref_password";
    public static final String pref_remember = "pref_remember";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ff_user_login);

        // The Dallas build hides the back button, which an invisible view can't be clicked
        // through, and shows a Dallas-only ad view instead.
        if(Const.isDallas) {
        	findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
        	findViewById(R.id.adDallas).setVisibility(View.VISIBLE);
        }
        
        e_username = (EditText) findViewById(R.id.username);
        e_password = (EditText) findViewById(R.id.password);
        rememberMeIcon = (ImageView) findViewById(R.id.rememberMeIcon);
        showMenu();
		AdActivity.drawAd(this, "FantasyFive");

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        e_username.setText(prefs.getString(pref_login, ""));
        e_password.setText(prefs.getString(pref_password, ""));
        // Defaults to false when nothing has been saved yet, which leaves the icon unchanged.
        rememberMe = prefs.getBoolean(pref_remember, false);
        if (rememberMe == true) {
            rememberMeIcon.setImageResource(R.drawable.ff_checkbox_on);
        }
        // Already logged in: go straight to the game setup
        if (sessionId != null && sessionId.length() > 0) {
            startActivityForResult(new Intent(this, FFGameSetup.class).putExtra("loginName", username), 1);
        }
    }

    @Override
    public void buttonClickHandler(View v) {
        switch (v.getId()) {
        case R.id.forgotPassword:
            startActivityForResult(new Intent(FFUserLogin.this, FFForgotPassword.class), 1);
            break;
        case R.id.backButton:
            finish();
            break;
        case R.id.playToWin:
            startActivityForResult(new Intent(FFUserLogin.this, FFUserSignUp.class), 1);
            break;
        case R.id.rulesButton:
            startActivityForResult(new Intent(FFUserLogin.this, FFRules.class), 1);
            break;
        case R.id.rememberMe:
            // Only flips the flag and swaps the icon; nothing is saved until a login succeeds.
            final ImageView rememberMeIcon = (ImageView) findViewById(R.id.rememberMeIcon);
            rememberMe = !rememberMe;
            if (rememberMe) {
                rememberMeIcon.setImageResource(R.drawable.ff_checkbox_on);
            } else {
                rememberMeIcon.setImageResource(R.drawable.ff_checkbox_off);
            }
            break;
        case R.id.login:
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The values are copied before the fields may be cleared, so UpdaterLogin still sends
            // what was typed.
            username = e_username.getText().toString();
            password = e_password.getText().toString();
            if (!rememberMe) {
                e_username.setText("");
                e_password.setText("");
            }
            new UpdaterLogin().execute();
            break;
        }
    }

    private void result(final FFResponse result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result (no usable reply) counts as a failure.
                if (result != null && result.getStatus().equalsIgnoreCase("OK")) {
                    // Stores the new session in the inherited field that onCreate checks to skip
                    // the form.
                    sessionId = result.getSessionid();
                    Intent i = new Intent(FFUserLogin.this, FFGameSetup.class);
                    if (username != null) {
                        i.putExtra("loginName", username);
                    }
                    startActivityForResult(i, 1);
                    // All three keys are removed and then rewritten. Example: with remember-me on
                    // and username "ann", this leaves pref_remember true and pref_login "ann";
                    // with it off, only pref_remember false remains.
                    SharedPreferences.Editor e = prefs.edit();
                    e.remove(pref_login);
                    e.remove(pref_password);
                    e.remove(pref_remember);
                    e.putBoolean(pref_remember, rememberMe);
                    // Remember-me keeps the user name only; the password is never stored.
                    if (rememberMe) {
                        e.putString(pref_login, username);
                    }
                    e.commit();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FFUserLogin.this);
                    // A null response gets a fixed message; otherwise the server's exception text
                    // is shown.
                    builder.setMessage(result != null ? result.getException() : "No reply from the server.").setTitle("ERROR").setCancelable(false).setPositiveButton("OK", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    private class UpdaterLogin extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            FFResponse response = null;
            try {
                // Runs off the UI thread. Any exception is logged and leaves response null, which
                // result() reports as a failure.
                response = FFUserJSONDeserialization.login(FFUserLogin.this, username, password, Const.deviceid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called here on the worker thread, which is why result() posts its UI work with
            // runOnUiThread.
            result(response);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finishes with RESULT_OK and a "menu" extra closes this screen too and
        // forwards the same data, so the request keeps unwinding up the stack.
        if (resultCode == RESULT_OK && data.hasExtra("menu")) {
            setResult(RESULT_OK, data);
            finish();
        }
        // A returned sessionId is treated as a fresh login; a missing username extra becomes an
        // empty string.
        if (resultCode == RESULT_OK && data.hasExtra("sessionId")) {
            sessionId = data.getExtras().getString("sessionId");
            username = data.hasExtra("username") ? data.getExtras().getString("username") : "";
            startActivityForResult(new Intent(this, FFGameSetup.class).putExtra("loginName", username), 1);
        }
    }
}
