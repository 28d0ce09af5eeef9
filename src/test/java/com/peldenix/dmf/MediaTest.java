/*
 * Drives the media screens end to end under Robolectric: each test stores JSON feeds for the stub
 * server, lets the app's deserializers or refresh buttons fetch them, then opens activities, taps
 * views and checks texts, pictures and started intents. The builders news, video and photos return
 * story JSON whose image urls name copies of a sample picture that image places in the served
 * folder, so each picture a story names can be downloaded. Pictures and slow screens are polled
 * with waitFor rather than checked at once. Const is initialised with the application context
 * before every test.
 */
package com.peldenix.dmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.peldenix.dmf.activities.HomeList;
import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.Internet;
import com.peldenix.dmf.activities.PhotoDetail;
import com.peldenix.dmf.activities.PhotoGallery;
import com.peldenix.dmf.activities.ShareDetail;
import com.peldenix.dmf.activities.VideoPlayer;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.HomenScreeJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.untils.Downloader;

/**
 * Issue 9: the home item, the media list, videos and photos, with the stories served by the stub
 * server and stored by the app's own parsers.
 */
public class MediaTest extends AppTestBase {

	/**
	 * Prefix of every feed path these tests store; homeScreen, newsStoryList, videoStoryList or
	 * photoStoryList is appended to it.
	 */
	private static final String FEEDS = "content/v1/BOS/";

	private Context ctx;

	@Before
	public void init() {
		// The application context is handed to Const, the downloader and the deserializers alike.
		ctx = RuntimeEnvironment.getApplication();
		Const.init(ctx);
	}

	// -------------------- the home item --------------------

	@Test
	public void homeNewsShowsTheStoryAndSharesItAndTheMediaButtonOpensTheNewsList() throws Exception {
		// a story without a photograph queues no download: while the downloader is busy (its lock
		// held), the next file is queued all the same
		synchronized (Downloader.getInstance(ctx)) {
			// The replaceAll cuts from the photograph key to the end and closes the story with one
			// brace, so news(12, ...) ending in ,"photograph":{...}}} becomes a story ending
			// ...</p>"} with no picture at all.
			assertEquals("No photo", text(home("\"newsStory\":" + news(12, "No photo", 2).replaceAll(",\"photograph\".*", "}")),
					R.id.TextView_NewsStorySubTitle));
			// Called while this thread still holds the downloader's lock, so the call has to
			// return rather than wait; t12.png is served because news(12) created it even though
			// the story no longer names it.
			Downloader.getInstance(ctx).queueFile(server.getBaseUrl() + "img/t12.png", "thumbs", 1, null);
		}
		// Story 11 is two hours old; its pictures are t11.png and f11.png.
		HomeScreen home = home("\"newsStory\":" + news(11, "Big win", 2));
		assertEquals("Big win", text(home, R.id.TextView_NewsStorySubTitle));
		// The subtitle, "Sub " plus the title as news() builds it, lands in the field whose id
		// names a date.
		assertEquals("Sub Big win", text(home, R.id.TextView_NewsStoryDate));
		// storyText is "<p>Text Big win</p>"; the paragraph tags do not appear in the shown,
		// trimmed text.
		assertEquals("Text Big win", text(home, R.id.TextView_NewsStoryText));
		// Waits up to 5000 ms for a 64 px picture to be drawn.
		waitFor(showsPhoto(home.findViewById(R.id.ImageView_NewsStoryImage)), 5000);

		// Each share goes through exportButton before the chosen entry is tapped; click idles the
		// main looper after each tap.
		click(home, R.id.exportButton);
		click(home, R.id.shareFaceBook);
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareDetail.class.getName(), share.getComponent().getClassName());
		assertEquals("Facebook", share.getStringExtra("Operation"));
		// The share text is "Check this out! " followed by the story title.
		assertEquals("Check this out! Big win", share.getStringExtra("Tekst"));
		// The shared picture is the feature url f11.png, not the thumb t11.png.
		assertEquals(server.getBaseUrl() + "img/f11.png", share.getStringExtra("Picture"));
		click(home, R.id.exportButton);
		click(home, R.id.emailStory);
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Big win", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check this out! Big win", mail.getStringExtra(Intent.EXTRA_TEXT));

		// The media button opens HomeList on the news tab ("news_content") without finishing
		// HomeScreen.
		click(home, R.id.mediaButton);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeList.class.getName(), list.getComponent().getClassName());
		assertEquals("news_content", list.getStringExtra("dataType"));
		assertFalse(home.isFinishing());
	}

	@Test
	public void homeVideoPreviewFallsBackToTheThumbTheStripSwitchesAndATapPlays() throws Exception {
		// Video 21 has no feature image, video 22 has one; both are stored by the deserializer so
		// the strip can list them.
		feed(FEEDS + "videoStoryList", "{\"content\":{\"stories\":[" + video(21, "Saves", 3, false) + ","
				+ video(22, "Goals", 5, true) + "]}}");
		new VideoStoriesJSONDeserialization(ctx).update();
		HomeScreen home = home("\"videoStory\":" + video(21, "Saves", 3, false));
		assertEquals("Saves", text(home, R.id.TextView_VideoStoryTitle));
		// no featured image: the preview shows the thumb, fetched into the folder it reads
		waitFor(showsPhoto(home.findViewById(R.id.videoStoryImage)), 5000);
		// The thumb is read from where it was fetched; no copy named t21.png appears in the
		// featured folder.
		assertFalse(new File(ctx.getFilesDir(), "featured/t21.png").exists());

		// The strip has one child per stored video, and the child of the video on show is
		// disabled.
		ViewGroup strip = (ViewGroup) home.findViewById(R.id.layoutVideoGallery);
		assertEquals(2, strip.getChildCount());
		assertFalse(strip.getChildAt(0).isEnabled());
		// Tapping child 1 shows "Goals" and swaps which child is disabled.
		strip.getChildAt(1).performClick();
		assertEquals("Goals", text(home, R.id.TextView_VideoStoryTitle));
		assertTrue(strip.getChildAt(0).isEnabled());
		assertFalse(strip.getChildAt(1).isEnabled());

		// The preview plays the video now on show, 22, not 21 named by the home feed.
		click(home, R.id.videoStoryImage);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(22, play.getIntExtra("videoId", 0));
	}

	@Test
	public void homePromotionShowsItsDetailsCallsAndOpensItsLink() throws Exception {
		// Served before the feed that names it is parsed, so the promotion image can be fetched.
		image("pr.png");
		HomeScreen home = home("\"promotionPreviewContent\":{\"version\":1,"
				+ "\"image\":{\"id\":411,\"url\":\"{base}img/pr.png\"},\"promotion\":{\"id\":41,\"category\":\"Food\","
				+ "\"email\":{\"address\":\"deals@team.test\"},\"link\":\"http://team.test/pizza\",\"location\":\"Gate 4\","
				+ "\"formattedDate\":\"03/15/2027\","
				+ "\"name\":\"Pizza night\",\"offerDescription\":\"Two for one\","
				+ "\"phone\":{\"areaCode\":\"617\",\"prefix\":\"555\",\"suffix\":\"0100\"}}}");
		assertEquals("Pizza night", text(home, R.id.PromotionTitle));
		assertEquals("Two for one", text(home, R.id.PromotionTextWhat));
		assertEquals("Gate 4", text(home, R.id.PromotionTextWhere));
		// offerDescription fills both the "what" line and the details field.
		assertEquals("Two for one", text(home, R.id.PromotionsDetails));
		// formattedDate is shown after the prefix "Valid thru: ".
		assertEquals("Valid thru: 03/15/2027", text(home, R.id.PromotionValidThru));
		waitFor(showsPhoto(home.findViewById(R.id.PromotionImage)), 5000);

		click(home, R.id.buttonCall);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The phone parts are joined by dashes, 617, 555, 0100 giving tel:617-555-0100, and opened
		// with ACTION_DIAL rather than a direct call.
		assertEquals("tel:617-555-0100", call.getDataString());
		click(home, R.id.buttonMore);
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(Internet.class.getName(), more.getComponent().getClassName());
		// buttonMore hands the promotion link to Internet as its page extra.
		assertEquals("http://team.test/pizza", more.getStringExtra("page"));
	}

	/** Each block of the home feed overrides the one before: promotion, then news, then video. */
	@Test
	public void homeScreenShowsTheLastItemOfTheHomeFeed() throws Exception {
		// A minimal promotion; only its name is checked.
		String promo = "\"promotionPreviewContent\":{\"image\":{\"id\":411,\"url\":\"{base}img/pr.png\"},"
				+ "\"promotion\":{\"id\":41,\"category\":\"c\",\"email\":{\"address\":\"a\"},\"link\":\"l\",\"location\":\"w\","
				+ "\"name\":\"Promo\",\"offerDescription\":\"o\",\"phone\":{\"areaCode\":\"1\",\"prefix\":\"2\",\"suffix\":\"3\"}}}";
		image("pr.png");
		assertEquals("Promo", text(home(promo), R.id.PromotionTitle));
		assertEquals("News A", text(home(promo + ",\"newsStory\":" + news(11, "News A", 1)), R.id.TextView_NewsStorySubTitle));
		// News followed by video shows the video, just as promotion followed by news showed the
		// news.
		assertEquals("Video B", text(home("\"newsStory\":" + news(11, "News A", 1) + ",\"videoStory\":"
				+ video(21, "Video B", 1, true)), R.id.TextView_VideoStoryTitle));

		// A feed with none of the three blocks gives HomeScreen nothing to show: it starts
		// HomeList and finishes itself.
		HomeScreen none = home("\"interstitialFrequency\":0");
		assertEquals(HomeList.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		assertTrue(none.isFinishing());
	}

	// -------------------- the media list --------------------

	@Test
	public void mediaListRefreshListsEveryKindWithThumbsAndATapOpensEach() throws Exception {
		// The three stories are 2, 30 and 200 hours old, so each falls into a different band.
		feed(FEEDS + "newsStoryList", "{\"content\":{\"stories\":[" + news(11, "Big win", 2) + "]}}");
		feed(FEEDS + "videoStoryList", "{\"content\":{\"stories\":[" + video(21, "Saves", 30, true) + "]}}");
		feed(FEEDS + "photoStoryList", "{\"content\":{\"stories\":[" + photos(31, "Game night", 200, 2) + "]}}");
		HomeList list = open(HomeList.class, new Intent(ctx, HomeList.class));
		final ListView rows = (ListView) list.findViewById(R.id.listView);
		// The list stays empty until refresh fetches the feeds.
		assertEquals(0, rows.getCount());

		refresh(list);
		// Headers are list items too, so row indices count them: the news story sits at 1 and the
		// video at 3.
		assertEquals(Arrays.asList("MOST RECENT", "Big win", "LAST 7 DAYS", "Saves", "OLDER POST", "Game night"),
				titles(rows));
		View video = rows.getAdapter().getView(3, null, rows);
		// The 95 second duration shows as minutes and seconds: 95 = 1 × 60 + 35, so "1:35".
		assertEquals("1:35", ((TextView) video.findViewById(R.id.videoTime)).getText().toString());
		// The row's thumb is t21.png, 64 px high.
		waitFor(showsPhoto(video.findViewById(R.id.msgImage)), 5000);

		// News rows open HomeScreen with the story id in idNews.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent news = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), news.getComponent().getClassName());
		assertEquals(11, news.getIntExtra("idNews", 0));
		// Video rows open the player with the story id, 21, in videoId.
		rows.performItemClick(video, 3, 3);
		assertEquals(21, shadowOf(list).getNextStartedActivity().getIntExtra("videoId", 0));

		// photoButton keeps only photo stories, with the band header rebuilt around them.
		click(list, R.id.photoButton);
		assertEquals(Arrays.asList("OLDER POST", "Game night"), titles(rows));
		View photo = rows.getAdapter().getView(1, null, rows);
		// A story of two photographs is labelled "2 PHOTOS".
		assertEquals("2 PHOTOS", ((TextView) photo.findViewById(R.id.photoCount)).getText().toString());
		rows.performItemClick(photo, 1, 1);
		Intent gallery = shadowOf(list).getNextStartedActivity();
		assertEquals(PhotoGallery.class.getName(), gallery.getComponent().getClassName());
		// The gallery id travels as a long extra, so 31L is expected.
		assertEquals(31L, gallery.getLongExtra("idPhotoGallery", 0));
		assertEquals("Game night", gallery.getStringExtra("titlePhotoGallery"));
	}

	/** A thumbnail the feed moves to a new url shows the new picture after a refresh. */
	@Test
	public void mediaListRefreshShowsAThumbnailsNewPicture() throws Exception {
		// Video 21, 30 hours old, lands in the second band at row 1.
		feed(FEEDS + "videoStoryList", "{\"content\":{\"stories\":[" + video(21, "Saves", 30, true) + "]}}");
		HomeList list = open(HomeList.class, new Intent(ctx, HomeList.class));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		refresh(list);
		// First the 64 px t21 thumb is awaited.
		waitFor(showsPhoto(rows.getAdapter().getView(1, null, rows).findViewById(R.id.msgImage), 64), 5000);

		// banner.png, 16 px high, is copied as n21.png; Files.copy throws if n21.png already
		// exists.
		Files.copy(Paths.get("stubs/content/img/banner.png"), new File(content, "img/n21.png").toPath());
		// The same story, id and version unchanged, with its thumb url moved from img/t21 to
		// img/n21.
		feed(FEEDS + "videoStoryList", "{\"content\":{\"stories\":[" + video(21, "Saves", 30, true).replace("img/t21", "img/n21") + "]}}");
		refresh(list);
		// Waits for the 16 px height, which only the new file has.
		waitFor(showsPhoto(rows.getAdapter().getView(1, null, rows).findViewById(R.id.msgImage), 16), 5000);
	}

	/** Bands: under a day, one to seven days, older; headers of empty bands are dropped. */
	@Test
	public void mediaListSortsStoriesIntoDateBandsAndDropsEmptyHeaders() throws Exception {
		// Opening on news_content disables the News tab button, marking it as the one shown.
		HomeList list = open(HomeList.class, new Intent(ctx, HomeList.class).putExtra("dataType", "news_content"));
		assertFalse(list.findViewById(R.id.newsButton).isEnabled());
		ListView rows = (ListView) list.findViewById(R.id.listView);

		// Ages 2 and 20 hours fall under a day, 30 and 144 (six days) into one to seven days, and
		// 192 (eight days) into older.
		newsList(news(1, "A", 2), news(2, "B", 20), news(3, "C", 30), news(4, "D", 144), news(5, "E", 192));
		refresh(list);
		assertEquals(Arrays.asList("MOST RECENT", "A", "B", "LAST 7 DAYS", "C", "D", "OLDER POST", "E"), titles(rows));
		// With no story between one and seven days old, the LAST 7 DAYS header is dropped.
		newsList(news(1, "A", 2), news(5, "E", 192));
		refresh(list);
		assertEquals(Arrays.asList("MOST RECENT", "A", "OLDER POST", "E"), titles(rows));
		newsList(news(3, "C", 30));
		refresh(list);
		assertEquals(Arrays.asList("LAST 7 DAYS", "C"), titles(rows));
		// An empty stories array leaves no rows, headers included.
		newsList();
		refresh(list);
		assertEquals(0, rows.getCount());
	}

	// -------------------- video --------------------

	@Test
	public void videoPlayerPlaysThePreRollThenTheVideoAndTheMediaButtonStopsIt() throws Exception {
		// The first player opens before any ad is in the home feed.
		feed(FEEDS + "videoStoryList", "{\"content\":{\"stories\":[" + video(21, "Saves", 3, true) + "]}}");
		new VideoStoriesJSONDeserialization(ctx).update();
		Intent intent = new Intent(ctx, VideoPlayer.class).putExtra("videoId", 21);
		// Without a pre-roll the player loads the story's own video url.
		ShadowVideoView plain = shadowOf((VideoView) open(VideoPlayer.class, intent).findViewById(R.id.videoStoryView));
		assertEquals(server.getBaseUrl() + "v21.mp4", plain.getVideoURIString());

		// Stores a home feed whose VideoStory slot holds a VideoPreRoll ad; the next VideoPlayer
		// opened reads it.
		homeFeed("\"adsMap\":{\"VideoStory\":{\"ad\":{\"adType\":\"VideoPreRoll\",\"id\":5,\"name\":\"Pre\","
				+ "\"video\":{\"url\":\"{base}ad.mp4\",\"duration\":5}}}}");
		VideoPlayer player = open(VideoPlayer.class, intent);
		ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.videoStoryView));
		assertEquals(server.getBaseUrl() + "ad.mp4", view.getVideoURIString());
		// The media button is hidden while the ad plays.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.mediaButton).getVisibility());
		// Firing the view's own completion listener ends the ad; the story video is then loaded
		// and started.
		view.getOnCompletionListener().onCompletion(null);
		assertEquals(server.getBaseUrl() + "v21.mp4", view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

		// The media button stops playback and finishes the player.
		click(player, R.id.mediaButton);
		assertEquals(ShadowVideoView.STOP, view.getCurrentVideoState());
		assertTrue(player.isFinishing());
	}

	// -------------------- photos --------------------

	@Test
	public void photoGalleryOpensAPhotoThatStepsPlaysAndSharesTheStoredFile() throws Exception {
		// Five photographs two hours old; photo i has description "Photo i" and uses img/pi.png as
		// both thumb and feature.
		feed(FEEDS + "photoStoryList", "{\"content\":{\"stories\":[" + photos(31, "Game night", 2, 5) + "]}}");
		new PhotoStoryJSONDeserialization(ctx).update();
		PhotoGallery gallery = open(PhotoGallery.class, new Intent(ctx, PhotoGallery.class)
				.putExtra("idPhotoGallery", 31L).putExtra("titlePhotoGallery", "Game night"));
		assertEquals("Game night", text(gallery, R.id.galleryTitle));
		ViewGroup grid = (ViewGroup) gallery.findViewById(R.id.galleryLayout);
		// Five photos make two rows with four cells in the first, so the second holds one.
		assertEquals(2, grid.getChildCount());
		assertEquals(4, ((ViewGroup) grid.getChildAt(0)).getChildCount());
		// Cell 1 of row 0 is photo 2; its first child shows the thumb.
		ViewGroup second = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
		waitFor(showsPhoto(second.getChildAt(0)), 5000);

		// The started intent is then used to build a real PhotoDetail, so the detail screen can be
		// driven.
		second.performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PhotoDetail.class.getName(), intent.getComponent().getClassName());
		PhotoDetail detail = open(PhotoDetail.class, intent);
		// The counter reads "position OF total", starting on the tapped photo.
		assertEquals("2 OF 5", text(detail, R.id.photoCount));
		assertEquals("Photo 2", text(detail, R.id.TextView_PhotoDescription));
		// previous and next step by one: 2 → 1 → 2 → 3.
		click(detail, R.id.previous);
		assertEquals("1 OF 5", text(detail, R.id.photoCount));
		click(detail, R.id.next);
		click(detail, R.id.next);
		assertEquals("3 OF 5", text(detail, R.id.photoCount));
		assertEquals("Photo 3", text(detail, R.id.TextView_PhotoDescription));
		// a step pressed during the slideshow stops it
		click(detail, R.id.play);
		// A step during the slideshow moves to 4; 1500 ms then pass with no further advance,
		// showing the show stopped.
		click(detail, R.id.next);
		runFor(1500);
		assertEquals("4 OF 5", text(detail, R.id.photoCount));
		// Played again, the show advances on its own to the last photo, 5 of 5, within 5000 ms.
		click(detail, R.id.play);
		waitFor(hasText(detail, R.id.photoCount, "5 OF 5"), 5000);

		click(detail, R.id.exportButton);
		click(detail, R.id.emailStory);
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals("Game night", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The email attaches a file Uri for the stored picture of the photo on show, p5.png in
		// featured_gallery under the files folder.
		Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(ctx.getFilesDir(), "featured_gallery/p5.png").getPath(), file.getPath());
		// The file may be written after the intent is started, so its existence is awaited.
		waitFor(exists(new File(file.getPath())), 5000);
		click(detail, R.id.exportButton);
		click(detail, R.id.shareFaceBook);
		Intent share = shadowOf(detail).getNextStartedActivity();
		// The share names the served url of the same picture rather than the stored file.
		assertEquals(server.getBaseUrl() + "img/p5.png", share.getStringExtra("Picture"));
		assertEquals("Check this out! Game night", share.getStringExtra("Tekst"));

		// a view the gallery reuses shows no photo of its old place while its own one downloads
		Gallery photos = (Gallery) detail.findViewById(R.id.gallery);
		// A view for position 0 is created to be passed back as the reused view.
		View reused = photos.getAdapter().getView(0, null, photos);
		// Deleting the stored p2.png means position 1 must fetch its picture again, so it cannot
		// be drawn at once.
		new File(ctx.getFilesDir(), "featured_gallery/p2.png").delete();
		photos.getAdapter().getView(1, reused, photos);
		// The reused image must be cleared rather than keep photo 1.
		assertNull(((ImageView) reused.findViewById(R.id.ImageView_GalleryImage)).getDrawable());
	}

	// -------------------- helpers --------------------

	/** Stores a home feed as the splash does and opens HomeScreen as the splash opens it. */
	private HomeScreen home(String view) throws Exception {
		// initPage true opens HomeScreen as the splash does.
		homeFeed(view);
		return open(HomeScreen.class, new Intent(ctx, HomeScreen.class).putExtra("initPage", true));
	}

	private void homeFeed(String view) throws Exception {
		// The given fields are wrapped in content.view before being stored at the homeScreen path.
		feed(FEEDS + "homeScreen", "{\"content\":{\"view\":{" + view + "}}}");
		HomenScreeJSONDeserialization homeFeed = new HomenScreeJSONDeserialization(ctx);
		// The deserializer is asked to force the update, then update runs before any screen opens,
		// so screens read the new view.
		homeFeed.setForceUpdate(true);
		homeFeed.update();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup carries the activity through creation to a resumed, visible state.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Idling the main looper runs tasks the screen posted, so checks see its settled views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void newsList(String... stories) throws Exception {
		// With no stories, String.join gives an empty array.
		feed(FEEDS + "newsStoryList", "{\"content\":{\"stories\":[" + String.join(",", stories) + "]}}");
	}

	/** Taps refresh and waits until the list is redrawn. */
	private void refresh(final Activity list) throws Exception {
		// The refresh is over once stats_progressbar is GONE; waitFor allows up to 10000 ms.
		click(list, R.id.refreshButton);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE;
			}
		}, 10000);
	}

	private static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<String>();
		// Every adapter item, header or story, is cast to ListViewInterface to read its title.
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(((ListViewInterface) rows.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	private static void click(Activity activity, int id) {
		// Idling after the tap runs whatever the click handler posted before the test checks
		// results.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		// Trimmed, so padding around a label does not break equality checks.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private static Callable<Boolean> hasText(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		};
	}

	private static Callable<Boolean> exists(final File file) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return file.exists();
			}
		};
	}

	/** True once the view (its image, or its background) shows a served 64 px picture. */
	private static Callable<Boolean> showsPhoto(final View view) {
		return showsPhoto(view, 64);
	}

	/** True once the view shows a served picture of the given height (64, or 16 for the banner). */
	private static Callable<Boolean> showsPhoto(final View view, final int height) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// An ImageView is judged by its drawable, any other view by its background.
				Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
				// Only a BitmapDrawable counts, and its height tells which served picture it is:
				// 64 for the sample, 16 for the banner.
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == height;
			}
		};
	}

	/** Serves a copy of a sample picture (64 x 64) as img/name. */
	private void image(String name) throws Exception {
		// The img folder is created first, since Files.copy does not create parent folders.
		File file = new File(content, "img/" + name);
		file.getParentFile().mkdirs();
		// Copied only once, so builders called again with the same id reuse the file instead of
		// throwing.
		if (!file.exists())
			Files.copy(Paths.get("stubs/content/img/news1.png"), file.toPath());
	}

	private static String ago(int hours) {
		// Formats now minus the given hours: ago(2) is 7,200,000 ms earlier, with the zone offset
		// written by Z; Locale.US keeps the digits and format fixed.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
				.format(new Date(System.currentTimeMillis() - hours * 3600000L));
	}

	private static String res(int id, String url) {
		// res(111, "img/t11.png") gives {"id":111,"url":"{base}img/t11.png"}.
		return "{\"id\":" + id + ",\"url\":\"{base}" + url + "\"}";
	}

	/**
	 * Ids derive from the story id: story 11 gets thumb 111 and feature 112, and both pictures are
	 * served first.
	 */
	private String news(int id, String title, int hoursAgo) throws Exception {
		image("t" + id + ".png");
		image("f" + id + ".png");
		return "{\"id\":" + id + ",\"version\":1,\"category\":\"Team\",\"title\":\"" + title + "\",\"subtitle\":\"Sub "
				+ title + "\",\"index\":1,\"lastUpdateTime\":\"" + ago(hoursAgo) + "\",\"storyText\":\"<p>Text " + title
				+ "</p>\",\"photograph\":{\"thumb\":" + res(id * 10 + 1, "img/t" + id + ".png") + ",\"feature\":"
				+ res(id * 10 + 2, "img/f" + id + ".png") + "}}";
	}

	/**
	 * Video 21 gets thumb 211, feature 212 only when featured, and video resource 213 at
	 * {base}v21.mp4 lasting 95 seconds.
	 */
	private String video(int id, String title, int hoursAgo, boolean featured) throws Exception {
		image("t" + id + ".png");
		image("f" + id + ".png");
		return "{\"id\":" + id + ",\"version\":1,\"title\":\"" + title + "\",\"index\":1,\"lastUpdateTime\":\""
				+ ago(hoursAgo) + "\",\"storyText\":\"Text\",\"video\":{\"id\":" + (id * 10 + 3) + ",\"url\":\"{base}v" + id
				+ ".mp4\",\"duration\":95},\"thumb\":" + res(id * 10 + 1, "img/t" + id + ".png")
				+ (featured ? ",\"feature\":" + res(id * 10 + 2, "img/f" + id + ".png") : "") + "}";
	}

	/**
	 * Story 31 gets title thumb 311 from g31.png; photo i gets id 3100 + i and picture id 31000 +
	 * i, so photo 2 is 3102 with picture 31002; pictures are named p1 to pcount whatever the
	 * story.
	 */
	private String photos(int id, String title, int hoursAgo, int count) throws Exception {
		image("g" + id + ".png");
		StringBuilder photos = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			image("p" + i + ".png");
			String picture = res(id * 1000 + i, "img/p" + i + ".png");
			// A comma precedes every photo after the first.
			photos.append(i > 1 ? "," : "").append("{\"id\":" + (id * 100 + i) + ",\"description\":\"Photo " + i
					+ "\",\"thumb\":" + picture + ",\"feature\":" + picture + "}");
		}
		return "{\"id\":" + id + ",\"version\":1,\"title\":\"" + title + "\",\"index\":1,\"lastUpdateTime\":\""
				+ ago(hoursAgo) + "\",\"titleThumb\":" + res(id * 10 + 1, "img/g" + id + ".png") + ",\"photographs\":["
				+ photos + "]}";
	}
}
