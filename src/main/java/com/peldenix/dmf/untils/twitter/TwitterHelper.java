package com.peldenix.dmf.untils.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * PLAIN STAND-IN for the Twitter sign-in, posting and follow service, which is not rebuilt here:
 * the signed-in and follow states are kept in the app's default SharedPreferences, and share()
 * goes nowhere (it is logged). Nothing touches the network. Every handler gets one message:
 * what 0 for following or done, 1 otherwise.
 */
public final class TwitterHelper {

	private final static String TAG = "TwitterHelper";
	/**
	 * Preference keys of the signed-in and follow states; tests may preset them.
	 */
	public final static String PREF_LOGGED = "twitter_logged";
	public final static String PREF_FOLLOW = "twitter_follow";
	private static TwitterHelper instance;
	private Context context;

	private TwitterHelper() {
	}

	/**
	 * Keeps only the application context, taken afresh on every call.
	 */
	public static TwitterHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new TwitterHelper();
		}
		// Reassigned on every call. The application context keeps no activity from being
		// collected.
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
		// commit() stores the flag before the message is queued, so the handler already sees the
		// user signed in.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED, true).commit();
		// Queued on the handler's looper, so the callback runs after login() returns.
		onLoggedIn.sendEmptyMessage(0);
	}

	public void logout() {
		// The follow flag is kept. isFollow ignores it until the next login, and then it counts
		// again.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LOGGED, false).commit();
	}

	/**
	 * The tweet (the "message" parameter) goes nowhere.
	 */
	public void share(Bundle params) {
		Log.i(TAG, "share: " + params);
	}

	/**
	 * Posts 0 when signed in and following the team, 1 otherwise.
	 */
	public void isFollow(Handler h) {
		// Following counts only while signed in. A follow flag left over from before a logout
		// reads as 1 here.
		boolean follow = isLoged() && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FOLLOW, false);
		h.sendEmptyMessage(follow ? 0 : 1);
	}

	/**
	 * Posts 0 when done, 1 when not signed in.
	 */
	public void follow(Handler h) {
		setFollow(true, h);
	}

	public void unfollow(Handler h) {
		setFollow(false, h);
	}

	private void setFollow(boolean follow, Handler h) {
		// Signed out, the stored follow flag is left unchanged and only 1 is sent.
		if (!isLoged()) {
			h.sendEmptyMessage(1);
			return;
		}
		// Stored before 0 is queued, so an isFollow asked from the handler sees the new state.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FOLLOW, follow).commit();
		h.sendEmptyMessage(0);
	}
}
