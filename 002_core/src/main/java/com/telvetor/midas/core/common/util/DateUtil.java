package com.telvetor.midas.core.common.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtil {

	private static final Logger logger = LoggerFactory.getLogger(DateUtil.class);

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Patterns for chart axes: [2] the full time, [3] the time to the minute.
	 */
	public static final String[] SUBTIME = { DATE_FORMAT, "yyyy-MM-dd HH", TIME_FORMAT, "yyyy-MM-dd HH:mm" };

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	public static String getSubTimeValue(long millis, String pattern) {
		return format(millis, pattern);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". The result is a Timestamp, so its text is a
	 * time SQL reads. Null when the text is neither.
	 */
	public static Date parse(String text) {
		Date date = parse(text, TIME_FORMAT);
		if (date == null) {
			date = parse(text, DATE_FORMAT);
		}
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * Text after the pattern is ignored ("2010-01-02 03:04:05.0" reads as 03:04:05). Null when the
	 * text does not start with the pattern.
	 */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			logger.debug("Cannot parse [" + text + "] as " + pattern);
			return null;
		}
	}

	public static Date getCurrentTimeInMinute() {
		return new Date(truncate(System.currentTimeMillis(), false));
	}

	/**
	 * Now less periodMillis, to the minute, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTimeInMinuteCurrentMinus(long periodMillis) {
		return long2TimeInMinute(System.currentTimeMillis() - periodMillis);
	}

	public static String long2TimeInMinute(long millis) {
		return format(truncate(millis, false), TIME_FORMAT);
	}

	/**
	 * The last full or half hour not after now, e.g. 10:30:00.000 at 10:59.
	 */
	public static long getLatestHalfHour() {
		long minute = truncate(System.currentTimeMillis(), false);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(minute);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) < 30 ? 0 : 30);
		return cal.getTimeInMillis();
	}

	/**
	 * Midnight starting the day of date.
	 */
	public static long getTimeStart(Date date) {
		return truncate(date.getTime(), true);
	}

	public static long getTodayStart() {
		return truncate(System.currentTimeMillis(), true);
	}

	/**
	 * A duration as "d days, HH:mm:ss", e.g. 90061000 ms is "1 days, 01:01:01".
	 */
	public static String getPeriodByTimeMillis(long millis) {
		long seconds = millis / 1000;
		return String.format("%d days, %02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24,
				seconds / 60 % 60, seconds % 60);
	}

	/**
	 * The start of the minute, or of the day, holding millis.
	 */
	private static long truncate(long millis, boolean toDay) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		if (toDay) {
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
		}
		return cal.getTimeInMillis();
	}
}
