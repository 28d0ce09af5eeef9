/*
 * Lists every player from the players database and sorts them by name or by team number, reversing
 * the direction when the same sort is chosen twice. Built rows are cached per position in tabView,
 * so getView inflates each row once; sortingChange clears the cache because positions then refer
 * to other players. Each row shows the name, the position with its plural trimmed, and the jersey
 * number drawn as one or two digit images.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.PlayerEntity;
import com.peldenix.dmf.entities.builder.PlayerBuilder;
import com.peldenix.dmf.persistence.PlayersDbHelper;
import com.peldenix.dmf.sorter.PlayerAlphabeticNameSorter;
import com.peldenix.dmf.sorter.PlayerTeamNumberSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class PlayerListAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	protected ArrayList<PlayerEntity> showTables;
	/**
	 * sortType 1 sorts by name, 2 by team number, and 0 is the state before the first sort;
	 * sortOrientation is 1 or -1 once a sort has run and is handed to the sorter.
	 */
	protected int sortType;
	protected int sortOrientation;
	/**
	 * Finished row views keyed by list position; valid only until the next sort.
	 */
	protected TreeMap<Integer,View> tabView;
	
	
    public PlayerListAdapter(Context context) {
	  this.mInflater = LayoutInflater.from(context);
      this.tabView = new TreeMap<Integer,View>();		
      showTables = new ArrayList<PlayerEntity>();
      PlayersDbHelper playersDb = PlayersDbHelper.getInstance(context);
      Cursor cursor = playersDb.findAll();
      if (cursor.moveToFirst()) {
          do {
             PlayerEntity playerItem = PlayerBuilder.build(cursor);
        	 this.showTables.add(playerItem);
          } while (cursor.moveToNext());
       }
       cursor.close();
      // Starting from type 0 makes the following sortingChange(2) count as a new type, so the
      // first order is by team number with orientation 1.
      sortOrientation = 0; sortType = 0;
      sortingChange(2);
    }
    
    
	/**
	 * A new type sorts with orientation 1, and repeating the current type flips the sign: calls 2,
	 * 2, 1 give 1, -1, 1. Any other type only updates the stored state and leaves the order alone.
	 * Returns the orientation now in effect.
	 */
	public int sortingChange(int inSortType) {
	  if (sortType != inSortType) {
	     sortType = inSortType;	  
	     sortOrientation = 1;
	  } else {
		  sortOrientation *= -1;
	  }
	  switch(sortType) {
	     case 1: {
	    	 Collections.sort(showTables, new PlayerAlphabeticNameSorter(sortOrientation));
	    	 break;
	       }
	     case 2: {
	    	 Collections.sort(showTables, new PlayerTeamNumberSorter(sortOrientation));
	    	 break;
	       }
	     default: {
	         break;
	       }
	   }	  
	   tabView.clear();
	   notifyDataSetChanged();
	   return sortOrientation;
	}


	@Override
	public int getCount() {
		return showTables.size();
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
	  View convertView;
	  
	  // The cached view for this position is returned as is, and the recycled view passed in is
	  // never used.
	  if (tabView.containsKey(position)) {
          convertView = tabView.get(position);
	  } else { 
	  
      final int[] numIdTab = {R.drawable.n0,R.drawable.n1,R.drawable.n2,R.drawable.n3,
    		                  R.drawable.n4,R.drawable.n5,R.drawable.n6,R.drawable.n7,
    		                  R.drawable.n8,R.drawable.n9};
    
      PlayerEntity entities; 
      convertView = 
          mInflater.inflate(R.layout.player_row, null);
      entities = showTables.get(position);
      TextView playerName = (TextView)convertView.findViewById(R.id.PlayerName);
      if (playerName != null) {
    	if (entities.getFirstName() == null && entities.getLastName() == null)    
         playerName.setText("");
    	else
    	 playerName.setText(entities.getFirstName() + " " + entities.getLastName());
    	
      }
	  TextView playerPosition = (TextView)convertView.findViewById(R.id.PlayerPosition);
	  if (playerPosition != null) {
    	  if (entities.getTeamAssignment().containsKey("position")) {
    	      String txt = entities.getTeamAssignment().get("position");
    	      // Plural positions are made singular, so Forwards becomes Forward; Defensemen has no
    	      // trailing s and is mapped to Defenseman by the next check.
    	      if (txt.endsWith("s")) txt = txt.substring(0, txt.length() - 1);
    	      if (txt.indexOf("Defensemen") >= 0)
    	    	  txt = "Defenseman";
    	      playerPosition.setText(txt);
    	  } else 
    	     playerPosition.setText("");
	  }
      if (entities.getTeamAssignment().containsKey("number")) { 
    	// The number text must parse as an int. Digits come from numIdTab: 27 shows 7 in numberOne
    	// and 2 in numberTen, 5 hides numberTen, and 123 shows only its last two digits, 2 and 3.
    	int number = Integer.parseInt(entities.getTeamAssignment().get("number"));
        ((ImageView)convertView.findViewById(R.id.numberOne))
        
                .setImageResource(numIdTab[(number)%10]);
        if ((number)/10 > 0) {
        ((ImageView)convertView.findViewById(R.id.numberTen))
                .setImageResource(numIdTab[((number)/10)%10]);
        } else {
            convertView.findViewById(R.id.numberTen)
               .setVisibility(View.GONE);
        }
      }		      	
      convertView.setTag(entities);
      tabView.put(position, convertView);	
	  }
      return convertView;	    
	}

}
