/*
 * Lists sounds grouped by player, with a header row inserted wherever the player changes,
 * optionally limited to sounds flagged heardItAtHC. The constructor builds two parallel lists: the
 * rows themselves and, for each row, the player name that headerName returns. Header rows are
 * marked by an id of -1, which makes them unclickable and selects the header layout in getView.
 * Views are inflated fresh on every getView call, with no caching.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.SoundEntity;
import com.peldenix.dmf.entities.builder.SoundBuilder;
import com.peldenix.dmf.interfaces.HeaderNameInterface;
import com.peldenix.dmf.persistence.SoundDBHelper;

import java.util.ArrayList;

public class SoundMixListAdapter extends BaseAdapter implements HeaderNameInterface {

    protected LayoutInflater mInflater;
    protected ArrayList<SoundEntity> showTables;
    /**
     * Runs parallel to showTables: entry i holds the player of row i, so a header and the sounds
     * under it map to the same name.
     */
    protected ArrayList<String> headers;

    public SoundMixListAdapter(Context c, boolean heardItAtHC){
        mInflater = LayoutInflater.from(c);
        showTables = new ArrayList<SoundEntity>();
        headers = new ArrayList<String>();

        SoundDBHelper soundDB = SoundDBHelper.getInstance(c);
        Cursor soundCursor;
        if(!heardItAtHC){
            soundCursor = soundDB.findAll();
        }else{
            // When the flag is set, only sounds with heardItAtHC = 1 are loaded.
            soundCursor = soundDB.findAllWhere("heardItAtHC = 1");
        }

        // Starts empty, so the first sound with a non-empty player always gets a header.
        String player = "";
        if(soundCursor.moveToFirst()){
            do{
                SoundEntity soundEntity = SoundBuilder.build(soundCursor);

                // A header is added each time the player differs from the previous row's, so
                // groups depend on cursor order. For example, players A, A, B give rows [header A,
                // A, A, header B, B], and A, B, A give two separate A headers.
                if(!player.contentEquals(soundEntity.getPlayer())){
                    SoundEntity head = new SoundEntity();
                    head.setId(-1L);

                    player = soundEntity.getPlayer();
                    head.setTitle(player);

                    showTables.add(head);
                    headers.add(player);
                }

                showTables.add(soundEntity);
                headers.add(player);
            }while(soundCursor.moveToNext());
        }
        soundCursor.close();
    }

    public String headerName(int position) {
        // Positions at or beyond the list size give "".
        return headers != null && headers.size() > position ? headers.get(position) : "";
    }

    public int getCount() {
        return showTables.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows, with id -1, cannot be clicked.
        return (showTables.get(position).getId() >= 0);
    }

    public View getView(final int position, View arg1, ViewGroup arg2) {

        View convertView;
        final SoundEntity entities = showTables.get(position);
        if(entities.getId() < 0){
            convertView = mInflater.inflate(R.layout.home_list_header, null);

            TextView txt = (TextView)convertView.findViewById(R.id.header);
            if(txt != null){
                if(entities.getTitle() != null)
                    txt.setText(entities.getTitle());
                else
                    txt.setText("");
            }
        }else{
            convertView = mInflater.inflate(R.layout.sound_mix_list_row, null);

            Button buttonBuy = (Button)convertView.findViewById(R.id.buy);

            // Odd positions get the alternate row and buy-button backgrounds; because headers
            // count as positions, the pattern shifts after each header.
            if(position % 2 == 1){
                LinearLayout layoutBG = (LinearLayout)convertView.findViewById(R.id.rowLayout);
                layoutBG.setBackgroundResource(R.drawable.row_sound_bg_2);

                buttonBuy.setBackgroundResource(R.drawable.button_buy_2);
            }

            TextView soundName = (TextView)convertView.findViewById(R.id.soundName);
            if(soundName != null){
                if(entities.getTitle() != null)
                    soundName.setText(entities.getTitle());
                else
                    soundName.setText("");
            }
            
            TextView soundArtist = (TextView)convertView.findViewById(R.id.soundArtist);
            if(soundArtist != null){
                if(entities.getArtist() != null)
                    soundArtist.setText(entities.getArtist());
                else
                    soundArtist.setText("");
            }
        }
        // Both header and sound rows carry their entity as the tag, since getItem returns null.
        convertView.setTag(entities);
        return convertView;
    }

}
