/*
 * Converts one standings row into a TeamEntity. It copies names, conference and division, rank,
 * points and goal totals, and win, loss and overtime-loss counts split into home, road and overall
 * records. l10 and stk are read as text, not numbers, and the icon_path and icon_url columns fill
 * the logo fields. The cursor is read in place; a row outside the cursor's bounds makes the method
 * return null.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.peldenix.dmf.entities.TeamEntity;

public class TeamsBuilder {

    /**
     * This method will build a team Entity from the current cursor row.
     * 
     * @param cursor cursor positioned on a team row
     * @return TeamEntity, or null if the cursor is out of bounds
     */
    public static TeamEntity build(Cursor cursor) {
        
        // Allocated before the try so that the catch can drop the partly filled object.
        TeamEntity team = new TeamEntity();
        try {

            team.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
            team.setTeamName(cursor.getString
                    (cursor.getColumnIndex("team_name")));
            team.setNickName(cursor.getString 
                    (cursor.getColumnIndex("nickname")));
            team.setConference(cursor.getString
                    (cursor.getColumnIndex("conference")));
            team.setDivision(cursor.getString
                    (cursor.getColumnIndex("division")));
            // Read with getString, so the column's text is kept as it is, with no parsing.
            team.setL10(cursor.getString
                    (cursor.getColumnIndex("l10")));
            team.setStk(cursor.getString
                    (cursor.getColumnIndex("stk")));

            team.setRank(cursor.getInt
                    (cursor.getColumnIndex("rank")));
            team.setPoints(cursor.getInt
                    (cursor.getColumnIndex("points")));
            team.setGamesPlayed(cursor.getInt
                    (cursor.getColumnIndex("games_played")));
            team.setGoals(cursor.getInt
                    (cursor.getColumnIndex("goals")));
            team.setGoalsAgainst(cursor.getInt
                    (cursor.getColumnIndex("goals_against")));
 
            // Home, road and overall records each read their own three columns; the overall values
            // come from their own columns and are not summed from home and road.
            team.setHomeRecordLosses(cursor.getInt
                    (cursor.getColumnIndex("home_record_losses")));
            team.setHomeRecordOvertimeLosses(cursor.getInt
                    (cursor.getColumnIndex("home_record_overtime_losses")));
            team.setHomeRecordWins(cursor.getInt
                    (cursor.getColumnIndex("home_record_wins")));           

            team.setOverallRecordLosses(cursor.getInt
                    (cursor.getColumnIndex("overall_record_losses")));
            team.setOverallRecordOvertimeLosses(cursor.getInt
                    (cursor.getColumnIndex("overall_record_overtime_losses")));
            team.setOverallRecordWins(cursor.getInt
                    (cursor.getColumnIndex("overall_record_wins")));
            
            team.setRoadRecordLosses(cursor.getInt
                    (cursor.getColumnIndex("road_record_losses")));
            team.setRoadRecordOvertimeLosses(cursor.getInt
                    (cursor.getColumnIndex("road_record_overtime_losses")));
            team.setRoadRecordWins(cursor.getInt
                    (cursor.getColumnIndex("road_record_wins")));
            
            // The column names differ from the entity fields: icon_path feeds the logo path and
            // icon_url feeds the logo URL.
            team.setLogoPath(cursor.getString(cursor.getColumnIndex("icon_path")));
            team.setLogoUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
            
            
        } catch (CursorIndexOutOfBoundsException ce) {
            // Returns null so that the caller can tell a row that could not be read from a built
            // team.
            ce.printStackTrace();
            team = null;
        }

        return team;
    }

}
