package com.peldenix.dmf.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.Preferences;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.PushAlertJSONDeserialization;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's part of push alerts. The push server is not part of the app: a delivered payload
 * reaches this service as the EXTRA_PAYLOAD String extra of its start intent, the way a push
 * client hands it over, and becomes a status-bar notification when the alert preferences allow it.
 */
public class PushService extends Service {

	private static final String TAG = "PushService";
	public static final String ACTION_START = "com.peldenix.dmf.push.START";
	public static final String EXTRA_PAYLOAD = "payload";
	private static final String CHANNEL_ID = "alerts";
	/**
	 * Static, so it only reflects onCreate and onDestroy within this process; a new process starts
	 * with false.
	 */
	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class).setAction(ACTION_START));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
			showAlert(intent.getStringExtra(EXTRA_PAYLOAD));
		}
		// START_STICKY: when the system kills and later recreates the service, onStartCommand may
		// get a null intent, hence the null check above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts the payload's alert as a notification that opens HomeScreen with the "notification"
	 * extra. Drops it when it does not parse, when no alert is on, or when its type's preference
	 * is off; a team alert carries no sub-type, so any of the four team alert preferences lets it
	 * through.
	 * @return true when the notification was posted
	 */
	public boolean showAlert(String payload) {
		Bundle alert = PushAlertJSONDeserialization.parse(payload);
		if (alert == null || !Preferences.alertsAvailable(this)) {
			return false;
		}
		int type = alert.getInt(PushAlertJSONDeserialization.ALERT_TYPE_KEY);
		boolean allowed = false;
		// Types below TEAM_ALERT_CODE map to one preference, ALERTS[type - 1]; e.g. type 2 checks
		// ALERTS[1]. Any other type checks ALERTS[4] through ALERTS[7] and passes if one is on.
		int first = type < PushAlertJSONDeserialization.TEAM_ALERT_CODE ? type - 1 : 4;
		int last = type < PushAlertJSONDeserialization.TEAM_ALERT_CODE ? type - 1 : 7;
		for (int i = first; i <= last; i++) {
			allowed |= PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Preferences.ALERTS[i], false);
		}
		if (!allowed) {
			Log.i(TAG, "alert " + type + " is off");
			return false;
		}

		String title = getString(R.string.app_name);
		String text = alert.getString(PushAlertJSONDeserialization.ALERT_CONTENT);
		// With no content in the parsed bundle, the raw payload's alert.text is tried; the app
		// name is the fallback, also when the payload has no alert object.
		if (text == null) {
			try {
				text = new JSONObject(payload).getJSONObject("alert").optString("text", title);
			} catch (JSONException e) {
				text = title;
			}
		}

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26 on; creating an existing channel id again does
		// not reset the user's settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
		Intent open = new Intent(this, HomeScreen.class).putExtra("notification", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code is the type, so each type keeps its own PendingIntent;
		// FLAG_UPDATE_CURRENT puts the latest extras into it.
		PendingIntent pending = PendingIntent.getActivity(this, type, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text).setContentIntent(pending).setAutoCancel(true);
		// One notification per alert type: a newer alert of the same type replaces the older.
		manager.notify(type, builder.build());
		return true;
	}
}
