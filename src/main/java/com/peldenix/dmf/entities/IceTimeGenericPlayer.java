/*
 * Holds one player's ice-time line: first and last name, time on ice as text, number and position.
 * The JSON constructor reads each key in its own try block, so a missing or wrongly typed key
 * leaves only that field at its default while the rest still load; subclasses call it first and
 * then read their own keys the same way.
 */
package com.peldenix.dmf.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class IceTimeGenericPlayer
{
	protected String m_FirstName = "";
	protected String m_LastName = "";
	/**
	 * Keeps "00:00" when "toi" is absent, and the name-and-position constructor never sets it.
	 */
	protected String m_TOI = "00:00";
	protected int m_number = 0;
	protected String m_position = "";
	
	public IceTimeGenericPlayer(String name, String pos)
	{
		this.m_FirstName = name;
		this.m_position = pos;
	}
	
	protected IceTimeGenericPlayer(JSONObject InData)
	{
		InData.toString();
		
		try {
			m_FirstName = InData.getString("firstName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_LastName = InData.getString("lastName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_TOI = InData.getString("toi");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			m_position = InData.getString("position");
		} catch (JSONException e) {
			// a missing position keeps the default silently
		}
		
		try {
			m_number = InData.getInt("number");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public String getFirstName()
	{
		return m_FirstName;
	}
	
	public String getLastName()
	{
		return m_LastName;
	}
	
	public String getTOI()
	{
		return m_TOI;
	}
	
	public int getNumber()
	{
		return m_number;
	}
	
	public String getPosition()
	{
		return m_position;
	}
}
