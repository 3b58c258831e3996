/*
 * Serves UI requests for AP profiles: listing them whole or by page, reading one with the wireless
 * info of its devices, adding, editing and deleting. Profiles go through APProfileDao, while
 * DeviceMgmtDao supplies the devices tied to a profile. Add and edit refuse a name held by another
 * profile and stamp an update time, and delete refuses a profile that still has devices. After a
 * successful edit, the same UiData is sent again through UiInterface as an AP configuration edit,
 * so the changed profile is applied to the devices found for it.
 */
package com.telvetor.midas.core.task.apmanager;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.APProfileDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.apmanager.APProfile;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.UiInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class APProfileUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(APProfileUiTask.class);
	private APProfileDao apProfileDao;
	private SystemLog sysLog;
	private DeviceMgmtDao deviceMgmtDao;
	/**
	 * Used only by uiEdit to pass the AP configuration request on for the profile's devices.
	 */
	public UiInterface uiInterface;
	
	@Override
	protected UiData uiGetList(UiData data) {
		logger.info("uiGetScheduleReportList()....");
		
		Object o = data.getData();
		if(o == null){
			data.setData(apProfileDao.getProfileList());
		}else{
			TableBean tableBean = (TableBean) o;
			// Page is 1-based, so page 2 with 25 rows asks for rows 25 to 49; the amount reported
			// is the size of the whole profile list, taken by a separate query.
			int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
			int maxRow = tableBean.getRows();

			List list = apProfileDao.getProfileListWithPaging(tableBean, firstRow, maxRow);
			int amount = apProfileDao.getProfileList().size();

			TableListBean result = new TableListBean();
			result.setList(list);
			result.setAmount(amount);
			data.setData(result);
		}

		return data;
	}
	
	@Override
	protected UiData uiGet(UiData data) {
		logger.info("uiGet()....");
		SearchParam param = (SearchParam)data.getData();
		// The SearchParam both names the profile and filters the inventory query; each matching
		// device is then loaded by id to read its wireless basic info, which replaces the
		// profile's device list.
		APProfile apProfile = apProfileDao.findById(APProfile.class, param.getProfileId());
		List<WirelessBasicInfo> wirelessBasicInfoList = new ArrayList<WirelessBasicInfo>();
		List<MapComponent> mapcompList = deviceMgmtDao.getInventoryByConditionNoPaging(param, Device.class.getName());
		for (MapComponent mapcomp : mapcompList) {
			Device dev = deviceMgmtDao.findById(Device.class, mapcomp.getId());
			wirelessBasicInfoList.add(dev.getWlanBasicInfo());
		}
		apProfile.setDeviceList(wirelessBasicInfoList);
		data.setData(apProfile);
		return data;
	}
	
	@Override
	protected UiData uiDelete(UiData data) {
		logger.info("uiDelete()....");
		String userName = data.getUsername();
		// Blank entries are skipped, and ids are handled in order until the first profile that
		// still has devices. With {"1","2"} and profile 2 in use, profile 1 stays deleted and
		// APPROFILE_REMOVE_FAIL is returned.
		String[] ids = (String[]) data.getData();
		boolean hasBeenDeleted = false;
		for (String id : ids) {
			if(id == null || "".equals(id)){
				continue;
			}
			List<WirelessBasicInfo> list = deviceMgmtDao.getByAPProfileId(Integer.valueOf(id));
			if (list != null && list.isEmpty() == false) {
				hasBeenDeleted = true;
				data.setValidationResult(new ValidationResult(ErrorCode.APPROFILE_REMOVE_FAIL));
				break;
			}
			// The profile is read before deletion so its name is still available for the log
			// message.
			APProfile profile = apProfileDao.findById(APProfile.class, Integer.parseInt(id));
			apProfileDao.deleteById(APProfile.class, Integer.valueOf(id).intValue());
			String msg = MessageI18NUtils.getMessage("ap_profile_remove", new String[]{profile.getProfileName(),userName});
			sysLog.info("AP Profile", "AP Profile Remove", msg);
			
		}
		// hasBeenDeleted is set only on the blocked path; otherwise an explicit result with code 0
		// is set.
		if(hasBeenDeleted == false){
			data.setValidationResult(new ValidationResult(0));
		}
		return data;
	}

	@Override
	protected UiData uiAdd(UiData data) {
		logger.info("Adding profile ....");
		APProfile apProfile = (APProfile)data.getData();
		// The result is set on the UiData in both branches: empty on success, and
		// PROFILE_DUPLICATED_NAME when the name is already taken.
		ValidationResult result = new ValidationResult();
		APProfile apData = this.apProfileDao.getProfileByName(apProfile.getProfileName());
		if(apData == null){
			apProfile.setUpdateTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			apProfileDao.save(apProfile);
			
			String msg = MessageI18NUtils.getMessage("ap_profile_add", new String[]{apProfile.getProfileName(),data.getUsername()});
			sysLog.info("AP Profile", "AP Profile Add", msg);
		}else{
			result.setErrorCode(ErrorCode.PROFILE_DUPLICATED_NAME);
		}
		data.setValidationResult(result);
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		logger.info("Updating profile ....");
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>)data.getData();
		APProfile apProfile = (APProfile)dataMap.get("apProfile");
		APProfile apData = this.apProfileDao.getProfileByName(apProfile.getProfileName());
		// A profile may keep its own name: the check passes when the lookup finds nothing or finds
		// the profile with the same id.
		if(apData == null || apData.getId().equals(apProfile.getId())){
			apProfile.setUpdateTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			apProfileDao.saveCommit(apProfile);
			
			String msg = MessageI18NUtils.getMessage("ap_profile_edit", new String[]{apProfile.getProfileName(),data.getUsername()});
			sysLog.info("AP Profile", "AP Profile Edit", msg);
			
			data.setValidationResult(new ValidationResult());
			// The devices to update are those the inventory query finds for this map id, category
			// 0 and the profile's id.
			SearchParam sp = new SearchParam();
			sp.setCategory(0);
			sp.setMapid((Integer)dataMap.get("mapId"));
			sp.setProfileId(Integer.valueOf(apProfile.getId().intValue()));
			List<MapComponent> mapcompList = deviceMgmtDao.getInventoryByConditionNoPaging(sp, Device.class.getName());
			if(mapcompList != null && mapcompList.isEmpty() == false){
				logger.debug("set configration to devices, size: " + mapcompList.size());
				APConfiguration apCfg = new APConfiguration();
				apCfg.setApProfile(apProfile);
				apCfg.setApplyMode((byte)0);
				List<Integer> devIds = new ArrayList<Integer>();
				for (MapComponent device : mapcompList) {
					devIds.add(device.getId());
				}
				apCfg.setDevIds(devIds);
				// The UiData is reused for the follow-up request, so the caller gets back the
				// APConfiguration as data, with a changed op type and function id, instead of the
				// original map.
				data.setData(apCfg);
				// push the updated profile to the associated devices
				data.setOpType(OpType.OP_EDIT);
				data.setFunctionId(Function.AP_CONFIGURATION);
				logger.debug("------------------security mode: " + apProfile.getSecurity());
				this.uiInterface.applyUiTask(data);
			}else{
				logger.debug("there is no device accosiated to the profile............");
			}
		}else{
			data.setValidationResult(new ValidationResult(ErrorCode.PROFILE_DUPLICATED_NAME));
		}
		return data;
	}

	public void setUiInterface(UiInterface uiInterface) {
		this.uiInterface = uiInterface;
	}

	public APProfileDao getApProfileDao() {
		return apProfileDao;
	}

	public void setApProfileDao(APProfileDao apProfileDao) {
		this.apProfileDao = apProfileDao;
	}

	public SystemLog getSysLog() {
		return sysLog;
	}

	public void setSysLog(SystemLog sysLog) {
		this.sysLog = sysLog;
	}

	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}
}
