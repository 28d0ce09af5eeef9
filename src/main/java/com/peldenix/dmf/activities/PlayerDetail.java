/*
 * Shows one player's profile screen. onCreate reads a playerId extra, loads the basic player row
 * from the local players database to fill the name, position, jersey digits and large photo, and
 * starts an Updater task. Updater fetches the full detail in the background, stores it in
 * playerEntity and calls showDetail, which moves to the UI thread to fill text fields, the small
 * photo and a stats table that addHead and addRow build into the shared table field. The detail
 * and photo buttons swap the two panes through animateHeights and the anim handler, which share
 * the inView, deView, height and time fields. The share actions read playerEntity, so they do
 * nothing until a fetch has succeeded.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.PlayerDetailJSONDeserialization;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.PlayerDetailEntity;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.entities.builder.PlayerBuilder;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerDetail extends BaseActivity {
	/**
	 * Stays 0 when the starting intent has no playerId extra; the database lookup is then skipped,
	 * but Updater still runs with the id "0".
	 */
	private long playerId = 0;
	private PlayerEntity playerItem = null;
	/**
	 * Set only by Updater after a successful online fetch; showDetail and shareCreation both
	 * depend on it being non-null.
	 */
	private PlayerDetailEntity playerEntity = null;

	/**
	 * Pane state for the toggle: 0 before the first press, 1 while the detail pane is expanded,
	 * and 2 while the photo pane is expanded.
	 */
	private int dataVisiblity = 0;
	/**
	 * The stats container that showDetail resolves before calling addHead and addRow; both helpers
	 * append to it, so it must be set first.
	 */
	LinearLayout table;
	/**
	 * Minimum height given to header and row strips that have no background resource.
	 */
	private int blackHeaderSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.player_detail);
		showMenu();
		createDropMenu();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("playerId"))
				playerId = extras.getLong("playerId");
		}

		if (playerId > 0) {
			PlayersDbHelper pDb = PlayersDbHelper.getInstance(this);
			Cursor c = pDb.getById(playerId);
			if (c.moveToFirst()) {
				playerItem = PlayerBuilder.build(c);
			}
			c.close();
		}

		// The fetch starts even when no local row was found, so the detail can still appear after
		// the basic fields were left empty.
		Updater updater = new Updater(playerId + "");
		updater.execute();

		if (playerItem != null) {
			LocalyticsHelper.getInstance().trackScreen(

			LocalyticsHelper.EVENT_PLAYER_DETAIL_SCREEN);

			TextView tv = (TextView) findViewById(R.id.PlayerName);
			if (tv != null) {
				// The name is blanked only when both parts are null.
				if (playerItem.getFirstName() == null
						&& playerItem.getLastName() == null) {
					tv.setText("");
				} else {
					tv.setText(playerItem.getFirstName() + " "
							+ playerItem.getLastName());
				}
			}
			tv = (TextView) findViewById(R.id.PlayerPosition);
			if (tv != null) {
				// The position is singularised by dropping a trailing "s", so "Forwards" becomes
				// "Forward". "Defensemen" does not end in "s" and is mapped to "Defenseman" by the
				// substring check.
				if (playerItem.getTeamAssignment().containsKey("position")) {
					String txt = playerItem.getTeamAssignment().get("position");
					if (txt.endsWith("s"))
						txt = txt.substring(0, txt.length() - 1);
					if (txt.indexOf("Defensemen") >= 0)
						txt = "Defenseman";
					tv.setText(txt);
				} else {
					tv.setText("");
				}
			}
			// Maps a digit 0 to 9 to its drawable, so each jersey digit is drawn as an image
			// rather than as text.
			int numIdTab[] = new int[10];
			numIdTab[0] = R.drawable.n0;
			numIdTab[1] = R.drawable.n1;
			numIdTab[2] = R.drawable.n2;
			numIdTab[3] = R.drawable.n3;
			numIdTab[4] = R.drawable.n4;
			numIdTab[5] = R.drawable.n5;
			numIdTab[6] = R.drawable.n6;
			numIdTab[7] = R.drawable.n7;
			numIdTab[8] = R.drawable.n8;
			numIdTab[9] = R.drawable.n9;
			// For number 37, the ones slot shows numIdTab[7] and the tens slot shows numIdTab[3].
			// For number 5, 5 / 10 is 0, so the tens image is hidden.
			if (playerItem.getTeamAssignment().containsKey("number")) {
				int number = Integer.parseInt(playerItem.getTeamAssignment().get(
						"number"));
				((ImageView) findViewById(R.id.numberOne))
						.setImageResource((numIdTab[number % 10]));
				if ((number / 10) > 0) {
					((ImageView) findViewById(R.id.numberTen))
							.setImageResource((numIdTab[(number / 10) % 10]));
				} else {
					findViewById(R.id.numberTen).setVisibility(View.GONE);
				}
			}

			// Any NullPointerException in the photo setup is printed and swallowed, so the rest of
			// the screen stays usable without the photo.
			try {
				final ImageView photoImage = (ImageView) findViewById(R.id.playerBigFoto);
				final String filePath = playerItem.getLargePhotoPath();
				final String fileUrl = playerItem.getLargePhotoUrl();
				Bitmap photoBitmap = IO.getBitmapFromPath(
						getApplicationContext(), filePath);
				// The photo comes from the local file first; only when that bitmap is null is a
				// download queued into "playersData".
				if (photoBitmap == null) {
					Downloader downloader = Downloader
							.getInstance(getApplicationContext());
					downloader.queueFile(fileUrl, "playersData", 3000,
							new Downloader.OnDownloadFinish() {

								@Override
								public void onSucesss(Download download) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Bitmap photoBitmap = IO
													.getBitmapFromPath(
															getApplicationContext(),
															filePath);
											if (photoBitmap != null) {
												photoImage
														.setImageBitmap(photoBitmap);
											}
											photoImage.requestLayout();
										}
									});
								}

								// On a failed download, the photo view is left as it was.
								@Override
								public void onError(Download download) {

								}

								@Override
								public void notInQueue() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Bitmap photoBitmap = IO
													.getBitmapFromPath(
															getApplicationContext(),
															filePath);
											if (photoBitmap != null) {
												photoImage
														.setImageBitmap(photoBitmap);
											}
											photoImage.requestLayout();
										}
									});

								}
							});
					downloader.kick();
				} else {
					photoImage.setImageBitmap(photoBitmap);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void buttonClickHandler(View view) {
		// Dispatches every button on this screen by view id; ids that are not listed are ignored.
		switch (view.getId()) {
		case R.id.exportButton:
			showDropMenu();
			break;
		case R.id.refreshButton:
			// Refresh starts a new Updater; showDetail clears the old stats rows, so the rows are
			// not duplicated.
			Updater updater = new Updater(playerId + "");
			updater.execute();
			break;
		case R.id.playersButton:
			finish();
			break;
		// Tapping the large photo acts the same as the detail button.
		case R.id.playerBigFoto:
		case R.id.buttonDetail:
			switch (dataVisiblity) {
			// On the first press, the photo is given a fixed height equal to photoLayout's current
			// height, and there is no break, so control falls into case 2 and expands the detail
			// pane.
			case 0:
				findViewById(R.id.playerBigFoto).setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								findViewById(R.id.photoLayout).getHeight()));

			case 2:
				((Button) findViewById(R.id.buttonDetail))
						.setBackgroundResource(R.drawable.button_minus);
				animateHeights(findViewById(R.id.playerDetailView),
						findViewById(R.id.photoLayout));
				dataVisiblity = 1;
				break;

			// The minus button is showing, so the photo pane grows back and the state becomes 2.
			case 1:
				((Button) findViewById(R.id.buttonDetail))
						.setBackgroundResource(R.drawable.button_plus);
				animateHeights(findViewById(R.id.photoLayout),
						findViewById(R.id.playerDetailView));
				dataVisiblity = 2;
				break;
			}
			break;

		// All three share buttons go through shareCreation, and the drop menu is closed
		// afterwards.
		case R.id.shareFaceBook:
		case R.id.postTweeter:
		case R.id.emailStory:
			shareCreation(view.getId());
			hideDropMenu();
			break;
		}
	}

	/**
	 * Animation state written by animateHeights and read by each frame of the anim handler.
	 */
	private long startTime;
	private long endTime;
	private View inView;
	private View deView;
	private int height;

	// Moves height from deView to inView step by step until endTime
	Handler anim = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			long t = System.currentTimeMillis();
			// Linear progress over the time window. With height 600 and a 300 ms window, a frame
			// at 150 ms gives pos = 150 * 600 / 300 = 300, so each view gets half.
			int pos = (int) ((t - startTime) * height / (endTime - startTime));
			// Late frames could overshoot, so pos is clamped to height, which leaves the shrinking
			// view at exactly 0.
			if (pos > height)
				pos = height;
			Log.i("start", "pos = " + pos + "/" + height);
			inView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, pos));
			deView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height - pos));
			inView.requestLayout();
			deView.requestLayout();
			// The handler reposts itself until endTime, so the frames run one after another on
			// this thread, paced by its message loop.
			if (t < endTime) {
				anim.sendEmptyMessage(0);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Gives the combined height of both views to va over 300 ms, shrinking vd to zero. A new call
	 * replaces the shared fields, so a second tap mid-animation takes over the running frames.
	 */
	private void animateHeights(View va, View vd) {
		inView = va;
		deView = vd;

		// The total is captured before any frame runs, so the two heights always sum to this value
		// during the animation.
		height = inView.getHeight() + deView.getHeight();

		startTime = System.currentTimeMillis();
		endTime = startTime + 300;

		long dist = 300 * (height - deView.getHeight()) / height;
		Log.i("start", "dist = " + dist + "  height " + height);
		anim.sendEmptyMessage(0);
	}

	private void showDetail() {
		// Called from Updater's background thread, so all view work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.textHeight))
						.setText(playerEntity.getDetail().getHeight());
				((TextView) findViewById(R.id.textWeight))
						.setText(playerEntity.getDetail().getWeight());
				((TextView) findViewById(R.id.textShots))
						.setText(playerEntity.getDetail().getShoots());
				((TextView) findViewById(R.id.textRound))
						.setText(playerEntity.getDetail().getRound());
				((TextView) findViewById(R.id.textPersonal)).setText("PERSONAL"
						+ "\n" + playerEntity.getDetail().getPersonal());
				((TextView) findViewById(R.id.textBorn))
						.setText(playerEntity.getDetail().getBorn());
				((TextView) findViewById(R.id.textDrafted))
						.setText(playerEntity.getDetail().getDrafted());

				((TextView) findViewById(R.id.textPob))
						.setText(playerEntity.getDetail().getHometown());

				// The small photo uses the same local-file-then-download flow as the large photo
				// in onCreate, but with the detail entity's path and URL.
				try {
					final ImageView photoImage = (ImageView) findViewById(R.id.playerFoto);
					final String filePath = playerEntity.getPhotoPath();
					final String fileUrl = playerEntity.getPhotoUrl();
					Bitmap photoBitmap = IO.getBitmapFromPath(
							getApplicationContext(), filePath);
					if (photoBitmap == null) {
						Downloader downloader = Downloader
								.getInstance(getApplicationContext());
						downloader.queueFile(fileUrl, "playersData", 3000,
								new Downloader.OnDownloadFinish() {

									@Override
									public void onSucesss(Download download) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Bitmap photoBitmap = IO
														.getBitmapFromPath(
																getApplicationContext(),
																filePath);
												if (photoBitmap != null) {
													photoImage
															.setImageBitmap(photoBitmap);
												}
												photoImage.requestLayout();
											}
										});
									}

									@Override
									public void onError(Download download) {

									}

									@Override
									public void notInQueue() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Bitmap photoBitmap = IO
														.getBitmapFromPath(
																getApplicationContext(),
																filePath);
												if (photoBitmap != null) {
													photoImage
															.setImageBitmap(photoBitmap);
												}
												photoImage.requestLayout();
											}
										});

									}
								});
						downloader.kick();
					} else {
						photoImage.setImageBitmap(photoBitmap);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// The first child of the stats layout is kept, and every later child is removed,
				// so a refresh rebuilds the table from scratch.
				table = ((LinearLayout) findViewById(R.id.tableLayout));
				while (table.getChildCount() > 1)
					table.removeViewAt(table.getChildCount() - 1);
				float ts1 = 14;
				float ts2 = 12;

				// Each section gets a title strip, a header row built from its column labels, and
				// then one row per value map stored under the same section name.
				addHead(R.drawable.orange_header, ts1, "STATS",
						getResources().getColor(R.color.DefaultColorSel));
				ArrayList<Pair<String, ArrayList<String>>> hTab = playerEntity
						.getDetail().getHeaders();
				HashMap<String, ArrayList<HashMap<String, String>>> vTab = playerEntity
						.getDetail().getValues();

				for (int i = 0; i < hTab.size(); i++) {
					addHead(0, ts1, hTab.get(i).first.toUpperCase());
					addRow(R.drawable.player_gray1_bar, ts2,
							hTab.get(i).second, null);
					// A section with no entry in the values map shows only its title and header
					// row.
					if (vTab.containsKey(hTab.get(i).first)) {
						ArrayList<HashMap<String, String>> tabrow = vTab
								.get(hTab.get(i).first);
						for (int j = 0; j < tabrow.size(); j++) {
							addRow(R.drawable.player_gray2_bar, ts2,
									hTab.get(i).second, tabrow.get(j));
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the label at index id when values is null, which is how header rows are drawn.
	 * Otherwise it returns the value stored under that label. Indexes past the header, and labels
	 * with no value, yield "".
	 */
	private String getCell(int id, ArrayList<String> header,
			HashMap<String, String> values) {
		if (id < header.size()) {
			if (values == null)
				return header.get(id);
			else {
				if (values.containsKey(header.get(id))) {
					return values.get(header.get(id));
				} else {
					header.get(id);
				}
			}
		}
		return "";
	}

	/**
	 * Adds one horizontal strip to table. Column 0 is a fixed-width prefix (a fifth of the
	 * screen), column 1 takes the remaining space by weight, and columns 2 and up share a fixed
	 * width.
	 */
	private void addRow(int backId, float textSize,
			ArrayList<String> header, HashMap<String, String> values) {
		LinearLayout row = new LinearLayout(this);
		// With no background resource, the strip relies on blackHeaderSize for its minimum height.
		if (backId > 0) {
			row.setBackgroundResource(backId);
		} else {
			row.setMinimumHeight(blackHeaderSize);
		}
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(Const.screen_width / 64, 0, Const.screen_width / 64, 0);

		table.addView(row, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Headers with fewer than two labels leave an empty strip in the table.
		if (header.size() < 2)
			return;
		// The prefix column is skipped entirely when its label is empty, so column 1 starts at the
		// left edge.
		if (header.get(0).length() > 0) {
			int preTextWidth = Const.screen_width / 5;
			TextView preView = new TextView(this);
			preView.setLines(1);
			preView.setText(getCell(0, header, values));
			preView.setTextColor(Color.WHITE);
			preView.setGravity(Gravity.CENTER_VERTICAL);
			preView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			row.addView(preView, new LinearLayout.LayoutParams(preTextWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		TextView nameView = new TextView(this);
		nameView.setLines(1);
		nameView.setText(getCell(1, header, values));
		nameView.setTextColor(Color.WHITE);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		row.addView(nameView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		// Only the longest cell from index 2 on decides the font size, so every value in the row
		// shrinks equally.
		int maxlength = 0;
		for (int i = 2; i < header.size(); i++) {
			int l = getCell(i, header, values).length();
			if (l > maxlength)
				maxlength = l;
		}
		// Shrink the text of long cells
		if (maxlength > 4) {
			// For a longest cell of 6 characters at size 12, the size becomes (14 - 6) * 12 / 10 =
			// 9.6 sp. Cells of 4 characters or fewer keep the size that was passed in.
			textSize = (14 - maxlength) * textSize / 10;
		}
		// The divisor is at least 10. With 12 labels, each value column is screen_width / 14.
		int width = Const.screen_width
				/ (header.size() > 8 ? header.size() + 2 : 10);
		for (int i = 2; i < header.size(); i++) {
			String txt = getCell(i, header, values);
			// An ordinal written with a space, such as "1 st", is turned into a superscript suffix
			// through the HTML markup parsed just below.
			txt = txt.replace(" st", "<sup><small>st</small></sup>");
			txt = txt.replace(" nd", "<sup><small>nd</small></sup>");
			txt = txt.replace(" rd", "<sup><small>rd</small></sup>");
			txt = txt.replace(" th", "<sup><small>th</small></sup>");
			TextView textView = new TextView(this);
			textView.setText(Html.fromHtml(txt));
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setGravity(Gravity.CENTER);
			row.addView(textView, new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Draws a section title in the default colour.
	 */
	private void addHead(int backId, float textSize, String text) {
		addHead(backId, textSize, text, getResources().getColor(
				R.color.DefaultColor));
	}

	/**
	 * Appends a single-label strip to table, using the same background and minimum-height rule as
	 * addRow.
	 */
	private void addHead(int backId, float textSize, String text, int color) {
		LinearLayout row = new LinearLayout(this);
		if (backId > 0) {
			row.setBackgroundResource(backId);
		} else {
			row.setMinimumHeight(blackHeaderSize);
		}
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(Const.screen_width / 64, 0, Const.screen_width / 64, 0);

		table.addView(row, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView nameView = new TextView(this);
		nameView.setLines(1);
		nameView.setText(text);
		nameView.setTextColor(color);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		// The plain float overload, so the size is taken in scaled pixels, as in addRow.
		nameView.setTextSize(textSize);
		row.addView(nameView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
	}

	/**
	 * Builds the share intent for the pressed button; nothing happens until playerEntity has been
	 * fetched. The two social cases open ShareDetail with an operation code, and the email case
	 * uses the system send action.
	 */
	private void shareCreation(int id) {
		if (playerEntity != null) {
			Intent intent = null;
			switch (id) {
			case R.id.shareFaceBook:

				intent = new Intent(PlayerDetail.this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION,
						ShareDetail.OP_FACEBOOK);
				intent.putExtra(ShareDetail.MSG_PICTURE, playerEntity.getPhotoUrl());
				intent.putExtra(
						ShareDetail.MSG_TEXT,
						"Get more info about "
								+ playerEntity.getLastName()
								+ " "
								+ playerEntity.getFirstName()
								+ " on http://bruins.obdezo.com");
				break;
			case R.id.postTweeter:
				intent = new Intent(PlayerDetail.this, ShareDetail.class);
				intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
				intent.putExtra(
						ShareDetail.MSG_TEXT,
						"Get more info about "
								+ playerEntity.getLastName()
								+ " "
								+ playerEntity.getFirstName()
								+ " on http://bruins.obdezo.com");
				break;
			case R.id.emailStory:
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(new File(getFilesDir(), playerEntity.getPhotoPath())));
				intent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"Get more info about "
								+ playerEntity.getLastName()
								+ " "
								+ playerEntity.getFirstName()
								+ " on http://bruins.obdezo.com");
				// The body comes from a string resource in which "%1" is replaced by the player
				// id, so id 42 puts "42" there.
				intent.putExtra(
						android.content.Intent.EXTRA_TEXT,
						PlayerDetail.this.getString(
								R.string.player_profile_link).replace("%1",
								Long.toString(playerEntity.getPlayerId())));
				break;
			}
			// Ids other than the three share buttons leave intent null, and nothing is started.
			if (intent != null) {
				Log.i("Send:", intent.getExtras().toString());
				startActivity(intent);
			}
		}
	}

	/**
	 * Loads the player detail off the UI thread, with the progress bar visible while it runs.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "PlayerList.Updater";

		private String playerId;

		private Updater(String playerId) {
			this.playerId = playerId;
		}

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");
			// When offline, nothing is fetched and the existing fields stay as they are.
			if (isOnline()) {
				try {
					// The entity is assigned before showDetail posts its UI work, so that work
					// reads the new data.
					playerEntity = PlayerDetailJSONDeserialization
							.getPlayerDetail(PlayerDetail.this, playerId);
					showDetail();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread after the background work, whether the fetch succeeded or not.
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
