/*
 * Runs the archive cycle. It moves logs from the day of the last purge up to the start of today
 * into per-day CSV files, then records the purge time. When archiving is enabled, it also zips and
 * uploads them. Zip runs only after the purge finishes, and upload runs after zip, all on the same
 * settings bean.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.LastLogTimeDao;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.MillisRange;
import com.telvetor.midas.core.pojo.syslog.LastLogTime;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogArchiveJob 
{
    private static final Logger log = LoggerFactory.getLogger(SyslogArchiveJob.class);

    private SyslogDao syslogDao;
    
    private LastLogTimeDao logTimeDao;
    
    private SyslogPurgeProcessor purgeProcessor;
    
    private SyslogUploadProcessor uploadProcessor;

    public void setSyslogDao(SyslogDao dao)
    {
        this.syslogDao = dao;
    }

    public void setLogTimeDao(LastLogTimeDao logTimeDao)
    {
        this.logTimeDao = logTimeDao;
    }

    public void setPurgeProcessor(SyslogPurgeProcessor purgeProcessor)
    {
        this.purgeProcessor = purgeProcessor;
    }   

    public void setUploadProcessor(SyslogUploadProcessor uploadProcessor)
    {
        this.uploadProcessor = uploadProcessor;
    }
    
    public void run() 
    {
        log.info("-----------SyslogArchiveJob run-----------");
        LastLogTime lastLogTime = this.logTimeDao.getLastLogTime();
        SyslogConfigBean bean = this.syslogDao.getSyslogSetting();

        // On the first run no purge time is stored, so the range starts at the day of the oldest
        // stored log.
        if(lastLogTime.getLastPurgeTime()==null)
        {
            Date dt = this.syslogDao.getFirstLogDate();
            lastLogTime.setLastPurgeTime(dt);
        }
        
        //purge
	    MillisRange range = new MillisRange(DateUtil.getTimeStart(lastLogTime.getLastPurgeTime()), DateUtil.getTodayStart());
	    log.info("startmillis:"+range.getStart()+" "+ DateUtil.format(Long.valueOf(range.getStart()), "yyyy-MM-dd HH:mm:ss"));
	    log.info("endmillis:"+range.getEnd()+" "+DateUtil.format(Long.valueOf(range.getEnd()), "yyyy-MM-dd HH:mm:ss"));
        
	    // The range ends at the start of today, so today's logs stay in the table. For example, a
	    // last purge two days ago gives two whole days to purge.
	    this.purgeProcessor.setRange(range);
	    this.purgeProcessor.process();
	    
	    // This stores the current time, not the range end, so the next run's range is built from
	    // today's date.
	    lastLogTime.setLastPurgeTime(new Date());
        this.logTimeDao.saveOrUpdate(lastLogTime);

        //zip
        if (bean.getArchivingSetting().isEnableArchive()) 
        {
            // SyslogZipProcessor is called statically and receives only the settings bean.
            SyslogZipProcessor.process(bean);
    	    
            //upload
            this.uploadProcessor.process(bean);
        }
    }
}
