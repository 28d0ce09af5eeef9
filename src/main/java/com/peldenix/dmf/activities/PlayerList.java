/*
 * Shows the stored players in a portrait list that the user can sort by name or by number, and
 * opens any one of them. onCreate builds the adapter, then starts an Updater. Off the UI thread,
 * the Updater fetches player data through PlayerJSONDeserialization when online, and it rebuilds
 * the list only if that update reports a positive count. Tapping a row opens PlayerDetail for a
 * result, and a returned "menu" result is passed back up while this screen closes.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.PlayerListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.PlayerJSONDeserialization;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class PlayerList extends BaseActivity implements AdapterView.OnItemClickListener 
{
    /**
     * Replaced by initListView after each successful update; the sort handlers use it to flip the
     * order and pick the arrow icon.
     */
    private PlayerListAdapter adapter;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.players_list);
        showMenu();
        
        AdActivity.drawAd(this, "PlayerInfo");
        
        ( (ListView) findViewById( R.id.listView)).setOnItemClickListener(this);
    
    	initListView();
    	
    	// Starts at 0, so the list is rebuilt only when update() returns more than zero; offline
    	// or after an exception it stays as built above.
    	new Updater(0).execute();
    }
    
    protected void initListView()
	{
		 ( (ListView) findViewById( R.id.listView)).setAdapter( adapter = new PlayerListAdapter( this));
		 LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_PLAYER_SCREEN);
	}

    public void buttonClickHandler(View view)
    {
    	switch (view.getId()) 
    	{
    	case R.id.refreshButton:
    		new Updater(0).execute();
            break;
    	// Only one sort arrow shows at a time, so the other button's arrow is hidden first.
    	// sortingChange gets 1 here and 2 for the number button; a positive return shows
    	// sort_down, and zero or negative shows sort_up.
    	case R.id.sortByName:
    		findViewById(R.id.sortedByNum).setVisibility(View.INVISIBLE);
    		if (adapter != null)
    		{
    			findViewById(R.id.sortedByName).setVisibility(View.VISIBLE);
    			if (adapter.sortingChange(1) > 0)
    			{
    				((ImageView)findViewById(R.id.sortedByName)).setImageResource(R.drawable.sort_down);
    			}
    			else
    			{
    				((ImageView)findViewById(R.id.sortedByName)).setImageResource(R.drawable.sort_up);
    			}
    		}
    		break;
    	case R.id.sortByNum:
    		findViewById(R.id.sortedByName).setVisibility(View.INVISIBLE);
    		if (adapter != null)
    		{
    			findViewById(R.id.sortedByNum).setVisibility(View.VISIBLE);
    			if (adapter.sortingChange(2) > 0)
    			{
    				((ImageView)findViewById(R.id.sortedByNum)).setImageResource(R.drawable.sort_down);
    			}
    			else
    			{
    				((ImageView)findViewById(R.id.sortedByNum)).setImageResource(R.drawable.sort_up);
    			}
    		}
    		break;
    	}
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Each row view carries its PlayerEntity as its tag; a row without one is ignored.
		PlayerEntity entities = (PlayerEntity)view.getTag();
		if (entities != null)
		{
			startActivityForResult(new Intent(this, PlayerDetail.class).putExtra("playerId", entities.getId()), 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child that ends with RESULT_OK and a "menu" extra makes this screen forward the same
		// Intent to its own caller and finish, so the stack of screens unwinds.
		if (resultCode == RESULT_OK && data.hasExtra("menu"))
		{
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	private class Updater extends AsyncTask<Void, Void, Void> 
	{
		private int refresh;

		private static final String TAG = "PlayerList.Updater";
		
		private Updater(int refresh) 
		{
			this.refresh = refresh;
		}

	    public void onPreExecute() 
	    {
	     		findViewById(R.id.stats_progressbar).setVisibility(View.VISIBLE);
	    }
	    
	    protected Void doInBackground(Void... params) 
        {
        	Log.i(TAG, "doInBackground");
    		if (isOnline())
    		{
    			try 
    			{
    				PlayerJSONDeserialization playerDeserializator = new PlayerJSONDeserialization(PlayerList.this);
    		        // Adds to the starting count rather than replacing it, so the constructor
    		        // argument and the update's return together decide whether the list is
    		        // rebuilt.
    		        refresh += playerDeserializator.update();
    			} 
    			catch (Exception e) 
    			{
    				Log.e(TAG, e.toString());
    	        	e.printStackTrace();  
    			}
    		}
    		return null;
    	
        }
        
        public void onPostExecute(Void result) 
        {
        	if (refresh > 0)
        	{
        		initListView();
        	}
        	
        	findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
        }
	}
}
