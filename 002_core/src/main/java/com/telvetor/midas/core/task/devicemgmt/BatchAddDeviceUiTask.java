/*
 * Handles a batch import of devices from an uploaded CSV file. uiGet parses the file through
 * BatchDeviceUtil. When parsing reports no error and yields rows, three passes run in order:
 * requiredCheck, then macDuplicatedCheck, then setDeviceTypeAndModel. The first drops rows with a
 * missing or malformed room number or MAC. The second drops rows whose MAC repeats an earlier row
 * or a stored device. The third turns the remaining rows into Device objects. Every rejected row
 * moves to the bean's not-imported list with a localized message, so the two lists together still
 * hold every parsed row.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.otv.BatchAddDeviceBean;
import com.telvetor.midas.core.bean.otv.DeviceAddRecord;
import com.telvetor.midas.core.bean.otv.DisplayBean;
import com.telvetor.midas.core.bean.otv.ImportedDevice;
import com.telvetor.midas.core.common.util.MACUtils;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchAddDeviceUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(BatchAddDeviceUiTask.class);

	private DeviceTypeDao deviceTypeDao;
	private ModelDao modelDao;
	private DeviceMgmtDao dao;
	public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
		this.deviceTypeDao = deviceTypeDao;
	}
	public void setModelDao(ModelDao modelDao) {
		this.modelDao = modelDao;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	@Override
	protected UiData uiGetList(UiData uiData) {
		return null;
	}

	@Override
	protected UiData uiAdd(UiData uiData) {
		return uiData;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		return uiData;
	}

	@Override
	protected UiData uiGet(UiData uiData) {
		DisplayBean displayBean = (DisplayBean) uiData.getData();
		BatchAddDeviceBean parsedDeviceBean = BatchDeviceUtil.parseCSVFile(displayBean);
		parsedDeviceBean.setCurrentMapId(displayBean.getCurrentMapId());
		parsedDeviceBean.setSubetId(displayBean.getSubetId());
		// A parse error takes priority: the validation result gets the import error code and the
		// message, and no check runs. The bean is still returned for display.
		if(StringUtils.isNotEmpty(parsedDeviceBean.getErrorMsg())) {
			ValidationResult validResult = uiData.getValidationResult();
			validResult.setErrorCode(ErrorCode.IMPORT_FILE_VALID);
			validResult.setMessage(parsedDeviceBean.getErrorMsg());
		}else if(!parsedDeviceBean.getImportedDevices().isEmpty() ) {
			// The duplicate checks read each row's MAC, so the required check runs first to remove
			// rows with empty or malformed MACs.
			requiredCheck(parsedDeviceBean);
			macDuplicatedCheck(parsedDeviceBean);
			setDeviceTypeAndModel(parsedDeviceBean);
		}
		uiData.setData(parsedDeviceBean);
		return uiData;
	}

	private void setDeviceTypeAndModel(BatchAddDeviceBean parsedDeviceBean) {
		Iterator<ImportedDevice> iter = parsedDeviceBean.getImportedDevices().iterator();
		List<Device> acutualDevices =parsedDeviceBean.getAcutualImportedDevices();
		// Type and model are looked up once by fixed names and shared by every created device. The
		// type and model strings on the imported rows are ignored.
		DeviceType deviceType = deviceTypeDao.getDeviceTypeByName("NWA1300-N Series");
		Model deviceModel = modelDao.getModelByName("NWA1300-NJ");
		while(iter.hasNext()){
			ImportedDevice curDevice = iter.next();
			Device actDevice =new Device();
			copyDeviceInfo(curDevice,actDevice);
			actDevice.setDeviceType(deviceType);
			actDevice.setDeviceModel(deviceModel);
			acutualDevices.add(actDevice);
		}
	}
	private void copyDeviceInfo(ImportedDevice fromDevice,Device toDevice) {
		toDevice.setDisplayName(fromDevice.getDeviceName());
		toDevice.setDescription(fromDevice.getDescription());
		toDevice.setMac(fromDevice.getMac());
		toDevice.setRoomNumber(fromDevice.getRoomNumber());
		// The IP is set to an empty string because the CSV supplies none.
		toDevice.setDeviceIp("");

	}
	private void requiredCheck(BatchAddDeviceBean parsedDeviceBean) {
		Iterator<ImportedDevice> iter = parsedDeviceBean.getImportedDevices().iterator();
		List<DeviceAddRecord> notImportedDevice =parsedDeviceBean.getNotImportedDevices();
		// Each row fails at most one rule. The room checks end in continue, and only one MAC
		// branch can fire, so a row is never recorded or removed twice.
		while(iter.hasNext()){
			ImportedDevice curDevice = iter.next();
			if(StringUtils.isEmpty(curDevice.getRoomNumber())){
				DeviceAddRecord record = new DeviceAddRecord();
				record.setDevice(curDevice);
				record.setErrorMsg(MessageI18NUtils.getServerMessage("device_room_required"));
				notImportedDevice.add(record);
				// Removal must go through the iterator. Removing from the list directly would make
				// the next iteration throw ConcurrentModificationException.
				iter.remove();
				continue;
			}else if(!validRoomNo(curDevice.getRoomNumber())){
				DeviceAddRecord record = new DeviceAddRecord();
				record.setDevice(curDevice);
				record.setErrorMsg(MessageI18NUtils.getServerMessage("device_room_invalid"));
				notImportedDevice.add(record);
				iter.remove();
				// Without this continue, a MAC branch below could call iter.remove() again for the
				// same row, which throws IllegalStateException.
				continue;
			}
			if(StringUtils.isEmpty(curDevice.getMac())){
				DeviceAddRecord record = new DeviceAddRecord();
				record.setDevice(curDevice);
				record.setErrorMsg(MessageI18NUtils.getServerMessage("device_mac_required"));
				notImportedDevice.add(record);
				iter.remove();
			}else if(!MACUtils.isLegalByGeneralized(curDevice.getMac())){
				DeviceAddRecord record = new DeviceAddRecord();
				record.setDevice(curDevice);
				String[] args = {curDevice.getMac()};
				record.setErrorMsg(MessageI18NUtils.getServerMessage("device_mac_valid",args));
				notImportedDevice.add(record);
				iter.remove();
			}
		}
		parsedDeviceBean.setNotImportedDevices(notImportedDevice);
	}
	private void macDuplicatedCheck(BatchAddDeviceBean parsedDeviceBean) {
		Iterator<ImportedDevice> iter = parsedDeviceBean.getImportedDevices().iterator();
		List<DeviceAddRecord> notImportedDevice =parsedDeviceBean.getNotImportedDevices();
		// The outer loop walks a snapshot, so removals made by the inner iterator do not disturb
		// it. Only rows after the outer row are compared, so the first occurrence of a MAC is
		// kept. For example, with rows A, B, C where A and C share a MAC, C is rejected naming A.
		// An outer row already removed is never found in the live list, so afterOuter stays false
		// and it rejects nothing.
		for (ImportedDevice outerDevice: new ArrayList<ImportedDevice>(parsedDeviceBean.getImportedDevices())) {
			iter = parsedDeviceBean.getImportedDevices().iterator();
			boolean afterOuter = false;
			while(iter.hasNext()){
				ImportedDevice curDevice = iter.next();
				if(curDevice == outerDevice){
					afterOuter = true;
				}else if(afterOuter){
					// Both MACs pass through converterMAC before a case-sensitive equals.
					if(MACUtils.converterMAC(curDevice.getMac()).equals(MACUtils.converterMAC(outerDevice.getMac()))){//same mac
						DeviceAddRecord record = new DeviceAddRecord();
						record.setDevice(curDevice);
						String[] args ={curDevice.getDeviceName(),curDevice.getMac(),outerDevice.getDeviceName()};
						record.setErrorMsg(MessageI18NUtils.getServerMessage("device_mac_duplicated",args));
						notImportedDevice.add(record);
						iter.remove();
					}
				}
			}
		}
		List<String> macs =new ArrayList<String>();
		// check whether the macs already exist in the DB
		for (ImportedDevice importDevice : parsedDeviceBean.getImportedDevices()) {
			// The MACs sent to the lookup are uppercased before conversion. The later match uses
			// equalsIgnoreCase, so case alone does not prevent a match.
			macs.add(MACUtils.converterMAC(importDevice.getMac().toUpperCase()));
		}
		// The DAO is queried only when some rows remain after the earlier checks.
		if(!macs.isEmpty()){
			List<Device> existedDevice = dao.getDevicesByMacs(macs);
			for (Device existDevice: existedDevice ) {
				iter = parsedDeviceBean.getImportedDevices().iterator();
				while(iter.hasNext()){
					ImportedDevice curDevice = iter.next();
					if(MACUtils.converterMAC(curDevice.getMac()).equalsIgnoreCase(MACUtils.converterMAC(existDevice.getMac()))){
						DeviceAddRecord record = new DeviceAddRecord();
						record.setDevice(curDevice);
						// The third message argument is the stored device's path, built from its
						// topology path, followed by its display name. It tells the user where the
						// clashing device is.
						String[] args ={curDevice.getDeviceName(),curDevice.getMac(),dao.getDevicePath(existDevice.getTopologyPath())+existDevice.getDisplayName()};
						record.setErrorMsg(MessageI18NUtils.getServerMessage("device_mac_duplicated",args));
						notImportedDevice.add(record);
						iter.remove();
					}
				}

			}
		}
		parsedDeviceBean.setNotImportedDevices(notImportedDevice);
	}


	/**
	 * Accepts 1 to 10 letters, digits, dots, underscores or hyphens, matched against the whole
	 * string. For example, "A-101" passes, "Room 101" fails on the space, and an 11-character
	 * value fails on length. The pattern is compiled again on every call.
	 */
	public boolean validRoomNo(String roomNo){
		if (StringUtils.isEmpty(roomNo)){
			return false;
		}
		String regexp = "[a-zA-Z0-9._-]{1,10}";
		Pattern p=Pattern.compile(regexp);
        Matcher m=p.matcher(roomNo);
        return m.matches();
	}


}
