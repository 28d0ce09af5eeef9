package com.peldenix.dmf.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves exactly one photo per fling, whatever the fling's speed.
 */
public class GalleryOnePhoto extends Gallery {

	public GalleryOnePhoto(Context context) {
		super(context);
	}

	public GalleryOnePhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryOnePhoto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous photo, to the left the next one.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true consumes the fling, so Gallery's own speed-based scrolling never runs.
		return true;
	}
}
