/*
 * Forces the licence into an expired trial by moving its install date back and running the
 * manager's trial update. It then checks that adding a device through function 10303 is refused
 * and the device count is unchanged. The original install date and status are saved first and
 * written back in the finally block.
 */
package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.LicenseDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.system.License;
import com.telvetor.midas.core.pojo.system.LicenseStatusConstants;
import com.telvetor.midas.core.service.system.SystemLicenseManager;

/**
 * A device past the trial's device limit is refused with 2013. The limit comes from the
 * licence row: an install date past the trial days and the manager's own trialDayUpdate give the
 * expired trial, which takes no device. The row is restored afterwards.
 */
public class LicenceLimitTest {

	@Test
	public void aDevicePastTheTrialLimitIsRefused() throws Exception {
		LicenseDao licenses = Ui.bean("licenseDao");
		SystemLicenseManager manager = Ui.bean("systemLicenseManager");
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		License license = licenses.getLicense();
		Date installed = license.getInstallDate();
		byte status = license.getStatus();
		int devices = dao.countTotalDeviceAmount();
		try {
			// 31 days in milliseconds is 31 × 24 × 60 × 60 × 1000 = 2,678,400,000, above int's
			// maximum of 2,147,483,647, so the L keeps the product a long.
			license.setInstallDate(new Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
			licenses.saveOrUpdate(license);
			manager.trialDayUpdate();
			assertEquals(LicenseStatusConstants.TRIAL_EXPIRED, licenses.getLicense().getStatus());
			assertEquals(0, manager.getStatus().getDeviceNumLimitation());

			MapViewBean bean = new MapViewBean();
			bean.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
			bean.setMapId(dao.getDefaultMap().getId());
			Device device = new Device();
			device.setDeviceIp("127.0.0.1");
			device.setDisplayName("j8overlimit");
			device.setDeviceType(((DeviceTypeDao) Ui.bean("deviceTypeDao")).getDeviceTypeByName("Others"));
			bean.setNewComponent(device);
			UiData answer = Ui.call(10303, 101, bean);
			assertEquals(2013, answer.getValidationResult().getErrorCode());
			// The message carries the device limit, here 0.
			assertEquals("0", answer.getValidationResult().getMessage());
			assertEquals(devices, dao.countTotalDeviceAmount());
		} finally {
			// Reloaded because trialDayUpdate changed the stored row's status; the saved date and
			// status are then written back over it.
			license = licenses.getLicense();
			license.setInstallDate(installed);
			license.setStatus(status);
			licenses.saveOrUpdate(license);
		}
		// With the row restored, the manager again reports the full node limit.
		assertEquals(LicenseStatusConstants.MAX_NODE_NUMBER, manager.getStatus().getDeviceNumLimitation());
	}
}
