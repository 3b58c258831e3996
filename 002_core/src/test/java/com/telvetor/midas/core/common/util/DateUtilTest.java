/*
 * Tests two date conversions: TimeRangeUtil turning a custom date range into SQL time bounds, and
 * Syslog reading a JDBC Timestamp into text.
 */
package com.telvetor.midas.core.common.util;

import static org.junit.Assert.assertEquals;

import com.telvetor.midas.core.pojo.TimeRange;
import com.telvetor.midas.core.pojo.syslog.Syslog;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void customRangeCoversWholeDaysAndReadsBackAsSqlTime() {
		TimeRange range = new TimeRange();
		range.setLastType((byte) 9);
		range.setStartDate("2024-03-01");
		range.setEndDate("2024-03-03");
		TimeRangeUtil.setTimeParam(range);
		assertEquals("2024-03-01 00:00:00", range.getStartTime());
		// The end date 2024-03-03 becomes the following midnight, so the range reaches to the end
		// of the last day.
		assertEquals("2024-03-04 00:00:00", range.getEndTime());
		// the syslog export writes the parsed bound into its SQL as text
		assertEquals("2024-03-04 00:00:00.0", DateUtil.parse(range.getEndTime()).toString());
	}

	@Test
	public void syslogRowDateFromJdbcReads() {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("date", Timestamp.valueOf("2024-03-01 10:20:30"));
		assertEquals("2024-03-01 10:20:30", new Syslog(row).getTime());
	}
}
