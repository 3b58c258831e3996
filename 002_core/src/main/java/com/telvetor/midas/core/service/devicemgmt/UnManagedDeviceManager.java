/*
 * Records devices reported by register traps, keyed by MAC address. A MAC unknown to both the
 * managed and unmanaged tables becomes a new unmanaged entry. A MAC already unmanaged has its IP
 * and update time refreshed. A MAC already managed is updated, marked online, and has its parent
 * status refreshed. Collaborators are injected by setters and used without null checks.
 */
package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.UnManagedDeviceDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.service.event.SystemEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UnManaged Device Manager
 *
 */
public class UnManagedDeviceManager implements UnManageDeviceService
{

    protected static final Logger logger = LoggerFactory.getLogger(UnManagedDeviceManager.class);
    
    private DeviceMgmtDao deviceMgmtDao;
    
    private UnManagedDeviceDao unManagedDeviceDao;
    
    private DeviceService deviceService;
    
    private SystemEvent eventHelper;
    
    public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao){
            this.deviceMgmtDao = deviceMgmtDao;
    }
  
    public void setUnManagedDeviceDao(UnManagedDeviceDao unManagedDeviceDao){
            this.unManagedDeviceDao = unManagedDeviceDao;
    }

	public void setEventHelper(SystemEvent eventHelper) {
		this.eventHelper = eventHelper;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	@Override
	public void addUnManagedDevice(UnManagedDevice unManagedDevice) {
		// Both lookups use the same MAC. A managed device takes precedence: if both records exist,
		// only the final branch runs and the unmanaged record is left untouched.
		Device existedDevice = this.deviceMgmtDao.getDeviceByMac(unManagedDevice.getMac());
		UnManagedDevice existedUnManagedDevice = this.unManagedDeviceDao.getUnManagedDeviceByMac(unManagedDevice.getMac());
		if (existedDevice == null && existedUnManagedDevice == null) {
			// A fresh object is saved rather than the argument; only IP and MAC are copied, and
			// type and model are fixed strings.
			UnManagedDevice newTrapDevice = new UnManagedDevice();
			newTrapDevice.setDeviceIp(unManagedDevice.getDeviceIp());
			newTrapDevice.setMac(unManagedDevice.getMac());
			newTrapDevice.setDiscoveredDate(new Date());
			newTrapDevice.setDeviceType("NWA1300-N Series");
			newTrapDevice.setDeviceModel("NWA1300-NJ");
			this.unManagedDeviceDao.save(newTrapDevice);
		} else if (existedDevice == null) {
			existedUnManagedDevice.setDeviceIp(unManagedDevice.getDeviceIp());
			existedUnManagedDevice.setLastUpdateDate(new Date());
			this.unManagedDeviceDao.update(existedUnManagedDevice);
			// No need to write event log here
		} else {
			existedDevice.setDeviceIp(unManagedDevice.getDeviceIp());
			existedDevice.setLastUpdateDate(new Date());
			// Status is compared by enum ordinal, and the event is logged only on a transition to
			// online. A second trap from an already online device updates IP and date but adds no
			// event.
			if (MapComponent.MapComponentStatus.online.ordinal() != existedDevice
					.getDeviceStatus()) {
				existedDevice
						.setDeviceStatus(MapComponent.MapComponentStatus.online
								.ordinal());
				// write event log
				List<String> messageParams = new ArrayList<String>();
				// The message parameters are ordered IP, display name, device type name.
				messageParams.add(existedDevice.getDeviceIp());
				messageParams.add(existedDevice.getDisplayName());
				messageParams.add(existedDevice.getDeviceType().getName());

				// 259: device online event
				this.eventHelper.addLog(259,
						existedDevice.getId(), messageParams);
			}
			// The device is saved in every managed case, then handed to updateParentStatus so its
			// parent can reflect the change.
			this.deviceMgmtDao.update(existedDevice);
			this.deviceService.updateParentStatus(existedDevice);
		}

	}
}
