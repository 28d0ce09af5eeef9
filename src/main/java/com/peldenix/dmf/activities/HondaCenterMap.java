/*
 * Shows an arena seating map in a zoomable TouchImageView, with three preset views picked by
 * buttons and repeated taps panning around the current view. onCreate parses resource arrays into
 * point coordinates, sections, names and a list of point ids for each view, then picks a per-team
 * view table and the arena bitmaps. setPosition computes the view matrix, and drawPoints repaints
 * dots and a callout onto a fresh copy of the current arena bitmap. A touch selects the nearest
 * drawn point, and a result from HondaCenterMapList either jumps to view 1 or highlights the
 * returned points. position, selectedId and selectedPoints are read by drawPoints on each redraw,
 * and panStep carries the pan cycle between setPosition calls.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.components.TouchImageView;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class HondaCenterMap extends BaseActivity implements TouchImageView.OnTouchImage {

	/**
	 * Next pan step (0 to 3) for the current view; it is -1 only until the first view is chosen.
	 */
	private int panStep;
	private TouchImageView img;
	private Bitmap arena1;
	private Bitmap arena2;
	private Bitmap arena3;
	/**
	 * Base bitmap that drawPoints paints over; setPosition sets it to arena1, arena2 or arena3
	 * according to the view.
	 */
	private Bitmap arena;
	private Bitmap dot1;
	private Bitmap dot2;
	private Bitmap dot3;
	private Bitmap tip;
	/**
	 * Current view index: 0 to 2 selects a row of tab, -1 means no view yet, and it is also the
	 * key into mapDrawId.
	 */
	private int position = -1;
	/**
	 * Per-team table of five ints per view (show type, x1, x2, y1, y2), chosen in onCreate.
	 */
	private int[] tab;
	/**
	 * Point id to (x, y) stored as fractions of the reference size at the head of arena_coords, so
	 * they scale to any bitmap size.
	 */
	private HashMap<Integer, Pair<Float, Float>> mapCoords;
	private HashMap<Integer, String> mapPoints;
	private HashMap<Integer, Integer> mapSection;
	/**
	 * View index to the point ids drawn in that view, filled from the arena_point_draw ranges.
	 */
	private HashMap<Integer, ArrayList<Integer>> mapDrawId;
	/**
	 * Ids drawn in yellow; each list result replaces the whole set.
	 */
	private HashSet<Integer> selectedPoints;
	/**
	 * Point touched last, drawn in green with a callout; -1 means none.
	 */
	private int selectedId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// lock screen rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.honda_center_map);

		mapCoords = new HashMap<Integer, Pair<Float, Float>>();
		mapSection = new HashMap<Integer, Integer>();
		mapPoints = new HashMap<Integer, String>();
		mapDrawId = new HashMap<Integer, ArrayList<Integer>>();
		selectedPoints = new HashSet<Integer>();

		selectedId = -1;

		// arena_point_draw is read as triples (view index, low id, high id). An id joins a view's
		// list only when it lies strictly between the two bounds, so an id equal to a bound is
		// left out, and an id inside several ranges joins each of those lists.
		int[] tabDrawPoints = getResources().getIntArray(R.array.arena_point_draw);
		int[] tabCoords = getResources().getIntArray(R.array.arena_coords);
		// arena_coords starts with the reference width and height, then holds records of four (id,
		// section, x, y); with i starting at 5, each pass reads indices i-3 to i, so the first
		// record is indices 2 to 5. Example: w 1000 and x 250 store a fraction of 0.25.
		if (tabCoords.length > 4) {
			int w = tabCoords[0];
			int h = tabCoords[1];
			for (int i = 5; i < tabCoords.length; i += 4) {
				int id = tabCoords[i - 3];
				int section = tabCoords[i - 2];
				int x = tabCoords[i - 1];
				int y = tabCoords[i];
				mapCoords.put(id, new Pair<Float, Float>((float) x / w, (float) y / h));
				mapSection.put(id, section);

				for (int d = 0; d < tabDrawPoints.length; d += 3) {
					if (id > tabDrawPoints[d + 1] && id < tabDrawPoints[d + 2]) {
						if (!mapDrawId.containsKey(tabDrawPoints[d])) {
							mapDrawId.put(tabDrawPoints[d], new ArrayList<Integer>());
						}
						mapDrawId.get(tabDrawPoints[d]).add(id);
					}
				}

			}
		}

		// arena_points is read as triples (name, comma-separated ids, subtitle). Each listed id
		// maps to the name, a later triple overwrites an earlier one for the same id, and entries
		// that are not integers are logged and skipped.
		String[] tabPoints = getResources().getStringArray(R.array.arena_points);
		if (tabPoints != null) {
			int id = 1;
			for (int i = 2; i < tabPoints.length; i += 3, id++) {
				String name = tabPoints[i - 2];
				String points = tabPoints[i - 1];
				if (points.length() > 0) {
					String[] arr = points.split(",");
					for (String txt : arr) {
						if (txt.length() > 0) {
							try {
								mapPoints.put(Integer.parseInt(txt), name);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		AssetManager mngr = getAssets();

		// If more than one team flag is set, the later assignment wins, so Dallas overrides Sabres
		// and Sabres overrides Ducks. These three teams use arena.png for all three views and fall
		// back to the team logo if it cannot be opened.
		if (Const.isDucks || Const.isDallas || Const.isSabres) {

			if (Const.isDucks)
				tab = duck;
			if (Const.isSabres) {
				tab = sabres;

				((TextView) findViewById(R.id.position200)).setText("100");
				((TextView) findViewById(R.id.position300)).setText("200");
				((TextView) findViewById(R.id.position400)).setText("300");

			}

			if (Const.isDallas) {
				tab = dallas;

				((TextView) findViewById(R.id.position200)).setText("100");
				((TextView) findViewById(R.id.position300)).setText("200");
				((TextView) findViewById(R.id.position400)).setText("300");
			}

			// The asset stream is closed once decoded.
			try (InputStream arena = mngr.open("arena.png")) {
				arena1 = arena2 = arena3 = BitmapFactory.decodeStream(arena);
			} catch (IOException e) {
				arena1 = arena2 = arena3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.team_logo)).getBitmap();
				e.printStackTrace();
			}
		} else if (Const.isBoston) {
			// Boston uses arena.png for the first two views and arena7.png for the third.
			tab = boston;

			try (InputStream arena = mngr.open("arena.png"); InputStream arena7 = mngr.open("arena7.png")) {
				arena1 = arena2 = BitmapFactory.decodeStream(arena);
				arena3 = BitmapFactory.decodeStream(arena7);
			} catch (IOException e) {
				arena1 = arena2 = arena3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.team_logo)).getBitmap();
				e.printStackTrace();
			}
		}

		dot1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.aa_big_blue)).getBitmap();
		dot2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.aa_big_yellow)).getBitmap();
		tip = ((BitmapDrawable) getResources().getDrawable(R.drawable.tip)).getBitmap();
		dot3 = ((BitmapDrawable) getResources().getDrawable(R.drawable.aa_big_green)).getBitmap();

		LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
		if (ll != null) {
			img = new TouchImageView(this);
			img.setOnTouchImage(this);

			// The image is given the display width for both sides, so it is laid out square.
			int w = getWindowManager().getDefaultDisplay().getWidth();
			img.setImage(arena = arena1, w, w);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			ll.addView(img, lp);
		}

		showMenu();
		AdActivity.drawAd(this, "ArenaIntro");

		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_ARENA_INTRO_SCREEN);

		// Resetting position to -1 makes the first setPosition skip the matrix math, because the view
		// has no size yet.
		panStep = position = -1;
		// Because position is still -1, setPosition keeps panStep unchanged, draws the base bitmap
		// (or any points keyed -1) and returns the view's existing matrix.
		img.setMatrix(setPosition(position, arena1));
	}

	@Override
	public void buttonClickHandler(View view) {
		// Each view button passes its own index and bitmap. Tapping the same button again advances
		// the pan cycle, and tapping a different one restarts the cycle at step 0. Request code
		// 11111 is the one onActivityResult checks for list results.
		switch (view.getId()) {
			case R.id.menuButton:
				finish();
				break;
			case R.id.position200:
				img.setMatrix(setPosition(0, arena1));
				break;
			case R.id.position300:
				img.setMatrix(setPosition(1, arena2));
				break;
			case R.id.position400:
				img.setMatrix(setPosition(2, arena3));
				break;
			case R.id.listButton:
				startActivityForResult(new Intent(HondaCenterMap.this, HondaCenterMapList.class), 11111);
				break;
		}
	}

	/**
	 * Each call with the same newPosition moves to the next of four pan spots (left, centre, right,
	 * centre on net views), and panStep holds the next step. Changing position restarts at step 0.
	 */
	private Matrix setPosition(int newPosition, Bitmap newArena) {
		// Swapping the base bitmap here makes drawPoints paint on the image that belongs to the
		// chosen view.
		if (arena != newArena) {
			arena = newArena;
		}
		if (position != newPosition) {
			panStep = 0;
			position = newPosition;
		}

		// Points are redrawn before any matrix is built, so the image matches the new view even
		// when no matrix is computed.
		drawPoints();

		if (position >= 0 && position <= 2) {

			Matrix res = new Matrix(); // Initialise a new matrix
			int w = img.getWidth();
			int h = img.getHeight();

			// With position 2 the row starts at tab[10].
			int idt = position * 5;

			// A show type below 2 is a net view: the region y1..y2 fills the view height once and
			// only the horizontal position changes between steps. Other types are scaled to twice
			// the view height and pan in four directions. Example: duck row 0 spans 815 - 265 =
			// 550, so with h 1100 the scale is 2, or 4 for a type 2 row.
			int show_type = tab[idt];
			boolean field_for_net = show_type < 2;
			float scale = ((field_for_net ? 1 : 2) * h) / ((float) (tab[idt + 4] - tab[idt + 3]));
			res.postScale(scale, scale);

			// Region bounds are converted to scaled pixels; the translations below align these
			// edges with the view width w and height h.
			float w1 = tab[idt + 1] * scale;
			float w2 = tab[idt + 2] * scale;
			float h1 = tab[idt + 3] * scale;
			float h2 = tab[idt + 4] * scale;
			Log.i("Data", " arenaW = " + arena.getWidth() + " arenaH = " + arena.getHeight() + "w1 = " + w1 + " w2 = " + w2 + "  h1 = " + h1 + "  h2 = " + h2
					+ "   scale" + scale);

			if (field_for_net) {
				// The net cycle goes centre, right edge (x2 at the view's right), centre, left
				// edge (x1 at the view's left), keeping y1 at the top each time. Example: w1 460,
				// w2 2100 and w 1080 give a centring shift of (-460 - 2100 + 1080) / 2 = -740,
				// which puts the region's middle (1280) at the view's middle (540).
				switch (panStep) {
				case 0:
					panStep = 1;
					res.postTranslate((-w1 - w2 + w) / 2f, -h1);
					break;
				case 1:
					panStep = 2;
					res.postTranslate(-w2 + w, -h1);
					break;
				case 2:
					panStep = 3;
					res.postTranslate((-w1 - w2 + w) / 2f, -h1);
					break;
				case 3:
					panStep = 0;
					res.postTranslate(-w1, -h1);
					break;
				default:
					break;
				}
			} else {
				// Other views cycle through top-centre, right-middle, bottom-centre and
				// left-middle, each translation aligning one edge or the middle of the region with
				// the matching edge or middle of the view.
				switch (panStep) {
				case 0:
					res.postTranslate((-w1 - w2 + w) / 2f, -h1);
					panStep = 1;
					break;
				case 1:
					res.postTranslate(-w2 + w, (-h1 - h2 + h) / 2f);
					panStep = 2;
					break;
				case 2:
					res.postTranslate((-w1 - w2 + w) / 2f, -h2 + h);
					panStep = 3;
					break;
				case 3:
					res.postTranslate(-w1, (-h1 - h2 + h) / 2f);
					panStep = 0;
					break;
				default:
					break;
				}

			}

			Log.i("New Matrix", "w = " + w + " h = " + h + "   " + res.toString());

			return res;
		}
		// For a position outside 0 to 2, the TouchImageView keeps its current matrix.
		return img.getMatrix();
	}

	/**
	 * If the view has point ids, this draws the base bitmap and one dot per id onto a new bitmap
	 * of the same size, then adds a callout for the selected point; otherwise it shows the base
	 * bitmap unchanged.
	 */
	private void drawPoints() {

		if (mapDrawId.containsKey(position)) {

			// A new bitmap is built on every call, so the base bitmap itself is never drawn on,
			// and any part the base leaves transparent shows the default background colour.
			Bitmap bmp = Bitmap.createBitmap(arena.getWidth(), arena.getHeight(), Bitmap.Config.RGB_565);
			bmp.eraseColor(getResources().getColor(R.color.DefaultBackground));
			final Canvas draw = new Canvas(bmp);
			draw.drawBitmap(arena, 0, 0, null);

			ArrayList<Integer> tabId = mapDrawId.get(position);
			for (int i = 0; i < tabId.size(); i++) {
				int id = tabId.get(i);
				if (mapCoords.containsKey(id)) {

					// Colour priority: green for the touched point beats yellow for list-selected
					// points, which beats the default blue.
					Bitmap dot = dot1;
					if (selectedPoints.contains(id)) {
						dot = dot2;
					}
					if (id == selectedId) {
						dot = dot3;
					}

					float x = mapCoords.get(id).first;
					float y = mapCoords.get(id).second;
					// The stored fractions are scaled to this bitmap's pixels, and the dot is
					// centred on the resulting point.
					draw.drawBitmap(dot, bmp.getWidth() * x - dot.getWidth() / 2, bmp.getHeight() * y - dot.getHeight() / 2, null);

				}

			}

			// The callout is drawn for any selected id that has coordinates, even one not in this
			// view's list, with its bottom edge placed on the point.
			if (mapCoords.containsKey(selectedId)) {
				float x = mapCoords.get(selectedId).first;
				float y = mapCoords.get(selectedId).second;
				draw.drawBitmap(tip, bmp.getWidth() * x - tip.getWidth() / 2, bmp.getHeight() * y - tip.getHeight(), null);

				String line1 = mapPoints.get(selectedId);
				String line2 = "Section " + String.valueOf(mapSection.get(selectedId));
				if (line1 == null)
					line1 = "";

				Paint paint = new Paint();
				paint.setColor(getResources().getColor(R.color.DefaultColor));
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(2);
				paint.setAntiAlias(true);
				paint.setTextSize(paint.getTextSize() * 1.3f);
				Rect rect1 = new Rect();
				paint.getTextBounds(line1, 0, line1.length(), rect1);
				Rect rect2 = new Rect();
				paint.getTextBounds(line2, 0, line2.length(), rect2);
				// space is a quarter of the first line's height; line1's baseline sits 5 spaces
				// above the middle of the tip, and line2's sits one space below it.
				float space = (rect1.bottom - rect1.top) / 4f;

				draw.drawText(line1, bmp.getWidth() * x - (rect1.right - rect1.left) / 2, bmp.getHeight() * y - tip.getHeight() + tip.getHeight() / 2 - 5
						* space, paint);

				// line2 is centred using at most the tip width minus 2, so a long section label
				// starts no further left than one pixel inside the tip's left edge.
				int tw = (rect2.right - rect2.left);
				if (tw + 2 >= tip.getWidth())
					tw = tip.getWidth() - 2;
				draw.drawText(line2, bmp.getWidth() * x - tw / 2, bmp.getHeight() * y - tip.getHeight() + tip.getHeight() / 2 + space, paint);
			}
			img.setImageBitmap(bmp);
			return;
		}

		img.setImageBitmap(arena);

	}

	@Override
	public void onTouchImage(float x, float y) {

		Log.i("onTouchImage", "x=" + x + "  y=" + y);
		// Touch coordinates are divided by the base bitmap's size so they can be compared with the
		// stored fractions.
		x = x / arena.getWidth();
		y = y / arena.getHeight();

		ArrayList<Integer> tabId = mapDrawId.get(position);
		// no points are drawn for the current position
		if (tabId != null) {

			// Finds the nearest point by squared distance among the current view's ids; the huge
			// starting value lets the first point win, and on a tie the earlier id is kept.
			float mindist = 10000000000000.0f;
			int minId = -1;

			for (int i = 0; i < tabId.size(); i++) {
				int id = tabId.get(i);
				if (mapCoords.containsKey(id)) {
					float dx = x - mapCoords.get(id).first;
					float dy = y - mapCoords.get(id).second;

					float dist = dx * dx + dy * dy;
					if (dist < mindist) {
						Log.i("onTouchImage", "id = " + id + "   x=" + x + "  y=" + y + "   px=" + mapCoords.get(id).first + " py=" + mapCoords.get(id).second);
						mindist = dist;
						minId = id;
					}
				}
			}
			// Only positive ids can be selected; when nothing is found, the selection and the
			// image stay as they were.
			if (minId > 0) {
				selectedId = minId;

				drawPoints();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries menu is passed on to this activity's caller before it finishes.
		if (resultCode == RESULT_OK) {
			if (data.hasExtra("menu")) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
		// A section below 1 jumps to view 1. panStep is reset first because setPosition only
		// resets it when the position changes, so a repeat while already on view 1 would otherwise
		// continue the cycle.
		if (data != null && data.hasExtra("section") && data.getIntExtra("section", 1) < 1) {
			panStep = 0;
			img.setMatrix(setPosition(1, arena2));

		} else if (requestCode == 11111 && resultCode == RESULT_OK) {
			// The returned ids replace the yellow selection; entries that are not integers are
			// logged and skipped.
			if (data.hasExtra("pos") && data.hasExtra("points")) {
				selectedPoints.clear();
				String[] arr = data.getStringExtra("points").split(",");
				for (String txt : arr) {
					if (txt.length() > 0) {
						try {
							selectedPoints.add(Integer.parseInt(txt));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				drawPoints();
			}
		}
	}

	// per position: show type, x1, x2, y1, y2
	private final static int[] duck = new int[] { 1, 230, 1050, 265, 815, // sekcja
																			// 1
			1, 180, 1100, 215, 865, // sekcja 2
			2, 60, 1220, 90, 990 // sekcja 3
	};
	/**
	 * Dallas uses type 2 for views 1 and 2, so those views zoom to twice the view height and also
	 * pan vertically.
	 */
	private final static int[] dallas = new int[] { 1, 285, 1180, 260, 895, // sekcja
																			// 1
			2, 250, 1260, 195, 960, // sekcja 2
			2, 145, 1350, 85, 1085 // sekcja 3
	};
	private final static int[] boston = new int[] { 1, 230, 1050, 265, 815, // sekcja
																			// 1
			1, 180, 1100, 215, 865, // sekcja 2
			1, 60, 1220, 90, 990 // sekcja 3
	};
	/**
	 * All Sabres rows are net views, and each spans a wider region than the one before.
	 */
	private final static int[] sabres = new int[] { 1, 202, 1074, 204, 735, // sekcja
																			// 1
			1, 150, 1126, 150, 788, // sekcja 2
			1, 16, 1260, 16, 922 // sekcja 3
	};

}
