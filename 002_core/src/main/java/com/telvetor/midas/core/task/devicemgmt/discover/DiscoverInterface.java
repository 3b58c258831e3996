package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;

/**
 * common interface for discover, including Device/Link discover
 *
 */
public interface DiscoverInterface {

	/**
	 * Both subclasses use the dao during discover, and devices also use the service, so set them
	 * first.
	 */
	public void setDao(DeviceMgmtDao dao);

	public void setService(DeviceService service);

	/**
	 * discover component(device/link)
	 * @param component
	 * @param runInThread
	 */
	public void discover(MapComponent component, boolean runInThread);

}
