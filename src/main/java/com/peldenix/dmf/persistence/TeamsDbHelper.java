/*
 * Keeps team standings rows in the teams table through one lazily created shared helper. update
 * chooses insert or update by checking whether a row with the entity's _id exists. getValuesFrom
 * writes only fields holding a non-null or non-zero value, so a partial entity leaves the other
 * stored columns unchanged on update. The finders build on the base select query and sort by rank,
 * optionally filtering by conference or grouping by division with one chosen division listed
 * first.
 */
package com.peldenix.dmf.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldenix.dmf.entities.TeamEntity;

public class TeamsDbHelper extends DbHelper<TeamEntity> {
 
    /**
     * Shared instance; the context from the first getInstance call is the one it keeps.
     */
    private static TeamsDbHelper instance;
 
 
    private TeamsDbHelper(Context context) {
        super(context, "teams");
    }
 
 
    public static TeamsDbHelper getInstance(Context context) {
        if (instance == null) { instance = new TeamsDbHelper(context); }
 
        return instance;
    }
 
    /**
     * Upserts by _id and returns the insert's row id (-1 on failure), or the entity's own id when
     * the row already existed. The id is placed into the SQL text as a quoted literal.
     */
    @Override
    public synchronized long update(TeamEntity entity) {
        ContentValues values = getValuesFrom(entity);
        long id = -1;
        Cursor cursor = db.rawQuery("SELECT _id FROM " + mainTable +
                " WHERE _id = '" + entity.get_id() + "'", null);
 
 
        if (cursor.getCount() == 0) {
            cursor.close();
            id = db.insert(mainTable, null, values);
        } else {
            cursor.close();
            db.update(mainTable, values, "_id = '" + entity.get_id() + "'", null);
            id = entity.get_id();
        }
 
        return id;
    }
 
    /**
     * Replaces the base ordering with standings order, lowest rank value first.
     */
    @Override
    public synchronized Cursor findAll() {
        return db.rawQuery(getSelectQuery() + " ORDER BY " + mainTable + ".rank ASC", null);
    }
 
    /**
     * With a conference, only that conference's teams are returned, by rank. With null, every team
     * that has a division is returned. PACIFIC rows come first, because division <> 'PACIFIC'
     * evaluates to 0 for them and 1 for the others; the rest follow by division name and rank.
     */
    public Cursor findAll(String conference) {
        if (conference != null) {
            return db.rawQuery(getSelectQuery() + " WHERE conference = ?" +
                               " ORDER BY " + mainTable + ".rank ASC", new String[] { conference });
        } else {
            return db.rawQuery(getSelectQuery() + " WHERE division is not null" +
                               " ORDER BY " + mainTable + ".division <> 'PACIFIC', " +
                               mainTable + ".division, " + mainTable + ".rank ASC", null);
        }
    }
 
    /**
     * Uses the same boolean sort with the division bound as a parameter. Passing 'PACIFIC' puts
     * those rows (0) before all others (1), which then sort alphabetically by division and by
     * rank. With null, divisions are simply listed alphabetically.
     */
    public Cursor findAllSortDivision(String division) {
        if (division != null) {
            // The given division is listed first
            return db.rawQuery(getSelectQuery() + " WHERE division is not null" +
                    " ORDER BY " + mainTable + ".division <> ?, " +
                    mainTable + ".division, " +
                    mainTable + ".rank ASC", new String[] { division });
        } else {
            return db.rawQuery(getSelectQuery() + " WHERE division is not null" +
                    " ORDER BY " + mainTable + ".division, " +
                    mainTable + ".rank ASC", null);
        }
    }
 
    /**
     * Values of 0 or null are never written, so this helper cannot reset a column to 0 or null,
     * and on insert such columns are left unset. Some columns are guarded by another field's
     * check: nickname by team name, division by conference, and goals and goals_against by
     * games_played.
     */
    private static ContentValues getValuesFrom(TeamEntity entity) {
        ContentValues values = new ContentValues();
 
        // _id is always written, so an inserted row carries the entity's id.
        values.put("_id", entity.get_id());
 
        if (entity.getTeamName() != null)               values.put("team_name", entity.getTeamName());
        if (entity.getTeamName() != null)               values.put("nickname", entity.getNickName());
        if (entity.getConference() != null)             values.put("conference", entity.getConference());
        if (entity.getConference() != null)             values.put("division", entity.getDivision());
        if (entity.getL10() != null)                    values.put("l10", entity.getL10());
        if (entity.getStk() != null)                    values.put("stk", entity.getStk());
        if (entity.getRank() != 0)                      values.put("rank", entity.getRank());
        if (entity.getPoints() != 0)                    values.put("points", entity.getPoints());
        if (entity.getGamesPlayed() != 0)               values.put("games_played", entity.getGamesPlayed());
        if (entity.getGamesPlayed() != 0)               values.put("goals", entity.getGoals());
        if (entity.getGamesPlayed() != 0)               values.put("goals_against", entity.getGoalsAgainst());
        if (entity.getHomeRecordLosses() != 0)          values.put("home_record_losses", entity.getHomeRecordLosses());
        if (entity.getHomeRecordOvertimeLosses() != 0)  values.put("home_record_overtime_losses", entity.getHomeRecordOvertimeLosses());
        if (entity.getHomeRecordWins() != 0)            values.put("home_record_wins", entity.getHomeRecordWins());
        if (entity.getOverallRecordLosses() != 0)       values.put("overall_record_losses", entity.getOverallRecordLosses());
        if (entity.getOverallRecordOvertimeLosses() !=0 )values.put("overall_record_overtime_losses", entity.getOverallRecordOvertimeLosses());
        if (entity.getOverallRecordWins() != 0)         values.put("overall_record_wins", entity.getOverallRecordWins());
        if (entity.getRoadRecordLosses() != 0)          values.put("road_record_losses", entity.getRoadRecordLosses());
        if (entity.getRoadRecordOvertimeLosses() != 0)  values.put("road_record_overtime_losses", entity.getRoadRecordOvertimeLosses());
        if (entity.getRoadRecordWins() != 0)            values.put("road_record_wins", entity.getRoadRecordWins());
        if (entity.getLogoUrl() != null)                values.put("icon_url", entity.getLogoUrl());
        if (entity.getLogoPath() != null)               values.put("icon_path", entity.getLogoPath());
 
        return values;
    }
 
}
