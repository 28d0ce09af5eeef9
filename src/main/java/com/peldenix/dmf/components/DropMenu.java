/*
 * Shows a share menu laid over an activity's window, and hides it when the full-screen layout is
 * touched or an item is chosen. The menu is inflated once; later calls show the same view again.
 * constructMenu must run first, because hide and startActivitis do nothing while the view is
 * unset. Each of the three handled ids opens the same CommingSoon activity with request code 0 and
 * then hides the menu.
 */
package com.peldenix.dmf.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.peldenix.dmf.activities.CommingSoon;
import com.peldenix.dmf.client.android.boston.R;

public class DropMenu {

	/**
	 * Null until the first constructMenu call; after that, the one inflated view is only toggled
	 * between VISIBLE and GONE.
	 */
	View menuObject;
	
	public void constructMenu(Activity activity) {
		if (menuObject!=null)
			menuObject.setVisibility(View.VISIBLE);
		else {
			// addContentView adds the view on top of the existing content, filling the window, so
			// it overlays the activity's layout rather than replacing it.
			menuObject = activity.getLayoutInflater().inflate(R.layout.share_menu, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			activity.getWindow().addContentView(menuObject, params);
		}
		
		LinearLayout allScreen = (LinearLayout) activity.findViewById(R.id.allScreenLayout);
		// Each call replaces any earlier touch listener. Returning false leaves the touch
		// unconsumed, so the layout still handles it after the menu is hidden.
		allScreen.setOnTouchListener(new View.OnTouchListener() {
			View localMenuObject = menuObject;
			
			public boolean onTouch(View arg0, MotionEvent arg1) {
				localMenuObject.setVisibility(View.GONE);
				return false;
			}
			
		});
	}

	public void hide() {
		if (menuObject!=null)
			menuObject.setVisibility(View.GONE);
	}

	/**
	 * Ids other than the three listed do nothing and leave the menu as it is.
	 */
	public void startActivitis(int id, Activity activity, Bundle bundle) {
		if (menuObject!=null)
			switch (id) {
				case R.id.shareFaceBook:
					activity.startActivityForResult(new Intent(activity, CommingSoon.class), 0);
					menuObject.setVisibility(View.GONE);
					break;
				case R.id.postTweeter:
					activity.startActivityForResult(new Intent(activity, CommingSoon.class), 0);
					menuObject.setVisibility(View.GONE);
					break;
				case R.id.emailStory:
					activity.startActivityForResult(new Intent(activity, CommingSoon.class), 0);
					menuObject.setVisibility(View.GONE);
					break;
			}
	}
	
}
