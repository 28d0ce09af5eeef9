/*
 * A TableLayout whose first child stays visible while the remaining children slide in and out as a
 * menu, plus static helpers that install the menu on an activity and route menu ids to activities.
 * constructMenu adds an ad layout and the inflated menu to the window, adds spacers of
 * Const.menu_header_height, and closes the menu on any touch of the full-screen layout. showMenu,
 * hideMenu and toggleMenu find the layout by id and call toggle. toggle flips isOpen and runs a
 * translate animation, whose end listener hides the children when the menu has closed.
 * startActivitis closes the menu, then starts the chosen activity unless the caller already is
 * one, and finishes the caller unless it is an init page.
 */
package com.peldenix.dmf.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.activities.CommingSoon;
import com.peldenix.dmf.activities.FFUserLogin;
import com.peldenix.dmf.activities.FanZoneMenu;
import com.peldenix.dmf.activities.GameCalendar;
import com.peldenix.dmf.activities.HomeList;
import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.HondaCenterMenu;
import com.peldenix.dmf.activities.LiveInGame;
import com.peldenix.dmf.activities.MoreMenu;
import com.peldenix.dmf.activities.PlayerList;
import com.peldenix.dmf.activities.PowerPlayer;
import com.peldenix.dmf.activities.PromotionsList;
import com.peldenix.dmf.activities.SocialSetings;
import com.peldenix.dmf.activities.StendingsScoresList;
import com.peldenix.dmf.activities.Tickets;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class SlidingTableLayout extends TableLayout {
	/**
	 * Animation duration in milliseconds, read from Const.menu_speed in the constructor, so every
	 * instance uses the same duration.
	 */
	private int speed = 0;
	/**
	 * Flipped at the very start of toggle, so showMenu and hideMenu read the target state even
	 * while an animation is still running.
	 */
	private boolean isOpen = false;
	/**
	 * Shared by both directions of toggle: on opening it makes the layout focusable, and on
	 * closing it hides the rows.
	 */
	Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			if (isOpen){
				findViewById(R.id.contentMenuLayout).setFocusable(true);				
			}
			else {
				// Hiding happens at the end rather than in toggle so the rows stay visible while
				// they slide down; index 0 is skipped, so the first child stays on screen.
				for(int i=1; i<getChildCount(); i++){
					View view = getChildAt(i);
					view.setVisibility(View.GONE);
				}
			}
		}
		public void onAnimationRepeat(Animation animation) { 
			requestLayout();
		}
		public void onAnimationStart(Animation animation) {
			requestLayout();
		}
	};

	public SlidingTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		speed = Const.menu_speed;
    }

	public static void constructMenu(Activity activity) {
		// The ad layout gets an empty strip of menu_header_height appended and is added to the
		// window before the menu, so the menu is added after it.
		LinearLayout adview = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.ad_inview_layout, null);
		LinearLayout newll = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Const.menu_header_height);
		adview.addView(newll, lp);
		LinearLayout.LayoutParams adparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		activity.getWindow().addContentView(adview, adparams);
		
		View view = activity.getLayoutInflater().inflate(R.layout.menu, null);
		// initButton runs only if the inflated menu contains this id; otherwise the menu is added
		// without a show/hide handler.
		SlidingTableLayout contentLayout = (SlidingTableLayout) view.findViewById(R.id.contentMenuLayout);
		if (contentLayout!=null) {
			contentLayout.initButton();
		}		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		activity.getWindow().addContentView(view, params);
		
		// If the activity has mainLayout, a spacer of the header height is appended to it.
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.mainLayout);
		if (ll!=null) {
			newll = new LinearLayout(activity);			
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Const.menu_header_height);
			ll.addView(newll, lp);
		}
		LinearLayout allScreen = (LinearLayout) activity.findViewById(R.id.allScreenLayout);
		// allScreenLayout is used without a null check, so the activity must contain it. Any touch
		// on it closes an open menu, and returning false leaves the touch unconsumed.
		allScreen.setOnTouchListener(new OnTouchListener() {
			Activity localActivity = activity;
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideMenu(localActivity);
				return false;
			}
		});
	}
	
	public static void startActivitis(int id, BaseActivity parent) {
		startActivitis(id, parent, null);
	}
	
	public static void startActivitis(int id, BaseActivity parent, Bundle bundle) {
		// The menu is closed first for every id, even when no activity ends up being started.
		hideMenu(parent);
		Intent intent = null;
		// closeAdBar only hides the ad frame and logs the close event; no activity starts.
		if (id == R.id.closeAdBar) {
			((FrameLayout) parent.findViewById(R.id.adBaner)).setVisibility(View.GONE);
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_AD_CLOSE);
		} else {
			switch (id) {
				case (R.id.mediaButton):
					// Each case leaves intent null when the parent is already an instance of the
					// target class (subclasses included), so tapping the current screen's button
					// does nothing.
					if (!HomeList.class.isInstance(parent)) {
						intent = new Intent(parent, HomeList.class);
					}
					break;
				case (R.id.homeButton):
					if (!HomeScreen.class.isInstance(parent)) {
						// When LiveInGame.isMatchUpEntity() is true, Home opens LiveInGame with
						// the current time in ms as show_home_match_up instead of opening
						// HomeScreen.
						if (!LiveInGame.isMatchUpEntity()) {
							intent = new Intent(parent, HomeScreen.class);
						} else {
							intent = new Intent(parent, LiveInGame.class)
									.putExtra("show_home_match_up", System.currentTimeMillis());
						}					
					}
					break;
				case (R.id.refreshButton):
					if (!CommingSoon.class.isInstance(parent)) {
						intent = new Intent(parent, CommingSoon.class);
					}
					break;
				
				case (R.id.liveInGameButton):
					if (!LiveInGame.class.isInstance(parent)) {
						intent = new Intent(parent, LiveInGame.class)
								.putExtra("start_tm", System.currentTimeMillis());
					}
					break;
				case (R.id.sheduleButton):
					if (!GameCalendar.class.isInstance(parent)) {
						intent = new Intent(parent, GameCalendar.class);
					}
					break;
				case (R.id.ticketsButton):
					if (!Tickets.class.isInstance(parent)) {
						intent = new Intent(parent, Tickets.class);
					}
					break;
				case (R.id.playersButton):
					if (!PlayerList.class.isInstance(parent)) {
						intent = new Intent(parent, PlayerList.class);
					}
					break;
				case (R.id.promotionsButton):
					if (!PromotionsList.class.isInstance(parent)) {
						intent = new Intent(parent, PromotionsList.class);
					}
					break;
				case (R.id.standingsButton):
					if (!StendingsScoresList.class.isInstance(parent)) {
						intent = new Intent(parent, StendingsScoresList.class);
					}
					break;
				case (R.id.fanZoneButton):
					if (!FanZoneMenu.class.isInstance(parent)) {
						intent = new Intent(parent, FanZoneMenu.class);
					}
					break;
				case (R.id.hondaCenterButton):
					if (!HondaCenterMenu.class.isInstance(parent)) {
						intent = new Intent(parent, HondaCenterMenu.class);
					}
					break;
				case (R.id.moreButton):
					if (!MoreMenu.class.isInstance(parent)) {
						intent = new Intent(parent, MoreMenu.class);
					}
					break;
	
				case (R.id.fantasyFive):
					if (!FFUserLogin.class.isInstance(parent)) {						
						intent = new Intent(parent, FFUserLogin.class);
					}
					break;
				case (R.id.socialSetings):
					if (!SocialSetings.class.isInstance(parent)) {
						intent = new Intent(parent, SocialSetings.class);
					}
					break;
				case (R.id.iceGirls):
					 if (!PowerPlayer.class.isInstance(parent)) {
						 intent = new Intent(parent, PowerPlayer.class);
					 }
					 break;	 
			}
			// Ids with no matching case also reach here with intent null, so nothing is started.
			if (intent != null) {
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				parent.startActivity(intent);
				// The caller's result carries menu = -1 with RESULT_OK; the parent is finished
				// unless isInitPage is true, in which case it stays below the new activity.
				parent.setResult(Activity.RESULT_OK, new Intent().putExtra("menu", -1));
				
				if (!parent.isInitPage()) {
					parent.finish();
				}
			}
		}
	}

	/**
	 * showMenu only opens and hideMenu only closes, judged by isOpen; both do nothing when the
	 * activity lacks contentMenuLayout.
	 */
	public static void showMenu(Activity parent) {
		SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
		if (contentLayout!=null && !contentLayout.isOpen)
			contentLayout.toggle();
	}

	public static void hideMenu(Activity parent) {
		SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
		if (contentLayout!=null && contentLayout.isOpen)
			contentLayout.toggle();
	}

	public static void toggleMenu(Activity parent) {
		SlidingTableLayout contentLayout = (SlidingTableLayout)parent.findViewById(R.id.contentMenuLayout);
		if (contentLayout!=null) {
			contentLayout.toggle();			
		}
	}

	/**
	 * show_hide must exist in this layout. The rows after the first are hidden here so the menu
	 * starts closed, matching isOpen = false.
	 */
	public void initButton() {
        Log.i("w / h", getMeasuredWidth() + " x " + getMeasuredHeight());
        Button slideButton = (Button) findViewById(R.id.show_hide);
        slideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                 
                 toggle();
            }
       });
        for(int i=1; i<getChildCount(); i++){
    		View view = getChildAt(i);
    		view.setVisibility(View.GONE);
       	}
	}
	
	public void toggle() {
    	isOpen = ! isOpen;
    	TranslateAnimation anim;

    	// On opening, the rows are made visible before the animation starts so they are drawn
    	// while sliding in.
    	if (isOpen) {
    		for(int i=1; i<getChildCount(); i++){
	    		View view = getChildAt(i);
				view.setVisibility(View.VISIBLE);
	       	}
	        Log.i("w / h", getMeasuredWidth() + " x " + getMeasuredHeight());
    		Log.i("isOpen = 1", getHeight() + " <> " + Const.menu_height);
    		// Example: with menu_height 300 and menu_header_height 50, opening starts 250 px lower
    		// and moves to 0, and closing moves from 0 down to 250.
    		anim = new TranslateAnimation(0, 0, Const.menu_height-Const.menu_header_height, 0); // Bottom to top
    		anim.setAnimationListener(collapseListener);
        } else {
			Log.i("w / h", getMeasuredWidth() + " x " + getMeasuredHeight());
            Log.i("isOpen = 1", getHeight() + " <> " + Const.menu_height);
            anim = new TranslateAnimation(0, 0, 0, Const.menu_height-Const.menu_header_height); // Top to bottom
     		anim.setAnimationListener(collapseListener);
        }
        anim.setDuration(speed);
   		// A factor of 1.0 starts slowly and speeds up toward the end of the duration.
   		anim.setInterpolator(new AccelerateInterpolator(1.0f));
   		startAnimation(anim);
    }
}
