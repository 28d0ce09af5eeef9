/*
 * Shows one list of stories that the user can switch between four kinds (all media, news, videos,
 * photos) using tab buttons, and an intent extra can pick the starting kind. The kind on screen
 * lives in dataType, which changeTable sets. It then decides the tab states, the ad slot, the
 * adapter, the back-button drawable sent on item clicks, and whether a finished refresh redraws
 * the list. Tapping a row reads the entity from the row view's tag and opens its detail screen for
 * a result; a returned result carrying "menu" is passed back up and this screen closes. Refresh
 * runs an AsyncTask that calls update() on the deserializer for each kind involved and then, on
 * the UI thread, rebuilds the adapter only if that kind is still shown.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.HomeListAllMediaAdapter;
import com.peldenix.dmf.activities.adapters.HomeListNewsAdapter;
import com.peldenix.dmf.activities.adapters.HomeListPhotosAdapter;
import com.peldenix.dmf.activities.adapters.HomeListVideoAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.NewsStoriesJSONDeserialization;
import com.peldenix.dmf.deserialization.PhotoStoryJSONDeserialization;
import com.peldenix.dmf.deserialization.VideoStoriesJSONDeserialization;
import com.peldenix.dmf.entities.ListViewInterface;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PhotoStoryEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class HomeList extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * TYPE_MEDIA also means "every kind" in Updater, where it triggers all three deserializer
	 * updates.
	 */
	private final static int TYPE_MEDIA = 1;
	private final static int TYPE_NEWS = 2;
	private final static int TYPE_VIDEOS = 3;
	private final static int TYPE_PHOTOS = 4;

	/**
	 * Only changeTable sets this, and onCreate always calls changeTable, so it holds one of the
	 * four codes before any click can arrive.
	 */
	private int dataType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_list);

		showMenu();

		((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		// Only the presence of the key matters, not its value.
		if (extras != null && extras.containsKey("initPage"))
			setInitPage(true);
		if (extras != null && extras.containsKey("dataType")) {
			String inType = extras.getString("dataType");
			
			// Only "news_content" and "video_content" are recognized; any other value falls back
			// to all media, so an extra can't open the photos tab.
			if (inType.contentEquals("news_content"))
				changeTable(TYPE_NEWS);
			else if (inType.contentEquals("video_content"))
				changeTable(TYPE_VIDEOS);
			else
				changeTable(TYPE_MEDIA);
		} else {
			changeTable(TYPE_MEDIA);
		}
	}

	@Override
	public void buttonClickHandler(View v) {
		switch (v.getId()) {
		case R.id.allMediaButton:
			changeTable(TYPE_MEDIA);
			break;
		case R.id.newsButton:
			changeTable(TYPE_NEWS);
			break;
		case R.id.videoButton:
			changeTable(TYPE_VIDEOS);
			break;
		case R.id.photoButton:
			changeTable(TYPE_PHOTOS);
			break;
		case R.id.refreshButton:
			// The kind is captured when the button is tapped; if the user then switches tabs,
			// onPostExecute skips the redraw.
			new Updater(dataType).execute();
			break;
		}
	}

	/**
	 * Switches the list to the given content type and updates the tab buttons and ad.
	 */
	private void changeTable(int newSet) {
		dataType = newSet;
		// Set button check
		findViewById(R.id.allMediaButton).setEnabled((dataType != TYPE_MEDIA));
		// Disabling the active tab's button marks it as selected; for a valid code exactly one of
		// the four ends up disabled.
		findViewById(R.id.newsButton).setEnabled((dataType != TYPE_NEWS));
		findViewById(R.id.videoButton).setEnabled((dataType != TYPE_VIDEOS));
		findViewById(R.id.photoButton).setEnabled((dataType != TYPE_PHOTOS));

		// Change the layout
		if (dataType == TYPE_MEDIA) {
			// The ad slot name and the adapter both follow the kind; an unknown code would only
			// update the buttons.
			AdActivity.drawAd(this, "MediaAll");
			onCreateAllMedia();

		} else if (dataType == TYPE_NEWS) {
			AdActivity.drawAd(this, "NewsStory");
			onCreateNews();

		} else if (dataType == TYPE_VIDEOS) {
			AdActivity.drawAd(this, "VideoStory");
			onCreateVideo();
		} else if (dataType == TYPE_PHOTOS) {
			AdActivity.drawAd(this, "PhotoStory");
			onCreatePhoto();
		}
	}

	// -------------------- ALL MEDIA --------------------

	private void onCreateAllMedia() {
		onAllMediaUpdate();
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_ALL_MEDIA_SCREEN);
	}

	private void onAllMediaUpdate() {
		// A new adapter is built on every call, and Updater relies on this to show newly fetched
		// content.
		HomeListAllMediaAdapter homeListAllMediaAdapter = new HomeListAllMediaAdapter(this);
		ListView listView = ((ListView) findViewById(R.id.listView));
		listView.setAdapter(homeListAllMediaAdapter);
		listView.setTextFilterEnabled(true);
		homeListAllMediaAdapter.notifyDataSetChanged();
	}

	// -------------------- NEWS --------------------

	private void onCreateNews() {
		// Screen tracking happens only on a tab change, not on refresh redraws, because Updater
		// calls the update methods directly.
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_NEWS_SCREEN);
		onNewsUpdate();
	}

	private void onNewsUpdate() {
		HomeListNewsAdapter homeListNewsAdapter = new HomeListNewsAdapter(this);
		ListView listView = ((ListView) findViewById(R.id.listView));
		listView.setAdapter(homeListNewsAdapter);
		listView.setTextFilterEnabled(true);
		homeListNewsAdapter.notifyDataSetChanged();
	}

	// -------------------- VIDEOS --------------------

	private void onCreateVideo() {
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_VIDEO_SCREEN);
		onVideoUpdate();
	}

	private void onVideoUpdate() {
		HomeListVideoAdapter homeListVideoAdapter = new HomeListVideoAdapter(this);
		ListView listView = ((ListView) findViewById(R.id.listView));
		listView.setAdapter(homeListVideoAdapter);
		listView.setTextFilterEnabled(true);
		homeListVideoAdapter.notifyDataSetChanged();
	}

	private void onCreatePhoto() {
		LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PHOTO_SCREEN);
		onPhotoUpdate();

	}

	private void onPhotoUpdate() {

		HomeListPhotosAdapter homeListPhotosAdapter = new HomeListPhotosAdapter(this);
		ListView listView = ((ListView) findViewById(R.id.listView));
		listView.setAdapter(homeListPhotosAdapter);
		listView.setTextFilterEnabled(true);
		homeListPhotosAdapter.notifyDataSetChanged();
	}

	// LIST ACTIONS

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The all-media drawable is the default, used while TYPE_MEDIA is shown; detail screens
		// get the drawable for the tab the user came from.
		int backButton = R.drawable.button_all_media_back;

		switch (dataType) {
			case TYPE_NEWS:
				backButton = R.drawable.button_news_back;
				break;
			case TYPE_VIDEOS:
				backButton = R.drawable.button_videos_back;
				break;
			case TYPE_PHOTOS:
				backButton = R.drawable.button_photos_back;
				break;
			default:
				break;
		}

		// The row's tag must hold a ListViewInterface. The entity's own type, not dataType, picks
		// the target screen, so all-media rows open whichever screen fits each item.
		ListViewInterface entity = (ListViewInterface) view.getTag();

		switch (entity.getEntitiesType()) {
		case ListViewInterface.ENTITIES_NEWS: {
			startActivityForResult(
					new Intent(this, HomeScreen.class)
							.putExtra("idNews", ((NewsEntity) entity).getStoryID())
							.putExtra("backButton", backButton),
					1);
			break;
		}
		case ListViewInterface.ENTITIES_VIDEO: {
			// Unlike the news and photo branches, the video intent carries no backButton extra.
			startActivityForResult(
					new Intent(this, VideoPlayer.class).putExtra("videoId", ((VideoEntity) entity).getStoryID()),
					2);
			break;
		}
		case ListViewInterface.ENTITIES_PHOTO: {
			Log.i("onItemClick", "getId : " + ((PhotoStoryEntity) entity).get_id());
			startActivityForResult(
					new Intent(this, PhotoGallery.class)
							.putExtra("idPhotoGallery", ((PhotoStoryEntity) entity).get_id())
							.putExtra("titlePhotoGallery", ((PhotoStoryEntity) entity).getTitle())
							.putExtra("backButton", backButton),
					3);

			break;		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request codes 1 to 3 are never checked, so any child that returns RESULT_OK with
		// "menu" closes this screen and passes the same intent on to whatever started it.
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Reloads the content of the given type in the background and refreshes the list if it is still shown.
	 */
	private class Updater extends AsyncTask<Void, Void, Void> {

		private static final String TAG = "HomeList.Updater";

		/**
		 * This is fixed at construction and compared against dataType once the work ends.
		 */
		private int refresh;

		private Updater(int refresh) {
			this.refresh = refresh;
			Log.i(TAG, "Updater");
		}

		@Override
		public void onPreExecute() {
			Log.i(TAG, "onPreExecute");
			// The bar is shown on the UI thread before the background work starts, and
			// onPostExecute hides it whatever the outcome.
			findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... param) {
			Log.i(TAG, "doInBackground");

			// When offline nothing is fetched, but onPostExecute still runs, redraws the list and
			// hides the bar.
			if (isOnline()) {
				if (refresh == TYPE_NEWS || refresh == TYPE_MEDIA) {
					// Each kind has its own try, so a failure in one doesn't stop the others;
					// errors are only logged.
					try {

						NewsStoriesJSONDeserialization newsDeserializator = new NewsStoriesJSONDeserialization(
								HomeList.this);
						newsDeserializator.update();

					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
				}

				if (refresh == TYPE_VIDEOS || refresh == TYPE_MEDIA) {
					try {

						VideoStoriesJSONDeserialization videoDeserializator = new VideoStoriesJSONDeserialization(
								HomeList.this);
						videoDeserializator.update();

					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
				}

				if (refresh == TYPE_PHOTOS || refresh == TYPE_MEDIA) {
					try {

						PhotoStoryJSONDeserialization photosDeserializator = new PhotoStoryJSONDeserialization(
								HomeList.this);
						photosDeserializator.update();

					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
				}

			} 

			return null;
		}

		@Override
		public void onPostExecute(Void param) {
			Log.i(TAG, "onPostExecute");

			// The list is redrawn only if the refreshed kind is still on screen. For example,
			// refreshing news and then switching to videos leaves the video list as it is. A media
			// refresh fetches all three kinds but redraws only if all media is still shown.
			if (refresh == TYPE_NEWS && dataType == TYPE_NEWS) {
				onNewsUpdate();
			}

			if (refresh == TYPE_PHOTOS && dataType == TYPE_PHOTOS) {
				onPhotoUpdate();
			}

			if (refresh == TYPE_MEDIA && dataType == TYPE_MEDIA) {
				onAllMediaUpdate();
			}

			if (refresh == TYPE_VIDEOS && dataType == TYPE_VIDEOS) {
				onVideoUpdate();
			}

			findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
		}
	}
}
