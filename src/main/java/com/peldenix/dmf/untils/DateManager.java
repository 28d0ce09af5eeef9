/*
 * Parses and formats date strings through four formatters held by one lazily created instance. Two
 * parse timestamps in GMT or PST, and two read or print display dates in PST. Parse failures log
 * the stack trace and fall back to the current time.
 */
package com.peldenix.dmf.untils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateManager {

	private SimpleDateFormat GMTformater;
	private SimpleDateFormat PSTformater;
	private	DateFormat pstFormat;
	private DateFormat formatedDate;

	/**
	 * Created on the first static call, through getInstance.
	 */
	private static DateManager instance = null;

	public static DateManager getInstance(){
		if ( instance == null)
		{
			instance = new DateManager();
		}

		return instance;
	}

	private DateManager(){
		GMTformater = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ");		
		GMTformater.setTimeZone(TimeZone.getTimeZone("GMT"));

		PSTformater = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ");
		PSTformater.setTimeZone(TimeZone.getTimeZone("PST"));

		pstFormat = new SimpleDateFormat("EEEE, MM.dd.yyyy", Locale.US);
		pstFormat.setTimeZone(TimeZone.getTimeZone("PST"));

		formatedDate = new SimpleDateFormat("yyyy/MM/dd KK:mm", Locale.US);
		formatedDate.setTimeZone(TimeZone.getTimeZone("PST"));

	}

	public static Date fromString(String dateInString)
	{
		Date d = null;
		try {
			// Stripping colons makes a time like 12:30:00 read 123000 and an offset -08:00 read
			// -0800, matching the HHmmss and Z parts of the pattern.
			d = getInstance().GMTformater.parse(dateInString.replaceAll(":", ""));
		} catch (Exception e) {
			e.printStackTrace();
			d = new Date();
		}
		return d;
	}

	public static Date fromStringPST(String dateInString)
	{
		Date d = null;
		try {
			d = getInstance().PSTformater.parse(dateInString.replaceAll(":", ""));
		} catch (Exception e) {
			e.printStackTrace();
			d = new Date();
		}
		return d;
	}

	public static String dataToScreen(Date d)
	{
		// A null date prints the current date instead.
		if ( d == null){
			return getInstance().pstFormat.format(new Date());
		}		
		return getInstance().pstFormat.format(d);

	}

	/**
	 * Takes a "yyyy/MM/dd KK:mm" string, where KK is the hour 0 to 11, and reprints it as weekday,
	 * MM.dd.yyyy in PST; an unparseable string prints the current date.
	 */
	public static String recodingFormatedDate(String date)
	{
		Date d;
		try {
			d = getInstance().formatedDate.parse(date);
		} catch (ParseException e) {
			d= new Date();
			e.printStackTrace();
		}
		return getInstance().pstFormat.format(d);


	}

}
