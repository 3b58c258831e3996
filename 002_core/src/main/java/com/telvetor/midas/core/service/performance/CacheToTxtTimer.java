/*
 * Schedules the cache-flush task on a daemon timer so that it first runs at the start of the next
 * whole minute and then every 60 seconds at a fixed rate. Both setters must be called before
 * startTimer, because the task is given their references when it is built.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.service.event.SystemEvent;

import java.util.Calendar;
import java.util.Timer;

public class CacheToTxtTimer {

    private SystemEvent eventHelper;
    private DeviceMgmtDao deviceMgmtDao;
    private Timer timer;

    public void startTimer() {
        // Calling startTimer again cancels the earlier schedule, so repeated calls do not stack
        // tasks on this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        Calendar cal = Calendar.getInstance();

        System.out.println("--cache to txt before date=" + cal.getTime());
        // start at the beginning of the next minute
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Example: 10:15:42 becomes 10:16:00; at minute 59 the default lenient Calendar rolls over
        // into the next hour.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
        System.out.println("--cache to txt after date=" + cal.getTime());
        long delay = 60 * 1000;

        CacheToTxtTimerTask cacheToTxt = new CacheToTxtTimerTask(eventHelper, deviceMgmtDao);
        timer.scheduleAtFixedRate(cacheToTxt, cal.getTime(), delay);
    }

    public void setEventHelper(SystemEvent eventHelper) {
        this.eventHelper = eventHelper;
    }

    public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
        this.deviceMgmtDao = deviceMgmtDao;
    }
}
