/*
 * Returns a device's port status on a list request. It loads the Device by id through
 * PortStatusDao and hands it to a PortStatusSyncUtil. The result of syncPortStatus becomes the
 * response data.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.PortStatusDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.synctask.portmgmt.PortStatusSyncUtil;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortStatusUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory
			.getLogger(PortStatusUiTask.class);
	private PortStatusDao dao;

	private MibbleBrowserManagerService mibManager;

	public void setDao(PortStatusDao dao) {
		this.dao = dao;
	}

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		int deviceId = data.getDeviceId();
		Device device = dao.findById(Device.class, deviceId);
		// A new PortStatusSyncUtil is built for each request and given the injected mibManager.
		// setMibManager must therefore be called before any list request.
		PortStatusSyncUtil sync = new PortStatusSyncUtil();
		sync.setMibManager(this.mibManager);
		data.setData(sync.syncPortStatus(device));
		return data;
	}
	

}
