/*
 * Loads the photos of one gallery from PhotographDbHelper, using the id passed in the launching
 * intent, into a Gallery widget. It then selects the photo whose id matches the static idPhoto.
 * The selection listener keeps idPhoto, the "N OF count" label and the description up to date, so
 * a recreated activity (the screen follows the sensor's rotation) comes back on the same photo.
 * The slideshow is a one-shot Timer: each tick calls showImage(2), which schedules the next tick
 * or stops. The share buttons build intents from the currently selected photo.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.GalleryAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.PhotographEntity;
import com.peldenix.dmf.entities.builder.PhotographBuilder;
import com.peldenix.dmf.persistence.PhotographDbHelper;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the photos of a gallery one at a time, with a slideshow timer and
 * sharing by Facebook, Twitter or e-mail.
 */
public class PhotoDetail extends BaseActivity
{

	private Gallery gallery;
	private PhotographEntity photo;
	private TextView description, photoCount;
	/**
	 * Cached height of the description frame, used as the slide distance; 0 means the height is
	 * read again on the next toggle.
	 */
	private int textHeight;
	/**
	 * Number of rows in the gallery's cursor, shown as the total in the counter label.
	 */
	private long count;
	/**
	 * Static, so the value outlives the activity instance. It holds the id of the last selected
	 * photo, and onCreate reselects that photo.
	 */
	private static long idPhoto = 0;
	/**
	 * Timestamp of the last launching intent that was applied. The intent's idPhoto is taken only
	 * when a new timestamp arrives, so a recreation with the same intent keeps the photo the user
	 * moved to rather than the one first tapped.
	 */
	private static long initTimer = 0;
	/**
	 * Non-null exactly while the slideshow runs; the play button toggles on this.
	 */
	private Timer timer;
	private String titleOfGallery = "";
	/**
	 * Rotation read at creation. Under ROTATION_0 the menu is shown and a tap toggles the
	 * description; under other rotations a tap toggles the top and media bars.
	 */
	private int orientation;

	/**
	 * After this call, an onCreate that gets no new idPhoto matches only a row whose id is 0.
	 */
	public static void init(){
		idPhoto = 0;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(
									final Bundle savedInstanceState
							){
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		orientation = display.getOrientation();

		setContentView(R.layout.photo_detail_screen);
		if (orientation == Surface.ROTATION_0)
			showMenu();

		createDropMenu();
		Log.i("PhotoDetail", "onCreate");
		long idPhotoGallery = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("initTimer")) {
				long t = extras.getLong("initTimer");
				// Example: the gallery launches with initTimer t1, which differs from the stored
				// value, so idPhoto comes from the extras. After a rotation the same intent
				// carries t1 again, the values are equal, and idPhoto keeps the user's later
				// selection.
				if (extras.containsKey("idPhoto") && (initTimer != t)) {
					idPhoto = extras.getLong("idPhoto");
				}
				initTimer = t;
			}
			if (extras.containsKey("idPhotoGallery"))
				idPhotoGallery = extras.getLong("idPhotoGallery");
			if (extras.containsKey("titleOfGallery"))
				titleOfGallery = extras.getString("titleOfGallery");
		}

		Log.i("PhotoDetail", "init idPhoto " + idPhoto + "  idPhotoGallery " + idPhotoGallery );

		gallery = (Gallery) findViewById(R.id.gallery);
		description = (TextView) findViewById(R.id.TextView_PhotoDescription);
		photoCount = (TextView) findViewById(R.id.photoCount);
		textHeight = 0;

		if (description != null)
		description.setOnTouchListener(new View.OnTouchListener() {
			// Tap detection: the sum of horizontal and vertical movement between down and up must
			// be under 10 px. For example, a move of 4 and 5 sums to 9 and counts as a tap. Other
			// events return false and are not consumed.
			float currentXPosition = 0;
			float currentYPosition = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					currentXPosition = event.getX();
					currentYPosition = event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					if (Math.abs(currentXPosition - event.getX())
							+ Math.abs(currentYPosition - event.getY()) < 10) {
						showHideDescription();
						return true;
					}
				}
				return false;
			}
		});
		if (gallery != null)
		gallery.setOnTouchListener(new View.OnTouchListener() {
			float currentXPosition = 0;
			float currentYPosition = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					currentXPosition = event.getX();
					currentYPosition = event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					if (Math.abs(currentXPosition - event.getX())
							+ Math.abs(currentYPosition - event.getY()) < 10) {
						// Outside portrait rotation the two bars are hidden or shown together. The
						// media bar's visibility serves as the state for both.
						if (orientation == Surface.ROTATION_0)
							showHideDescription();
						else {
							View topBar = findViewById(R.id.topBar);
							View mediaBar = findViewById(R.id.mediaBar);
							if (mediaBar.getVisibility() == View.VISIBLE) {
								mediaBar.setVisibility(View.INVISIBLE);
								topBar.setVisibility(View.INVISIBLE);
							}
							else {
								mediaBar.setVisibility(View.VISIBLE);
								topBar.setVisibility(View.VISIBLE);
							}
						}

						return true;
					}
				}
				return false;
			}
		});


		gallery.setAnimationDuration(1000);

		PhotographDbHelper photosDb = PhotographDbHelper.getInstance(this);
		Cursor cursor = photosDb.getByForeign(idPhotoGallery);
		// The activity manages the cursor's lifecycle. It is not closed here because the adapter
		// keeps reading from it.
		startManagingCursor(cursor);
		count = cursor.getCount();
		// No selection listener is attached while the adapter and the starting selection are set
		// up; the listener is attached after the loop.
		gallery.setOnItemSelectedListener(null);
		gallery.setAdapter(new GalleryAdapter(this, cursor));

		// Linear search for idPhoto. Example: ids 7, 9, 12 and idPhoto 9 give position 1 and the
		// label "2 OF 3". With no match, no selection or label is set here.
		for ( int i =  0, j=cursor.getCount(); i < j; i++ ) {

			cursor.moveToPosition(i);
			/*
			 * select the same image that was shown before the orientation
			 * change
			 */

			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			if (id == idPhoto) {
				gallery.setSelection(i);
				if (photoCount != null)
				photoCount.setText((i + 1) + " OF " + count);

				photo = PhotographBuilder.build(cursor);
				if ((photo != null) && (description != null)) {
					// The text is only refreshed while the description is visible.
					if (description.getVisibility() == View.VISIBLE) {
						if (photo.getDescription() == null)
							description.setText("");
						else
							description.setText(photo.getDescription());
					}
				}
				break;
			}
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != null) {
					photo = (PhotographEntity) view.getTag();

					if (photo != null && description != null) {
						if (description.getVisibility() == View.VISIBLE) {
							if (photo.getDescription() == null)
								description.setText("");
							else
								description.setText(photo.getDescription());

							// The new text may change the frame's height, so the next hide
							// measures it again.
							textHeight = 0;
						}
					}
				}
				if (photoCount != null)
				photoCount.setText((position + 1) + " OF " + count);
				// id is the adapter's row id. Storing it lets a recreation, or a later open
				// without a new initTimer, reselect this photo.
				idPhoto = id;

				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PHOTO_DETAIL_SCREEN);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Hiding slides the frame down by textHeight and sets it GONE when the animation ends. Showing
	 * sets it VISIBLE first so the slide from textHeight back to 0 can be drawn.
	 */
	private void showHideDescription() {
		final View view = findViewById(R.id.Frame_PhotoDescription);

		if (textHeight < 1)
			textHeight = view.getHeight();

		if (view.getVisibility() == View.VISIBLE) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
					textHeight);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// The view must stay visible during the slide, so it is only removed from
					// layout here.
					view.setVisibility(View.GONE);
				}
			});
			anim.setDuration(400);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			view.startAnimation(anim);
		} else {
			view.setVisibility(View.VISIBLE);
			TranslateAnimation anim = new TranslateAnimation(0, 0, textHeight,
					0);
			anim.setDuration(400);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			view.startAnimation(anim);
		}
	}

	@Override
	public void buttonClickHandler(View view) {
		// Leaving the screen and opening the export menu both stop the slideshow first. Previous
		// and next step one photo; play toggles on whether timer is set.
		switch (view.getId()) {
		case R.id.mediaButton:
			stopTimerFoto();
			PhotoDetail.this.finish();
			break;
		
		case R.id.exportButton:
			stopTimerFoto();
			showDropMenu();
			break;

		case R.id.previous:
			showImage(-1);
			break;

		case R.id.play:
			if (timer != null)
				stopTimerFoto();
			else
				playTimerFoto();
			break;

		case R.id.next:
			showImage(+1);
			break;

		case R.id.shareFaceBook:
		case R.id.postTweeter:
		case R.id.emailStory:
			shareCreation(view.getId());
			hideDropMenu();
			break;
		}
	}

	/**
	 * Schedules one tick 1000 ms ahead, not a repeating task. The tick runs on the Timer's thread,
	 * so the gallery is moved through runOnUiThread.
	 */
	protected void playTimerFoto() {
		findViewById(R.id.play).setBackgroundResource(R.drawable.ph_pause);
		// The timer of the tick before is done; cancelled, its thread ends.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showImage(2);
					}
				});
			}
		}, 1000);
	}

	/**
	 * Restores the play icon and clears timer only when a slideshow is running; otherwise it does
	 * nothing.
	 */
	protected void stopTimerFoto() {

		if (timer != null) {
			findViewById(R.id.play).setBackgroundResource(R.drawable.ph_play);
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Direction 2 also counts as forward. Selection stays within 0..count-1. Example: with 5
	 * photos at position 3, showImage(2) moves to 4; 4 is not below 4, so the slideshow stops.
	 */
	protected void showImage(int direction) {
		if (direction > 0) {
			if (gallery.getSelectedItemPosition() < gallery.getCount() - 1)
				gallery.setSelection(gallery.getSelectedItemPosition() + 1,
						true);
		} else {
			if (gallery.getSelectedItemPosition() > 0)
				gallery.setSelection(gallery.getSelectedItemPosition() - 1,
						true);
		}
		// Direction 2 advances like +1 and keeps the slideshow going while photos remain; every
		// other case, and reaching the last photo, stops the slideshow.
		if (direction == 2 && gallery.getSelectedItemPosition() < gallery.getCount() - 1) {
			playTimerFoto();
		}
		else
		{
			stopTimerFoto();
		}
	}

	/**
	 * Does nothing when no photo is selected or the view id is unknown, since data stays null.
	 * Facebook and Twitter go to ShareDetail with an operation code, and Facebook also gets the
	 * picture URL. E-mail attaches the featured image's file under the app's files directory and
	 * uses the gallery title as the subject.
	 */
	private void shareCreation(int operation) {
		if (photo != null) {
			String MSG_TEXT = ShareDetail.MSG_TEXT; // facebook
			String MSG_PICTURE = ShareDetail.MSG_PICTURE; // facebook

			Intent data = null;

			switch (operation) {
			case R.id.shareFaceBook:
				data = new Intent(this, ShareDetail.class);
				data.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
				data.putExtra(MSG_PICTURE, photo.getFeatured().getUrl());
				break;
			case R.id.postTweeter:
				data = new Intent(this, ShareDetail.class);
				data.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
				break;
			case R.id.emailStory:
				data = new Intent(android.content.Intent.ACTION_SEND);
				data.setType("text/html");
				data.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(new File(getFilesDir(), photo.getFeatured().getPath())));

				// Switches the key so the shared "Check this out!" line lands in EXTRA_TEXT for
				// the e-mail intent.
				MSG_TEXT = android.content.Intent.EXTRA_TEXT;
				data.putExtra(android.content.Intent.EXTRA_SUBJECT,
						titleOfGallery);

				break;

			}

			if (data != null) {
				data.putExtra(MSG_TEXT, "Check this out! " + titleOfGallery);
				Log.i("Send:", data.getExtras().toString());
				startActivity(data);
			}
		}

	}

	@Override
	protected void onActivityResult(
									final int requestCode,
									final int resultCode,
									final Intent data
								) {
		super.onActivityResult(requestCode, resultCode, data);

		// Same forwarding of a "menu" result as in the other screens, stopping the slideshow
		// before closing.
		if ((resultCode == RESULT_OK) && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			stopTimerFoto();
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// The slideshow ends with the screen, so its timer does not run on against it.
		stopTimerFoto();
		super.onDestroy();
	}

}
