/*
 * Holds one play-by-play entry: period and clock time as text, a description, a team id and an
 * integer event kind meant to match one of the et constants. Every field has a plain setter and
 * getter with no checking, so any int can be stored as the event kind.
 */
package com.peldenix.dmf.entities;

public class PlayByPlayEventEntity
{

	private String period = "";
	private String description = "";
	private String time = "";
	private int teamId = 0;
	/**
	 * Starts at 0, the same value as etUNKNOW, until setParsableEventId is called.
	 */
	private int parsableEventId = 0;

	// Event type constants for parsableEventId.
	public static final int etUNKNOW		= 0;
	public static final int etGOAL			= 1;
	public static final int etONGOAL		= 2;
	public static final int etHIT			= 3;
	public static final int etPENALTY		= 4;
	public static final int etFAC			= 5;
	public static final int etSTOP			= 6;
	public static final int etBLOCKED		= 7;
	public static final int etMISSED		= 8;
	public static final int etPSTR			= 9;
	public static final int etPEND			= 10;
	public static final int etGEND			= 11;

	public int getParsableEventId() { return parsableEventId; }
	public void setParsableEventId(int id) { this.parsableEventId = id; }

	public String getPeriod()
	{
		return period;
	}

	public String getTime()
	{
		return time;
	}

	public String getDescription()
	{
		return description;
	}


	public void setPeriod( String str )
	{
		 period = str;
	}

	public void setDescription( String str )
	{
		 description = str;
	}

	public void setTime( String str )
	{
		time  = str;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

}
