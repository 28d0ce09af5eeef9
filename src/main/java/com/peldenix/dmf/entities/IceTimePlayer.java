/*
 * Extends the ice-time player with a skater's goals, assists, plus-minus, points, shots on goal
 * and penalty minutes, read from the same JSON object once the base constructor has loaded the
 * names, time, position and number. Each key sits in its own try block, so one missing stat prints
 * a trace and stays zero while the others still load.
 */
package com.peldenix.dmf.entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class IceTimePlayer extends IceTimeGenericPlayer {
	private int m_pim = 0;
	private int m_goals = 0;
	private int m_assists = 0;
	private int m_PlusMinus = 0;
	private int m_Points = 0;
	private int m_ShotsOnGoal = 0;
	
	public IceTimePlayer(JSONObject InData)
	{
		super(InData);
		
		try {
			m_goals = InData.getInt("goals");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_assists = InData.getInt("assists");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_PlusMinus = InData.getInt("plusMinus");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		try {
			m_Points = InData.getInt("points");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_ShotsOnGoal = InData.getInt("shotsOnGoal");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// The key is upper-case "PIM", unlike the camel-case keys above, and JSONObject
			// lookups are case-sensitive.
			m_pim = InData.getInt("PIM");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public int getPim()
	{
		return m_pim;
	}	
	
	public int getGoals()
	{
		return m_goals;
	}
	
	public int getAssists()
	{
		return m_assists;
	}
	
	public int getPlusMinus()
	{
		return m_PlusMinus;
	}
	
	public int getPoints()
	{
		return m_Points;
	}

	public int getShotsOnGoal()
	{
		return m_ShotsOnGoal;
	}	
	
	public void ViewDetails(Context InActivity)
	{
		
	}
}
