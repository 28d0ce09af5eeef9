/*
 * Shows a long toast for a connection-failure broadcast, or for a broadcast carrying its text in
 * the MESSAGE extra. All such toasts are throttled through one timestamp shared by every instance.
 * For a failure, the wording depends on CheckConnectivity.isOnline.
 */
package com.peldenix.dmf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.peldenix.dmf.untils.CheckConnectivity;

public class ConnectionFailReceiver extends BroadcastReceiver {

	public static final String CONNECTION_FAIL = "com.peldenix.dmf.client.receivers.CONNECTION_FAIL.ducks";
	public static final String CUSTOM_MESSAGE = "com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks";
	public static final String MESSAGE = "com.peldenix.dmf.client.receivers.MESSAGE.ducks";
	
	/**
	 * Static, so the two-minute window holds across receiver instances; starting at 0 lets the
	 * first broadcast show at once.
	 */
	private static long lastToast = 0l;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (CONNECTION_FAIL.equals(intent.getAction()) || CUSTOM_MESSAGE.equals(intent.getAction()) )
		{
			// Show at most one toast every two minutes
			if ( lastToast + 120000L  <= System.currentTimeMillis())
			{
				String message = null;
				if ( CONNECTION_FAIL.equals(intent.getAction()) )
				{
					String signal = "You may not have a strong enough signal. ";
					
					if ( !CheckConnectivity.isOnline(context) )
					{
						signal = "It seems you don't have network connection. ";
					}
					// When offline this reads "Request Timed Out. It seems you don't have network
					// connection. Please try again later."
					message = "Request Timed Out. "+  signal + "Please try again later.";
				}
				else if ( CUSTOM_MESSAGE.equals(intent.getAction()) )
				{
					Bundle extras = intent.getExtras();
					if ( extras != null )
					{					
						message = extras.getString(MESSAGE);
					}
				}
				
				if ( message != null )
				{
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					// Stamped only after a toast is shown, so a custom-message broadcast without a
					// MESSAGE string does not use up the window.
					lastToast = System.currentTimeMillis();
				}				
			}
		}
	}

}
