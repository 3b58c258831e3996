/*
 * Moves stored syslog rows out of the database into per-day CSV files for a time range. setRange
 * must be called before process.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.MillisRange;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogPurgeProcessor 
{
    private static final Logger log = LoggerFactory.getLogger(SyslogPurgeProcessor.class);

    private static final int FREQUENCY_RANGE = 100;
    
    private MillisRange range;

    private SyslogDao dao;

    public MillisRange getRange()
    {
        return range;
    }

    public void setRange(MillisRange range)
    {
        this.range = range;
    }

    public void setDao(SyslogDao dao)
    {
        this.dao = dao;
    }

    // Purges the range one day at a time, each day into its own CSV file
    public void process()
    {
        long start = range.getStart();
        long end = range.getEnd();

        while(start<end)
        {
            // 86400000 ms is 24 hours. For example, a range three day-starts long gives three
            // purge calls, each writing syslog_ plus its day's start as yyyyMMdd plus .csv.
            long tempEnd = start + 86400000L;

            String csvFileName = SyslogFileMgr.getCsvFileName(DateUtil.format(Long.valueOf(start), "yyyyMMdd"));
            
            this.purge(start, tempEnd, csvFileName);
            start = tempEnd;
        }
    }
    
    public void purge(long start, long end, String csvFileName)
    {
        // The timing covers only the DAO call; it is logged at debug with the row count the call
        // returns.
        long t1 = System.currentTimeMillis();
        int count = this.dao.purgeLogs(new Date(start), new Date(end), csvFileName);
        long t2 = System.currentTimeMillis();
        
        log.debug(count+" logs purged, [start]: "+start+" [end]: "+end+" [target file]: "+csvFileName+" [time cost]: "+(t2-t1));
    }
    
}
