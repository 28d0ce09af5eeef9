/*
 * Shows one news story, video or promotion as either the home screen or a detail page. The item
 * comes from the launching intent's extras or, failing that, from the stored home-screen options.
 * onCreate routes to one of three loaders. Each loader sets its layout, shows the menu, reads its
 * entity from a database helper into a field and fills the views, queueing a download for any
 * image not yet on disk and redrawing it on the UI thread when the download reports back. The
 * share, dial, link and play handlers later read those entity fields, and each tap in the video
 * gallery replaces videoEntity.
 */
package com.peldenix.dmf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.NewsEntity;
import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.VideoEntity;
import com.peldenix.dmf.entities.builder.NewsStoriesBuilder;
import com.peldenix.dmf.entities.builder.PromotionBuilder;
import com.peldenix.dmf.entities.builder.VideoStoriesBuilder;
import com.peldenix.dmf.persistence.NewsStoryDbHelper;
import com.peldenix.dmf.persistence.OptionsDbHelper;
import com.peldenix.dmf.persistence.PromotionsDbHelper;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class HomeScreen extends BaseActivity{

	/**
	 * Content type being shown ("news_content", "video_content" or "promotion_content"); the media
	 * button uses it to decide which list to open.
	 */
	String dataType;
	NewsEntity newsEntity = null;
	VideoEntity videoEntity = null;
	PromotionEntity promoItem = null;
	private OptionsDbHelper optionsDb;
	long videoId;
	private static final String TAG = "HomeScreen";
	private View.OnClickListener onClickListener;
	/**
	 * Gallery tile that is currently disabled because its video is the one on display; it is
	 * re-enabled when another tile is tapped.
	 */
	private View onLastClickView = null;
	/**
	 * True only when the screen was opened for a specific id from the extras, in which case the
	 * media button just closes this screen instead of opening a list.
	 */
	boolean fromMedia;

	public static final String LIVE = "live";
	public static final String MORE = "more";
	int state = 0;

	/**
	 * Picks what to show from the extras in a fixed order: "notification", then "initPage", then
	 * "idNews", "idVideo" and "idPromo". If none of these is present, it falls back to the stored
	 * home-screen type. Each id branch loads its layout before changing the media button's
	 * background, because findViewById needs that layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		optionsDb = OptionsDbHelper.getInstance(this);
		createDropMenu();

		Bundle extras=getIntent().getExtras();
		fromMedia = true;

		// A notification launch initialises Const from the application context before the stored
		// home screen is built.
		if(extras != null && extras.containsKey("notification")){
			fromMedia = false;
			Const.init(getApplicationContext());
			createInitHomeScreen();
		} else if(extras != null && extras.containsKey("initPage")){
			fromMedia = false;
			setInitPage(true);
			createInitHomeScreen();
		} else {
			// The ids are read with getInt and widened to long for the loaders, except "idPromo",
			// which is read with getLong.
			if(extras != null && extras.containsKey("idNews")){
				onCreateNews(extras.getInt("idNews"));
				((Button)findViewById(R.id.mediaButton)).setBackgroundResource(R.drawable.button_news_back);
				dataType = "news_content";
			} else if(extras != null && extras.containsKey("idVideo")){
				onCreateVideos(extras.getInt("idVideo"));
				((Button)findViewById(R.id.mediaButton)).setBackgroundResource(R.drawable.button_videos_back);
				dataType = "video_content";
			} else if(extras != null && extras.containsKey("idPromo")){
				onCreatePromotion(extras.getLong("idPromo"));
				((Button)findViewById(R.id.mediaButton)).setBackgroundResource(R.drawable.button_promos_back);
				dataType = "promotion_content";
			} else {
				//Default
				fromMedia = false;
				createInitHomeScreen();
			}
		}

		// Runs last so a caller-supplied background resource overrides the one chosen by the
		// branch above.
		if(extras != null && extras.containsKey("backButton"))
			((Button)findViewById(R.id.mediaButton)).setBackgroundResource(extras.getInt("backButton"));

	}

	/**
	 * Resolves the "home_screen_type" option to a screen. A null or unrecognised value opens
	 * HomeList and finishes this activity. "match_up_content" is compared ignoring case, while the
	 * other three types must match exactly. For example, "Match_Up_Content" goes to LiveInGame,
	 * but "News_Content" ends in HomeList.
	 */
	private void createInitHomeScreen(){
		dataType = optionsDb.getValue("home_screen_type");
		if(dataType == null){
			startActivity(new Intent(this, HomeList.class));
			finish();
		} else {
			if(dataType.equalsIgnoreCase("match_up_content"))
			{
					// Passes the current time as "show_home_match_up" together with "initPage",
					// then returns so no layout is set on this finishing activity.
					startActivity(new Intent(this, LiveInGame.class)
.putExtra("show_home_match_up", System
									.currentTimeMillis()).putExtra("initPage", true));
					finish();
					return;
			}else if (dataType.equals("news_content")) {
				onCreateNews();
			} else if (dataType.equals("video_content")) {
				onCreateVideos();
			} else if (dataType.equals("promotion_content")) {
				dataType = "promotion_content";
				onCreatePromotion();
				((Button)findViewById(R.id.mediaButton)).setBackgroundResource(R.drawable.button_promos_back);
			} else {
					startActivity(new Intent(this, HomeList.class));
					finish();
					return;
				}
		}
	}

	/**
	 * Reads the stored news id from the options. If the value is missing or not a number, the
	 * exception is logged and the user is sent to HomeList, as for an unknown type.
	 */
	private void onCreateNews() {
		try {
			long newsId = Long.parseLong(optionsDb.getValue("news_content"));
			onCreateNews(newsId);
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "The specified value for the home screen news story is not valid");
			nfe.printStackTrace();
			startActivity(new Intent(this, HomeList.class));
			finish();
		} catch(Exception e) {
			Log.e(TAG, "nieznany wyjatek");
			e.printStackTrace();
		}
	}

	/**
	 * setContentView must come first because showMenu and every findViewById below depend on the
	 * home_news layout. When no row has this story_id, the thrown exception is caught and logged,
	 * newsEntity stays null and the layout is left unfilled.
	 */
	private void onCreateNews(long newsId) {
		setContentView(R.layout.home_news);
		showMenu();

		//Get selected entity
		NewsStoryDbHelper newsDb = NewsStoryDbHelper.getInstance(this);
		try{
			// Matches the id as a quoted value in a where clause passed to the helper, and takes
			// the first row when several match.
			Cursor newsCursor = newsDb.findAllWhere("story_id = '" + newsId + "'");
			if(newsCursor.getCount() > 0){
				newsCursor.moveToFirst();
				newsEntity = NewsStoriesBuilder.build(newsCursor);
				newsCursor.close();
			} else {
				newsCursor.close();
				throw new Exception("News story not found in the database");
			}
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "The specified value for the home screen news story is not valid");
			nfe.printStackTrace();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		// The image part is wrapped in a NullPointerException catch, so a story without a featured
		// resource still gets its texts filled below.
		if(newsEntity != null){
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_NEWS_DETAIL_SCREEN, "category", newsEntity.getCategory());

			final ImageView photographImage = (ImageView) findViewById(R.id.ImageView_NewsStoryImage);
			TextView titleTextView = (TextView)findViewById(R.id.TextView_NewsStoryTitle);
			TextView dateTextView = (TextView)findViewById(R.id.TextView_NewsStoryDate);
			TextView subTitleTextView = (TextView)findViewById(R.id.TextView_NewsStorySubTitle);
			TextView storyTextView = (TextView)findViewById(R.id.TextView_NewsStoryText);
			if(Const.isSabres) storyTextView.setLinkTextColor(getResources().getColor(R.color.stories_head_color));
			try{
				// Tries the local file first. Only when no bitmap can be read and the resource has
				// a non-empty URL does it queue a download into the "featured" folder.
				final String filePath = newsEntity.getFeaturedResource().getPath();
				Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
				if(newsPhotoBitmap != null){
					photographImage.setImageBitmap(newsPhotoBitmap);
				} else if (newsEntity.getFeaturedResource().getUrl() != null && newsEntity.getFeaturedResource().getUrl().length() > 0) {
					Downloader.getInstance(getApplicationContext()).queueFile(newsEntity.getFeaturedResource().getUrl(), "featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
						// Download callbacks may arrive off the main thread, so the view update is
						// posted with runOnUiThread; the file is decoded again from the same path
						// that the first attempt failed on.
						@Override
						public void onSucesss(Download download) {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(newsPhotoBitmap != null){
										photographImage.setImageBitmap(newsPhotoBitmap);
									}
								}
							});
						};
						// Handled exactly like a successful download: the path is re-read and the
						// image set if a bitmap can now be decoded.
						@Override
						public void notInQueue() {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap newsPhotoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(newsPhotoBitmap != null){
										photographImage.setImageBitmap(newsPhotoBitmap);
									}
								}
							});
							
						}
						
						// A failed download leaves the image view empty.
						@Override
						public void onError(Download download) {
						}
					});
					// Queueing alone does not start work; kick is called after each queueFile in
					// this class.
					Downloader.getInstance(getApplicationContext()).kick();
				}
			} catch(NullPointerException e){ e.printStackTrace(); } 
			titleTextView.setText("News", TextView.BufferType.SPANNABLE);
			dateTextView.setText(Html.fromHtml(newsEntity.getSubtitle()), TextView.BufferType.SPANNABLE);
			subTitleTextView.setText(Html.fromHtml(newsEntity.getTitle()), TextView.BufferType.SPANNABLE);
			storyTextView.setText(Html.fromHtml(newsEntity.getStoryText()), TextView.BufferType.SPANNABLE);
			if (Const.isSabres) storyTextView.setLinkTextColor(getResources().getColor(R.color.stories_head_color));
		}
	}

	/**
	 * Reads the stored "video_content" id. Unlike the news path, a missing or non-numeric value is
	 * only logged: there is no redirect and no layout is set.
	 */
	private void onCreateVideos() {
		try {
			long videoId = Long.parseLong(optionsDb.getValue("video_content"));
			onCreateVideos(videoId);			
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "The specified value for the home screen video story is not valid");
			nfe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the main video panel first and then builds the gallery, so the gallery can mark the
	 * tile whose story id equals videoId as selected.
	 */
	private void onCreateVideos(long videoId) {
		Log.i("onCreateVideos", "videoId : " + videoId);
		setContentView(R.layout.home_videos);
		showMenu();
		setVideoFromId(videoId);
		setVideoGallery(videoId);
	}
	
	/**
	 * Loads videoEntity for the story id through the same story helper and query form that the
	 * news loader uses. If lookup fails, videoEntity keeps its previous value, which is null on
	 * first load, and setVideoFromVideoEntity then only applies the link colour.
	 */
	private void setVideoFromId(final long videoId){
		//Get selected entity
		NewsStoryDbHelper videoDb = NewsStoryDbHelper.getInstance(this);
		try{
			Cursor videoCursor = videoDb.findAllWhere("story_id = '" + videoId + "'");
			if(videoCursor.getCount() > 0){
				videoCursor.moveToFirst();
				videoEntity = VideoStoriesBuilder.build(videoCursor);
				videoCursor.close();
			} else{
				videoCursor.close();
				throw new Exception("No video promotion found in the database");
			}
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "The specified value for the home screen video preview is not valid");
			nfe.printStackTrace();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		setVideoFromVideoEntity();
	}
	
	/**
	 * Redraws the main panel from whatever videoEntity holds. It is called on first load and again
	 * on each gallery tap, so it assumes the home_videos layout is already set.
	 */
	private void setVideoFromVideoEntity(){
		final FrameLayout videoStoryImage = (FrameLayout)findViewById(R.id.videoStoryImage);
		TextView titleTextView = (TextView)findViewById(R.id.TextView_VideoStoryTitle);
		TextView storyTextView = (TextView)findViewById(R.id.TextView_VideoStoryText);
		if(Const.isSabres) storyTextView.setLinkTextColor(getResources().getColor(R.color.stories_head_color));
		if(videoEntity != null){
			// The featured image with a known path is preferred, and the thumbnail is used only
			// when there is none. Each has its own download folder, "featured" or "thumbs", and
			// the image becomes the frame's background, not an ImageView source.
			if(videoEntity.getFeaturedResource() != null && videoEntity.getFeaturedResource().getPath() != null) {
				Log.i("Get Path", videoEntity.getFeaturedResource().getPath());
				Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), videoEntity.getFeaturedResource().getPath());
				if(previewBitmap != null){
					videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
				} else {
					final String filePath = videoEntity.getFeaturedResource().getPath();
					Downloader.getInstance(getApplicationContext()).queueFile(videoEntity.getFeaturedResource().getUrl(), "featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
						@Override
						public void onSucesss(Download download) {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(previewBitmap != null){
										videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
									}
								}
							});
						};
						@Override
						public void notInQueue() {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(previewBitmap != null){
										videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
									}
								}
							});
						}
						
						@Override
						public void onError(Download download) {
						}
					});
					Downloader.getInstance(getApplicationContext()).kick();
				}
			}else if(videoEntity.getThumbResource() != null && videoEntity.getThumbResource().getPath() != null) {
				Log.i("Get Path", videoEntity.getThumbResource().getPath());
				Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), videoEntity.getThumbResource().getPath());
				if(previewBitmap != null){
					videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
				}else {
					final String filePath = videoEntity.getThumbResource().getPath();
					Downloader.getInstance(getApplicationContext()).queueFile(videoEntity.getThumbResource().getUrl(), "thumbs", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
						@Override
						public void onSucesss(Download download) {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(previewBitmap != null){
										videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
									}
								}
							});
						};
						@Override
						public void notInQueue() {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap previewBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(previewBitmap != null){
										videoStoryImage.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
									}
								}
							});
						}
						
						@Override
						public void onError(Download download) {
						}
					});
					Downloader.getInstance(getApplicationContext()).kick();
				}
			}
			titleTextView.setText(Html.fromHtml(videoEntity.getTitle()), TextView.BufferType.SPANNABLE);
			storyTextView.setText(Html.fromHtml(videoEntity.getStoryText()), TextView.BufferType.SPANNABLE);
		}
	}
	
	/**
	 * Adds one tile per row of the "video" cursor to the horizontal gallery. Each tile carries its
	 * VideoEntity as a tag, and all tiles share a single click listener.
	 */
	private void setVideoGallery(long videoId){
		// Acts as single selection. The tapped tile's entity becomes videoEntity and is redrawn,
		// the previously selected tile is enabled again, and the tapped one is disabled so it
		// cannot be tapped twice.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				videoEntity = (VideoEntity)view.getTag();
				if(videoEntity != null)
					setVideoFromVideoEntity();
				if(onLastClickView != null)
					onLastClickView.setEnabled(true);
				view.setEnabled(false);
				onLastClickView = view;
			}
		};
		
		// pull each video from the database
		NewsStoryDbHelper videoDb = NewsStoryDbHelper.getInstance(this);
		Cursor videoCursor = videoDb.findAll("video");
		videoCursor.moveToFirst();
		LinearLayout galleryLayout = (LinearLayout)findViewById(R.id.layoutVideoGallery);
		if (videoCursor.moveToFirst()) {
            do {
                // build the object and add it to the gallery
				final VideoEntity videoItem = VideoStoriesBuilder.build(videoCursor);
				
				FrameLayout newll = new FrameLayout(this);
				newll.setPadding(2, Const.thumbs_video_padding_top, 2, 0);
				newll.setOnClickListener(onClickListener);
				newll.setTag(videoItem);
				newll.setBackgroundResource(R.drawable.button_under_video);
				LinearLayout.LayoutParams newllp = new LinearLayout.LayoutParams
				(Const.menu_video_width, Const.menu_video_height);

				final ImageView img = new ImageView(this);
				final String filePath = videoItem.getThumbResource().getPath();
				Bitmap previewBitmap = IO.getBitmapFromPath(this, filePath);
				if(previewBitmap != null){
					img.setImageBitmap(previewBitmap);
				} else {
					img.setImageResource(R.drawable.icon);
					// Each missing thumbnail shows the app icon until downloaded. Its priority is
					// HIGH_PRIORITY minus the video id, so a video with id 3 is queued three below
					// the featured images, and tiles with different ids get different priorities.
					Downloader.getInstance(getApplicationContext()).queueFile(videoItem.getThumbResource().getUrl(), "thumbs", Downloader.HIGH_PRIORITY - videoItem.getId(), new Downloader.OnDownloadFinish() {
						@Override
						public void onSucesss(Download download) {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap thumbBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(thumbBitmap != null){
										img.setImageBitmap(thumbBitmap);
									}
								}
							});
						};
						@Override
						public void notInQueue() {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap thumbBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(thumbBitmap != null){
										img.setImageBitmap(thumbBitmap);
									}
								}
							});
							
						}
						
						@Override
						public void onError(Download download) {
						}
					});
					Downloader.getInstance(getApplicationContext()).kick();
				}
				FrameLayout.LayoutParams imgllp = new FrameLayout.LayoutParams
				(Const.thumbs_video_width, Const.thumbs_video_height, Gravity.TOP);
				newll.addView(img, imgllp);
				
				TextView title = new TextView(this);
				title.setText(videoItem.getTitle());
				title.setLines(1);
				FrameLayout.LayoutParams titlellp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.FILL_PARENT,  FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
				newll.addView(title, titlellp);
				galleryLayout.addView(newll, newllp);
				
				// Marks the tile for the video already on display as selected, so the first tap
				// elsewhere re-enables it through onLastClickView.
				if(videoId == videoItem.getStoryID()){
					onLastClickView = newll;
					newll.setEnabled(false);
				}
			}while (videoCursor.moveToNext()); 
		}
		videoCursor.close();
	}
	
	/**
	 * Reads the stored "promotion_content" id. A missing or non-numeric value is logged and
	 * nothing else happens.
	 */
	private void onCreatePromotion() {
		try {
			long promoId = Long.parseLong(optionsDb.getValue("promotion_content"));
			onCreatePromotion(promoId);
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "The specified value for the home screen video story is not valid");
			nfe.printStackTrace();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Loads the promotion by id and takes the first row if any. An empty cursor leaves promoItem
	 * null, so only the layout and menu appear and no screen is tracked.
	 */
	private void onCreatePromotion(long promoId) {
		setContentView(R.layout.home_promo);
		showMenu();

		//pull the promotion from the database
		PromotionsDbHelper promoDb = PromotionsDbHelper.getInstance(this);
		Cursor cursor = promoDb.getById(promoId);
		if (cursor.moveToFirst()) {
			promoItem = PromotionBuilder.build(cursor);
        }
		cursor.close();
		// Texts are filled before the image, so a missing preview image, caught as a
		// NullPointerException below, still leaves the texts shown.
		if(promoItem != null){
			LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PROMOTION_DETAIL_SCREEN, "category", promoItem.getCategory());
			final ImageView promoImage = (ImageView) findViewById(R.id.PromotionImage);
			TextView promoTitle = (TextView)findViewById(R.id.PromotionTitle);
			TextView promoValidThru = (TextView)findViewById(R.id.PromotionValidThru);
			TextView promoTextWhat = (TextView)findViewById(R.id.PromotionTextWhat);
			TextView promoTextWhere = (TextView)findViewById(R.id.PromotionTextWhere);
			TextView promoDetails = (TextView)findViewById(R.id.PromotionsDetails);
			promoTitle.setText(promoItem.getName());
			promoValidThru.setText("Valid thru: " + promoItem.getFormattedDate());
			promoTextWhat.setText(Html.fromHtml(promoItem.getOfferDescription()));
			promoTextWhere.setText(Html.fromHtml(promoItem.getLocation()));
			promoDetails.setText(Html.fromHtml(promoItem.getOfferDescription()), TextView.BufferType.SPANNABLE);
			
			// Same local-then-download order as for news, but the download is queued whenever no
			// local bitmap exists, without checking the URL first.
			try{
				final String filePath = promoItem.getPreviewImage().getPath();
				Bitmap promoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
				if(promoBitmap == null){
					Downloader.getInstance(getApplicationContext()).queueFile(promoItem.getPreviewImage().getUrl(), "featured", Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
						@Override
						public void onSucesss(Download download) {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap promoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(promoBitmap != null){
										promoImage.setImageBitmap(promoBitmap);
									}
								}
							});
						};
						@Override
						public void notInQueue() {
							HomeScreen.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap promoBitmap = IO.getBitmapFromPath(getApplicationContext(), filePath);
									if(promoBitmap != null){
										promoImage.setImageBitmap(promoBitmap);
									}
								}
							});
							
						}
						
						@Override
						public void onError(Download download) {
						}
					});
					Downloader.getInstance(getApplicationContext()).kick();
				} else {
					promoImage.setImageBitmap(promoBitmap);
				}
			} catch(NullPointerException e){ e.printStackTrace(); }
		}
	}

	/**
	 * Starts the player with the story id of the current videoEntity, so after a gallery tap it
	 * plays the tapped video rather than the one the screen opened with.
	 */
	public void videoClickHandler(View view) {
		startActivity(new Intent(this, VideoPlayer.class).putExtra("videoId", videoEntity.getStoryID()));
	}

	/**
	 * Dispatches every button of the layout and the drop menu by view id; ids not listed are
	 * ignored.
	 */
	@Override
	public void buttonClickHandler(View view) {
		switch(view.getId()){
		case R.id.buttonCall:
			// ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in and leaves
			// the call to the user.
			if(promoItem != null && promoItem.getPhone() != null ){
				LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_CALL_EVENT);
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + promoItem.getPhone())));
			}
			break;
		case R.id.buttonMore:
			if(promoItem != null && promoItem.getLink() != null ){
				// Opened for a result with request code 1, so a menu choice made in the browser
				// screen comes back through onActivityResult.
				startActivityForResult(
						new Intent(this, Internet.class)
						.putExtra("page", promoItem.getLink()), 1);
			}
			break;
		case R.id.mediaButton:
			// Opened from a list (fromMedia true), the button only closes this screen. Otherwise
			// it opens PromotionsList for promotions or HomeList with the current dataType, using
			// a slide transition. The activity is finished in both cases unless it is the init
			// page.
			if(!fromMedia){
				if(dataType.contentEquals("promotion_content"))
					startActivity(new Intent(this, PromotionsList.class));
				else
					startActivity(new Intent(this, HomeList.class).putExtra("dataType", dataType));
				overridePendingTransition(R.anim.anim_left_start,R.anim.anim_hide);
			}
			if(!isInitPage()) finish();
			break;
		case R.id.exportButton:
			showDropMenu();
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
	 * Builds a share intent for the pressed button. Facebook and Twitter go to ShareDetail under
	 * its own extra keys. E-mail uses ACTION_SEND with the standard subject and text keys, while
	 * the picture and link still use ShareDetail's keys. Any other id leaves the intent null and
	 * nothing is started.
	 */
	private void shareCreation(int id){
		String MSG_SUBJECT = ShareDetail.MSG_SUBJECT;
		String MSG_TEXT = ShareDetail.MSG_TEXT;
		String MSG_PICTURE = ShareDetail.MSG_PICTURE;
		String MSG_LINK = ShareDetail.MSG_LINK;
		Intent intent = null;
		
		switch(id){
		case R.id.shareFaceBook:
			intent = new Intent(this, ShareDetail.class);
			intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_FACEBOOK);
			break;
		case R.id.postTweeter:
			intent = new Intent(this, ShareDetail.class);
			intent.putExtra(ShareDetail.OPERATION, ShareDetail.OP_TWITTER);
			break;
		case R.id.emailStory:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			MSG_SUBJECT = Intent.EXTRA_SUBJECT;
			MSG_TEXT = Intent.EXTRA_TEXT;
			break;
		default :
			break;
		}

		if(intent != null){
			// Content is picked in the order news, video, promotion, taking the first non-null
			// entity; the video case sets no subject.
			if(newsEntity != null){
				intent.putExtra(MSG_SUBJECT, newsEntity.getTitle());
				intent.putExtra(MSG_TEXT, "Check this out! " + newsEntity.getTitle());
				intent.putExtra(MSG_PICTURE, newsEntity.getFeaturedResource().getUrl());
			}else if(videoEntity != null){
				intent.putExtra(MSG_TEXT, "Check this out! " + videoEntity.getTitle());
				intent.putExtra(MSG_PICTURE, videoEntity.getThumbResource().getUrl());
				// The preview allows a video with a thumbnail only; it is shared without a link.
				if (videoEntity.getFeaturedResource() != null)
					intent.putExtra(MSG_LINK, videoEntity.getFeaturedResource().getUrl());
			}else if(promoItem != null){
				intent.putExtra(MSG_SUBJECT, promoItem.getName());
				intent.putExtra(MSG_TEXT, "Check this out! " + promoItem.getName());
				intent.putExtra(MSG_PICTURE, promoItem.getPreviewImage().getUrl());
			}
			startActivity(intent);
		}
	}

	/**
	 * Passes an OK result that carries a "menu" extra on to this activity's caller and closes, so
	 * a menu choice made in a child screen unwinds the stack. The init page stays open instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data.hasExtra("menu")) {
			if(!isInitPage()){
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}
}
