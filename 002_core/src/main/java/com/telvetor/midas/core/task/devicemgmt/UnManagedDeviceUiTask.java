/*
 * Moves a discovered but unmanaged device into management, and also fetches or deletes single
 * unmanaged records by id. customOperation sends OP_MANAGE_DEVICE to manageDevice and passes every
 * other op type to the superclass. manageDevice builds a new Device from the unmanaged record's
 * IP, MAC, type name and model name, hangs it under the chosen network, registers it through
 * DeviceService and then starts discovery when an IP is present. A license limit or a duplicate
 * MAC is reported to the caller as a ValidationResult on the UiData instead of an exception. All
 * five collaborators come from setters.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.otv.ManageDeviceBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.dao.UnManagedDeviceDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpEnabledComponent;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.devicemgmt.LicenseManagementException;
import com.telvetor.midas.core.service.devicemgmt.MACDuplicatedException;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DeviceDiscoverImpl;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverInterface;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnManagedDeviceUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(UnManagedDeviceUiTask.class);

	private DeviceMgmtDao deviceMgmtDao;
	private UnManagedDeviceDao unManagedDeviceDao;
	private DeviceTypeDao deviceTypeDao;
	private ModelDao deviceModelDao;
	private DeviceService deviceService;

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	public void setUnManagedDeviceDao(UnManagedDeviceDao unManagedDeviceDao) {
		this.unManagedDeviceDao = unManagedDeviceDao;
	}

	public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
		this.deviceTypeDao = deviceTypeDao;
	}

	public void setDeviceModelDao(ModelDao deviceModelDao) {
		this.deviceModelDao = deviceModelDao;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		return null;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		int optype = uiData.getOpType();
		Object returnUiData = null;

		switch (optype) {
		// manage device
		case OpType.OP_MANAGE_DEVICE:
			// The returned UiData carries either the original bean or a ValidationResult
			// describing why the add was refused.
			returnUiData = manageDevice(uiData);
			break;
		default:
			returnUiData = super.customOperation(uiData);
			break;
		}
		return returnUiData;
	}

	@Override
	protected UiData uiGet(UiData uiData) {
		UiData returnUiData = getUnManagedDeviceByIds(uiData);
		return returnUiData;
	}

	private UiData manageDevice(UiData uiData) {
		String username = uiData.getUsername();
		ManageDeviceBean manageBean = (ManageDeviceBean) uiData.getData();
		logger.debug("manage device:" + manageBean.toString());
		// The bean's deviceId is the key of the UnManagedDevice record, not of any managed Device.
		UnManagedDevice unManagedDevice = unManagedDeviceDao.findById(UnManagedDevice.class,
				manageBean.getDeviceId());

		Device newDevice = new Device();
		newDevice.setDeviceIp(unManagedDevice.getDeviceIp());
		// The display name starts out as the IP because the unmanaged record supplies no other
		// name here.
		newDevice.setDisplayName(unManagedDevice.getDeviceIp());
		newDevice.setMac(unManagedDevice.getMac());
		newDevice.setRoomNumber(manageBean.getRoomNumber());

		// Type and model are stored on the unmanaged record as names, so they are resolved to
		// entities by name lookups.
		DeviceType deviceType = deviceTypeDao.getDeviceTypeByName(unManagedDevice.getDeviceType());
		newDevice.setDeviceType(deviceType);

		Model deviceModel = deviceModelDao.getModelByName(unManagedDevice.getDeviceModel());
		newDevice.setDeviceModel(deviceModel);

		// The bean's network id is loaded as a MapComponent and becomes the new device's parent in
		// the topology.
		MapComponent parentComponent = deviceMgmtDao.findById(MapComponent.class, manageBean.getNetworkId());
		newDevice.setParentComponent(parentComponent);

		// When the Device is an SnmpEnabledComponent, it takes its polling method from the global
		// auto-discover setting.
		if (newDevice instanceof SnmpEnabledComponent) {
			AutoDiscoverSetting setting = deviceMgmtDao.getAutoDiscoverSetting();
			newDevice.copyPollingSetting(setting.getPollingMethod());
		}

		try {
			// The current map id and username go along so the service can place the component on
			// the map the user is viewing.
			deviceService.addComponent(newDevice, username, manageBean.getCurrentMapId());
		} catch (LicenseManagementException ex) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ex.getErrorCode());
			// The node limit is sent as the message so the UI can show how many nodes the license
			// allows.
			result.setMessage(String.valueOf(ex.getNodeLimits()));
			uiData.setValidationResult(result);
			// Returning here skips discovery, since the device was not added.
			return uiData;
		} catch (MACDuplicatedException ex) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ex.getErrorCode());
			// The message names the existing device that already holds this MAC address.
			result.setMessage(ex.getDuplicateDeviceName());
			uiData.setValidationResult(result);
			return uiData;
		}
		// Discovery needs an address, so a device without an IP is added but not probed.
		if (StringUtils.isNotEmpty(newDevice.getDeviceIp())) {
			DiscoverInterface discover = new DeviceDiscoverImpl();
			if (discover != null) {
				discover.setDao(deviceMgmtDao);
				discover.setService(deviceService);
				discover.discover(newDevice, true);
			}
		}
		return uiData;
	}

	private UiData getUnManagedDeviceByIds(UiData uiData) {
		// For uiGet the payload must be an Integer id, and the loaded UnManagedDevice replaces it
		// in the same UiData.
		Integer deviceId = (Integer) uiData.getData();
		UnManagedDevice device = unManagedDeviceDao.findById(UnManagedDevice.class, deviceId);
		uiData.setData(device);
		return uiData;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		// The delete takes an Integer id payload and returns the UiData unchanged.
		Integer deviceId = (Integer) data.getData();
		unManagedDeviceDao.deleteById(UnManagedDevice.class, deviceId);
		return data;
	}

}
