/*
 * Turns each logging call into a timestamped record, posts it at once to the message monitor and
 * queues it in memory for batch persistence when storeLogs runs. The monitor and the dao must both
 * be injected before use: logging needs the monitor and flushing needs the dao.
 */
package com.telvetor.midas.core.service.log;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.SystemLogDao;
import com.telvetor.midas.core.pojo.system.MidasLog;
import com.telvetor.midas.core.service.message.CurrentMessage;
import com.telvetor.midas.core.service.message.MessageCenterMonitor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogImpl implements SystemLog{

    private static final Logger logger = LoggerFactory.getLogger(SystemLogImpl.class);

    /**
     * Shared by the threads that log and the thread that flushes; each add takes the list's own
     * lock.
     */
    private List<MidasLog> logList = Collections.synchronizedList(new LinkedList<MidasLog>());
    
    private MessageCenterMonitor monitor;
    private SystemLogDao dao;

    public void setMonitor(MessageCenterMonitor monitor) {
        this.monitor = monitor;
    }

    public void setDao(SystemLogDao dao) {
        this.dao = dao;
    }

	public void info(String category, String event, String msg) {
		addLog(category, event, msg, INFO);
	}

	public void warn(String category, String event, String msg) {
		addLog(category, event, msg, WARN);
	}

	public void error(String category, String event, String msg) {
		addLog(category, event, msg, ERROR);
	}

	public void fatal(String category, String event, String msg) {
		addLog(category, event, msg, FATAL);
	}

    private void addLog(String category, String event, String msg, Byte level) {
        // The record is posted before it is queued, so if postMessage throws, the record is never
        // stored.
        MidasLog log = new MidasLog(category, event, level, msg, DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        CurrentMessage message = new CurrentMessage(log);
        message.setHtmlEscape(true);
        logger.debug(log.toCvsString());
        monitor.postMessage(message);
        logList.add(log);
    }

	public void storeLogs() {
	    // Holding the list's lock blocks adds from other threads between storing and clearing, so
	    // no record arrives in that gap and is cleared without being saved. If the dao throws,
	    // clear is skipped and the records are retried on the next run.
	    synchronized (logList) {
	        if (!logList.isEmpty()) {
	            dao.storeLogs(logList);
	            logList.clear();
	        }
        }
	}

}
