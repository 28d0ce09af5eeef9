/*
 * Shows a team's game schedule as a one-month calendar grid, with a detail panel for the selected
 * game. initData reads the stored schedule into entityMap, keyed by yyyymmdd. It sets the
 * browsable range fromDate..toDate to the months of the first and last game, clamps calendar into
 * that range and calls createCalendar. createCalendar rebuilds the table rows and selects a game
 * box through calendarClick. Swipes and the previous and next buttons go through changeMonth,
 * which clamps and redraws; the detail buttons share the selected game or open its box score or
 * ticket screen, and the Updater task refreshes the stored schedule in the background before
 * calling initData again.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.TeamScheduleJSONDeserialization;
import com.peldenix.dmf.entities.TeamScheduleEntity;
import com.peldenix.dmf.entities.builder.CalendarEventBuilder;
import com.peldenix.dmf.persistence.TeamScheduleDbHelper;
import com.peldenix.dmf.untils.DateManager;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class GameCalendar extends BaseActivity implements OnTouchListener{

	/**
	 * View id given to the hidden selection frame inside each game box, so calendarClick can find
	 * that frame with findViewById on the box.
	 */
	private static int calendar_frame_id = 12347623;
	/**
	 * Day number images indexed by day of month; addNumber reads indexes 1 to 31.
	 */
	private static int[] calendar_cells_number = {
		R.drawable.calendar0,R.drawable.calendar1,R.drawable.calendar2,R.drawable.calendar3,R.drawable.calendar4,R.drawable.calendar5,R.drawable.calendar6,
		R.drawable.calendar7,R.drawable.calendar8,R.drawable.calendar9,R.drawable.calendar10,R.drawable.calendar11,R.drawable.calendar12,R.drawable.calendar13,
		R.drawable.calendar14,R.drawable.calendar15,R.drawable.calendar16,R.drawable.calendar17,R.drawable.calendar18,R.drawable.calendar19,R.drawable.calendar20,
		R.drawable.calendar21,R.drawable.calendar22,R.drawable.calendar23,R.drawable.calendar24,R.drawable.calendar25,R.drawable.calendar26,R.drawable.calendar27,
		R.drawable.calendar28,R.drawable.calendar29,R.drawable.calendar30,R.drawable.calendar31
	};

	TableLayout table;
	/**
	 * calendar is the month on show and always holds day 1 at 01:01. Its YEAR field holds the year
	 * minus 1900, as taken from Date.getYear, and createCalendar adds 1900 back. fromDate and
	 * toDate bound it and are built the same way.
	 */
	Calendar calendar, fromDate, toDate;
	/**
	 * Game whose box is selected; null until calendarClick runs, and read by the share and get
	 * buttons.
	 */
	TeamScheduleEntity entity;
	/**
	 * While createCalendar builds a month, firstView is the first game box and lastViewSelected
	 * the first box dated today or later. After the build, lastViewSelected holds the selection
	 * frame image of the selected box, which calendarClick hides before showing the next one.
	 */
	protected View firstView = null, lastViewSelected = null;
	/**
	 * Today's date as yyyymmdd with the real year, compared against game keys in addElement.
	 */
	int actualdate = 0;
	/**
	 * Touch x recorded at ACTION_DOWN, used by onTouch to measure a swipe.
	 */
	float start = 0;
	/**
	 * Games by date key yyyymmdd, e.g. 20111030; the sort order lets firstKey and lastKey give the
	 * first and last game dates.
	 */
	protected TreeMap<Integer, TeamScheduleEntity> entityMap;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:{
				start = event.getX();
				break;
			}
			case MotionEvent.ACTION_UP:{
				// A drag of more than 1/20 of the screen width counts as a swipe. Dragging right
				// goes back a month and dragging left goes forward. A swipe is consumed, so the
				// box it started on, now gone with the old month, is not clicked as well.
				if(event.getX()-start > Const.screen_width/20) {
					changeMonth(-1);
					return true;
				}
				if(start-event.getX() > Const.screen_width/20) {
					changeMonth(1);
					return true;
				}
				break;
			}
		}
		// Returning false leaves any other event unconsumed, so the click listeners on the table
		// and the game boxes still fire on a tap.
		return false;
	}

	/**
	 * Draws the month at once from the schedule already stored locally, then starts the Updater,
	 * which refreshes that data in the background and redraws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.game_calendar);
		showMenu();
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_SHEDULE_EVENT);
		AdActivity.drawAd(this, "Schedule");
		table = (TableLayout) findViewById(R.id.calendarTable);
		table.setClickable(true);
		table.setOnTouchListener(this);
		initData();
		new Updater(1).execute();
	}

	/**
	 * Rebuilds entityMap from the database and recomputes the month range and the month shown. The
	 * month falls back to today's, clamped into the range, so a refresh moves the view back there.
	 */
	private void initData() {
		entityMap = new TreeMap<Integer, TeamScheduleEntity>();
		TeamScheduleDbHelper eventsDb = TeamScheduleDbHelper.getInstance(this);
		Cursor cursor = eventsDb.findAll();
		if (cursor.moveToFirst()) {
			do {
				TeamScheduleEntity entity = CalendarEventBuilder
						.buildTeamSchedule(cursor);
				// key of map <yyyymmdd>
				int dateKey = (entity.getYear() * 100 + entity.getMonth())
						* 100 + entity.getDay();
				// When several rows share a date, only the first read from the cursor is kept,
				// since each day cell shows one game.
				if (!entityMap.containsKey(dateKey)) {
					entityMap.put(dateKey, entity);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		int key;
		if (entityMap.size() > 0) {
			findViewById(R.id.calendarDetail).setVisibility(View.VISIBLE);
			key = entityMap.firstKey();
			fromDate = Calendar.getInstance();
			// For key 20111030 this sets year 111, month index 9, day 1, hour 1 and minute 1; the
			// key's day is dropped.
			fromDate.set(key / 10000 - 1900, key / 100 % 100 - 1, 1, 1, 1);
			key = entityMap.lastKey();
			toDate = (Calendar) fromDate.clone();
			toDate.set(key / 10000 - 1900, key / 100 % 100 - 1, 1, 1, 1);

			Date today = new Date();
			// Clones share fromDate's seconds, so createCalendar's compareTo can match a range end.
			calendar = (Calendar) fromDate.clone();
			calendar.set(today.getYear(), today.getMonth(), 1, 1, 1);
			// If today's month is before the first game month or after the last, the grid opens on
			// the nearest range end.
			if (calendar.before(fromDate)) {
				calendar = (Calendar) fromDate.clone();
			}
			if (calendar.after(toDate)) {
				calendar = (Calendar) toDate.clone();
			}
		} else {
			// With no games the range is just today's month, so both arrows are hidden and every
			// cell shows a plain number.
			findViewById(R.id.calendarDetail).setVisibility(View.GONE);
			Date today = new Date();
			calendar = Calendar.getInstance();
			calendar.set(today.getYear(), today.getMonth(), 1, 1, 1);
			fromDate = (Calendar) calendar.clone();
			toDate = (Calendar) calendar.clone();
		}
		createCalendar();
	}

	/**
	 * Handles the share, previous, next, get and refresh buttons; share and get act on the game
	 * last chosen by calendarClick.
	 */
	@Override
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.buttonShare:
			String msg;
			// entity is set only by calendarClick, so Share does nothing until a game box has been
			// selected.
			if (entity == null)
				break;
			if (entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {
				Calendar c = Calendar.getInstance();
				c.setTime(DateManager.fromString(entity.getGameTime()));
				msg = "";
				// The date part renders as weekday, day of month and year, such as "Saturday 5,
				// 2011", taken from the game time and followed by the team names and scores.
				msg += String.format(Locale.US, ("%tA %te, %tY"), c, c, c) + entity.getTeamName() + " " +entity.getTeamScore() + " vs " + entity.getOpposingTeamName() + " " + entity.getOpposingTeamScore();
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(DateManager.fromString(entity.getGameTime()));
				msg = "Check this out! " + entity.getTeamName() + " vs " + entity.getOpposingTeamName() + " " + String.format(Locale.US, ("%tA %te, %tY"), c, c, c);
			}
			// The same text goes in as both message and subject; a result carrying "menu" is
			// handled in onActivityResult.
			startActivityForResult(new Intent(this, ShareMenu.class).putExtra(ShareDetail.MSG_TEXT, msg).putExtra(ShareDetail.MSG_SUBJECT, msg), 1);
			break;
		case R.id.previusButton:
			changeMonth(-1);
			break;
		case R.id.nextButton:
			changeMonth(1);
			break;
		case R.id.buttonGet:
			if (entity != null) {
				// A finished game opens its box score by game id; any other game opens the ticket
				// screen with the game's details.
				if (entity.getGameStatus() != null && entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {
					startActivityForResult(new Intent(this, LiveInGame.class).putExtra("from_gc", 1).putExtra("game_id", entity.getGameId()).putExtra("start_tm", System.currentTimeMillis()), 1);
				} else {
					Intent i = new Intent(this, TicketDetail.class)
							.putExtra("gameId", entity.getId()).putExtra("url",
									entity.getPrimaryTicketURL())
							.putExtra("phone", entity.getTicketPhoneNumber())
							.putExtra("time", entity.getTime()).putExtra(
									"arena", entity.getArena()).putExtra(
									"radiotv",
									entity.getRadio() + " " + entity.getTv())
							.putExtra("year", entity.getYear()).putExtra(
									"month", entity.getMonth()).putExtra("day",
									entity.getDay());
					// Ids and nicknames are swapped by the HOME flag, so the ticket screen always
					// receives the home side as homeTeam.
					if (entity.getHomeAway().contentEquals("HOME")) {
						i.putExtra("homeTeamId", entity.getTeamId())
								.putExtra("awayTeamId",
										entity.getOpposingTeamId())
								.putExtra("homeTeamName",
										entity.getTeamNickName()).putExtra(
										"awayTeamName",
										entity.getOpposingTeamNickName());
					} else {
						i.putExtra("homeTeamId", entity.getOpposingTeamId())
								.putExtra("awayTeamId", entity.getTeamId())
								.putExtra("homeTeamName",
										entity.getOpposingTeamNickName()).putExtra(
										"awayTeamName",
										entity.getTeamNickName());
					}
					startActivityForResult(i, 1);
				}
			}
			break;
		case R.id.refreshButton:
			// Argument 1 rebuilds the grid from the new data, as the first load does.
			new Updater(1).execute();
			break;
		}
	}

	/**
	 * Moves one month back for a negative dir and forward otherwise, then clamps to
	 * fromDate..toDate. At a range end the month therefore stays put, and the grid is still
	 * redrawn.
	 */
	private void changeMonth(int dir) {
		calendar.add(Calendar.MONTH, dir > 0 ? 1 : -1);
		if (calendar.before(fromDate)) {
			calendar = (Calendar) fromDate.clone();
		}
		if (calendar.after(toDate)) {
			calendar = (Calendar) toDate.clone();
		}
		createCalendar();
	}

	/**
	 * Redraws the table for the month in calendar: lays the days into a flat cell array, turns it
	 * into up to six rows of seven cells, then selects a game box.
	 */
	@SuppressWarnings("deprecation")
	private void createCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		actualdate = (cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1)
				* 100 + cal.get(Calendar.DAY_OF_MONTH);

		// The arrows hide only when calendar equals a range end exactly, which the clamping in
		// initData and changeMonth makes possible.
		findViewById(R.id.previusButton).setVisibility(
				calendar.compareTo(fromDate) == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.nextButton).setVisibility(
				calendar.compareTo(toDate) == 0 ? View.GONE : View.VISIBLE);
		// Cleared so addElement picks the first boxes of this month, not of the month drawn
		// before.
		lastViewSelected = null;
		firstView = null;
		int[] cells = new int[50];
		int m = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// dm is the count of blank cells before day 1, taken from the weekday of calendar's first
		// day: DAY_OF_WEEK 5 gives 0 and DAY_OF_WEEK 1 gives 3.
		int dm = (calendar.get(Calendar.DAY_OF_WEEK) + 2) % 7;
		// Adds 1900 back to the stored year, so for November 2011 yearMonth is 20111100 and a cell
		// value of 5 looks up key 20111105.
		int yearMonth = ((calendar.get(Calendar.YEAR) + 1900) * 100 + (calendar
				.get(Calendar.MONTH) + 1)) * 100;
		// For example m=31 and dm=6 gives 37/7+1 = 6 rows; a month spans at most six week rows.
		int rowcount = (m + dm) / 7 + 1;
		if (rowcount > 6) {
			rowcount = 6;
		}

		for (int i = 0; i < cells.length; i++) {
			cells[i] = 0;
		}
		// cells holds 0 for blanks and the day number elsewhere; index i+dm is at most 36, inside
		// the 50 slots.
		for (int i = 0; i < m; i++) {
			cells[i + dm] = i + 1;
		}
		// November 2011: the first two cells show October 30 and 31
		if (yearMonth == 20111100) {
			// A negative cell stands for a day of the month before: -70 looks up key 20111100-70 =
			// 20111030 and shows day -70+100 = 30.
			cells[0] = -70;
			cells[1] = -69;
		}
		((TextView) findViewById(R.id.monthName)).setText(String.format(
				Locale.US, ("%tB"), calendar));
		TableLayout table = (TableLayout) findViewById(R.id.calendarTable);
		// The first child of the table is kept; every later row, such as those added by an earlier
		// draw, is removed.
		while (table.getChildCount() > 1) {
			table.removeViewAt(table.getChildCount() - 1);
		}
		int id = 0;
		for (int i = 0; i < rowcount; i++) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			table.addView(row, params);

			// id walks the flat cell array across rows, so row i, column j reads cells[i*7+j]; j
			// also picks the column background in addNumber.
			for (int j = 0; j < 7; j++, id++) {
				if (cells[id] == 0) {
					// new view
					addEmptyView(row);
				} else if (entityMap.containsKey(cells[id] + yearMonth)) {
					// build button
					addElement(cells[id] < 0 ? (cells[id] + 100) : cells[id],
							row, entityMap.get(cells[id] + yearMonth));

				} else {
					addNumber(cells[id] < 0 ? (cells[id] + 100) : cells[id], j,
							row);
				}
			}
		}
		// select the first game from today on, else the first game of the month
		if (lastViewSelected != null)
			firstView = lastViewSelected;
		// Must be cleared before calendarClick, which hides lastViewSelected. Here it may still
		// point at a whole game box rather than a selection frame, and hiding it would blank the
		// box.
		lastViewSelected = null;
		if (firstView != null)
			calendarClick(firstView);
	}

	/**
	 * Adds a tappable game box for one day: background by home or away, the opponent's box image
	 * at the top, a score or start time strip at the bottom and a hidden selection frame on top.
	 */
	private void addElement(int day, TableRow row, TeamScheduleEntity entity) {
		FrameLayout frame = new FrameLayout(this);
		frame.setTag(entity);
		if (entity.getHomeAway().contentEquals("HOME"))
			frame.setBackgroundResource(R.drawable.calendar_black_col);
		else
			frame.setBackgroundResource(R.drawable.calendar_orange_col);
		frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarClick(v);
			}
		});
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				Const.screen_width / 7, Const.screen_width / 7);
		params.weight = 1;
		row.addView(frame, params);
		// The box consumes touches, so it gets the swipe listener too; onTouch returns false on a
		// tap, so the click listener still fires.
		frame.setOnTouchListener(this);

		FrameLayout.LayoutParams img_param = new FrameLayout.LayoutParams(
				Const.screen_width / 8, Const.screen_width / 16);
		img_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		img_param.topMargin = 3;

		ImageView img = new ImageView(this);
		img.setImageResource(Const.getTeamBox(entity.getOpposingTeamId()));
		img.setScaleType(ScaleType.FIT_CENTER);
		frame.addView(img, img_param);
		img.setClickable(false);

		TextView text = new TextView(this);
		if (entity.getGameStatus() != null
				&& entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {
			String h = entity.getWinLoss();
			if (h == null)
				h = "";
			// Only the first letter of the win/loss text is kept, and "o" becomes "OT". Scores are
			// written opponent first for a home game, so at home, with team 3, opponent 2 and
			// "WIN", the strip reads "2-3 W".
			if (h.length() > 1)
				h = h.substring(0, 1);
			if (h.equalsIgnoreCase("o"))
				h = "OT";
			if (entity.getHomeAway() != null
					&& entity.getHomeAway().equalsIgnoreCase("HOME")) {
				h = entity.getOpposingTeamScore() + "-"
						+ entity.getTeamScore() + " " + h;
			} else {
				h = entity.getTeamScore() + "-" + entity.getOpposingTeamScore()
						+ " " + h;
			}
			text.setText(h);
		} else if (entity.getTime().length() > 0
				&& entity.getTime().indexOf(" ") > 0) {
			String h = entity.getTime().substring(0,
					entity.getTime().indexOf(" "));
			// Strips leading zeros from the part before the first space, so "07:30 PM" shows
			// "7:30".
			while (h.charAt(0) == '0') {
				h = h.substring(1);
			}
			text.setText(h);
		}
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0x99463b2a);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		FrameLayout.LayoutParams text_param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		text_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		text_param.bottomMargin = Const.screen_width / 64;
		// Side margins are 2 on screens wider than 400 and 1 otherwise.
		int i = 1;
		if (Const.screen_width > 400)
			i = 2;
		text_param.rightMargin = i;
		text_param.leftMargin = i;
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		frame.addView(text, text_param);
		text.setClickable(false);
		// selection frame, hidden until the box is selected
		FrameLayout.LayoutParams img_param1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		img_param1.gravity = Gravity.CENTER;
		ImageView img1 = new ImageView(this);
		img1.setImageResource(R.drawable.calendar_white_frame);
		img1.setScaleType(ScaleType.FIT_CENTER);
		frame.addView(img1, img_param1);
		img1.setClickable(false);
		img1.setVisibility(View.INVISIBLE);
		img1.setId(calendar_frame_id);

		// Records the first game box of the month and, below, the first one dated today or later;
		// createCalendar selects the latter if there is one, else the former.
		if (firstView == null) {
			firstView = frame;
		}
		if (lastViewSelected == null) {
			int dateKey = (entity.getYear() * 100 + entity.getMonth()) * 100
					+ entity.getDay();
			if (dateKey >= actualdate)
				lastViewSelected = frame;
		}

	}

	/**
	 * Adds a plain day cell with the column's background and the day's number image. day is 1 to
	 * 31, with 30 and 31 also coming from the November 2011 case.
	 */
	private void addNumber(int day, int colid, TableRow row) {
		FrameLayout frame = new FrameLayout(this);
		frame.setBackgroundResource(cols_background[colid]);

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				Const.screen_width / 7, Const.screen_width / 7);
		params.weight = 1;
		row.addView(frame, params);

		FrameLayout.LayoutParams img_param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		img_param.gravity = Gravity.CENTER;

		ImageView img = new ImageView(this);
		img.setImageResource(calendar_cells_number[day]);
		frame.addView(img, img_param);
	}

	/**
	 * One background per weekday column, indexed by the column j of the grid loop.
	 */
	int[] cols_background = { R.drawable.calendar_col1,
			R.drawable.calendar_col2, R.drawable.calendar_col3,
			R.drawable.calendar_col4, R.drawable.calendar_col5,
			R.drawable.calendar_col6, R.drawable.calendar_col7 };

	/**
	 * Fills a blank cell with a bare view of the same size, keeping the seven columns aligned.
	 */
	private void addEmptyView(TableRow row) {
		View view = new View(this);

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				Const.screen_width / 7, Const.screen_width / 7);
		params.weight = 1;
		row.addView(view, params);
	}

	/**
	 * Shows the game tagged on a box in the detail panel and moves the selection frame to that
	 * box. It is called on a tap and by createCalendar, so view must carry a TeamScheduleEntity
	 * tag.
	 */
	private void calendarClick(View view) {
		// game date box selected
		entity = (TeamScheduleEntity) view.getTag();
		if (entity.getGameStatus() != null
				&& entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {
			findViewById(R.id.buttonGet).setBackgroundResource(
					R.drawable.button_ga_box_score);
			findViewById(R.id.buttonShare).setBackgroundResource(
					R.drawable.button_ga_share_this);
		} else {
			findViewById(R.id.buttonGet).setBackgroundResource(
					R.drawable.button_ga_get_tickets);
			findViewById(R.id.buttonShare).setBackgroundResource(
					R.drawable.button_ga_share_this);
		}
		if (entity.getGameStatus() != null
				&& entity.getGameStatus().equalsIgnoreCase("ENDOFGAME")) {
			String h = entity.getWinLoss();
			if (h == null)
				h = "";
			if (h.length() > 1)
				h = h.substring(0, 1);
			if (h.equalsIgnoreCase("o"))
				h = "OT";
			if (entity.getHomeAway() != null
					&& entity.getHomeAway().equalsIgnoreCase("HOME")) {
				h = entity.getOpposingTeamScore() + "-"
						+ entity.getTeamScore() + " " + h;
			} else {
				h = entity.getTeamScore() + "-" + entity.getOpposingTeamScore()
						+ " " + h;
			}
			((TextView) findViewById(R.id.dateTime)).setText(h);
			((TextView) findViewById(R.id.dateTimeOfDay)).setText("");
		} else if (entity.getTime().length() > 0
				&& entity.getTime().indexOf(" ") > 0) {
			// Splits the time at the first space: "07:30 PM" sets dateTime to "7:30" and
			// dateTimeOfDay to "PM". If the time has no space, both fields keep what an earlier
			// selection put there.
			String h = entity.getTime().substring(0,
					entity.getTime().indexOf(" "));
			while (h.charAt(0) == '0') {
				h = h.substring(1);
			}
			String p = entity.getTime().substring(
					entity.getTime().indexOf(" ") + 1);
			((TextView) findViewById(R.id.dateTime)).setText(h);
			((TextView) findViewById(R.id.dateTimeOfDay)).setText(p);
		}
		// The home team is drawn on the right and the visitors on the left.
		if (entity.getHomeAway().contentEquals("HOME")) {
			((ImageView) findViewById(R.id.iconRight)).setImageResource(Const
					.getTeamLogo(entity.getTeamId()));
			((ImageView) findViewById(R.id.iconLeft)).setImageResource(Const
					.getTeamLogo(entity.getOpposingTeamId()));
			((TextView) findViewById(R.id.nameRight)).setText(entity
					.getTeamNickName());
			((TextView) findViewById(R.id.nameLeft)).setText(entity
					.getOpposingTeamNickName());
		} else {
			((ImageView) findViewById(R.id.iconRight)).setImageResource(Const
					.getTeamLogo(entity.getOpposingTeamId()));
			((ImageView) findViewById(R.id.iconLeft)).setImageResource(Const
					.getTeamLogo(entity.getTeamId()));
			((TextView) findViewById(R.id.nameLeft)).setText(entity
					.getTeamNickName());
			((TextView) findViewById(R.id.nameRight)).setText(entity
					.getOpposingTeamNickName());
		}
		((TextView) findViewById(R.id.gameArena)).setText(entity.getArena()
				.toUpperCase());
		((TextView) findViewById(R.id.textDate)).setText(entity.getMonth()
				+ "." + entity.getDay() + "." + entity.getYear());
		((TextView) findViewById(R.id.textRadio)).setText(entity.getRadio());
		((TextView) findViewById(R.id.textTV)).setText(entity.getTv());
		// Hides the previous box's selection frame; the lookup by calendar_frame_id only finds one
		// inside a game box.
		if (lastViewSelected != null)
			lastViewSelected.setVisibility(View.INVISIBLE);
		lastViewSelected = view.findViewById(calendar_frame_id);
		if (lastViewSelected != null)
			lastViewSelected.setVisibility(View.VISIBLE);
	}

	/**
	 * When a child screen returns OK with a "menu" extra, that intent is passed up as this
	 * screen's result and the screen closes; the request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Background refresh of the stored schedule. refresh > 0 rebuilds the grid afterwards, and the
	 * progress bar shows while the task runs.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "PlayerList.Updater";
		private int refresh;

		private Updater(int refresh) {
			this.refresh = refresh;
		}

		@Override
		public void onPreExecute() {
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "doInBackground");

			// Offline, nothing is fetched and the grid is redrawn from the data already stored.
			if (GameCalendar.this.isOnline()) {
				try {
					TeamScheduleJSONDeserialization teamScheduleDeserializator = new TeamScheduleJSONDeserialization(
							GameCalendar.this);
					teamScheduleDeserializator.update();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// initData runs here on the UI thread because it changes views.
			if(refresh > 0)
				initData();
			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}

	}

}
