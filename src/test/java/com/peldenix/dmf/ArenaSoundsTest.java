/*
 * Drives the arena menu, events, fan zone and sound mix screens under Robolectric against the
 * content server that AppTestBase starts over the test's folder. Each test writes its JSON feed
 * with feed, event and sound, builds the activity, waits with listed or waitFor until the
 * background update has filled the list, then checks row texts and the intents that taps start.
 * Media lengths are registered on ShadowMediaPlayer by stream, and idle advances the main looper's
 * clock, so playback positions follow the milliseconds given rather than wall time.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldenix.dmf.activities.CommingSoon;
import com.peldenix.dmf.activities.EventDetail;
import com.peldenix.dmf.activities.EventsList;
import com.peldenix.dmf.activities.FFUserLogin;
import com.peldenix.dmf.activities.FanZoneMenu;
import com.peldenix.dmf.activities.HondaCenterMenu;
import com.peldenix.dmf.activities.HondaCenterParking;
import com.peldenix.dmf.activities.Internet;
import com.peldenix.dmf.activities.PowerPlayer;
import com.peldenix.dmf.activities.ShareDetail;
import com.peldenix.dmf.activities.ShareMenu;
import com.peldenix.dmf.activities.SocialSetings;
import com.peldenix.dmf.activities.SoundMix;
import com.peldenix.dmf.activities.SoundMixList;
import com.peldenix.dmf.activities.SoundMixPlayer;
import com.peldenix.dmf.activities.Wallpaper;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.EventsJSONDeserialization;
import com.peldenix.dmf.deserialization.SoundJSONDeserialization;

/**
 * Issue 13: the arena menu, the events list and detail, the fan zone menu and the sound mix screens.
 */
public class ArenaSoundsTest extends AppTestBase {

	/**
	 * Served-folder paths of the two feeds; each feed wraps its list in a "content" object, as the
	 * builders below produce.
	 */
	private static final String EVENTS = "content/v1/BOS/calendarEvents.json";
	private static final String SOUNDS = "content/v1/BOS/soundList/all.json";

	@Test
	public void arenaMenuOpensComingSoonParkingAndEvents() {
		HondaCenterMenu menu = Robolectric.buildActivity(HondaCenterMenu.class).setup().get();
		ListView rows = (ListView) menu.findViewById(R.id.optionsList);
		// Rows are checked by position, so reordering the menu's options breaks these indices: 0
		// coming soon, 1 parking, 2 events.
		assertEquals(CommingSoon.class.getName(), click(menu, rows, 0).getComponent().getClassName());
		Intent parking = click(menu, rows, 1);
		assertEquals(HondaCenterParking.class.getName(), parking.getComponent().getClassName());
		assertEquals(EventsList.class.getName(), click(menu, rows, 2).getComponent().getClassName());

		// The parking screen is built from the very intent the menu started, so it gets whatever
		// extras the menu put there.
		Activity screen = Robolectric.buildActivity(HondaCenterParking.class, parking).setup().get();
		assertTrue(text(screen, R.id.bottomText).startsWith("Parking\nThe garage under the arena"));
	}

	@Test
	public void eventsListOpensTheDetailAndItsButtons() throws Exception {
		// month(1) is the first of next month; moving to the 15th keeps the event in next month on
		// any day the test runs, so it sits under the "NEXT MONTH" header.
		Calendar day = month(1);
		day.set(Calendar.DAY_OF_MONTH, 15);
		// The picture is written before the feed, so the list can fetch it at once; "{base}" in a
		// url becomes the server's base URL, as the stream call in the sound test shows for the
		// sound urls.
		image("img/ev.png");
		feed(EVENTS, "{\"content\":{\"calendarEvents\":[" + event(101, day, "Ice Show", ",\"location\":\"Home Arena\""
				+ ",\"advertisement\":{\"url\":\"{base}img/ev.png\"},\"link\":\"http://www.example.com/ev\""
				+ ",\"phone\":{\"areaCode\":555,\"prefix\":555,\"suffix\":1234}") + "]}}");
		EventsList list = Robolectric.buildActivity(EventsList.class).setup().get();
		// Two rows: the month header and the one event.
		ListView rows = listed(list, R.id.listView, 2);
		// Weekday name, then month.day.year with two-digit month and day, in the US locale, as
		// both the row subtitle and the detail date must show it.
		String date = String.format(Locale.US, "%tA, %<tm.%<td.%<tY", day);
		assertEquals(Arrays.asList("NEXT MONTH", "Ice Show"), texts(rows));
		assertEquals(date, text(rows.getChildAt(1), R.id.textSubTitle));
		// width returns -1 for anything but a bitmap, so 64, the width of the copied picture,
		// proves the downloaded image reached the row.
		assertEquals(64, width(((ImageView) rows.getChildAt(1).findViewById(R.id.msgImage)).getDrawable()));

		// Row 1 because row 0 is the month header; the started intent carries the event id as a
		// long extra.
		Intent open = click(list, rows, 1);
		assertEquals(101L, open.getLongExtra("eventId", 0));
		EventDetail detail = Robolectric.buildActivity(EventDetail.class, open).setup().get();
		assertEquals("Ice Show", text(detail, R.id.TextView_EventTitle));
		assertEquals(date, text(detail, R.id.TextView_EventDate));
		assertEquals(64, width(((ImageView) detail.findViewById(R.id.ImageView_Image)).getDrawable()));

		// The dial number joins the feed's areaCode, prefix and suffix with dashes: 555, 555, 1234
		// give tel:555-555-1234.
		Intent call = press(detail, R.id.buttonCall);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:555-555-1234", call.getDataString());
		// Buy ignores the feed's link and opens the in-app browser on a fixed ticketing host; only
		// that host is checked.
		Intent buy = press(detail, R.id.buttonBuy);
		assertEquals(Internet.class.getName(), buy.getComponent().getClassName());
		assertEquals("www.ticketmaster.com", Uri.parse(buy.getStringExtra("page")).getHost());
		assertEquals("http://www.example.com/ev", press(detail, R.id.buttonMore).getStringExtra("page"));
		// Share hands the event name, prefixed with "Check this out! ", to the share menu as its
		// message text.
		Intent share = press(detail, R.id.buttonShare);
		assertEquals(ShareMenu.class.getName(), share.getComponent().getClassName());
		assertEquals("Check this out! Ice Show", share.getStringExtra(ShareDetail.MSG_TEXT));
	}

	@Test
	public void fanZoneRowsOpenTheirScreens() {
		FanZoneMenu menu = Robolectric.buildActivity(FanZoneMenu.class).setup().get();
		ListView rows = (ListView) menu.findViewById(R.id.optionsList);
		List<String> opened = new ArrayList<String>();
		// Every row is tapped in order, so the expected list fixes both the order and the count of
		// five rows.
		for (int i = 0; i < rows.getCount(); i++)
			opened.add(click(menu, rows, i).getComponent().getClassName());
		assertEquals(Arrays.asList(FFUserLogin.class.getName(), PowerPlayer.class.getName(), SoundMix.class.getName(),
				Wallpaper.class.getName(), SocialSetings.class.getName()), opened);
	}

	@Test
	public void soundMixRefreshesAndPlaysAListedSound() throws Exception {
		// Horn is heard at the arena and Chant is not; durations are in hundredths of a second, so
		// 1800 is 18 s.
		feed(SOUNDS, "{\"content\":{\"sounds\":[" + sound(1, "Horn", "Ann", 1800, true) + "," + sound(2, "Chant", "Bob", 1200, false) + "]}}");
		SoundMix mix = Robolectric.buildActivity(SoundMix.class).setup().get();
		final View progress = mix.findViewById(R.id.stats_progressbar);
		// SoundMix hides its progress bar once its feed update ends; the buttons are pressed only
		// after that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		}, 10000);
		// The goal button starts the player with no extras at all, which makes the player fall
		// back to the goal sound of the strings (see the next test).
		Intent goal = press(mix, R.id.buttonGoalSong);
		assertEquals(SoundMixPlayer.class.getName(), goal.getComponent().getClassName());
		assertNull(goal.getExtras());
		// "type" true opens the heard-at-the-arena list, false the list of all sounds.
		assertTrue(press(mix, R.id.buttonHeardIt).getBooleanExtra("type", false));
		Intent all = press(mix, R.id.buttonPlayersiPad);
		assertFalse(all.getBooleanExtra("type", true));

		SoundMixList list = Robolectric.buildActivity(SoundMixList.class, all).setup().get();
		// Four rows: each player's name as a header followed by his sounds, players and then
		// sounds in order.
		ListView rows = listed(list, R.id.soundList, 4);
		assertEquals(Arrays.asList("Ann", "Horn", "Bob", "Chant"), texts(rows));
		// Row 1 is Horn, under Ann's header, so the player must be opened with sound id 1.
		rows.getChildAt(1).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(1L, open.getLongExtra("soundId", 0));

		// Registers 18000 ms of media for the url the feed gave sound 1, so the shadow player can
		// prepare and play it.
		stream(server.getBaseUrl() + "s/1.mp3", 18000);
		SoundMixPlayer player = Robolectric.buildActivity(SoundMixPlayer.class, open).setup().get();
		// "0:18" comes from the feed's 1800 hundredths, and "DJ" is the artist every sound()
		// carries.
		assertEquals(Arrays.asList("Horn", "DJ", "0:18"),
				Arrays.asList(text(player, R.id.soundName), text(player, R.id.soundArtist), text(player, R.id.soundFrom)));
		View play = player.findViewById(R.id.playButton);
		// Play stays disabled until the media is prepared; after 300 + 9500 ms on the looper it is
		// enabled and 9.5 s, truncated to whole seconds, shows as "0:09".
		assertFalse(play.isEnabled());
		idle(300 + 9500);
		assertTrue(play.isEnabled());
		assertEquals("0:09", text(player, R.id.soundTime));
		ProgressBar bar = (ProgressBar) player.findViewById(R.id.progressAudio);
		// The first tap puts the progress back to 0 and the second plays from the start, so 3.5 s
		// later the time reads "0:03".
		play.performClick();
		assertEquals(0, bar.getProgress());
		play.performClick();
		idle(3500);
		assertEquals("0:03", text(player, R.id.soundTime));
	}

	@Test
	public void goalSongPlaysFromTheStrings() {
		// Without an intent the player plays the goal_sound_url string, registered here as 95000
		// ms, which shows as "1:35".
		stream(RuntimeEnvironment.getApplication().getString(R.string.goal_sound_url), 95000);
		SoundMixPlayer player = Robolectric.buildActivity(SoundMixPlayer.class).setup().get();
		assertEquals(Arrays.asList("Goal Song", "ARTIST: Arena Organ", "1:35"),
				Arrays.asList(text(player, R.id.soundHead), text(player, R.id.soundArtist), text(player, R.id.soundFrom)));
		idle(300 + 1500);
		assertTrue(player.findViewById(R.id.playButton).isEnabled());
		assertEquals("0:01", text(player, R.id.soundTime));
	}

	/**
	 * Events sit under the header of their month; months without events lose their header. An event
	 * without phone and link calls and opens nothing.
	 */
	@Test
	public void eventsAreGroupedByMonth() throws Exception {
		// First is this month; Later (the 20th) and Sooner (the 5th) are two months ahead and fed
		// in reverse day order, so the list must sort by date.
		Calendar first = month(0);
		Calendar later = month(2);
		later.set(Calendar.DAY_OF_MONTH, 20);
		Calendar sooner = month(2);
		sooner.set(Calendar.DAY_OF_MONTH, 5);
		feed(EVENTS, "{\"content\":{\"calendarEvents\":[" + event(1, first, "First", "") + "," + event(2, later, "Later", "")
				+ "," + event(3, sooner, "Sooner", "") + "]}}");
		EventsList list = Robolectric.buildActivity(EventsList.class).setup().get();
		// Five rows: THIS MONTH, First, the header of the month two ahead, Sooner, Later; next
		// month has no events, so its header is absent.
		ListView rows = listed(list, R.id.listView, 5);
		// Months past next month are headed by their full name, upper-cased in the US locale, not
		// by a relative label.
		String name = later.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US).toUpperCase(Locale.US);
		assertEquals(Arrays.asList("THIS MONTH", "First", name, "Sooner", "Later"), texts(rows));
		// The event was fed with nothing extra, so press returns null: no activity starts for call
		// or more.
		EventDetail detail = Robolectric.buildActivity(EventDetail.class, click(list, rows, 1)).setup().get();
		assertNull(press(detail, R.id.buttonCall));
		assertNull(press(detail, R.id.buttonMore));
	}

	/** A thumbnail missing when the feed came is downloaded into "thumbs" by the list and shown. */
	@Test
	public void listShowsAThumbnailDownloadedLater() throws Exception {
		// Updating the store here, before image writes the file, leaves the event saved while its
		// picture is not yet served; the list must fetch it on its own afterwards.
		feed(EVENTS, "{\"content\":{\"calendarEvents\":[" + event(7, month(0), "Late", ",\"advertisement\":{\"url\":\"{base}img/late.png\"}")
				+ "]}}");
		new EventsJSONDeserialization(RuntimeEnvironment.getApplication()).update();
		image("img/late.png");
		EventsList list = Robolectric.buildActivity(EventsList.class).setup().get();
		// Row 1 is the event under its month header; the wait gives the background download up to
		// 10 s of real time.
		final ImageView thumb = (ImageView) listed(list, R.id.listView, 2).getChildAt(1).findViewById(R.id.msgImage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return width(thumb.getDrawable()) == 64;
			}
		}, 10000);
	}

	@Test
	public void heardItListKeepsOnlyTheArenaSounds() throws Exception {
		// Sounds 2 and 4 are not arena sounds; Cid has only the non-arena Drum.
		feed(SOUNDS, "{\"content\":{\"sounds\":[" + sound(1, "Horn", "Ann", 100, true) + "," + sound(2, "Whistle", "Ann", 100, false)
				+ "," + sound(3, "Chant", "Bob", 100, true) + "," + sound(4, "Drum", "Cid", 100, false) + "]}}");
		// The store is filled before the screens open; the same intent is then reused with its
		// "type" extra overwritten.
		new SoundJSONDeserialization(RuntimeEnvironment.getApplication()).update();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundMixList.class);
		SoundMixList heard = Robolectric.buildActivity(SoundMixList.class, intent.putExtra("type", true)).setup().get();
		assertEquals("HEARD IT AT THE ARENA", text(heard, R.id.titleText));
		// Whistle is dropped from Ann and Cid's header disappears with his only sound, leaving
		// four rows.
		assertEquals(Arrays.asList("Ann", "Horn", "Bob", "Chant"), texts(listed(heard, R.id.soundList, 4)));
		SoundMixList all = Robolectric.buildActivity(SoundMixList.class, intent.putExtra("type", false)).setup().get();
		// Three player headers plus four sounds make seven rows.
		assertEquals(Arrays.asList("Ann", "Horn", "Whistle", "Bob", "Chant", "Cid", "Drum"), texts(listed(all, R.id.soundList, 7)));
	}

	/**
	 * Lengths are in hundredths of a second; the position is scaled to the sound's own length, also
	 * minutes into a long sound. The player is released when the screen stops.
	 */
	@Test
	public void playerShowsTimeInTheSoundsOwnLength() throws Exception {
		// The feed says 18000 hundredths (3:00) while the media is registered as 240000 ms; the
		// screen shows the feed's length and maps the media position onto it.
		feed(SOUNDS, "{\"content\":{\"sounds\":[" + sound(7, "Horn", "Ann", 18000, true) + "]}}");
		new SoundJSONDeserialization(RuntimeEnvironment.getApplication()).update();
		stream(server.getBaseUrl() + "s/7.mp3", 240000);
		ActivityController<SoundMixPlayer> screen = Robolectric.buildActivity(SoundMixPlayer.class,
				new Intent(RuntimeEnvironment.getApplication(), SoundMixPlayer.class).putExtra("soundId", 7L)).setup();
		SoundMixPlayer player = screen.get();
		assertEquals("3:00", text(player, R.id.soundFrom));
		// 160.5 s of media scaled by 180/240 gives 120.375 s, shown as "2:00".
		idle(300 + 160500);
		assertEquals("2:00", text(player, R.id.soundTime));
		ProgressBar bar = (ProgressBar) player.findViewById(R.id.progressAudio);
		// The progress bar runs on the media's own length in milliseconds, not on the feed's.
		assertEquals(240000, bar.getMax());
		// 90 s more runs past the 240 s end (160.5 + 90), and the progress is back at 0.
		idle(90000);
		assertEquals(0, bar.getProgress());

		// Reads the activity's private "player" field so its shadow state can be checked after the
		// screen is gone; END means the player was released.
		MediaPlayer media = ReflectionHelpers.getField(player, "player");
		screen.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
	}

	/**
	 * Day 1 is set before adding months, so the result is exactly the first of the month and never
	 * a day clamped from the 31st.
	 */
	private static Calendar month(int ahead) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, ahead);
		return c;
	}

	/**
	 * Calendar.MONTH counts from 0, so 1 is added for the feed's month; more is appended raw
	 * inside the object and must start with a comma or be empty.
	 */
	private static String event(long id, Calendar day, String name, String more) {
		return String.format(Locale.US, "{\"id\":%d,\"day\":%d,\"month\":%d,\"year\":%d,\"name\":\"%s\""
				+ ",\"formattedDate\":\"%tY/%<tm/%<td 07:30\"%s}", id, day.get(Calendar.DAY_OF_MONTH),
				day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR), name, day, more);
	}

	/**
	 * The url is "{base}s/<id>.mp3", which stream registers under the server's base URL; duration
	 * is in hundredths of a second and version is always 1.
	 */
	private static String sound(int id, String title, String player, int duration, boolean heard) {
		return String.format(Locale.US, "{\"id\":%d,\"url\":\"{base}s/%d.mp3\",\"artist\":\"DJ\",\"title\":\"%s\",\"player\":\"%s\""
				+ ",\"duration\":%d,\"version\":1,\"heardItAtHondaCenter\":%b}", id, id, title, player, duration, heard);
	}

	/**
	 * Copies a sample PNG from the stubs folder, resolved against the working directory, into the
	 * served folder.
	 */
	private void image(String path) throws Exception {
		File file = new File(content, path);
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/content/img/news1.png").toPath(), file.toPath());
	}

	/**
	 * MediaInfo takes the length and the preparation delay in ms; a delay of 0 lets the media
	 * prepare as soon as the looper runs.
	 */
	private static void stream(String url, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/**
	 * Advances the main looper's clock and runs tasks that fall due; no real time passes, unlike
	 * runFor in the base class.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the list's feed update and returns the list once it shows the given rows. */
	private ListView listed(Activity screen, int id, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		// The progress bar is optional: screens without one are treated as already loaded.
		final View progress = screen.findViewById(R.id.stats_progressbar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (progress == null || progress.getVisibility() == View.GONE) && list.getAdapter().getCount() == count;
			}
		}, 10000);
		return list;
	}

	private static Intent click(Activity screen, ListView list, int position) {
		shadowOf(list).performItemClick(position);
		// Returns the next started intent, or null when the tap started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent press(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs work the click posted, so an activity started from a posted task is seen
		// too.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(Object in, int id) {
		// Accepts an activity or a row view to search.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The header or title text of each row. */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh with getView(i, null, list), so rows off the screen are
			// read too; header rows come first, then sound rows, then title rows.
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.header);
			if (text == null)
				text = (TextView) row.findViewById(row.findViewById(R.id.soundName) != null ? R.id.soundName : R.id.textTitle);
			texts.add(text.getText().toString());
		}
		return texts;
	}

	private static int width(Drawable drawable) {
		// Anything that is not a BitmapDrawable, null included, gives -1.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}
}
