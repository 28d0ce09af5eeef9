/*
 * Drives the player roster, player detail, Power Players screens and promotions list under
 * Robolectric, against JSON feeds and images served from the content directory. Feeds are built
 * from small string helpers written with single quotes and turned into JSON by q. image copies a
 * small PNG under img/ for each photo URL the feeds name. Each test opens its screen with setup,
 * then waits through waitDone until the progress bar is gone and through waitImage until a bitmap
 * arrives, before it reads the rows. Started intents are read back and passed to the next screen's
 * buildActivity, so each step uses the intent the app really built.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.PlayerDetail;
import com.peldenix.dmf.activities.PlayerList;
import com.peldenix.dmf.activities.PowerPlayer;
import com.peldenix.dmf.activities.PowerPlayerDetail;
import com.peldenix.dmf.activities.PowerPlayerList;
import com.peldenix.dmf.activities.PromotionsList;
import com.peldenix.dmf.activities.ShareDetail;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.AdEntityArray;
import com.peldenix.dmf.entities.ResourceEntity;

/**
 * Players (roster, sorting, detail with stats and sharing), Power Players (slideshow, list, detail)
 * and promotions, each fed by the stub server.
 */
public class PlayersTest extends AppTestBase {

	@Test
	public void rosterOpensPlayerDetailWithStatsPanelAndSharing() throws Exception {
		PlayerList list = openRoster();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The feed lists the numbers as 37, 5, 12. The roster starts sorted by number ascending,
		// giving 5 Al Zorn, 12 Cy Adams, 37 bob Young.
		assertEquals("Al Zorn,Cy Adams,bob Young", texts(lv, R.id.PlayerName));
		// The positions come out singular, though the feed holds plural values such as Defensemen.
		assertEquals("Defenseman,Goalie,Center", texts(lv, R.id.PlayerPosition));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.numberTen).getVisibility());

		// Row 0 is Al Zorn, whose feed id is 2, so the intent carries playerId 2.
		lv.performItemClick(row, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(2L, intent.getLongExtra("playerId", 0));
		// The detail loads the photo and the large photo, the two URLs that player() writes. Both
		// files and the detail feed must exist before the screen is built.
		image("2.png");
		image("2_l.png");
		detailFeed(2);
		PlayerDetail detail = Robolectric.buildActivity(PlayerDetail.class, intent).setup().get();
		waitDone(detail);
		assertEquals("Al Zorn", text(detail, R.id.PlayerName));
		assertEquals("6-2", text(detail, R.id.textHeight));
		// The personal text gets an upper-case label and a line break before its value.
		assertEquals("PERSONAL\nMarried", text(detail, R.id.textPersonal));
		LinearLayout table = (LinearLayout) detail.findViewById(R.id.tableLayout);
		// With one season in extraStats the table holds five children, and the season row is the
		// last, at index 4. Its cells are the season, then the games played.
		assertEquals(5, table.getChildCount());
		LinearLayout season = (LinearLayout) table.getChildAt(4);
		assertEquals("2011-12", ((TextView) season.getChildAt(0)).getText().toString());
		assertEquals("81", ((TextView) season.getChildAt(1)).getText().toString());
		waitImage((ImageView) detail.findViewById(R.id.playerBigFoto));
		waitImage((ImageView) detail.findViewById(R.id.playerFoto));

		View panel = detail.findViewById(R.id.playerDetailView);
		View photo = detail.findViewById(R.id.photoLayout);
		// The first tap opens the stats panel and collapses the photo to zero height, and the
		// second tap restores both.
		detail.findViewById(R.id.buttonDetail).performClick();
		// The heights are animated, so the clock has to move past the end of the animation before
		// the layout params are read.
		animate();
		assertTrue(panel.getLayoutParams().height > 0);
		assertEquals(0, photo.getLayoutParams().height);
		detail.findViewById(R.id.buttonDetail).performClick();
		animate();
		assertEquals(0, panel.getLayoutParams().height);
		assertTrue(photo.getLayoutParams().height > 0);

		// The share text puts the last name before the first name.
		String text = "Get more info about Zorn Al on http://bruins.obdezo.com";
		Intent share = share(detail, R.id.shareFaceBook);
		assertEquals(ShareDetail.OP_FACEBOOK, share.getStringExtra(ShareDetail.OPERATION));
		assertEquals(text, share.getStringExtra(ShareDetail.MSG_TEXT));
		share = share(detail, R.id.postTweeter);
		assertEquals(ShareDetail.OP_TWITTER, share.getStringExtra(ShareDetail.OPERATION));
		assertEquals(text, share.getStringExtra(ShareDetail.MSG_TEXT));
		// The email share sends the player page with id=2 in EXTRA_TEXT. It attaches the cached
		// photo, stored by id under playersData in the app's files dir.
		share = share(detail, R.id.emailStory);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(text, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://team.example/club/player.htm?id=2", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(detail.getFilesDir(), "playersData/2.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sortButtonsOrderByNumberAndByNameEachWay() throws Exception {
		PlayerList list = openRoster();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		ImageView byName = (ImageView) list.findViewById(R.id.sortedByName);
		ImageView byNum = (ImageView) list.findViewById(R.id.sortedByNum);

		// the roster starts by number ascending, so NO. first turns it round
		list.findViewById(R.id.sortByNum).performClick();
		// Descending by number gives 37, 12, 5. After the flip to descending, the number arrow
		// shows sort_up.
		assertEquals("bob Young,Cy Adams,Al Zorn", texts(lv, R.id.PlayerName));
		assertEquals(R.drawable.sort_up, shadowOf(byNum.getDrawable()).getCreatedFromResId());

		// names ignore case: Al, bob, Cy
		list.findViewById(R.id.sortByName).performClick();
		// A first tap on a new column sorts ascending with sort_down shown, and only that column's
		// arrow is visible.
		assertEquals("Al Zorn,bob Young,Cy Adams", texts(lv, R.id.PlayerName));
		assertEquals(View.VISIBLE, byName.getVisibility());
		assertEquals(View.INVISIBLE, byNum.getVisibility());
		assertEquals(R.drawable.sort_down, shadowOf(byName.getDrawable()).getCreatedFromResId());
		// A second tap on the same column reverses the order and the arrow.
		list.findViewById(R.id.sortByName).performClick();
		assertEquals("Cy Adams,bob Young,Al Zorn", texts(lv, R.id.PlayerName));
		assertEquals(R.drawable.sort_up, shadowOf(byName.getDrawable()).getCreatedFromResId());

		// numbers sort as numbers: 5, 12, 37
		list.findViewById(R.id.sortByNum).performClick();
		// Going back to numbers starts ascending again and does not keep the earlier number
		// direction. Sorted as text the order would be 12, 37, 5, so Cy, bob, Al, which this check
		// rules out.
		assertEquals("Al Zorn,Cy Adams,bob Young", texts(lv, R.id.PlayerName));
		assertEquals(View.INVISIBLE, byName.getVisibility());
		assertEquals(R.drawable.sort_down, shadowOf(byNum.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void failedDetailFetchLeavesScreenUsable() throws Exception {
		// The roster has to be loaded first. No detail feed exists for player 3, so the name on
		// screen can only come from the roster feed.
		openRoster();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetail.class).putExtra("playerId", 3L);
		PlayerDetail detail = Robolectric.buildActivity(PlayerDetail.class, intent).setup().get();
		waitDone(detail);
		assertEquals("Cy Adams", text(detail, R.id.PlayerName));
		// With the fetch failed, fields without data stay empty and the stats table keeps only two
		// children.
		assertEquals("", text(detail, R.id.textHeight));
		LinearLayout table = (LinearLayout) detail.findViewById(R.id.tableLayout);
		assertEquals(2, table.getChildCount());

		// detailFeed names every player Al Zorn, so only the height and the table are checked.
		// Refresh fills the same views in place, and the table grows from 2 to 5 children.
		detailFeed(3);
		detail.findViewById(R.id.refreshButton).performClick();
		waitDone(detail);
		assertEquals("6-2", text(detail, R.id.textHeight));
		assertEquals(5, table.getChildCount());
	}

	@Test
	public void powerPlayersSlideshowListAndDetail() throws Exception {
		// One file for every thumb and feature URL the two power players name.
		for (String name : "t1,f1,f11,f12,t2,f2,f21".split(","))
			image(name + ".png");
		feed("stats/v1/powerPlayers/BOS.json", q("{'content':{'powerPlayers':["
				+ powerPlayer(1, "Jane Doe", "Boston, MA", "2nd", 2) + ","
				+ powerPlayer(2, "Kim Roe", "Salem, MA", "3rd", 1) + "]}}"));
		PowerPlayer slides = Robolectric.buildActivity(PowerPlayer.class).setup().get();
		waitDone(slides);
		Gallery gallery = (Gallery) slides.findViewById(R.id.gallery);
		// The gallery holds three items for these two players.
		assertEquals(3, gallery.getCount());
		waitImage((ImageView) gallery.getAdapter().getView(2, null, gallery).findViewById(R.id.ImageView_GalleryImage));

		// a view the gallery reuses while its photo still downloads shows the photo of its new place
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// Each gallery view's tag is its ResourceEntity, whose path is relative to the files dir.
		final File first = new File(files, ((ResourceEntity) gallery.getAdapter().getView(0, null, gallery).getTag()).getPath());
		final File second = new File(files, ((ResourceEntity) gallery.getAdapter().getView(1, null, gallery).getTag()).getPath());
		// Deleting both cached files forces fresh downloads. The served image for the second is
		// then swapped for banner.png, whose bitmap height of 16 lets the check below tell which
		// image landed.
		first.delete();
		second.delete();
		Files.copy(Paths.get("stubs/content/img/banner.png"), new File(content, "img/" + second.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// View 0 starts its download and is then passed back as convertView for position 1, the
		// way a scrolling gallery reuses a view.
		View reused = gallery.getAdapter().getView(0, null, gallery);
		gallery.getAdapter().getView(1, reused, gallery);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.exists() && second.exists();
			}
		}, 10000);
		// The files existing does not mean the views are updated yet, so the app's clock runs a
		// further 500.
		runFor(500);
		// The reused view must show position 1's banner, of height 16, and not position 0's image,
		// which was still loading when the view was rebound.
		assertEquals(16, ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.ImageView_GalleryImage)).getDrawable()).getBitmap().getHeight());
		// Three taps from position 0 stop at the last item, 2, so next does not wrap.
		slides.findViewById(R.id.next).performClick();
		slides.findViewById(R.id.next).performClick();
		slides.findViewById(R.id.next).performClick();
		assertEquals(2, gallery.getSelectedItemPosition());
		slides.findViewById(R.id.previous).performClick();
		assertEquals(1, gallery.getSelectedItemPosition());
		// a step pressed during the slideshow stops it
		slides.findViewById(R.id.play).performClick();
		// Previous moves from 1 to 0 and stops the slideshow, so after 1500 the gallery is still
		// at 0.
		slides.findViewById(R.id.previous).performClick();
		runFor(1500);
		assertEquals(0, gallery.getSelectedItemPosition());

		// the list's banner is the Power Players ad
		File banner = new File(RuntimeEnvironment.getApplication().getFilesDir(), "featured/banner.png");
		banner.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/content/img/banner.png"), banner.toPath());
		// An ad under the Power Players key, of banner type, with a path relative to the files
		// dir. The list reads this entry to show its banner view.
		AdEntity ad = new AdEntity();
		ad.addKey(AdEntity.KEY_POWER_PLAYERS);
		ad.setType(AdEntity.TYPE_BANNER);
		ad.setBannerImagePath("featured/banner.png");
		AdEntityArray.getInstance().addAdEntity(AdEntity.KEY_POWER_PLAYERS, ad);
		slides.findViewById(R.id.seeAllButton).performClick();
		PowerPlayerList list = Robolectric.buildActivity(PowerPlayerList.class,
				shadowOf(slides).getNextStartedActivity()).setup().get();
		waitDone(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.adBaner).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals("Jane Doe,Kim Roe", texts(lv, R.id.playerName));
		View row = lv.getAdapter().getView(1, null, lv);
		waitImage((ImageView) row.findViewById(R.id.playerThumb));
		// Row 1 is Kim Roe, and her single extra photo makes her detail gallery hold one item.
		lv.performItemClick(row, 1, 0);

		PowerPlayerDetail detail = Robolectric.buildActivity(PowerPlayerDetail.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("Kim Roe", text(detail, R.id.profilName));
		LinearLayout bio = (LinearLayout) detail.findViewById(R.id.bioListLayout);
		// Each bio row pairs a label with a value, and the feed's age field appears under YEAR.
		assertEquals("HOMETOWN Salem, MA", rowText(bio.getChildAt(0)));
		assertEquals("YEAR 3rd", rowText(bio.getChildAt(1)));
		assertTrue(((ImageView) detail.findViewById(R.id.profilImage)).getDrawable() instanceof BitmapDrawable);
		Gallery photos = (Gallery) detail.findViewById(R.id.gallery);
		assertEquals(1, photos.getCount());
		// The photos tab shows the gallery and hides the bio content.
		detail.findViewById(R.id.buttonPhotos).performClick();
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.contentBio).getVisibility());
		Intent share = share(detail, R.id.shareFaceBook);
		assertEquals(ShareDetail.OP_FACEBOOK, share.getStringExtra(ShareDetail.OPERATION));
		assertEquals("Find more about Kim Roe on http://team.example", share.getStringExtra(ShareDetail.MSG_TEXT));
	}

	@Test
	public void promotionsListByCategoryAndOpenInHome() throws Exception {
		// p1 and p2 are the two images the promotions name.
		image("p1.png");
		image("p2.png");
		// Two ticket promotions and one store promotion, the first name carrying HTML tags.
		feed("content/v1/BOS/promotions.json", q("{'content':{'promotionPreviewContents':["
				+ promotion(11, "Tickets", "<b>2 for 1</b> tickets", "03/15/2012 7:30", "p1") + ","
				+ promotion(12, "Tickets", "Family night", "04/01/2012 6:00", "p2") + ","
				+ promotion(13, "Stores", "Jersey sale", "03/20/2012 9:00", "p1") + "]}}"));
		PromotionsList list = Robolectric.buildActivity(PromotionsList.class).setup().get();
		waitDone(list);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Only one row has a header. texts skips rows without the given id, so the header and the
		// titles are read separately.
		assertEquals("THIS WEEK", texts(lv, R.id.header));
		// Family night comes before 2 for 1, and the tags are removed from the name.
		assertEquals("Family night,2 for 1 tickets", texts(lv, R.id.textTitle));
		// Row 2 holds the 2 for 1 promotion, and its subtitle puts "Valid thru: " before
		// formattedDate.
		assertEquals("Valid thru: 03/15/2012 7:30", ((TextView) lv.getAdapter().getView(2, null, lv)
				.findViewById(R.id.textSubTitle)).getText().toString());
		waitImage((ImageView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.msgImage));

		// A category button shows only that category's promotions and disables itself.
		// textNoCategory stays invisible while there are rows.
		list.findViewById(R.id.storesButton).performClick();
		assertEquals("Jersey sale", texts(lv, R.id.textTitle));
		assertFalse(list.findViewById(R.id.storesButton).isEnabled());
		assertTrue(list.findViewById(R.id.ticketsButton).isEnabled());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.textNoCategory).getVisibility());
		// Food has no promotions, so the list is empty and the no-category text shows.
		list.findViewById(R.id.foodButton).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.textNoCategory).getVisibility());

		list.findViewById(R.id.ticketsButton).performClick();
		// Row 0 is the section header, so tapping it starts nothing.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		// Row 2 is promotion 11. The list opens HomeScreen with that id and with the drawable for
		// the back button.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
		assertEquals(11L, intent.getLongExtra("idPromo", 0));
		assertEquals(R.drawable.button_promos_back, intent.getIntExtra("backButton", 0));
	}

	/** Opens the roster on a feed of three players, numbers 37, 5 and 12. */
	private PlayerList openRoster() throws Exception {
		// Ids 1, 2 and 3 are bob Young 37, Al Zorn 5 and Cy Adams 12. The lower-case bob checks
		// that name sorting ignores case.
		feed("stats/v1/players/BOS.json", q("{'content':{'players':["
				+ player(1, "bob", "Young", 37, "Centers") + ","
				+ player(2, "Al", "Zorn", 5, "Defensemen") + ","
				+ player(3, "Cy", "Adams", 12, "Goalies") + "]}}"));
		PlayerList list = Robolectric.buildActivity(PlayerList.class).setup().get();
		waitDone(list);
		return list;
	}

	private static String player(int id, String first, String last, int number, String position) {
		// The photo URLs are img/<id>.png and img/<id>_l.png under {base}, the names image() must
		// serve.
		return "{'id':" + id + ",'firstName':'" + first + "','lastName':'" + last + "','type':'PLAYER',"
				+ "'photoUrl':'{base}img/" + id + ".png','largePhotoUrl':'{base}img/" + id + "_l.png',"
				+ "'teamAssignment':{'number':" + number + ",'position':'" + position + "'}}";
	}

	/** The player feed of one player: bio fields and one season row. */
	private void detailFeed(int id) throws IOException {
		// Only id changes the feed path and the photo URL, and the name and stats stay the same.
		// The extraStats section holds one map, which the screen shows as one season row.
		feed("stats/v1/players/BOS/" + id + ".json", q("{'content':{'players':{'id':" + id
				+ ",'firstName':'Al','lastName':'Zorn','photoUrl':'{base}img/" + id + ".png','teamAssignment':{'positionCode':'D'},"
				+ "'playerDetails':{'height':'6-2','personal':'Married','extraStats':{"
				+ "'2011-2012 SEASON STATISTICS':{'SEASON':'2011-12','GP':'81'}}}}}}"));
	}

	/** Main photo t<id>/f<id>, photos t<id>/f<id><k>; resource ids unique. */
	private static String powerPlayer(int id, String name, String place, String age, int photos) {
		// Main photo ids start at id * 10, and extra photo k at id * 10 + 2 * k, and photo adds 1
		// and 2 to these. For id 1 with two photos that gives 11, 12, then 13, 14, then 15, 16.
		String s = "{'id':" + id + ",'name':'" + name + "','bio':'b','birthPlace':'" + place + "','age':'" + age
				+ "','mainPhoto':" + photo(id * 10, "t" + id, "f" + id) + ",'photos':[";
		for (int k = 1; k <= photos; k++)
			s += (k > 1 ? "," : "") + photo(id * 10 + 2 * k, "t" + id, "f" + id + k);
		return s + "]}";
	}

	private static String photo(int id, String thumb, String feature) {
		return "{'thumb':{'id':" + (id + 1) + ",'url':'{base}img/" + thumb + ".png'},"
				+ "'feature':{'id':" + (id + 2) + ",'url':'{base}img/" + feature + ".png'}}";
	}

	private static String promotion(int id, String category, String name, String date, String image) {
		// Image ids are 7000 plus the promotion id, which keeps them apart from the promotion ids
		// 11 to 13.
		return "{'version':1,'image':{'id':" + (7000 + id) + ",'url':'{base}img/" + image + ".png'},"
				+ "'promotion':{'id':" + id + ",'category':'" + category + "','name':'" + name
				+ "','formattedDate':'" + date + "'}}";
	}

	private static String q(String json) {
		// Lets feeds be written with single quotes, but an apostrophe in any value would also
		// become a double quote and break the JSON.
		return json.replace('\'', '"');
	}

	/** Serves a small PNG under img/. */
	private void image(String name) throws IOException {
		// content is the directory the stub server reads. Files.copy without REPLACE_EXISTING
		// throws FileAlreadyExistsException if the name is already there, so a second call with
		// one name fails unless the file was removed.
		File file = new File(content, "img/" + name);
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/content/img/promo.png"), file.toPath());
	}

	/** Waits until the screen's update has ended (it hides the progress bar). */
	private void waitDone(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The condition is re-read on each poll, so a screen that never hides its bar runs
				// waitFor to its limit of 10000.
				return activity.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE;
			}
		}, 10000);
	}

	private void waitImage(final ImageView image) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once a BitmapDrawable is set, which happens only after the downloaded file
				// has been decoded into a bitmap.
				return image.getDrawable() instanceof BitmapDrawable;
			}
		}, 10000);
	}

	/** Lets the 300 ms panel animation of PlayerDetail run to its end on the app's clock. */
	private void animate() {
		// After the advance, the idle call runs the frames that are now due.
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the share menu, taps a target and returns the started intent. */
	private Intent share(Activity activity, int target) {
		// The export button is pressed first so the share targets are there to tap.
		activity.findViewById(R.id.exportButton).performClick();
		activity.findViewById(target).performClick();
		// Idling runs any work the tap posted to the main looper, so the intent is recorded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of view id in the list's rows that have it, joined by commas. */
	private static String texts(ListView lv, int id) {
		StringBuilder s = new StringBuilder();
		// Each row is built fresh with a null convertView, so earlier rows do not affect later
		// ones.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView view = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(id);
			// Rows without the view, such as a section header, are skipped instead of failing.
			if (view != null)
				s.append(s.length() > 0 ? "," : "").append(view.getText());
		}
		return s.toString();
	}

	private static String rowText(View row) {
		LinearLayout layout = (LinearLayout) row;
		// The label and the value are the row's first two TextViews, joined by one space.
		return ((TextView) layout.getChildAt(0)).getText() + " " + ((TextView) layout.getChildAt(1)).getText();
	}
}
