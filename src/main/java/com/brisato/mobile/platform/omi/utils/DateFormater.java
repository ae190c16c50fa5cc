/*
 * Converts between text and Calendar values with SimpleDateFormat, building a new formatter from
 * the given pattern on every call, so no formatter is shared between calls or threads.
 */
package com.brisato.mobile.platform.omi.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date Formater
 */
@SuppressLint("SimpleDateFormat")
public class DateFormater {

	/**
	 * Returns null instead of throwing when datestr does not match pattern, because the
	 * ParseException is only printed; callers must check the result.
	 */
	public static Calendar parse(String datestr, String pattern) {
		Calendar calendar = null;
		SimpleDateFormat format = new SimpleDateFormat(pattern);

		try {
			Date date = format.parse(datestr);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * The three format methods share one body, so the output depends only on pattern: "HH:mm"
	 * yields just the time from any of them.
	 */
	public static String formatDateTime(Calendar cal, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(cal.getTime());
	}

	public static String formatDate(Calendar cal, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(cal.getTime());
	}

	public static String formatTime(Calendar cal, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(cal.getTime());
	}
}
