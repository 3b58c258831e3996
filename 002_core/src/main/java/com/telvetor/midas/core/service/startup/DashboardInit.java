/*
 * Seeds the dashboard table at startup and stamps the system start time. Each of ten dashboard
 * items is looked up by name and saved only when absent, so repeated startups add nothing and
 * leave stored items, including their position and flag, untouched. The DAO must be injected
 * through the setter before init runs.
 */
package com.telvetor.midas.core.service.startup;

import com.telvetor.midas.core.dao.DashboardDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.task.dashboard.SystemUpTimeManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardInit implements MidasInitialize{
	
    private static final Logger log = LoggerFactory.getLogger(DashboardInit.class);
    /**
     * Injected DAO used for every name lookup and insert; init dereferences it without a null
     * check, so it must be set first.
     */
    public DashboardDao dashboardDao;
    
	public void setDashboardDao(DashboardDao dashboardDao) {
		this.dashboardDao = dashboardDao;
	}

	@Override
	public boolean init() {
		log.debug(" dashboard init");
    	// Runs on every init call, so the recorded start of up time is reset to this moment on
    	// each startup, even when no dashboard rows are added.
    	SystemUpTimeManager.getInstance().setSystemUpTime(System.currentTimeMillis()); // force system up time in this system
        if (dashboardDao.getDashboardItemByName("dashboard.system.title") == null)
        {
            // The second argument is the item's position. Positions run from 1 to 10, but the
            // inserts are not in that order: map takes 4, while device.summary, inserted after it,
            // takes 3.
            dashboardDao.save(new DashboardItem("dashboard.system.title", 1, "systemStatusDashboard", false));
        }

        if (dashboardDao.getDashboardItemByName("system.settings.title") == null)
        {
            // Only this item is created with the last constructor flag set to true.
            dashboardDao.save(new DashboardItem("system.settings.title", 2, "systemSettingsDashboard", true));
        }
        
        if( dashboardDao.getDashboardItemByName("map") == null )
        { 
            dashboardDao.save(new DashboardItem("map", 4, "mapDashboard", false));
        }

        if( dashboardDao.getDashboardItemByName("device.summary") == null )
        { 
            dashboardDao.save(new DashboardItem("device.summary", 3, "deviceSummaryDashboard", false));
        }


        if (dashboardDao.getDashboardItemByName("event.summary") == null)
        {
            dashboardDao.save(new DashboardItem("event.summary", 5, "eventSummaryDashboard", false));
        }
        
        if (dashboardDao.getDashboardItemByName("topn_device_traffic") == null)
        {
        	 dashboardDao.save(new DashboardItem("topn_device_traffic", 6, "deviceTrafficDashboard", false));
        }

        if (dashboardDao.getDashboardItemByName("topn_interface_traffic") == null)
        {
        	 dashboardDao.save(new DashboardItem("topn_interface_traffic", 7, "interfaceTrafficDashboard", false));
        }

        if (dashboardDao.getDashboardItemByName("topn_interface_bandwidth_utilization") == null)
        {
        	 dashboardDao.save(new DashboardItem("topn_interface_bandwidth_utilization", 8, "interfaceBandwidthUtilizationDashboard", false));
        }
        
        if (dashboardDao.getDashboardItemByName("topn_device_cpu_utiliztion") == null)
        {
        	 dashboardDao.save(new DashboardItem("topn_device_cpu_utiliztion", 9, "deviceCPUUtilization", false));
        }
        
        if (dashboardDao.getDashboardItemByName("topn_device_event") == null)
        {
        	 dashboardDao.save(new DashboardItem("topn_device_event", 10, "deviceEventDashboard", false));
        }
        
        // Returns true on every path; a DAO exception is not caught here and goes to the caller.
        return true;		
	}

}
