/*
 * Fills a TimeRange with a start and an end instant, each both as a "yyyy-MM-dd HH:mm:ss" string
 * and as epoch milliseconds, chosen by the byte code in its lastType. setTimeParam handles each
 * code it knows and writes straight into the passed object. setTimeParamFull runs it first, then
 * overwrites codes 3, 4 and 5 with windows measured in whole hours back from now. Times come from
 * the default-time-zone Calendar at the moment of the call.
 */
package com.telvetor.midas.core.common.util;

import com.telvetor.midas.core.pojo.TimeRange;

import java.util.Calendar;
import java.util.Date;

public class TimeRangeUtil {

	 /**
	  * Pattern for the start and end time strings that every branch sets.
	  */
	 private final static String format = "yyyy-MM-dd HH:mm:ss";
	 /**
	  * Date-only pattern, used only by code 10 to fill startDate and endDate.
	  */
	 private final static String DATE_FORMAT = "yyyy-MM-dd";
	 
	 
	 /**
	  * Reads lastType and sets the start and end fields. A code other than 1 to 5, 9 or 10 leaves
	  * the object untouched. cal and date are both taken at entry, so that moment is the end of
	  * every rolling window.
	  */
	 public static void setTimeParam(TimeRange param) {
	        byte lastType = param.getLastType();
	        String endDate = null;
	        String startDate = null;
	        Calendar cal = Calendar.getInstance();
	        Date date = new Date();
	        switch (lastType) {
	            case 1:// 24小時
	                // The end is recorded first because the same Calendar is then moved back and
	                // reused to produce the start.
	                param.setEndTime(DateUtil.format(date,format));
	                param.setEndMillis(cal.getTimeInMillis());
	                cal.add(Calendar.HOUR_OF_DAY, -24);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 2:// 48小時
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                cal.add(Calendar.HOUR_OF_DAY, -48);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 3:// 5日
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                // Going back 4 days and clearing the time of day gives 5 calendar days
	                // counting today. Called at 15:30 on day D, the start is 00:00 on D-4 and the
	                // end is 15:30 on D.
	                cal.add(Calendar.DAY_OF_MONTH, -4);
	                cal.set(Calendar.HOUR_OF_DAY, 0);
	                cal.set(Calendar.MINUTE, 0);
	                cal.set(Calendar.SECOND, 0);
	                cal.set(Calendar.MILLISECOND, 0);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 4:// 7日
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                // Back 6 days and snapped to midnight, so the range covers 7 calendar days
	                // including today.
	                cal.add(Calendar.DAY_OF_MONTH, -6);                    
	                cal.set(Calendar.HOUR_OF_DAY, 0);
	                cal.set(Calendar.MINUTE, 0);
	                cal.set(Calendar.SECOND, 0);
	                cal.set(Calendar.MILLISECOND, 0);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 5:// 30日
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                // Back 29 days and snapped to midnight, so the range covers 30 calendar days
	                // including today.
	                cal.add(Calendar.DAY_OF_MONTH, -29);
	                cal.set(Calendar.HOUR_OF_DAY, 0);
	                cal.set(Calendar.MINUTE, 0);
	                cal.set(Calendar.SECOND, 0);
	                cal.set(Calendar.MILLISECOND, 0);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 9:
	                startDate = param.getStartDate();
	                endDate = param.getEndDate();                 
	                // Both strings must be non-null and non-empty. If either is missing, the else
	                // branch uses today, from midnight to now.
	                if (startDate != null && !startDate.equals("") && (endDate != null && !endDate.equals(""))) {
	                    // The start date's time of day is cleared so the range begins at that
	                    // day's midnight.
	                    cal.setTimeInMillis(DateUtil.parse(startDate).getTime());
	                    cal.set(Calendar.HOUR_OF_DAY, 0);
	                    cal.set(Calendar.MINUTE, 0);
	                    cal.set(Calendar.SECOND, 0);
	                    cal.set(Calendar.MILLISECOND, 0);
	                    date.setTime(cal.getTimeInMillis());
	                    param.setStartTime(DateUtil.format(date,format));
	                    param.setStartMillis(cal.getTimeInMillis());
	                    cal.setTimeInMillis(DateUtil.parse(endDate).getTime());
	                    // Setting HOUR_OF_DAY to 24 on the default lenient Calendar rolls over to
	                    // 00:00 of the next day, which makes endDate inclusive. Start and end both
	                    // on day D give 00:00 D to 00:00 D+1, a 24-hour span.
	                    cal.set(Calendar.HOUR_OF_DAY, 24);
	                    cal.set(Calendar.MINUTE, 0);
	                    cal.set(Calendar.SECOND, 0);
	                    cal.set(Calendar.MILLISECOND, 0);
	                    date.setTime(cal.getTimeInMillis());
	                    param.setEndTime(DateUtil.format(date,format));
	                    param.setEndMillis(cal.getTimeInMillis());
	                } else {
	                    param.setEndTime(DateUtil.format(date,format));                    
	                    param.setEndMillis(cal.getTimeInMillis());
	                    cal.set(Calendar.HOUR_OF_DAY, 0);
	                    cal.set(Calendar.MINUTE, 0);
	                    cal.set(Calendar.SECOND, 0);
	                    cal.set(Calendar.MILLISECOND, 0);
	                    date.setTime(cal.getTimeInMillis());
	                    param.setStartTime(DateUtil.format(date,format));
	                    param.setStartMillis(cal.getTimeInMillis());
	                }
	                break;
	            case 10:
	                // This runs the other way: the millis already in the object are the source,
	                // and the time and date strings are derived from them. Nothing is recomputed
	                // from now.
	                date.setTime(param.getEndMillis());
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndDate(DateUtil.format(date,DATE_FORMAT));
	                date.setTime(param.getStartMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartDate(DateUtil.format(date,DATE_FORMAT));
	                break;
	        }
	 }
	 
	 /**
	  * Calls setTimeParam first, so codes 1, 2, 9 and 10 keep its results. For 3, 4 and 5, the end
	  * is reset to a fresh now and the start is recomputed as an exact number of hours before it,
	  * with no snapping to midnight.
	  */
	 public static void setTimeParamFull(TimeRange param) {
		 setTimeParam(param);
	        byte lastType = param.getLastType();
	        Calendar cal = Calendar.getInstance();
	        Date date = new Date();
	        switch (lastType) {
	            case 3:// 5日
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                // 120 hours is 5 x 24. Called at 15:30 on day D, the start is 15:30 on D-5,
	                // unlike the midnight start that setTimeParam gives.
	                cal.add(Calendar.HOUR_OF_DAY, -120);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 4:// 7日
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                cal.add(Calendar.HOUR_OF_DAY, -168);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	            case 5:// 30日
	                param.setEndTime(DateUtil.format(date,format));                    
	                param.setEndMillis(cal.getTimeInMillis());
	                cal.add(Calendar.HOUR_OF_DAY, -720);
	                date.setTime(cal.getTimeInMillis());
	                param.setStartTime(DateUtil.format(date,format));
	                param.setStartMillis(cal.getTimeInMillis());
	                break;
	        }
	 
	 }
}
