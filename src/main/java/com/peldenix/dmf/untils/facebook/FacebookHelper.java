package com.peldenix.dmf.untils.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * PLAIN STAND-IN for the Facebook sign-in and posting service, which is not rebuilt here: login
 * only marks the user signed in, in the app's default SharedPreferences, and share() goes nowhere
 * (it is logged). Nothing touches the network.
 */
public final class FacebookHelper {

	/**
	 * Log tag for the share() output.
	 */
	private final static String TAG = "FacebookHelper";
	/**
	 * Preference key of the signed-in state; tests may preset it.
	 */
	public final static String PREF_LOGGED = "facebook_logged";
	private static FacebookHelper instance;
	private Context context;

	private FacebookHelper() {
	}

	/**
	 * Keeps only the application context, taken afresh on every call.
	 */
	public static FacebookHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new FacebookHelper();
		}
		instance.context = ctx.getApplicationContext();
		return instance;
	}

	/**
	 * False until login() has run, and after logout().
	 */
	public boolean isLoged() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LOGGED, false);
	}

	/**
	 * Signs in at once and posts one message (what 0) to onLoggedIn.
	 */
	public void login(Activity activity, Handler onLoggedIn) {
		// commit() writes before it returns, so the state is stored before the handler hears of
		// it. Its result is not checked.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED, true).commit();
		// The message is queued on the handler's looper, so the callback runs after login()
		// returns.
		onLoggedIn.sendEmptyMessage(0);
	}

	public void logout() {
		// Only the flag is cleared. No message is sent.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED, false).commit();
	}

	/**
	 * The post (message, picture, caption, link) goes nowhere.
	 */
	public void share(Bundle params) {
		Log.i(TAG, "share: " + params);
	}

	/**
	 * The stand-in signs in without an activity result, so there is nothing to finish here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
