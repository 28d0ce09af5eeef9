/*
 * Maps one player row to a PlayerEntity. Plain columns are copied as strings, while
 * player_details, player_stats and team_assignment hold newline-separated key|value text that
 * deserialize turns into maps. The cursor must already sit on the row and is neither moved nor
 * closed. A read outside the cursor's bounds yields null instead of an entity.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.HashMap;
import java.util.StringTokenizer;

public class PlayerBuilder {
    
    /**
     * This method will build a player Entity from the current cursor row. 
     * @return PlayerEntity, or null if the cursor is out of bounds
     */
    public static PlayerEntity build(Cursor cursor) {

        PlayerEntity player = new PlayerEntity();
        try {

            player.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            player.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
            player.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
            player.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photo_url")));
            player.setPhotoPath(cursor.getString(cursor.getColumnIndex("photo_path")));
            player.setLargePhotoUrl(cursor.getString(cursor.getColumnIndex("large_photo_url")));
            player.setLargePhotoPath(cursor.getString(cursor.getColumnIndex("large_photo_path")));
            player.setType(cursor.getString(cursor.getColumnIndex("type")));
            // Each of the three text columns gets its own fresh map, so a null or empty column
            // gives an empty map, not null.
            player.setPlayerDetails(deserialize(cursor.getString(cursor.getColumnIndex("player_details"))));
            player.setPlayerStatistics(deserialize(cursor.getString(cursor.getColumnIndex("player_stats"))));
            player.setTeamAssignment(deserialize(cursor.getString(cursor.getColumnIndex("team_assignment"))));
                        

        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            player = null;
        }         

        return player;
    }

    // Parses "key|value" lines separated by newlines into a map
    private static HashMap<String, String> deserialize(String data) {
        // Splits the text on newlines, then splits each line on '|'; a line is kept only when it
        // yields exactly two tokens. StringTokenizer drops empty tokens, so "a||b" still gives key
        // a and value b, while "a|" (one token) and "a|b|c" (three tokens) are skipped. A repeated
        // key keeps its last value. Example: "pos|C\nno|19" gives {pos=C, no=19}, and null or ""
        // returns the empty map untouched.
        HashMap<String,String> map = new HashMap<String, String>();
        
        if(data != null && data.length() > 0){            
            StringTokenizer tokenizerEndItem = new StringTokenizer(data,"\n");
            while(tokenizerEndItem.hasMoreTokens()){
                String item = tokenizerEndItem.nextToken();                
                StringTokenizer tokenizerItem = new StringTokenizer(item,"|");
                
                if(tokenizerItem.hasMoreTokens() && tokenizerItem.countTokens() == 2){
                    String key = tokenizerItem.nextToken();
                    String value = tokenizerItem.nextToken();
                    map.put(key,value);
                }
                
            }
           
        }
        
        return map;
    }

}
