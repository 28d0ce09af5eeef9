/*
 * Shows the details of one game's ticket offer. onCreate copies the intent extras into fields,
 * each keeping its empty or zero default when its key is absent, and then fills the header views
 * from them. buttonClickHandler later reads the stored phone and url to dial or to open the ticket
 * page in Internet. onActivityResult passes a result carrying a "menu" extra back to the caller
 * and closes this screen.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TicketDetail extends BaseActivity {

	/**
	 * Values copied from the intent extras. The empty and zero defaults stand when a key is
	 * missing, so the views below get blank text and month, day and year stay 0.
	 */
	private String url = "";
	private String phone = "";
	private String time = "";
	private int homeTeamId = 0;
	private int awayTeamId = 0;
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private String homeTeamName = "";
	private String awayTeamName = "";
	private String arena = "";
	private String radiotv = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ticket_detail);

		showMenu();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("url")) {
				this.url = extras.getString("url");
			}
			if (extras.containsKey("phone")) {
				this.phone = extras.getString("phone");
			}
			if (extras.containsKey("time")) {
				this.time = extras.getString("time");
			}

			if (extras.containsKey("year")) {
				this.year = extras.getInt("year");
			}

			if (extras.containsKey("month")) {
				this.month = extras.getInt("month");
			}

			if (extras.containsKey("day")) {
				this.day = extras.getInt("day");
			}

			if (extras.containsKey("homeTeamId")) {
				this.homeTeamId = extras.getInt("homeTeamId");
			}

			if (extras.containsKey("awayTeamId")) {
				this.awayTeamId = extras.getInt("awayTeamId");
			}

			if (extras.containsKey("homeTeamName")) {
				this.homeTeamName = extras.getString("homeTeamName");
			}
			if (extras.containsKey("awayTeamName")) {
				this.awayTeamName = extras.getString("awayTeamName");
			}

			if (extras.containsKey("arena")) {
				this.arena = extras.getString("arena");
			}

			if (extras.containsKey("radiotv")) {
				this.radiotv = extras.getString("radiotv");
			}

		}

		TextView dateTime = (TextView) findViewById(R.id.dateTime);
		TextView dateTimeOfDay = (TextView) findViewById(R.id.dateTimeOfDay);
		// Splits the time at its first space: "07:30 PM" gives "7:30" for dateTime once the
		// leading zeros are stripped, and "PM" for dateTimeOfDay. A time with no space, or one
		// that starts with a space, leaves both views as laid out.
		if (time.length() > 0 && time.indexOf(" ") > 0) {
			String h = time.substring(0, time.indexOf(" "));
			while (h.charAt(0) == '0') {
				h = h.substring(1);
			}
			final String p = time.substring(time.indexOf(" ") + 1);

			dateTime.setText(h);
			dateTimeOfDay.setText(p);
		}

		TextView gameDate = (TextView) findViewById(R.id.gameDate);

		Calendar c = Calendar.getInstance();
		// Only the month of this date is used, because %tB below prints just its full English
		// month name: month 3 becomes index 2 and prints "March". The shown day and year come from
		// the extras instead.
		c.setTime(new Date(2010, month - 1, 1));

		gameDate.setText(new StringBuilder(String.format(Locale.US, "%tB", c))
				.append(" ").append(day).append(", ").append(year).toString());

		TextView radioTvTextView = (TextView) findViewById(R.id.radioAndTV);
		radioTvTextView.setText(radiotv);

		// The home team goes on the right side and the away team on the left, for both the logos
		// and the names.
		ImageView logoRight = (ImageView) findViewById(R.id.iconRight);
		int resId = Const.getTeamLogo(homeTeamId);
		logoRight.setImageResource(resId);

		ImageView logoLeft = (ImageView) findViewById(R.id.iconLeft);
		resId = Const.getTeamLogo(awayTeamId);
		logoLeft.setImageResource(resId);

		TextView textViewRight = (TextView) findViewById(R.id.nameRight);
		textViewRight.setText(homeTeamName);

		TextView textViewLeft = (TextView) findViewById(R.id.nameLeft);
		textViewLeft.setText(awayTeamName);

		TextView gameArena = (TextView) findViewById(R.id.gameArena);
		gameArena.setText(arena);

	}

	@Override
	public void buttonClickHandler(View v) {
		switch(v.getId()){
		case R.id.buttonCall:
			// The call-center number is used when the phone extra is missing, null or empty.
			if (this.phone != null && this.phone.length() > 0) {
				// The dial screen opens with the number filled in, so nothing is called until the
				// user confirms.
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "
						+ this.phone));
				startActivity(i);
			} else {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "
						+ getString(R.string.call_center)));
				startActivity(i);
			}

			break;
		
		case R.id.buttonBuy:

			// As with the phone, the ticket-page string resource is the fallback for a missing,
			// null or empty url extra.
			if (this.url != null && this.url.length() > 0) {
				// Internet is started for a result so that a "menu" request coming back from it
				// reaches onActivityResult below.
				startActivityForResult(new Intent(this, Internet.class)
						.putExtra("page", this.url),
						1);
			} else {
				startActivityForResult(new Intent(this, Internet.class)
						.putExtra("page",
								getString(R.string.get_tickets)),
						1);
			}
			break;
		case R.id.menuButton:
			finish();
		break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result is forwarded only when it is RESULT_OK and carries "menu". This screen then
		// closes too, so the request travels on to the activity that started this one.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
