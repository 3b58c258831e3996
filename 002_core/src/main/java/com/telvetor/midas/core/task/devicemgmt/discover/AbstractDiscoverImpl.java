/*
 * Provides the shared base for device and link discovery. It holds the DAO and device service
 * injected through the setters. Its public discover either starts a new thread or calls the
 * protected abstract discover directly, and subclasses put their actual probing in that abstract
 * method.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;

/**
 * common methods for Device/Link discover
 *
 */
public abstract class AbstractDiscoverImpl implements DiscoverInterface {

	protected DeviceMgmtDao dao;
	protected DeviceService service;

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setService(DeviceService service) {
		this.service = service;
	}

    /* (non-Javadoc)
     * @see com.telvetor.midas.core.task.devicemgmt.discover.DiscoverInterface#discover(com.telvetor.midas.core.pojo.devicemgmt.MapComponent, boolean)
     */
    public void discover(final MapComponent component, boolean runInThread) {
       // When runInThread is true the call returns at once, and the outcome is visible only
       // through what the subclass writes. Otherwise the caller blocks until the subclass
       // finishes, and any runtime exception reaches the caller.
       if (runInThread){
           Thread discoverThread = new Thread(){
                public void run() {
                    discover(component);
                }
           };
           discoverThread.start();
       }
       else{
           discover(component);
       }
    }

	protected abstract void discover(MapComponent component);
}
