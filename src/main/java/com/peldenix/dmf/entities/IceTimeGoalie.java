/*
 * Extends the ice-time player with a goalie's goals against, saves and save percentage, read from
 * the same JSON object after the base constructor has filled the shared fields. Each key is read
 * on its own, so a missing one prints a trace and leaves that stat at zero.
 */
package com.peldenix.dmf.entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class IceTimeGoalie extends IceTimeGenericPlayer
{
	private int m_GoalsAgainst = 0;
	private int m_Saves = 0;
	private double m_SavesPercentage = 0.0;
	
	public IceTimeGoalie(JSONObject InData)
	{	
		super(InData);
		
		try {
			m_GoalsAgainst = InData.getInt("goalsAgainst");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_Saves = InData.getInt("saves");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_SavesPercentage = InData.getDouble("savesPercentage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getGoalsAgainst()
	{
		return m_GoalsAgainst;
	}
	
	public int getSaves()
	{
		return m_Saves;
	}
	
	public double getSavesPercentage()
	{
		return m_SavesPercentage;
	}
	
	
	public void ViewDetails(Context InActivity)
	{
		
	}
}
