/*
 * Turns the current row of an Android Cursor into calendar entities: a full team-schedule game, a
 * general event, or a bare calendar entry typed by whether the row has a home_away column. Each
 * method looks every column up by name and copies the value into a fresh entity through its
 * setters. The caller must position the cursor on a row first; these methods read only that row
 * and do not move the cursor.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.peldenix.dmf.entities.CalendarEventEntity;
import com.peldenix.dmf.entities.EventEntity;
import com.peldenix.dmf.entities.TeamScheduleEntity;

public class CalendarEventBuilder {
	/**
	 * Copies the row's date, game, team, score, broadcast and ticket columns into a new
	 * TeamScheduleEntity. If the cursor is not on a valid row, the first read throws
	 * CursorIndexOutOfBoundsException, which is logged and swallowed, so the caller still gets an
	 * entity with only the fields set before the failure and the rest at their defaults.
	 */
	public static TeamScheduleEntity buildTeamSchedule(Cursor _cursor) {
		TeamScheduleEntity teamSchedule = new TeamScheduleEntity();

		try {
			teamSchedule.setId(_cursor.getLong(_cursor
					.getColumnIndex("_id")));

			// Day, month and year go into the inherited calendar fields as three separate
			// integers, not as one date.
			teamSchedule.setDay(_cursor.getInt(_cursor
					.getColumnIndex("day")));
			teamSchedule.setMonth(_cursor.getInt(_cursor
					.getColumnIndex("month")));
			teamSchedule.setYear(_cursor.getInt(_cursor
					.getColumnIndex("year")));

			teamSchedule.setGameId(_cursor.getLong(_cursor
					.getColumnIndex("game_id")));

			// Each column is found by its exact name string, so renaming a column in the schema
			// means changing the matching string here.
			teamSchedule.setGameStatus(_cursor.getString(_cursor
					.getColumnIndex("game_status")));
			teamSchedule.setGameStatusStr(_cursor.getString(_cursor
					.getColumnIndex("gameStatus_str")));
			teamSchedule.setGameTime(_cursor.getString(_cursor
					.getColumnIndex("game_time")));

			teamSchedule.setHomeAway(_cursor.getString(_cursor
					.getColumnIndex("home_away")));

			teamSchedule.setArena(_cursor.getString(_cursor
					.getColumnIndex("arena")));

			teamSchedule.setRadio(_cursor.getString(_cursor
					.getColumnIndex("radio")));

			teamSchedule.setTv(_cursor.getString(_cursor
					.getColumnIndex("tv")));

			teamSchedule.setTeamId(_cursor.getInt(_cursor
					.getColumnIndex("team_id")));

			teamSchedule.setTeamName(_cursor.getString(_cursor
					.getColumnIndex("team_name")));
			teamSchedule.setTeamNickName(_cursor.getString(_cursor
					.getColumnIndex("team_nick_name")));
			teamSchedule.setTeamScore(_cursor.getInt(_cursor
					.getColumnIndex("team_score")));

			teamSchedule.setOpposingTeamId(_cursor.getInt(_cursor
					.getColumnIndex("opposing_team_id")));

			teamSchedule.setOpposingTeamName(_cursor.getString(_cursor
					.getColumnIndex("opposing_team_name")));
			teamSchedule.setOpposingTeamNickName(_cursor.getString(_cursor
					.getColumnIndex("opposing_team_nick_name")));
			teamSchedule.setOpposingTeamScore(_cursor.getInt(_cursor
					.getColumnIndex("opposing_team_score")));

			teamSchedule.setTime(_cursor.getString(_cursor
					.getColumnIndex("time")));

			teamSchedule.setTimeZone(_cursor.getString(_cursor
					.getColumnIndex("time_zone")));

			teamSchedule.setWinLoss(_cursor.getString(_cursor
					.getColumnIndex("win_loss")));
			teamSchedule.setPrimaryTicketURL(_cursor.getString(_cursor
					.getColumnIndex("primaryTicketURL")));
			teamSchedule.setTicketPhoneNumber(_cursor.getString(_cursor
					.getColumnIndex("ticketPhoneNumber")));
		} catch (CursorIndexOutOfBoundsException c) {
			// Neither the log call nor printStackTrace rethrows, so the partly filled entity is
			// returned below.
			Log.e("CalendarEventBuilder", c.getMessage());
			c.printStackTrace();
		}

		return teamSchedule;
	}

	/**
	 * Follows the same pattern as buildTeamSchedule for a general event row: the date columns,
	 * then name, description, contact, advertisement, facility, link, location and phone. visible
	 * is read with getString, so the entity receives it as text. A bad row position is only
	 * printed, not sent to Log, and the partly filled event is still returned.
	 */
	public static EventEntity buildEventEntity(Cursor _cursor) {
		EventEntity event = new EventEntity();

		try {
			event.setId(_cursor.getLong(_cursor
					.getColumnIndex("_id")));
			
			event.setDay(_cursor.getInt(_cursor
					.getColumnIndex("day")));
			event.setMonth(_cursor.getInt(_cursor
					.getColumnIndex("month")));
			event.setYear(_cursor.getInt(_cursor
					.getColumnIndex("year")));
			

			event.setName(_cursor.getString(_cursor
					.getColumnIndex("name")));
			
			event.setDescription(_cursor.getString(_cursor
					.getColumnIndex("description")));
			
			event.setEmail(_cursor.getString(_cursor
					.getColumnIndex("email")));
			
			event.setAdvertisementUrl(_cursor.getString(_cursor
					.getColumnIndex("advertisement_url")));
			
			event.setAdvertisementPath(_cursor.getString(_cursor
					.getColumnIndex("advertisement_path")));
			
			event.setFacility(_cursor.getString(_cursor
					.getColumnIndex("facility")));

			event.setFormattedDate(_cursor.getString(_cursor
					.getColumnIndex("formatted_date")));

			event.setLink(_cursor.getString(_cursor
					.getColumnIndex("link")));
			
			event.setLocation(_cursor.getString(_cursor
					.getColumnIndex("location")));

			event.setPhone(_cursor.getString(_cursor
					.getColumnIndex("phone")));
			
			event.setVisible(_cursor.getString(_cursor
					.getColumnIndex("visible")));
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return event;
	}
	
	/**
	 * Builds a calendar event from the current cursor row; the type is
	 * "team_schedule" when the cursor has a home_away column, "event" otherwise
	 */
	public static CalendarEventEntity buildCalendarEventEntity(Cursor _cursor) {
		// Only the id, the date and the type are filled; no game or event details are read from
		// the row.
		CalendarEventEntity event = new CalendarEventEntity();

		try {
			event.setId(_cursor.getLong(_cursor
					.getColumnIndex("_id")));
			
			event.setDay(_cursor.getInt(_cursor
					.getColumnIndex("day")));
			event.setMonth(_cursor.getInt(_cursor
					.getColumnIndex("month")));
			event.setYear(_cursor.getInt(_cursor
					.getColumnIndex("year")));
			
			// getColumnIndex returns -1 for a column the query lacks, so this positive-index test
			// decides the type by whether the row's query included home_away.
			if (_cursor.getColumnIndex("home_away") > 0)
				event.setType("team_schedule");
			else
				event.setType("event");
		} catch (CursorIndexOutOfBoundsException c) {
			c.printStackTrace();
		}
		
		return event;
	}

}
