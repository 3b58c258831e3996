/*
 * Manages configuration files for network devices: uploading them to a server folder, backing them
 * up from devices over FTP, and pushing them back to devices on a schedule. A backup or update job
 * is stored as a GroupRomfile that holds one Romfile per target device. backupFromDevice saves the
 * group and registers a one-shot Quartz job keyed by the group id, and doTask later runs each
 * romfile on the thread pool through backupSingleRomfile or updateSingle. doTaskFinish then prunes
 * or updates the group from the per-romfile statuses those methods set. Stored files are named
 * "<fileName>_<romfile id>" inside the rom directory, and each delete path removes that file along
 * with its records.
 */
package com.telvetor.midas.core.service.cfg.romfile;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBackupUpdateResultBean;
import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.GroupRomfileDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.dao.RomfileDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.devicemgmt.DeviceRemoveInterface;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.util.ENCThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "unchecked", "deprecation" })
public class RomfileManager implements Service, DeviceRemoveInterface {
	// Pool that runs one task per romfile in doTask.
	private ENCThreadPool threadPool;
	private static final Logger logger = LoggerFactory.getLogger(RomfileManager.class);
	public RomfileDao dao;
	public DeviceMgmtDao devDao;
	public GroupRomfileDao groupRomfDao;
	public ModelDao modelDao;
	// Writes device-scoped event entries, using the numeric event codes passed to addLog.
	private SystemEvent eventHelper;
	public ScheduleManager scheduleManager;
	// Receives audit messages for configuration actions such as upload, delete and schedule edits.
	private SystemLog systemLog;

    /**
     * Get HashMap Device Model is key, Firmware is the List Object
     * @return HashMap<Device Model, List>
     */
    public HashMap<String, List<String>> getDeviceModelAndFw(){
        // Builds a map from device model name to its distinct, non-empty firmware versions. Models
        // with only blank firmware still get a key with an empty list. For example, rows
        // (M1,"1.0"), (M1,"1.0"), (M1,"2.0"), (M2,"") give {M1:["1.0","2.0"], M2:[]}. Rows with a
        // null or empty model are ignored.
        HashMap<String, List<String>> result=new HashMap<String, List<String>>();
        List<Romfile> roms=dao.getConfListsGroupByDeviceModelAndFwVersion();
        if(roms==null||roms.isEmpty()){
			logger.debug("Configuration File List is null...");
			return result;
		}
		for(Romfile rom : roms) {
            String devModel=rom.getDevModel();
            // A fresh list per row is only kept when the model is new; for a known model it is
            // replaced by the list already in the map.
            List<String> fws = new ArrayList<String>();
            if(devModel!=null && !devModel.equals("")){
            	// Duplicate and empty firmware strings are filtered here so each version appears
            	// once per model.
            	if(result.containsKey(devModel)){
                    fws = result.get(devModel);
            		if(rom.getFwVersion()!=null
                			&&!fws.contains(rom.getFwVersion())
                			&&!rom.getFwVersion().equals("")){
                		fws.add(rom.getFwVersion());
                		result.put(devModel, fws);
                	}
            	}else{
            		if(rom.getFwVersion()!=null && !rom.getFwVersion().equals("")){
            			fws.add(rom.getFwVersion());
            			result.put(devModel, fws);
            		}else{
            			result.put(devModel, fws);
            		}
            	}
			}
        }
        // The dump walks every key and value, so it is guarded to avoid the iteration cost when
        // debug logging is off.
        if(logger.isDebugEnabled()){
            Iterator<String> keyIter=result.keySet().iterator();
            while(keyIter.hasNext()){
                String key=keyIter.next();
                logger.debug("Device Model :"+key);
                Iterator<String> values= result.get(key).iterator();
                while(values.hasNext()){
                    String value=values.next();
                    logger.debug("FW version :"+value);
                }
            }
		}
    	return result;
    }
    
	public List<Romfile> getConfListByConditionPaging(RomfileBean bean) {
		// Returns an empty list, never null, and fills the display string for each row that has an
		// action time.
		List<Romfile> romfiles = new ArrayList<Romfile>();
		romfiles = dao.getConfListByConditionPaging(bean);
		if(romfiles==null||romfiles.isEmpty()) {
			romfiles = new ArrayList<Romfile>();
			return romfiles;
		}
		for(Romfile r: romfiles) {
			if(r.getActionTime()!=null) {
				r.setActionTimeString(getFormatedTime(r.getActionTime()));
			}
		}
		return romfiles;
	}
	
	public int getConfListAmountByCondition(RomfileBean bean) {
		return dao.getConfListAmountByCondition(bean);
	}
	
	// Saves a new Romfile first because the stored file name uses its id. For example, group file
	// "office.cfg" with id 42 is copied to "<romDir>/office.cfg_42".
	public void uploadFile(GroupRomfile groupRom) {
		Romfile rom = new Romfile();
		rom.setFileName(groupRom.getGroupFileName());
		rom.setAdmin(groupRom.getAdmin());
		rom.setSource(groupRom.getAdmin() + " " + "uploaded this file.");
		rom.setDescription(groupRom.getDescription());
		rom.setDevModel(groupRom.getDevModel());
		rom.setFwVersion(groupRom.getFwVersion());
		rom.setListMode(groupRom.getListMode());
		rom.setBackup(true);
		// Status 2 is held while the copy runs; it becomes 3 on success, while a failed copy
		// deletes the record instead.
		rom.setStatus((byte) 2);
		dao.save(rom);
		boolean result = uploadFile(groupRom.getFilePath(), groupRom.getGroupFileName()+"_"+rom.getId());
		// The temp copy is removed from the temp directory whether or not the copy into the rom
		// directory succeeded.
		deleteFile(groupRom.getGroupFileName(), CommonInfo.getInstance().getRomTempDir());
		rom.setActionTime(System.currentTimeMillis());
		if(result) {
			rom.setStatus((byte) 3);
			dao.save(rom);
		} else {
			rom.setStatus((byte) 4);
			dao.delete(rom);
		}

		// The audit entry is written for both outcomes; the message key is chosen inside
		// addUploadSysLog from the result.
		addUploadSysLog(rom.getFileName(), rom.getDevModel(), result, rom.getAdmin());
	}
	
	// Fills every romfile in the group from its device, saves the group, then schedules one job
	// for the whole group. Romfiles whose device no longer exists are skipped here but stay in the
	// group and are still saved.
	public void backupFromDevice(GroupRomfile groupRom){
		List<Romfile> romfiles = groupRom.getRomfiles();
		if(romfiles==null||romfiles.isEmpty()){
			return;
		}
		if(logger.isDebugEnabled()){
			logger.debug("Devices' size: "+romfiles.size());
		}
		// For schedule mode 1 the device total is set up front from the number of romfiles.
		if(groupRom.getScheduleMode().byteValue()==1) {
			groupRom.setTotalDevice(romfiles.size());
		}
		boolean scheduled = true;
		// A job counts as not scheduled when the mode is 0, or when the mode is 1 and its time has
		// already passed. Any other mode value leaves it scheduled.
		if(groupRom.getScheduleMode().byteValue()==0
				|| (groupRom.getScheduleMode().byteValue()==1 
				&& groupRom.getAddScheduleTime()
				<=System.currentTimeMillis())) {
			scheduled = false;
		}
		for(Romfile rom: romfiles) {
			Device dev=devDao.findById(Device.class, rom.getDevId().intValue());
			if(dev==null) {
				continue;
			}
			rom.setSource("Backup from device["+dev.getDisplayName()+"]");
			rom.setFileName(groupRom.getGroupFileName());
			rom.setDescription(groupRom.getDescription());
			rom.setAdmin(groupRom.getAdmin());
			rom.setMapId(groupRom.getMapId());
			rom.setListMode(groupRom.getListMode());
			// Firmware and model default to "" so the stored row never keeps a stale or null value
			// from the incoming romfile.
			rom.setFwVersion("");
			if(dev.getFirmware()!=null && !dev.getFirmware().equals("")){
				rom.setFwVersion(dev.getFirmware());
			}
			rom.setDevModel("");
			if(dev.getDeviceModel()!=null){
				if(dev.getDeviceModel().getName()!=null && !dev.getDeviceModel().getName().equals("")){
					rom.setDevModel(dev.getDeviceModel().getName());
				}
			}
			rom.setBackup(true);
			// Romfiles start at status 1 when their run lies ahead and at 2 when the job runs
			// right away.
			rom.setStatus((byte) 1);
			if(!scheduled) {
				rom.setStatus((byte) 2);
			} 
		}
		groupRomfDao.saveCommit(groupRom);

		// Mode 0 fires now; every other mode fires at the group's scheduled time, which may
		// already be in the past.
		Long scheduleTime = System.currentTimeMillis();
		if(groupRom.getScheduleMode().byteValue() != 0){
			scheduleTime = groupRom.getAddScheduleTime();
		}
		addToSchedule(String.valueOf(groupRom.getId()), scheduleTime);
	}
	
	// Registers a one-shot Quartz job that fires once at scheduleTime. The group id serves as the
	// job name, the trigger name and the "id" data entry, so ScheduleRomJob can look the group up.
	public void addToSchedule(String groupRomfileId, long scheduleTime){
		if(logger.isDebugEnabled()){
			logger.debug("Add to schedule, groupRomfileId: " 
					+ groupRomfileId 
					+ ", addScheduleTime: " + scheduleTime);
		}
		JobDetail job = new JobDetail(groupRomfileId, 
				"confFileJobGroup", ScheduleRomJob.class);
		job.getJobDataMap().put("id", groupRomfileId);
		SimpleTrigger trigger = new 
				SimpleTrigger(groupRomfileId, 
						"confFileJobTriggerGroup", new Date(scheduleTime));
		scheduleManager.scheduleJob(job, trigger);
		if(logger.isDebugEnabled()){
			logger.debug("Add to schedule success");
		}
	}
	
	// Pushes a stored file from the rom directory to the device over FTP under the device's config
	// file name. On failure the reason code is 1 (no device), 3 (no IP or FTP login failed), 4 (no
	// config name for this device type) or 6 (upload failed). getFailReason turns these codes into
	// text.
	private RomfileBackupUpdateResultBean updateToDevice(Device dev, String fileName) {
		RomfileBackupUpdateResultBean result = new RomfileBackupUpdateResultBean();
		result.setResult(false);
		if(dev==null || dev.getDeviceIp()==null || dev.getDeviceIp().equals("")) {
			if(dev==null) {
				result.setReason((byte) 1);
			} else {
				result.setReason((byte) 3);
			}
			return result;
		}
		FtpTool ftp = new FtpTool();
		if(ftp.connect(dev.getDeviceIp(), dev.getLoginUsername(), dev.getLoginPassword())) {
			// fileName here is already the stored name with its "_id" suffix; updateSingle passes
			// the romfile's file name unchanged.
			String romfilePath = CommonInfo.getInstance().getRomDir().concat(File.separator).concat(fileName);
			if(logger.isDebugEnabled()) {
				logger.debug("RomfilePath: " + romfilePath);
			}
			String ftpFileName = getDeviceConfigFileName(dev);
			// An empty name means the device type is not handled, so the connection is closed
			// before returning reason 4.
			if(ftpFileName.equals("")) {
				ftp.disconnect();
				result.setReason((byte) 4);
				return result;
			}
			if(ftp.uploadSingleFile(romfilePath, ftpFileName)) {
				ftp.disconnect();
				result.setResult(true);
				return result;
			} else {
				ftp.disconnect();
				result.setReason((byte) 6);
				return result;
			}
		} else {
			result.setReason((byte) 3);
			return result;
		}
				
	}
	
	// Runs one backup when the romfile is at status null, 1 or 2, then sets it to 3 or 4 in memory
	// without saving it. A romfile already at 3 counts as success without being run again, and any
	// other status counts as failure.
	public boolean backupSingleRomfile(Romfile rom) {
		boolean success = true;
		byte failResult = 0;
		logger.debug("enter backupSingleRomfile, rom id: " + rom.getId() + ", rom status: " + rom.getStatus());
		if(rom.getStatus() == null 
			|| rom.getStatus().byteValue() == 1 
			|| rom.getStatus().byteValue() == 2) {
			rom.setActionTime(System.currentTimeMillis());
			Device dev = devDao.findById(Device.class, rom.getDevId().intValue());
			if(logger.isDebugEnabled() && dev != null) {
				logger.debug("Device id: "+ dev.getId() + ",dev status:"+dev.getDeviceStatus());
			}
			// Only a device whose status equals the online ordinal is contacted. A missing device
			// gives reason 1 and an offline one gives reason 2.
			if(dev == null || dev.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()) {
				if(dev==null) {
					failResult = 1;
				} else {
					failResult = 2;
				}
				success = false;
			} else {
				// The download lands at "<romDir>/<fileName>_<id>", the same name that
				// deleteRomfiles and deleteRelateScheduleListByMapId remove later.
				RomfileBackupUpdateResultBean result = backupToServer(dev, rom.getFileName()+"_"+rom.getId());
				logger.debug("Romfile id: " + rom.getId() + "result: " + result.getResult());
				if(!result.getResult()) {
					failResult = result.getReason();
					success = false;
				}
			}	
			if(success) {
				addBackupSuccessLog(dev, rom.getFileName());
				rom.setStatus((byte) 3);
			} else {
				addBackupFailLog(dev, rom.getFileName(), failResult);
				rom.setStatus((byte) 4);
			}
		} else if(rom.getStatus().byteValue() == 3) {
			success = true;
		} else {
			success = false;
		}
		
		return success;
	}
	
	// Skips logging when the device, its display name or its IP is null, so a backup that failed
	// with reason 1 leaves no event. Parameters are passed as device name then file name.
	private void addBackupSuccessLog(Device dev, String fileName) {
		if(dev == null || dev.getDisplayName()==null || dev.getDeviceIp()==null) {
			return;
		}
		List<String> messageParams = new ArrayList<String>();
		messageParams.add(dev.getDisplayName());
		messageParams.add(fileName);
		eventHelper.addLog(515, dev.getId(), messageParams);
	}
	
	// Audit helpers: each formats an i18n message with the file name and user name and logs it
	// under the "Configuration" category with its own action label.
	public void addBackupAddSysLog(String fileName, String userName) {
		logger.debug("Add backup file name: " + fileName + ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("configuration_backup_schedule_add", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Backup Schedule File Add", msg);
	}
	
	public void addBackupEditSysLog(String fileName, String userName) {
		logger.debug("Edit backup file name: " + fileName + ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("configuration_backup_edit", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Backup Schedule File Edit", msg);
	}

	public void addUpdateAddSysLog(String fileName, String userName) {
		logger.debug("Add update file name: " + fileName + ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("configuration_update_schedule_add", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Update Schedule File Add", msg);
	}
	
	public void addUpdateEditSysLog(String fileName, String userName) {
		logger.debug("Edit update file name: " + fileName + ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("configuration_update_edit", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Update Schedule File Edit", msg);
	}
	
	// The parameter order (file, model, user) is the same for both message keys; only the key
	// depends on the result.
	private void addUploadSysLog(String fileName, String devModel, boolean result, String userName) {
		logger.debug("upload File name: " + fileName 
				+ ", device model: " + devModel
				+ ", result: " + result
				+ ", user: " + userName);
		String[] args = { fileName, devModel, userName };
		String msg = MessageI18NUtils.getMessage("upload.file.successed", args);
		if(!result) {
			msg = MessageI18NUtils.getMessage("upload.file.failed", args);
		}
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "File Upload", msg);
	}

	public void deleteFileSysLog(String fileName, String userName) {
		logger.debug("delete File name: " + fileName 
				+ ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("delete.configuration.file.list.successed", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Configuration File Remove", msg);
	}
	
	public void deleteBackupScheduleListSysLog(String fileName, String userName) {
		logger.debug("delete backup schedule list, File name: " + fileName 
				+ ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("delete.backup.schedule.list.successed", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Backup Schedule File Remove", msg);
	}
	
	public void deleteUpdateScheduleListSysLog(String fileName, String userName) {
		logger.debug("delete update schedule list, File name: " + fileName 
				+ ", user: " + userName);
		String[] args = { fileName, userName };
		String msg = MessageI18NUtils.getMessage("delete.update.schedule.list.successed", args);
		logger.debug("msg:" + msg);
		systemLog.info("Configuration", "Update Schedule File Remove", msg);
	}
	
	// Same null guards as the success log; the third parameter is the readable reason text for the
	// byte code.
	private void addBackupFailLog(Device dev, String fileName, byte reason) {
		if(dev == null || dev.getDisplayName()==null || dev.getDeviceIp()==null) {
			return;
		}
		List<String> messageParams = new ArrayList<String>();
		messageParams.add(dev.getDisplayName());
		messageParams.add(fileName);
		messageParams.add(getFailReason(reason));
		eventHelper.addLog(516, dev.getId(), messageParams);
	}
	// Maps the reason codes set by the FTP helpers and the online check to fixed English text.
	// Unknown codes, including 0, give "".
	private String getFailReason(byte fail) {
		if(logger.isDebugEnabled()) {
			logger.debug("Fail: " + fail);
		}
		String result = "";
		switch(fail) {
		case 1:
			result = "Can not find the device";
			break;
		case 2:
			result = "The device is offline";
			break;
		case 3:
			result = "Connect the FTP failed";
			break;
		case 4:
			result = "Not support the device type";
			break;
		case 5:
			result = "Download the file from FTP failed";
			break;
		case 6:
			result = "Upload the file to FTP failed";
			break;
		default: 
			result = "";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Fail reason: " + result);
		}
		return result;
	}
	// Runs one update with the same status rules as backupSingleRomfile: only null, 1 or 2
	// proceed, 3 returns true and anything else returns false. The new status, 3 or 4, is set in
	// memory and not saved here.
	public boolean updateSingle(Romfile rom) {
		boolean success = true;
		byte failResult = 0;
		if(rom.getStatus() != null 
			&& rom.getStatus().byteValue() != 1
			&& rom.getStatus().byteValue() != 2) {
			if(rom.getStatus().byteValue() == 3) {
				success = true;
			} else {
				success = false;
			}
			return success;
		}
		rom.setActionTime(System.currentTimeMillis());
		Device dev = devDao.findById(Device.class, rom.getDevId().intValue());
		if(dev==null || dev.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()) {
			if(dev==null) {
				failResult = 1;
			} else {
				failResult = 2;
			}
			success = false;
		} else {
			RomfileBackupUpdateResultBean result = updateToDevice(dev, rom.getFileName());
			if(!result.getResult()) {
				success = false;
				failResult = result.getReason();
			}
		}
		// The "_id" suffix is stripped for the event text. For example, "office.cfg_42" is logged
		// as "office.cfg".
		int index = rom.getFileName().lastIndexOf("_");
		String fileName = rom.getFileName().substring(0,index);
		if(success) {
			
			addUpdateSuccessLog(dev, fileName);
			rom.setStatus((byte) 3);
		} else {
			addUpdateFailLog(dev, fileName, failResult);
			rom.setStatus((byte) 4);
		}
		
		return success;

	}
	
	// Update events list the file name before the device name, the reverse of the backup events.
	private void addUpdateSuccessLog(Device dev, String fileName) {
		if(dev == null || dev.getDisplayName()==null || dev.getDeviceIp()==null) {
			return;
		}
		List<String> messageParams = new ArrayList<String>();
		messageParams.add(fileName);
		messageParams.add(dev.getDisplayName());
		eventHelper.addLog(517, dev.getId(), messageParams);
	}

	private void addUpdateFailLog(Device dev, String fileName, byte reason) {
		if(dev == null || dev.getDisplayName()==null || dev.getDeviceIp()==null) {
			return;
		}
		List<String> messageParams = new ArrayList<String>();
		messageParams.add(fileName);
		messageParams.add(dev.getDisplayName());
		messageParams.add(getFailReason(reason));
		eventHelper.addLog(518, dev.getId(), messageParams);
	}
	
	// Lists the names of all models and skips null or empty names.
	public List<String> getAllDeviceModels() {
		List<String> allModels = new ArrayList<String>();
		List<Model> models = modelDao.getModelList();
		if(models == null || models.isEmpty()) {
			return allModels;
		}
		for(Model m: models) {
			if(m.getName() == null || m.getName().equals("")) {
				continue;
			}
			allModels.add(m.getName());
		}
		return allModels;
	}
	
	// Lists the models that can take part in backup and update. "IP Phone" models qualify on type
	// alone. The other supported types also need a sysOid containing that type's prefix. Models
	// without a type, a name or, for non-phone types, a sysOid are skipped.
	public List<String> getSupportDeviceModels() {
		List<String> allModels = new ArrayList<String>();
		List<Model> models = modelDao.getModelsByDevTypeName(this.supportDeviceTypes());
		if(models == null || models.isEmpty()) {
			return allModels;
		}
		for(Model m: models) {
			if(m.getName() == null || m.getName().equals("")) {
				continue;
			}
			DeviceType devType = m.getDeviceType();
			if(devType == null) {
				continue;
			}
			if(devType.getName().equals("IP Phone")) {
				allModels.add(m.getName());
				continue;
			}
			String sysOid = m.getSysOid();
			if(sysOid == null || sysOid.equals("")) {
				continue;
			}
			// The prefixes are matched with contains, so any sysOid that includes the prefix
			// string passes.
			if((devType.getName().equals("Firewall") 
					&& sysOid.contains("1.3.6.1.4.1.890.1.6"))
					||(devType.getName().equals("Wireless AP") 
					&& sysOid.contains("1.3.6.1.4.1.890.1.9"))
					||(devType.getName().equals("Switch") 
					&& sysOid.contains("1.3.6.1.4.1.890.1.5"))
					||(devType.getName().equals("NWA1300-N Series")
					&& sysOid.contains("1.3.6.1.4.1.890.1.15"))) {
				allModels.add(m.getName());
			}
		}
		return allModels;
	}
	
	// These type names must match the branches in getDeviceConfigFileName and
	// getSupportDeviceModels; a type added here alone yields no config name and fails with reason
	// 4.
	private List<String> supportDeviceTypes() {
		List<String> supportDeviceTypes = new ArrayList<String>();
		supportDeviceTypes.add("Firewall");
		supportDeviceTypes.add("Wireless AP");
		supportDeviceTypes.add("IP Phone");
		supportDeviceTypes.add("Switch");
		supportDeviceTypes.add("NWA1300-N Series");
		return supportDeviceTypes;
	}
	
	// Copies the uploaded file into the rom directory under fileName and returns whether the copy
	// finished. The directory is created on demand, and a name that resolves outside it, such as
	// "../x", is refused before any file is opened.
	private boolean uploadFile(String filePath, String fileName) {
		String folderPath = CommonInfo.getInstance().getRomDir();
		File romfileDir = new File(folderPath);
		if(!romfileDir.exists()) {
			romfileDir.mkdirs();
		}
		String dest = folderPath.concat(File.separator) + fileName;
		if(!isInsideFolder(folderPath, new File(dest))) {
			logger.warn("Invalid romfile name: " + fileName);
			return false;
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(new File(filePath));
			FileChannel fcIn = in.getChannel();
			out = new FileOutputStream(new File(dest));
			FileChannel fcOut = out.getChannel();

			// Each pass reads up to 1 KB. flip makes the read bytes writable to the output, and
			// clear resets the buffer for the next read, until read returns -1 at end of file.
			ByteBuffer buffer = ByteBuffer.allocateDirect(1024);

			while (fcIn.read(buffer) != -1) {
				buffer.flip();
				fcOut.write(buffer);
				buffer.clear();
			}
			// The streams are closed on success as well as again in finally; closing an already
			// closed file stream has no further effect.
			in.close();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			logger.warn(e.getMessage());
		} catch (IOException e) {
			logger.warn(e.getMessage());
		} catch(Exception e) {
			logger.warn(e.getMessage());
		} finally {
			try { if(in != null) in.close(); } catch (IOException e) { }
			try { if(out != null) out.close(); } catch (IOException e) { }
		}
		return false;
	}

	@Override
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}

	
	// Deletes the romfiles with the given ids together with their stored files and writes one
	// audit entry per deleted name. If any existing romfile is still named by an unfinished
	// update, it returns code 5103 and deletes nothing. Unknown ids are skipped, and a non-numeric
	// id throws NumberFormatException out of this method.
	public ValidationResult deleteRomfile(String[] ids,String userName) {
		ValidationResult result = new ValidationResult();
		result.setErrorCode(ErrorCode.OK);
		if(ids == null) {
			return result;
		}
		List<Romfile> romfiles = new ArrayList<Romfile>();
		for(String id: ids) {
			Romfile file = dao.findById(Romfile.class, Integer.valueOf(id));
			if(file!=null) {	
				// Update romfiles store the full "<name>_<id>" file name, so that form is what is
				// searched for here.
				List<Romfile> relatedUpdateList = dao.getNotFinishUpdateListByFileName(file.getFileName()+"_"+id);
				if(relatedUpdateList != null && !relatedUpdateList.isEmpty()) {
					result.setErrorCode(5103);
					return result;
				}
				romfiles.add(file);
			}
		}
		deleteRomfiles(romfiles);
		// Reached with an empty list when every id was unknown; deleteRomfiles already returns
		// early on an empty list.
		if(romfiles==null||romfiles.isEmpty()) {
			return result;
		}
		for(Romfile rom: romfiles) {
			if(rom.getFileName()!=null){
				deleteFileSysLog(rom.getFileName(), userName);
			}
		}
		return result;
	}	
	
	public void deleteBackupScheduleList(List<GroupRomfile> groupRoms) {
		groupRomfDao.deleteObjectAll(groupRoms);
	}
	
	// Downloads the device's config file over FTP into "<romDir>/<fileName>". It uses the same
	// reason codes as updateToDevice, except that a failed download gives 5.
	private RomfileBackupUpdateResultBean backupToServer(Device dev, String fileName) {
		RomfileBackupUpdateResultBean result = new RomfileBackupUpdateResultBean();
		result.setResult(false);
		if(dev==null || dev.getDeviceIp()==null || dev.getDeviceIp().equals("")) {
			if(dev==null) {
				result.setReason((byte) 1);
			} else {
				result.setReason((byte) 3);
			}
			return result;
		}
		FtpTool ftp = new FtpTool();
		if(ftp.connect(dev.getDeviceIp(), dev.getLoginUsername(), dev.getLoginPassword())) {
			String folderPath = CommonInfo.getInstance().getRomDir();
			File romfileDir = new File(folderPath);
			if(!romfileDir.exists()) {
				romfileDir.mkdirs();
			}
			String romfilePath = folderPath.concat(File.separator).concat(fileName);
			if(logger.isDebugEnabled()) {
				logger.debug("Romfile to be saved to server path:" +romfilePath);
			}
			String ftpFileName = getDeviceConfigFileName(dev);
			if(ftpFileName.equals("")) {
				ftp.disconnect();
				result.setReason((byte) 4);
				return result;
			}
			if(ftp.downloadFtpFileChangeName(ftpFileName, romfilePath)) {
				if(logger.isDebugEnabled()) {
					logger.debug("success");
				}
				ftp.disconnect();
				result.setResult(true);
				return result;
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("fail");
				}
				ftp.disconnect();
				result.setReason((byte) 5);
				return result;
			}
		} else {
			result.setReason((byte) 3);
			return result;
		}
	}
	
	// Chooses the path of the config file on the device from the device type name. It returns ""
	// when the device, its type or the type name is missing, or when the type is not one of the
	// supported names. Callers treat "" as reason 4.
	private String getDeviceConfigFileName(Device dev) {
		String name = "";
		if(dev==null || dev.getDeviceType()==null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Device is null or device type is null.");
			}
			return name;
		}
		
		String devTypeName = dev.getDeviceType().getName();
		if(logger.isDebugEnabled()) {
			logger.debug("Device Type: "+ devTypeName);
		}
		if(devTypeName==null || devTypeName.equals("")) {
			return name;
		}
		if(devTypeName.equals("Firewall")) {
			name = getFirewallConfName(dev);
		} else if(devTypeName.equals("Switch")) {
			name = getSwitchConfName(dev);
		} else if(devTypeName.equals("Wireless AP")
				|| devTypeName.equals("NWA1300-N Series")) {
			name = getWirelessAPConfName(dev);
		} else if(devTypeName.equals("IP Phone")) {
			name = getIPPhoneConfName(dev);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Name is: " + name);
		}
		return name;
	}
	
	// Returns a name only for devices that pass the device's own firewall check and have a named
	// model. A flag on the model then picks "rom-0" or "conf/startup-config.conf".
	private String getFirewallConfName(Device dev) {
		if(dev==null) {
			return "";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Enter getFirewallConfName, device is: " + dev.getDisplayName());
		}
		String name = "";
		if(!dev.isTelvetorFirewall()) {
			return name;
		}
		
		Model devModel = dev.getDeviceModel();
		if(logger.isDebugEnabled()) {
			logger.debug("Device Model: " + devModel);
		}
		if(devModel==null || devModel.getName()==null || devModel.getName().equals("")) {
			return name;
		}
		boolean isZynos = devModel.isZyNos();
		if(logger.isDebugEnabled()) {
			logger.debug("IsZynos: " + isZynos);
		}
		if(isZynos) {
			name = "rom-0";
		} else {
			name  = "conf/startup-config.conf";
		}
		return name;
	}
	
	// Returns "config" only for devices that pass the device's switch check, and "" otherwise.
	private String getSwitchConfName(Device dev) {
		if(dev==null) {
			return "";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Enter getSwitchConfName, device is: " + dev.getDisplayName());
		}
		String name = "";
		if(dev.isTelvetorSwitch()) {
			name = "config";
			return name;
		} else {
			return name;
		}
	}
	
	// Gives "rom-0" to devices that pass either wireless check, which covers both type names
	// routed here.
	private String getWirelessAPConfName(Device dev) {
		if(dev==null) {
			return "";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Enter getWirelessAPConfName, device is: " + dev.getDisplayName());
		}
		String name = "";
		if(dev.isTelvetorWirelessAp() || dev.isTelvetorNWA1300NSeries()) {
			name = "rom-0";
			return name;
		} else {
			return name;
		}
	}
	
	// Every non-null IP phone uses "rom-0", with no model check.
	private String getIPPhoneConfName(Device dev) {
		if(dev==null) {
			return "";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Enter getIPPhoneConfName, device is: " + dev.getDisplayName());
		}
		return "rom-0";
	}
	
	// True only when target's canonical path starts with the folder's canonical path plus a
	// trailing separator. For example, "/data/rom/../etc/x" resolves to "/data/etc/x" and fails
	// against "/data/rom/". The trailing separator also stops a sibling such as "/data/rom2" from
	// matching. Any IOException during resolution counts as outside.
	private static boolean isInsideFolder(String folderPath, File target) {
		try {
			String base = new File(folderPath + File.separator).getCanonicalPath();
			if(!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void deleteFile(String fileName, String foldPath) {
        try {
        	// Names that resolve outside foldPath are refused, so the rm call and File.delete only
        	// ever receive paths inside it.
        	if(!isInsideFolder(foldPath, new File(foldPath+File.separator+fileName))) {
        		logger.warn("Invalid romfile name: " + fileName);
        		return;
        	}
        	String osName = System.getProperty("os.name");
        	boolean isLinux = false;
        	// Any os.name without "Windows" is handled the Unix way.
        	if (osName.indexOf("Windows") == -1) { //unix
        		isLinux = true;
			}
        	if (isLinux) { //unix style
        		// path passed as a single argument so spaces in names are not split
        		String[] command = { "rm", "-f", foldPath+File.separator+fileName };
        		// exec starts rm without waiting for it, so "remove rom OK!" only means the
        		// process was launched.
        		Runtime.getRuntime().exec(command);
        		logger.info("remove rom OK!");
			}else{ //windows style
				File tempFile = new File(foldPath+File.separator+fileName);
				logger.debug("path is "+tempFile.getPath());
				tempFile.delete();
			}
        }
        catch (Exception e) {
        	if(logger.isDebugEnabled()) {
        		logger.debug("Romfile.deleteFile() Exception");
        	}
        }
	}

	// Loads a group and fills each romfile's display name from its device; romfiles whose device
	// is gone keep no name.
	public GroupRomfile getById(Integer id) {
		GroupRomfile groupRomfile = groupRomfDao.getById(id);
		List<Romfile> roms = groupRomfile.getRomfiles();
		if(roms == null || roms.isEmpty()) {
			return groupRomfile;
		}
		for(Romfile rom: roms) {
			Device dev = devDao.findById(Device.class, rom.getDevId());
			if(dev == null) {
				continue;
			}
			rom.setDevName(dev.getDisplayName());
		}
		return groupRomfile;
	}
	
	// Prepares groups for display: the formatted schedule time, device names, device total and
	// overall status. Groups without romfiles keep their stored status and total.
	public void getScheduleListStatus(List<GroupRomfile> groupRomfiles) {
		for(GroupRomfile groupRom: groupRomfiles) {
			if(groupRom.getAddScheduleTime()!=null) {
				groupRom.setAddScheduleTimeString(getFormatedTime(groupRom.getAddScheduleTime()));
			}
			List<Romfile> roms = groupRom.getRomfiles();
			if(roms==null || roms.isEmpty()) {
				continue;
			}
			groupRom.setTotalDevice(roms.size());
			for(Romfile rom: roms) {
				Device dev = devDao.findById(Device.class, rom.getDevId());
				if(dev == null) {
					continue;
				}
				rom.setDevName(dev.getDisplayName());
			}
			setGroupRomfileStatus(groupRom);
		}
	}

	// Rolls romfile statuses up into a group code that uses its own numbering. All 1 gives 4, all
	// 3 gives 3 and all 4 gives 0. A list with no 1 or 2 left otherwise gives 1, and anything else
	// gives 2. For example, [3,4] gives 1, [1,3] gives 2 and [1,1] gives 4. Null statuses are not
	// counted, so [null,3] gives 1.
	private void setGroupRomfileStatus(GroupRomfile groupRom) {
		List<Romfile> roms = groupRom.getRomfiles();
		if(roms==null || roms.isEmpty()) {
			return;
		}
		groupRom.setTotalDevice(roms.size());
		int waiting = 0, success = 0, running = 0, fail = 0;
		int i = 0;
		for(Romfile rom: roms) {
			Byte status = rom.getStatus();
			if(status!=null) {
				if(status.byteValue() == 1) {
					waiting++;
				}
				if(status.byteValue() == 2) {
					running++;
				}
				if(status.byteValue() == 3) {
					success++;
				}
				if(status.byteValue() == 4) {
					fail++;
				}
			}
			i++;
		}
		if(waiting == roms.size()) {
			groupRom.setStatus((byte) 4);
		} else if(success == roms.size()) {
			groupRom.setStatus((byte) 3);
		} else if(fail == roms.size()) {
			groupRom.setStatus((byte) 0);
		} else if(waiting == 0 && running == 0) {
			groupRom.setStatus((byte) 1);
		} else {
			groupRom.setStatus((byte) 2);
		}
	}

	// Pages through the whole list after computing each group's status and sorting by it, so the
	// order holds across pages. For example, page size 10 and page 3 over 25 groups return indices
	// 20 to 24. A page that starts at or past the end returns an empty list.
	public List<GroupRomfile> getSchedulePagingSortByStatus(List<GroupRomfile> groupRomfiles, RomfileBean bean) {
		if(groupRomfiles == null || groupRomfiles.isEmpty()) {
			if(logger.isDebugEnabled()) {
				logger.debug("groupRomfile == null || groupRomfile.isEmpty()");
			}
			return new ArrayList<GroupRomfile>();
		}
		if(logger.isDebugEnabled()) {
			logger.debug("SortType: " + bean.getSortType()
					+ ",PageSize:" + bean.getPagesize()
					+ ",pageNumber:" + bean.getPagenumber());
		}
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber - 1) * pageSize;
	    int toRow = firstRow + pageSize;
	    if(logger.isDebugEnabled()) {
			logger.debug("firstRow: " + firstRow + ",toRow:" + toRow 
					+ ",groupRomfile totalSize :" + groupRomfiles.size());
	    }
	    
	    // When size equals firstRow this falls through and subList(firstRow, firstRow) returns an
	    // empty list; only a size below firstRow returns here.
	    if (groupRomfiles.size() < firstRow) {
	    	return new ArrayList<GroupRomfile>();
	    } else if (groupRomfiles.size() <= toRow) {
	        toRow = groupRomfiles.size();
	    }
	    
	    if(logger.isDebugEnabled()) {
			logger.debug("First Row: " + firstRow + ",toRow:" + toRow 
					+ ",groupRomfile totalSize :" + groupRomfiles.size());
	    }
	    
	    this.getScheduleListStatus(groupRomfiles);
	    this.sortByStatus(groupRomfiles, bean.getSortType());
	    
	    // The result is a view backed by the caller's list, now sorted, not a separate copy.
	    List<GroupRomfile> subGroupRomfiles = groupRomfiles.subList(firstRow, toRow);
		
	    return subGroupRomfiles;
	}
	
	// Sorts in place by group status, with "asc" or "desc" matched ignoring case; any other value,
	// including null, leaves the order unchanged. Status values are small, so the subtraction in
	// the comparators cannot overflow.
	public void sortByStatus(List<GroupRomfile> groupRomfiles, final String sortType) {
		if(logger.isDebugEnabled()) {
			logger.debug("SortType: " + sortType);
		}
		if(sortType != null 
				&& sortType.equalsIgnoreCase("desc")) {
			Collections.sort(groupRomfiles, new Comparator() {
				public int compare(Object a, Object b) {
					GroupRomfile groupA = (GroupRomfile) a;
					GroupRomfile groupB = (GroupRomfile) b;
					int statusA = groupA.getStatus();
					int statusB = groupB.getStatus();
					return statusB - statusA;
				}
			});

		} else if(sortType != null 
				&& sortType.equalsIgnoreCase("asc")) {
			Collections.sort(groupRomfiles, new Comparator() {
				public int compare(Object a, Object b) {
					GroupRomfile groupA = (GroupRomfile) a;
					GroupRomfile groupB = (GroupRomfile) b;
					int statusA = groupA.getStatus();
					int statusB = groupB.getStatus();
					return statusA - statusB;
				}
			});
		}
	}
	
	// Removes all romfiles for the given devices through deleteRomfiles, which also removes their
	// stored files and now-empty groups.
	public void deleteRelateScheduleListByDeviceId(List<Integer> devIds){
		if(devIds == null || devIds.isEmpty()) {
			return;
		}
		List<Romfile> scheduleRoms = dao.getRelateScheduleList(devIds);
		if(scheduleRoms != null && !scheduleRoms.isEmpty()) {
			if(logger.isDebugEnabled()){
				logger.debug("Schedule roms size: " 
						+ scheduleRoms.size());
			}
			this.deleteRomfiles(scheduleRoms);
		}
	}
	
	// Blocks removing a device from a map while it has unfinished backup or update romfiles there.
	// Map type DEFAULT_MAP widens the check across maps. With a null device, map or id, the result
	// is returned unchanged.
	public ValidationResult canBeRemoved(Device device, Map map) {
        ValidationResult result = new ValidationResult();
        if(device != null 
				&& device.getId() != null 
				&& map != null
				&& map.getId() != null) {
			if(this.hasNotFinishedTaskAccording(device.getId(), map.getId(), (map.getType()==Map.MapType.DEFAULT_MAP.ordinal()))) {
				result.setErrorCode(ErrorCode.DEVICE_IS_IN_USAGE);
				result.setMessage("Device " + device.getDisplayName() +" is still used by Configuration > Update/Backup.");
			}
        }
        return result;
	}
	
	// True when the DAO counts at least one unfinished romfile for the device in the given scope.
	public boolean hasNotFinishedTaskAccording(Integer devId, Integer mapId, boolean isDefaultMap){
		boolean result = false;
		logger.debug("deviceId: " + devId + ", mapId: "+ mapId 
				+ ", isDefaultMap: " + isDefaultMap);
		if(dao.countNotFinishListAmountAccordingTo(devId, mapId, isDefaultMap) != 0){
			result = true;
		}
		return result;
	}

	// For the default map every romfile of the device is removed, whatever its map; otherwise
	// mapId is required and only that map's romfiles go.
	public void deleteRelateScheduleListByDeviceIdAndMapId(Integer devId, 
			Integer mapId, 
			boolean isDefaultMap) {
		if(devId==null) {
			return;
		}
		logger.debug("Is default Map: " +isDefaultMap);
		if(isDefaultMap){
			List<Integer> deviceIdList = new ArrayList<Integer>();
			deviceIdList.add(devId);
			deleteRelateScheduleListByDeviceId(deviceIdList);
			return;
		}
		if(mapId == null){
			return;
		}
		logger.debug("MapId: " +mapId);
		List<Romfile> scheduleRoms = dao.getRelateScheduleList(devId, mapId);
		if(scheduleRoms != null && !scheduleRoms.isEmpty()) {
			if(logger.isDebugEnabled()){
				logger.debug("Schedule roms size: " 
						+ scheduleRoms.size());
			}
			this.deleteRomfiles(scheduleRoms);
		}
	}

	// Removes every romfile the DAO lists as scheduled, with the same file and group handling as
	// the other delete paths.
	public void deleteAllScheduleList() {
		List<Romfile> scheduleRoms = dao.getAllScheduleList();
		if(scheduleRoms == null || scheduleRoms.isEmpty()){
			return;
		}
		if(logger.isDebugEnabled()){
			logger.debug("Schedule roms size: "+ scheduleRoms.size());
		}
		this.deleteRomfiles(scheduleRoms);
	}
	
	// For each romfile at status 3 with a name, deletes "<name>_<id>" from the rom directory. It
	// then removes the record. A romfile with no group is deleted directly. The last romfile in a
	// group causes the group itself to be deleted. One of several is detached from its group's
	// list before deletion. If the group's list is null or empty, no record is deleted.
	private void deleteRomfiles(List<Romfile> roms) {
		if(roms == null || roms.isEmpty()) {
			return;
		}
		for(Romfile rom: roms) {
			if(rom.getStatus()!= null && rom.getStatus().byteValue()==3 && rom.getFileName()!=null && !rom.getFileName().equals("")){	
				this.deleteFile(rom.getFileName()+"_"+rom.getId(), CommonInfo.getInstance().getRomDir());
			}

			GroupRomfile groupRom = rom.getGroupRomfile();
			if(logger.isDebugEnabled()){
				logger.debug("**********Delete ********, rom file name: " 
						+ rom.getFileName());
			}
			if(groupRom == null) {
				if(logger.isDebugEnabled()){
					logger.debug("**************groupRom is null");
				}
				dao.delete(rom);
				if(logger.isDebugEnabled()){
					logger.debug("**********Delete success********");
				}
				continue;
			}
			logger.debug("GroupRom: " + groupRom.getGroupFileName());
			if(groupRom.getRomfiles() != null && groupRom.getRomfiles().size() == 1){
				if(logger.isDebugEnabled()){
					logger.debug("**************Romfiles size is 1");
				}
				groupRomfDao.delete(groupRom);
				if(logger.isDebugEnabled()){
					logger.debug("**********Delete success********");
				}
			} else if(groupRom.getRomfiles()!=null && groupRom.getRomfiles().size()>1) {
				if(logger.isDebugEnabled()){
					logger.debug("**************Romfiles size is larger than 1");
				}
				// The group's in-memory list is updated and the back reference cleared before the
				// delete, so the group no longer refers to the removed romfile.
				groupRom.getRomfiles().remove(rom);
				rom.setGroupRomfile(null);
				dao.delete(rom);
				if(logger.isDebugEnabled()){
					logger.debug("**********Delete success********");
				}
			} 
		}
	}
	
	// Deletes every group on the map. Stored files are removed only for backup romfiles at status
	// 3, since only those have a "<name>_<id>" file made by this class. Groups without romfiles
	// are deleted as well.
	public void deleteRelateScheduleListByMapId(Integer mapId){
		List<GroupRomfile> groupRoms = groupRomfDao.getRelateScheduleList(mapId);
		if(groupRoms == null || groupRoms.isEmpty()){
			return;
		}
		for(GroupRomfile groupRom: groupRoms) {
			if(groupRom == null) {
				continue;
			}
			List<Romfile> roms = groupRom.getRomfiles();
			if(roms!=null && !roms.isEmpty()) {
				for(Romfile rom: roms) {
					if(rom.getBackup() 
							&& rom.getStatus() != null
							&& rom.getStatus().byteValue()==3){	
						this.deleteFile(rom.getFileName()+"_"+rom.getId(), CommonInfo.getInstance().getRomDir());
					}
				}
				groupRomfDao.delete(groupRom);
			} else {
				groupRomfDao.delete(groupRom);
			}
		}
	}
	
	// Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" and passes null through.
	public String getFormatedTime(Long time) {
		if(time==null) {
			return null;
		}
		Date theDate = new Date(time);
		return DateUtil.format(theDate, "yyyy-MM-dd HH:mm:ss");
	}

	public RomfileDao getDao() {
		return dao;
	}

	public void setDao(RomfileDao dao) {
		this.dao = dao;
	}

	public void setGroupRomfDao(GroupRomfileDao groupRomfDao) {
		this.groupRomfDao = groupRomfDao;
	}

	public DeviceMgmtDao getDevDao() {
		return devDao;
	}

	public void setDevDao(DeviceMgmtDao devDao) {
		this.devDao = devDao;
	}

	public ModelDao getModelDao() {
		return modelDao;
	}

	public void setModelDao(ModelDao modelDao) {
		this.modelDao = modelDao;
	}

	// Builds unsaved Romfile templates (device id, name, model and firmware) for the selected
	// devices. Any id that fails to parse makes it return an empty list, even if earlier ids were
	// valid. The model defaults to "" when the device has none, while firmware is copied as is and
	// may be null.
	public List<Romfile> transDeviceIdToRomfiles(String[] devIds){
		List<Romfile> romfiles = new ArrayList<Romfile>();
		if(devIds == null || devIds.length == 0){
			return romfiles;
		}
		List<Integer> devsToInteger = new ArrayList<Integer>();
		List<String> devs = Arrays.asList(devIds);
		for(String devId : devs){
			try{
				if(logger.isDebugEnabled()){
					logger.debug("DevID:"+devId);
				}
				devsToInteger.add(Integer.valueOf(devId));
			}catch(Exception e){
				logger.warn(e.getMessage());
				return romfiles;
			}
		}
		if(devsToInteger == null || devsToInteger.isEmpty()){
			return romfiles;
		}
		List<Device> devices = devDao.getDevicesByIds(devsToInteger);
		for(Device dev : devices){
			if(dev == null){
				continue;
			}
			Romfile rom = new Romfile();
			rom.setDevId(dev.getId());
			rom.setDevName(dev.getDisplayName());
			rom.setDevModel("");
			if(dev.getDeviceModel()!=null){
				rom.setDevModel(dev.getDeviceModel().getName());
				rom.setDevModelId(dev.getDeviceModel().getId());
			}
			rom.setFwVersion(dev.getFirmware());
			romfiles.add(rom);
		}
		return romfiles;
	}
	
	//do Job for quartz
	public void doTask(Integer groupId) {	
		long time1 = System.currentTimeMillis();
		if(logger.isDebugEnabled()) {
			logger.debug("GroupRomfile id: " + groupId);
		}
		if(groupId == null) {
			return;
		}
		GroupRomfile groupRomfile = groupRomfDao.getById(groupId);
		if(groupRomfile==null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Group romfile is null, return; ");
			}
			return;
		}
		List<Romfile> romfiles = groupRomfile.getRomfiles();
		if(romfiles ==null || romfiles.isEmpty()) {
			groupRomfDao.delete(groupRomfile);
			if(logger.isDebugEnabled()) {
				logger.debug("Romfiles is null, return; ");
			}
			return;
		}
		
		// Only the first romfile is moved from 1 or null to 2 and saved before the tasks start;
		// the others keep their stored status.
		Romfile romfile = romfiles.get(0);
		if(romfile.getStatus() == null 
				|| romfile.getStatus().byteValue() == 1) {
			romfile.setStatus((byte) 2);
			dao.saveOrUpdate(romfile);
		}
		
		List<Callable<Object>> threads = new ArrayList<Callable<Object>>();
		for(Romfile rom : romfiles) {
			RomfileExcuteThread thread = new RomfileExcuteThread(rom, this);
			threads.add(thread);
		}
		threadPool.addThreads(threads);
		logger.debug(romfiles.size() + " devices, has finished thread");
		this.doTaskFinish(groupRomfile);
		long time2 = System.currentTimeMillis();
		logger.debug(romfiles.size() + " devices, cost: " + (time2-time1));
	}
	
	//do Job finish for quartz
	public void doTaskFinish(GroupRomfile groupRomfile) {
		logger.debug("do Task finish, group id: " + groupRomfile.getId());
		GroupRomfile groupRomfileInDb = groupRomfDao.findById(GroupRomfile.class, groupRomfile.getId());
		logger.debug("groupRomfileInDb is null: " + (groupRomfileInDb==null));
		if(groupRomfileInDb == null) {
			return;
		}
		boolean isBackup = groupRomfile.getBackup();
		List<Romfile> romfiles = groupRomfile.getRomfiles();
		logger.debug("romfile size: " + romfiles.size());
		List<Romfile> failRomfils = this.getFailRomfiles(romfiles, isBackup);
		this.updateDB(isBackup, groupRomfile, failRomfils);
	}

	// Failed romfiles are those at status 4; the backup flag does not affect the selection.
	private List<Romfile> getFailRomfiles(List<Romfile> romfiles, boolean isBackup) {
		List<Romfile> failRomfils = new ArrayList<Romfile>();
		for(Romfile rom: romfiles) {
			logger.debug("rom status: " + rom.getStatus());
			if(rom.getStatus()!=null && rom.getStatus().byteValue() == 4) {
				failRomfils.add(rom);
			}
		}
		return failRomfils;
	}
	
	// For a backup in list mode 0, a group where every romfile failed is deleted; otherwise the
	// failed romfiles are dropped from the group and deleted. Backups in other list modes keep all
	// romfiles. An update job clears its update file and keeps its romfiles.
	private void updateDB(boolean isBackup,  GroupRomfile groupRomfile, List<Romfile> failRomfils) {
		if(isBackup) {
			List<Romfile> romfiles = groupRomfile.getRomfiles();
			if(groupRomfile.getListMode().byteValue()==0) {
				if(romfiles.size() == failRomfils.size()) {
					groupRomfDao.delete(groupRomfile);
				} else {
					// Removing from the group's list before the update keeps the saved group from
					// still referring to the rows deleted just after.
					romfiles.removeAll(failRomfils);
					groupRomfDao.update(groupRomfile);
					if(failRomfils != null && !failRomfils.isEmpty()) {
						dao.deleteObjectAll(failRomfils);
					}
				}
			}else{
				groupRomfDao.update(groupRomfile);
			}
		}else{
			groupRomfile.setUpdateFile(null);
			groupRomfDao.update(groupRomfile);
		}
	}

	public SystemEvent getEventHelper() {
		return eventHelper;
	}

	public void setEventHelper(SystemEvent eventHelper) {
		this.eventHelper = eventHelper;
	}


	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	public SystemLog getSystemLog() {
		return systemLog;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
	
	public void setThreadPool(ENCThreadPool threadPool) {
		this.threadPool = threadPool;
	}

}
