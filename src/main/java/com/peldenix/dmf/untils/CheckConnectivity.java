/*
 * Reports whether the device has an active, connected network, answering false when no
 * connectivity service or no active network is available.
 */
package com.peldenix.dmf.untils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnectivity {
	
	public static boolean isOnline(Context context) 
	{
	    ConnectivityManager cm = (ConnectivityManager) context.
		        getSystemService(Context.CONNECTIVITY_SERVICE);
		if ( cm == null )
		{
			return false;
		}
		else
		{
			NetworkInfo ni = cm.getActiveNetworkInfo();
		    if(ni == null){
		        return false;
		    } else
		        return ni.isConnected();
		  
		}
	}
}
