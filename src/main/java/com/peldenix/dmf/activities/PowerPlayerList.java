/*
 * Lists power players and opens PowerPlayerDetail for a tapped row. The updateData flag starts
 * true and is set again by the refresh button, and onPostExecute clears it, so row taps are
 * blocked while a load is pending. The Updater fetches data through PowerPlayerJSONDeserialization
 * off the UI thread and rebuilds the list. Each rebuild also tracks the screen again and redraws
 * the ad.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldenix.dmf.activities.adapters.PowerPlayerListAdapter;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.deserialization.PowerPlayerJSONDeserialization;
import com.peldenix.dmf.entities.AdEntity;
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class PowerPlayerList extends BaseActivity implements AdapterView.OnItemClickListener 
{
    /**
     * True while a load is pending; onItemClick ignores taps until it is false.
     */
    boolean updateData = true;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.power_player_list);
        
        showMenu();

        initList();
        
        ( (ListView) findViewById( R.id.listView)).setOnItemClickListener(this);
        
    	// Starts at 1, so the list is rebuilt after this first load even when offline or after an
    	// exception; the refresh button starts at 0 and rebuilds only on a positive update.
    	new Updater(1).execute();
    }

    public void initList()
    {
        ( (ListView) findViewById( R.id.listView)).setAdapter(new PowerPlayerListAdapter(this));
        LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_POWER_PLAYER_LIST);
        AdActivity.drawAd(this, AdEntity.KEY_POWER_PLAYERS);
    }

    public void buttonClickHandler(View view)
    {
    	if (view.getId()==R.id.refreshButton)
    	{
    		updateData = true;
    		new Updater(0).execute();
    	}
    	else
    	{
    		// Any other button that routes here closes the screen.
    		finish();
    	}
    }

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		if (!updateData)
		{
		    // The row's tag carries its PowerPlayerEntity, whose id goes to the detail screen as
		    // the "idPlayer" extra.
		    PowerPlayerEntity player = (PowerPlayerEntity)view.getTag();
			startActivityForResult(new Intent(this, PowerPlayerDetail.class).putExtra("idPlayer", player.getId()), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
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
    				PowerPlayerJSONDeserialization ppDeserializator = new PowerPlayerJSONDeserialization(PowerPlayerList.this);
    				refresh = ppDeserializator.update();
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
        	// Cleared whether or not the update succeeded, so rows become tappable after any load.
        	updateData = false;
        	if (refresh > 0)
        	{
        		initList();
        	}
        	
        	findViewById(R.id.stats_progressbar).setVisibility(View.GONE);
        }
	}
}
