/*
 * Fills a fixed list of five player slots for a game lineup, the first three labelled as forwards
 * and the last two as defense. Each slot view is inflated once and filled from the
 * FFGameDataInterface player at that index. It is then kept in a map keyed by position, so later
 * getView calls hand back the same view object. The static setDataToView fills one slot view from
 * an FFPlayerEntity and switches between the text pane and the player pane. It loads the player
 * photo from disk, or queues it with the shared Downloader and updates the image on the UI thread
 * when the file arrives.
 */
package com.peldenix.dmf.activities.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.Download;
import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;
import com.peldenix.dmf.untils.Downloader;
import com.peldenix.dmf.untils.IO;

import java.util.TreeMap;

public class FFGameSetupGameAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;

	protected FFGameDataInterface data;
	/**
	 * One view per slot index, filled on first request and never replaced, so convertView is not
	 * used.
	 */
	protected TreeMap<Integer,View> tabView;
	protected Activity activity;
	
	public FFGameSetupGameAdapter(Activity context,FFGameDataInterface data) {
		this.mInflater = LayoutInflater.from(context);
		this.tabView = new TreeMap<Integer,View>();
		this.activity = context;
		this.data = data;
	}
	
	/**
	 * Returns the adapter itself so a refresh can be chained onto other calls.
	 */
	public FFGameSetupGameAdapter update () {
		notifyDataSetChanged();
		return this;
	}
	
	/**
	 * Gives access to a cached slot view, or null for a slot getView has not built yet, so its
	 * content can be refilled, for example through setDataToView.
	 */
	public View getViewAtPosition(int position) {
		return tabView.containsKey(position)?tabView.get(position):null;
	}
	
	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (tabView.containsKey(position)) {
			v = tabView.get(position);
		} else {
			v = mInflater.inflate(R.layout.ff_game_player, null);
			TextView head = (TextView) v.findViewById(R.id.headerText);
			
			// Positions 0 to 2 read FORWARD 1 to 3, and positions 3 and 4 read DEFENSE 1 and 2;
			// for example position 3 gives 3 - 2, so DEFENSE 1.
			if (position < 3) {
				head.setText("FORWARD "+(position+1));
			} else {
				head.setText("DEFENSE "+(position-2));
			}
			// An empty slot keeps the layout as inflated, since setDataToView is only called when
			// there is a player.
			if (data.getPlayer(position) != null) {
				setDataToView(activity,v,data.getPlayer(position));
			}
			
			tabView.put(position, v);
		}
		return v;
	}

	public static void setDataToView (final Activity activity,View item,final FFPlayerEntity entities) {
		
		if (item != null) {
			// A null player shows the text pane and hides the player pane; a null view is ignored
			// entirely.
			if (entities == null) {
				item.findViewById(R.id.contentTextInfo).setVisibility(View.VISIBLE);
				item.findViewById(R.id.contentPlayerInfo).setVisibility(View.GONE); 
			} else {
				TextView playerName = (TextView) item.findViewById(R.id.playerName);
				
				playerName.setText(entities.getFirstName()+" "+entities.getLastName());
				
				TextView playerWins = (TextView) item.findViewById(R.id.playerWins);
				// Number 17 with position C gives "17 - C"; a number of 0 or less is left out and
				// a null position adds nothing, so with both missing the text is " - ".
				String text = " - ";
				
				if (entities.getNumber() > 0) {
					text = entities.getNumber()+text;
				}
				
				if (entities.getPosition() != null){
					text += entities.getPosition();
				}
				
				playerWins.setText(text);
				
				if (entities.getPhotoPath() != null) {
					final ImageView img = (ImageView) item.findViewById(R.id.playerPhoto);
					Bitmap bmp = IO.getBitmapFromPath(activity,entities.getPhotoPath());
					
					// A download is queued only when the file can't be decoded and a URL exists,
					// with the app icon shown until then; a missing bitmap with no URL goes to the
					// else branch, which sets a null bitmap.
					if ((bmp == null) && (entities.getPhotoUrl() != null)) {
						img.setImageResource(R.drawable.icon);
						Downloader.getInstance(activity).queueFile(entities.getPhotoUrl(),"playersData",Downloader.HIGH_PRIORITY, new Downloader.OnDownloadFinish() {
							
							@Override
							public void onSucesss(Download d) {
								// The file is read again once the download ends and applied on the
								// UI thread; notInQueue does the same.
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Bitmap bmp = IO.getBitmapFromPath(activity,entities.getPhotoPath());
										if (bmp != null) {
											img.setImageBitmap(bmp);
										}		
									}
								});
							}
							
							@Override
							public void onError(Download d) {
							}

							@Override
							public void notInQueue() {
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Bitmap bmp = IO.getBitmapFromPath(activity,entities.getPhotoPath());
										if (bmp != null) {
											img.setImageBitmap(bmp);
										}		
									}
								});
							}
						});
						Downloader.getInstance(activity).kick();
					} else {
						img.setImageBitmap(bmp);
					}
				}
				
					
				// The assists value gates all seven stat fields: zero or more fills every field,
				// and a negative value blanks them all.
				if (entities.getStatsAssists() >= 0) {
					((TextView)item.findViewById(R.id.valueG)).setText(Integer.toString(entities.getStatsGoals()));
					((TextView)item.findViewById(R.id.valueA)).setText(Integer.toString(entities.getStatsAssists()));
					((TextView)item.findViewById(R.id.valuePIM)).setText(Integer.toString(entities.getStatsPim()));
					((TextView)item.findViewById(R.id.valuePM)).setText(Integer.toString(entities.getStatsPlusMinus()));
					((TextView)item.findViewById(R.id.valueHIS)).setText(Integer.toString(entities.getStatsHits()));
					((TextView)item.findViewById(R.id.valueBS)).setText(Integer.toString(entities.getStatsBlocked()));
					((TextView)item.findViewById(R.id.valueTotal)).setText(Integer.toString(entities.getStatsTotal()));
				} else {
					((TextView)item.findViewById(R.id.valueG)).setText("");
					((TextView)item.findViewById(R.id.valueA)).setText("");
					((TextView)item.findViewById(R.id.valuePIM)).setText("");
					((TextView)item.findViewById(R.id.valuePM)).setText("");
					((TextView)item.findViewById(R.id.valueHIS)).setText("");
					((TextView)item.findViewById(R.id.valueBS)).setText("");
					((TextView)item.findViewById(R.id.valueTotal)).setText("");
				}
				
				// The panes are swapped only after all fields are set, and requestLayout
				// remeasures the slot for its new content.
				item.findViewById(R.id.contentTextInfo).setVisibility(View.GONE);
				item.findViewById(R.id.contentPlayerInfo).setVisibility(View.VISIBLE);
				item.requestLayout();
			}
		}
		
	}
}
