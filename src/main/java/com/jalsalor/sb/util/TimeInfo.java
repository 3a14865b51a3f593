/*
 * Formats the current local time as "HH:mm:ss GMT ±hh:mm" with an optional " DST" suffix, followed
 * by the day as dd.MM.yyyy.
 */
package com.jalsalor.sb.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeInfo {
	private static final String DST_SUFFIX = " DST";
	private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat sdfday = new SimpleDateFormat("dd.MM.yyyy");

	public static String getTimezoneText(TimeZone timeZone, boolean useDST) {

		String sign = "+";

		String hours = "";
		String minutes = "";
		String DST = "";

		// The raw offset leaves out daylight saving, so the printed offset is the zone's standard
		// one.
		long offset = timeZone.getRawOffset();

		if (offset < 0) {
			offset = -offset;
			sign = "-";
		}

		// The absolute offset in milliseconds is treated as an instant after the epoch and read in
		// GMT to get hours and minutes: +5:30 is 19800000 ms, which gives "+05:30".
		Date offsetDate = new Date(offset);

		Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmtCalendar.setTime(offsetDate);

		int intHours = gmtCalendar.get(Calendar.HOUR_OF_DAY);
		if (intHours < 10) {
			hours = "0" + String.valueOf(intHours);
		} else {
			hours = String.valueOf(intHours);
		}

		int intMinutes = gmtCalendar.get(Calendar.MINUTE);
		if (intMinutes < 10) {
			minutes = "0" + String.valueOf(intMinutes);
		} else {
			minutes = String.valueOf(intMinutes);
		}

		if (useDST) {
			TimeZone defaultTimeZone = TimeZone.getDefault();
			// The suffix depends on whether the default zone uses daylight time at all, not on the
			// zone passed in or on the current date.
			if (defaultTimeZone.useDaylightTime()) {
				DST = DST_SUFFIX;
			}
		}
		return " GMT " + sign + hours + ":" + minutes + DST;
	}

	public static String getTimeStamp(boolean useDST) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		return sdf.format(cal.getTime()) + getTimezoneText(cal.getTimeZone(), useDST) + " "
				+ sdfday.format(cal.getTime());
	}

}
