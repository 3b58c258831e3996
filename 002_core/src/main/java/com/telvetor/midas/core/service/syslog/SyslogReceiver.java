/*
 * Switches the UDP syslog listener on and off. init creates one ENCSyslogServer on port 514 and
 * starts it only if the stored settings enable the receiver. Each start and stop is written to the
 * system log with a localized message. isStartUp makes repeated startup or destory calls do
 * nothing.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogReceiver {

    private static final Logger log = LoggerFactory.getLogger(SyslogReceiver.class);

    private ENCSyslogProcessor processor;

    private ENCSyslogServer syslogServer = null;
    
    private SyslogDao dao;
    
    private boolean isStartUp = false;
    
    private SystemLog systemLog;

    public void setDao(SyslogDao dao)
    {
        this.dao = dao;
    }

    public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
    
    public void setProcessor(ENCSyslogProcessor processor)
    {
        this.processor = processor;
    }

	public void init(){
        // startup and destory both use this server, so init must be called first.
        this.syslogServer = new ENCSyslogServer(this.processor);

        if (this.isEnabled()) 
        {
            this.startup();
        }
	}

    public void startup()
    {
        if(!isStartUp)
        {
            log.info("Syslog Receiver startup...");
            this.syslogServer.startupServices();
            
            // A Thread can be started only once. After a shutdown, the same thread is still idling
            // in run and resumes receiving once startupServices reopens the socket.
            if(!syslogServer.isAlive())
            {
                syslogServer.start();
            }
            isStartUp = true;
            String msg = MessageI18NUtils.getMessage("syslog_receiver_start");
            systemLog.info("Syslog View", "Syslog Receiver Start", msg);
        }
    }
    
    public void destory()
    {
        if(isStartUp)
        {
            log.info("Syslog Receiver shutdown...");
            if (syslogServer != null) 
            {
                this.syslogServer.shutdown();
            }
            isStartUp = false;
            String msg = MessageI18NUtils.getMessage("syslog_receiver_shutdown");
    		systemLog.info("Syslog View", "Syslog Receiver Shut Down", msg);
        }
    }

    private boolean isEnabled()
    {
        SyslogConfigBean bean = this.dao.getSyslogSetting();
        return bean.isEnableReceiver();
    }

}
