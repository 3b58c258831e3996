/*
 * Holds one process-wide long through a lazily created singleton. SystemDashboardUiTask subtracts
 * it from the current time as elapsed milliseconds. It stays 0 until setSystemUpTime is called.
 */
package com.telvetor.midas.core.task.dashboard;

public class SystemUpTimeManager {
    private long systemUpTime;
    public static SystemUpTimeManager instance = null;
    private SystemUpTimeManager() {
        
    }
    
    public static SystemUpTimeManager getInstance() {
        if (instance == null) {
            instance = new SystemUpTimeManager();
            
        }
        return instance;
    }
    
    public long getSystemUpTime() {
        return systemUpTime;
    }

    public void setSystemUpTime(long systemUpTime) {
        this.systemUpTime = systemUpTime;
    }
    
}
