/*
 * Base for merged records, holding a device number and a timeString, plus a static helper that
 * splits a time span into equal slices. getTimePeriod parses both bounds with parse2long into
 * local-time milliseconds and computes one slice width. It then formats the chosen slice back to
 * yyyyMMddHHmmss strings, alongside an hour-offset label; main prints sample runs of both helpers.
 */
package com.telvetor.midas.core.pojo.dashboard;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.util.Util;

import java.util.Arrays;
import java.util.Calendar;

public class MergedBasic extends Persistent {

	/**
	 * Slice count that main passes to getTimePeriod; over a 24-hour span it yields half-hour
	 * slices.
	 */
	public static final int divides_count = 48;
	
	private int device;
	private String timeString;

	public int getDevice() {
		return device;
	}
	public void setDevice(int device) {
		this.device = device;
	}
	public String getTimeString() {
		return timeString;
	}
	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
	

	/**
	 * Returns {offset in hours as text, slice start, slice end}. Example: a 24-hour span with
	 * divides 48 gives interval 1,800,000 ms, so index 3 yields label "1.5" and a slice running
	 * from 90 to 120 minutes after begin.
	 */
	public static String[] getTimePeriod(final String beginDate, final String endDate, 
			final int divides, final int index) {
		long begin = MergedBasic.parse2long(beginDate);
		long end = MergedBasic.parse2long(endDate);
		// Width is truncated to whole milliseconds, so when the span is not a multiple of divides
		// the last slice ends up to divides-1 ms before endDate.
		long interval = (long)((double)(end-begin)/divides);
		long this_begin = begin+interval*index;
		long this_end = begin+interval*index + interval;
		// interval length in hours
		double label = interval / (1000.0 * 60 * 60); 
		return new String[] {String.valueOf(label * index), DateUtil.format(this_begin, "yyyyMMddHHmmss"), 
				DateUtil.format(this_end, "yyyyMMddHHmmss")};
	}
	
	/**
	 * Reads fixed positions yyyyMMddHHmmss, taking seconds from position 12 to the end, in the
	 * default time zone; Calendar months are zero-based, hence month-1.
	 */
	private static long parse2long(final String date) {
		int year = Util.getInteger(date.substring(0,4));
		int month = Util.getInteger(date.substring(4, 6));
		int day = Util.getInteger(date.substring(6, 8));
		int hour = Util.getInteger(date.substring(8, 10));
		int minute = Util.getInteger(date.substring(10, 12));
		int second = Util.getInteger(date.substring(12));
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		// Cleared because getInstance carries the current milliseconds, which would otherwise leak
		// into the result.
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
		
	public static void main(String[] args) {
		long l;
		String d;
		
		l = MergedBasic.parse2long("20091010123100");
		d = DateUtil.format(l, "yyyyMMddHHmmss");
		l = MergedBasic.parse2long("20091010123100");
		d = DateUtil.format(l, "yyyyMMddHHmmss");
		System.out.println(l + ": " + d);

		l = MergedBasic.parse2long("20091031233111");
		d = DateUtil.format(l, "yyyyMMddHHmmss");
		System.out.println(l + ": " + d);
		
		String begin = "20091031000000";
		String end   = "20091101000000";
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 0)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 1)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 2)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 3)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 47)));
		System.out.println();
		begin = "20091101000000";
		end   = "20091108000000";
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 0)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 1)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 2)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 3)));
		System.out.println(Arrays.toString(MergedBasic.getTimePeriod(begin, end, MergedBasic.divides_count, 47)));
	}
}
