/*
 * Manages firmware upgrade schedules: each ScheduleFirmwareUpgrade groups one per-device
 * FirmwareUpgrade record for each target device, and all of them use one firmware. add and edit
 * save a schedule and register a one-shot Quartz job, named by the schedule id in group
 * firmwareUpgradeJobGroup, that carries the id in its data map. doTask reloads a schedule by id
 * and runs doUpgrade, which hands every record to a FirmwareUpgradeThread on the shared thread
 * pool and keeps the records the pool returns. The listing methods page schedules and derive each
 * schedule's status from its records. The device and map removal methods delete single records or
 * whole schedules.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareUpgradeBean;
import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.FirmwareDao;
import com.telvetor.midas.core.dao.FirmwareUpgradeDao;
import com.telvetor.midas.core.dao.ScheduleFirmwareUpgradeDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.core.pojo.firmwareupgrade.FirmwareUpgrade;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.devicemgmt.DeviceRemoveInterface;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.util.ENCThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The collaborators below are injected through the setters at the end of the class and must all be
 * set before any method runs.
 */
public class ScheduleFirmwareUpgradeManager implements Service, DeviceRemoveInterface {

	/**
	 * Service implementation.
	 * This service encapsulates the getting, edition and deletion of a firmware upgrade schedule.
	 * 
	 */
	private static final Logger logger               = LoggerFactory.getLogger(ScheduleFirmwareUpgradeManager.class);
	
	//DAOs
	private FirmwareUpgradeDao dao;
	private FirmwareDao fwdao;
	public ScheduleFirmwareUpgradeDao scheduledao;
	private DeviceMgmtDao deviceMgmtDao;
	
	private SystemEvent eventHelper;
	private SystemLog systemLog;
	/**
	 * Used by add, edit and delete, which all key jobs by the schedule id in the group
	 * firmwareUpgradeJobGroup.
	 */
	public ScheduleManager scheduleManager;
	private DeviceService deviceService;
	/**
	 * Runs the FirmwareUpgradeThread batch in doUpgrade and returns the resulting FirmwareUpgrade
	 * records.
	 */
	private ENCThreadPool encThreadPool;
	
	// Reasons for a failed firmware upgrade
	public static final String[] reasons = new String[]{"Because the device is null.","Because the device is offline.",
		"Because the device type is not supported.", "Because upload firmware to the device failed.","Because connected to the device FTP failed."}; 
	
	/**
	 * Performs no checks: every sgid, data and opType gets a new, empty ValidationResult.
	 */
	@Override
	public ValidationResult validate(long sgid, Object data, int opType) {
		ValidationResult vr =new ValidationResult();
		return vr;
	}

	/**
	 * Replaces whatever data held with a new bean that carries only the list of all firmware
	 * models.
	 */
	public UiData getModels(UiData data) {
		List<String> models = fwdao.getAllModels();
		FirmwareUpgradeBean bean = new FirmwareUpgradeBean();
		bean.setFwmodels(models);
		data.setData(bean);
		return data;
	}

	/**
	 * The bean id must be a decimal string, because Integer.valueOf throws NumberFormatException
	 * otherwise. The found schedule replaces the request bean as the payload.
	 */
	public UiData get(UiData data){
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean)data.getData();
		String id = bean.getId();
		ScheduleFirmwareUpgrade sche = dao.findById(ScheduleFirmwareUpgrade.class,Integer.valueOf(id)); 
		data.setData(sche);
		return data;
	}

	public FirmwareUpgradeBean getFirmwareByModel(FirmwareUpgradeBean bean){
		String model = bean.getDvmodel();
		int maxRow = bean.getRows();
		// Pages are 1-based. For example, page 3 with 20 rows gives firstRow 40, and page 1 gives
		// 0.
		int firstRow =(bean.getPage()-1)*maxRow;
		String sortCol =bean.getSidx();
		String sortType =bean.getSord();
		
		logger.debug(""+sortCol+" "+sortType);
		
		List<Firmware> list =fwdao.getFirmwaresByCondition(model,null,
							firstRow,maxRow,sortCol,sortType);
		// The count uses the same model filter but no paging, so the grid receives the full total
		// alongside one page of rows.
		int amount = fwdao.getFirmwaresAmountByCondition(model,null);
		bean.setFirmware(list);
		bean.setTotalRows(amount);
		return bean;
	}
	
	public Firmware getFirmwareByID(FirmwareUpgradeBean bean) {
		String id = bean.getId();
		Firmware fw = fwdao.findById(Firmware.class,Integer.valueOf(id));
		return fw;
	}
	
	public UiData getDeviceListByName(UiData data){
		logger.debug("get device list by name..server");
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean)data.getData();
		String name = bean.getDeviceName();
		List<Device> devicelist = new ArrayList<Device>();
		List<Integer> idlist = new ArrayList<Integer>();
		// A null name skips the lookup and returns an empty list. Otherwise devices are matched
		// loosely by display name.
		if(name!=null){
			devicelist = scheduledao.getFuzzyDevicesByDisplayName(name);	
		}		
		bean.setDeviceList(devicelist);
		data.setData(bean);
		return data;
	}
	
	public UiData getDeviceList(UiData data){
		logger.debug("get device list..server");
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean)data.getData();
		String[] ids = bean.getDeviceIds();
		List<Device> devicelist = new ArrayList<Device>();
		List<Integer> idlist = new ArrayList<Integer>();
		// With null ids the device list comes back empty.
		if(ids !=null){
			for(int i=0;i<ids.length;i++){
				try{
					// One id that does not parse ends the call with an empty list and no lookup.
					// For example, {"4","x"} gives no devices at all, not just device 4.
					idlist.add(Integer.valueOf(ids[i]));
				}catch(Exception e){
					bean.setDeviceList(devicelist);
					data.setData(bean);
					return data;
				}
			}
			
			devicelist = this.deviceMgmtDao.getDevicesByIds(idlist);	
			logger.debug("device size...."+devicelist.size());
		}
		bean.setDeviceList(devicelist);
		data.setData(bean);
		return data;
	}
	
	/**
	 * Applies the same timing rule as add. Before re-adding, it removes any existing job for this
	 * schedule id, so the job can be registered again under the same name with the new time.
	 */
	public UiData edit(UiData data) {
		logger.debug("Enter edit......");
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean)data.getData();
		if(bean == null) {
			logger.debug("FirmwareUpgradeList is null");
			data.setValidationResult(new ValidationResult(14));
			return data;
		}
		ScheduleFirmwareUpgrade schefwUpgrade =  bean.getScheduleFwUpgrade();
		Long scheduleTime = System.currentTimeMillis();
		//if it is not scheduled for a future time, trigger it now
		if(schefwUpgrade.getIsScheduled() != FirmwareUpgradeBean.SCHEDULED_TIME
			||schefwUpgrade.getScheduleTime()<=scheduleTime){
			schefwUpgrade.setStatus(FirmwareUpgradeBean.RUNNING);
		}else{
			scheduleTime = schefwUpgrade.getScheduleTime();
		}
		// The job key comes from getId(), so the schedule is saved before the job is added.
		scheduledao.saveCommit(schefwUpgrade);
		
		scheduleManager.removeSchedule(String.valueOf(schefwUpgrade.getId()),"firmwareUpgradeJobGroup");
		addToSchedule(schefwUpgrade.getId().toString(), scheduleTime);
		
		// Because the left operand is already a String, '_' is appended as a character, not as its
		// numeric value. Version "V4.10", model "M1" and id 7 give "V4.10_M1_7".
		String name = schefwUpgrade.getFirmware().getFirmwareVersion() + '_'
				+ schefwUpgrade.getFirmware().getModel() + "_"
				+ schefwUpgrade.getId();
		String username = data.getUsername();
		String[] args = {name,username};
		String msg = MessageI18NUtils.getMessage("firmware_schedule_list_edit_success", args);
		logger.debug("---msg---" + msg);
		systemLog.info("Firmware Schedule List","Schedule List Edit", msg);
		return data;
	}
	
	public UiData add(UiData data) {
		logger.debug("Enter add......");
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean)data.getData();
		if(bean == null) {
			logger.debug("FirmwareUpgradeList is null");
			data.setValidationResult(new ValidationResult(14));
			return data;
		}
		ScheduleFirmwareUpgrade schefwUpgrade =  bean.getScheduleFwUpgrade();
		
		Long scheduleTime = System.currentTimeMillis();
		//if it is not scheduled for a future time, trigger it now
		if(schefwUpgrade.getIsScheduled() != FirmwareUpgradeBean.SCHEDULED_TIME
			||schefwUpgrade.getScheduleTime()<=scheduleTime){
			schefwUpgrade.setStatus(FirmwareUpgradeBean.RUNNING);
		}else{
			scheduleTime = schefwUpgrade.getScheduleTime();
		}
		// Same save-then-schedule order as edit. A new schedule has no job yet, so nothing is
		// removed first.
		scheduledao.saveCommit(schefwUpgrade);
		
		addToSchedule(schefwUpgrade.getId().toString(), scheduleTime);
		
		String name = schefwUpgrade.getFirmware().getFirmwareVersion() + '_'
				+ schefwUpgrade.getFirmware().getModel() + "_"
				+ schefwUpgrade.getId();
		String username = data.getUsername();
		String[] args = {name,username};
		String msg = MessageI18NUtils.getMessage("firmware_schedule_list_add_success", args);
		logger.debug("---msg---" + msg);
		systemLog.info("Firmware Schedule List","Schedule List Add", msg);
		
		return data;
	}

	/**
	 * Schedules the firmware upgrade job to run at the given time.
	 * @param groupfwId firmware upgrade schedule id.
	 * @param scheduleTime the run time in milliseconds
	 */
	public void addToSchedule(String groupfwId, long scheduleTime) {
        logger.debug("Add to schedule, schedulefwupgradeId: " + groupfwId
                + ", addScheduleTime: " + scheduleTime );

        // The job and its trigger share the schedule id as their name. Only the job group matches
        // the one that removeSchedule is given, and the trigger lives in its own group.
        JobDetail job = new JobDetail(groupfwId, "firmwareUpgradeJobGroup",
								ScheduleFWJob.class);
		job.getJobDataMap().put("id", groupfwId);
		// A SimpleTrigger built from just a start date fires once, at that time.
		SimpleTrigger trigger = new SimpleTrigger(groupfwId, 
						"firmwareUpgradeJobTriggerGroup", new Date(scheduleTime));
		
		scheduleManager.scheduleJob(job,trigger);
		logger.debug("Add to FirmwareUpgrade Schedule Success");
        
	}
	
	/**
	 * Marks the first record that still has a row as RUNNING and stops. If no record has a row, it
	 * returns without starting any thread. Otherwise it starts one thread for each record in the
	 * in-memory list and stores the records the pool returns as the schedule's new list. Then, if
	 * the schedule still exists, it drops records that no longer have a row and saves the
	 * schedule.
	 */
	public void doUpgrade(ScheduleFirmwareUpgrade schefwUpgrade){
		logger.debug("do upgrade...");
		FtpTool ftpTool = new FtpTool();
		Firmware fw = schefwUpgrade.getFirmware();
		String fileName = fw.getFirmwareName();
		// The source directory and the file name are joined with no separator, so getSrcDir must
		// end with one.
		String filePath = CommonInfo.getInstance().getSrcDir()+fileName;
		String fwVersion = fw.getFirmwareVersion();
		boolean isSuccess =true;//device  result
		boolean isSet = false;
		FirmwareUpgrade fwUpgrade = null;
		int failamount =0;
		List<FirmwareUpgrade> fwUpgradeList =  schefwUpgrade.getFwUpgradeList();
		List<FirmwareUpgrade> tempFwUpgradeList = new ArrayList<FirmwareUpgrade>();
		
		
		
		// Only one record is saved as RUNNING here, because the loop breaks after the first hit.
		for(FirmwareUpgrade te : fwUpgradeList){
			fwUpgrade = dao.findById(FirmwareUpgrade.class, te.getId());
			if(fwUpgrade == null){
				continue;			
			}
			fwUpgrade.setStatus(FirmwareUpgradeBean.RUNNING);
			FirmwareUpgrade fwResult = dao.findById(FirmwareUpgrade.class, te.getId());
			if(fwResult != null){
				dao.saveOrUpdate(fwUpgrade);
				isSet = true;				 
				break;
			}		
		}		
		if(!isSet){
			logger.debug("Firmware Upgrade is null...");
			return;
		}
		
		List<FirmwareUpgradeThread> futs = new ArrayList<FirmwareUpgradeThread>();
		FirmwareUpgradeThread fut;
		for(FirmwareUpgrade fu:fwUpgradeList){
			// Every thread receives this manager, so it can report through resultEvent and
			// successResultEvent, along with the schedule, its record and the file details.
			fut = new FirmwareUpgradeThread(this,schefwUpgrade,fu,fileName,filePath,fwVersion);
			futs.add(fut);
		}
		List<FirmwareUpgrade> fuList = this.encThreadPool.addThreadsGeneric(futs);
		
		for(FirmwareUpgrade fu:fuList){
			tempFwUpgradeList.add(fu);
		}
		// The old collection is cleared in place before the new list is set on the schedule.
		schefwUpgrade.getFwUpgradeList().clear();
		schefwUpgrade.setFwUpgradeList(tempFwUpgradeList);
		ScheduleFirmwareUpgrade schefwUpgradeResult = scheduledao.findById(ScheduleFirmwareUpgrade.class,schefwUpgrade.getId());
		if(schefwUpgradeResult != null){
			List<FirmwareUpgrade> list = schefwUpgrade.getFwUpgradeList();
			List<FirmwareUpgrade> result = new ArrayList<FirmwareUpgrade>();
			// Collects records whose rows were deleted, for example by device removal, so that
			// saveOrUpdate does not write them back.
			for(FirmwareUpgrade tempfwUpgrade : list){
				fwUpgrade = dao.findById(FirmwareUpgrade.class, tempfwUpgrade.getId());
				if(fwUpgrade==null){
					logger.debug("FirmwareUpgrade is null...");
					result.add(tempfwUpgrade);
				}			
			}
			schefwUpgrade.getFwUpgradeList().removeAll(result);
			scheduledao.saveOrUpdate(schefwUpgrade);
		}else{
			logger.debug("ScheduleFirmwareUpgrade is null...");
		}
	}
	
	/**
	 * Logs a failure event only when the device is non-null and still has a row. The message
	 * parameters are the display name, the firmware version and the reason, in that order.
	 */
	public void resultEvent(Device device,String fwVersion,
				String reason,Integer eventId,Integer id){
		if(device!=null && deviceMgmtDao.findById(Device.class,device.getId())!=null){
			logger.debug("add firmware upgrade fail event...");
			List<String> messageParams = new ArrayList<String>();
			messageParams.add(device.getDisplayName());
			messageParams.add(fwVersion);
			messageParams.add(reason);
			this.eventHelper.addLog(eventId, id, messageParams);
		}else{
			logger.debug("device is null...");
		}		
	}
	
	/**
	 * Like resultEvent but with no reason parameter, and the device must be non-null because its
	 * id is read directly.
	 */
	public void successResultEvent(Device device,String fwVersion,
			Integer eventId,Integer id){
		if(deviceMgmtDao.findById(Device.class,device.getId())!=null){
			logger.debug("add firmware upgrade success event...");
			List<String> messageParams = new ArrayList<String>();
			messageParams.add(device.getDisplayName());
			messageParams.add(fwVersion);
			this.eventHelper.addLog(eventId, id, messageParams);
		}else{
			logger.debug("device is null...");
		}		
	}
	
	/**
	 * Takes one of three paths. When devices are selected, it pages the schedules linked to their
	 * records on this map. When there is no device and no device name, it pages every schedule of
	 * the map. When a device name is set but no devices, it returns an empty list with a total of
	 * 0.
	 */
	public FirmwareUpgradeBean getAllSchedule(FirmwareUpgradeBean bean){
		int mapId = bean.getMapId();
		logger.debug("map id---"+mapId);
		List<Device> devices = bean.getDeviceList();
		if(scheduledao == null){
			logger.debug("schedule is null");
		}
		int maxRow = bean.getRows();
		int firstRow =(bean.getPage()-1)*maxRow;
		String sortCol =bean.getSidx();
		String sortType =bean.getSord();
		String deviceName = bean.getDeviceName();
		List<ScheduleFirmwareUpgrade> schelist = new ArrayList<ScheduleFirmwareUpgrade>();
		
		int amount = 0;
		
		if(devices!=null&&devices.size()>0){
			logger.debug("select device..."+devices.size());
			// When several selected devices share a schedule, its id repeats in the string, for
			// example "3,3,7,". Schedules on other maps are also listed here, but the query is
			// given mapId too.
			String idStrings = "";
			Set<Integer> scheIds = new HashSet<Integer>();
			for(Device dv:devices){
				List<FirmwareUpgrade> fwUpgradeList = dao.getFirmwareUpgradeListByDevice(dv);
				
				for(FirmwareUpgrade fwU:fwUpgradeList){
					// The ids are joined as "3,7," and the trailing comma is trimmed below. The
					// amount counts distinct schedules on the requested map.
					idStrings += fwU.getScheFwUpgrade().getId()+",";
					if(fwU.getScheFwUpgrade().getMapId().intValue() == mapId
							&& scheIds.add(fwU.getScheFwUpgrade().getId())){
						amount++;
					}
				}				
			}	 
			
			// If none of the devices has a record, the string stays empty, no query runs, and the
			// result is an empty page with a total of 0.
			if(idStrings.endsWith(",")){
				idStrings = idStrings.substring(0,idStrings.lastIndexOf(","));
				schelist = scheduledao.getAllByMapIdAndDevice(mapId,idStrings,
						  firstRow,maxRow,sortCol,sortType);
			}			
		}else if(deviceName == null || deviceName.equals("")){
			 schelist = scheduledao.getAllByMapId(bean.getMapId(),
					  firstRow,maxRow,sortCol,sortType);
			 amount  = scheduledao.getAllAmountByMapId(bean.getMapId());
		}
		
		
		// The status shown is derived from the child records here, not taken from the query
		// result.
		for(ScheduleFirmwareUpgrade sche:schelist){				
			setScheduleFirmwareListStatus(sche);
		}
		
		bean.setScheduleFirmwareUpgrades(schelist);
		bean.setTotalRows(amount);
		
		return bean;
	}
	
	
	/**
	 * Sorting by status needs the derived status, so this loads every matching schedule, derives
	 * each status, sorts in memory and then pages with subList. For example, with 45 schedules,
	 * page 3 with 20 rows covers indexes 40 to 44, and page 4 has firstRow 60, which is past 45,
	 * so it returns an empty list.
	 */
	public FirmwareUpgradeBean getAllScheduleByStatus(FirmwareUpgradeBean bean){
		int mapId = bean.getMapId();
		logger.debug("map id---"+mapId);
		List<Device> devices = bean.getDeviceList();
		if(scheduledao == null){
			logger.debug("schedule is null");
		}
		List<ScheduleFirmwareUpgrade> schelist = new ArrayList<ScheduleFirmwareUpgrade>();
		
		if(devices!=null&&devices.size()>0){
			logger.debug("select device..."+devices.size());
			
			// Duplicates are removed with ScheduleFirmwareUpgrade's equals and hashCode. HashSet
			// iteration order is unspecified, so the order before sorting is arbitrary.
			Set<ScheduleFirmwareUpgrade> scheSet = new HashSet<ScheduleFirmwareUpgrade>();
			for(Device dv:devices){
				List<FirmwareUpgrade> fwUpgradeList = dao.getFirmwareUpgradeListByDevice(dv);
				
				for(FirmwareUpgrade fwU:fwUpgradeList){
					 if(fwU.getScheFwUpgrade().getMapId().intValue() == mapId){
						 scheSet.add(fwU.getScheFwUpgrade());
					 }
					
				}				
			}	 
			
			for(ScheduleFirmwareUpgrade sch:scheSet){
				schelist.add(sch);
			}
			
			
		}else{
			 schelist = scheduledao.getAllByMapId(bean.getMapId());
		}
		
		
		for(ScheduleFirmwareUpgrade sche:schelist){				
			setScheduleFirmwareListStatus(sche);
		}
		
		int maxRow = bean.getRows();
		int firstRow =(bean.getPage()-1)*maxRow;
		String sortCol =bean.getSidx();
		String sortType =bean.getSord();
		int toRow = firstRow+maxRow;
		if(schelist.size()<toRow){
			toRow = schelist.size();
		}
		// Sorting must happen before subList, so the page is cut from the sorted order. The total
		// is the full list size, not the page size.
		sortByStatus(schelist,sortType);
		int amount = schelist.size();	
		if(schelist.size()<firstRow){
			bean.setScheduleFirmwareUpgrades(new ArrayList<ScheduleFirmwareUpgrade>());	
		}else{
			// The page is a subList view backed by schelist, not a copy.
			List<ScheduleFirmwareUpgrade> list = schelist.subList(firstRow, toRow);		
			bean.setScheduleFirmwareUpgrades(list);
		}		
		 				
		
		
		bean.setTotalRows(amount);
		
		return bean;
	}
	
	/**
	 * The schedule is WAITING, SUCCESS or FAIL only when every record has that status. It is
	 * PARTIALSUCCESS when none is waiting or running, and RUNNING otherwise. For example, two
	 * successes and one failure give PARTIALSUCCESS, while one waiting and one success give
	 * RUNNING.
	 */
	private void setScheduleFirmwareListStatus(ScheduleFirmwareUpgrade sche) {
		int waiting = 0;
		int success = 0;
		int running = 0;
		int fail = 0;
		
		List<FirmwareUpgrade> fwUpgrade = sche.getFwUpgradeList();
		if(fwUpgrade != null && !fwUpgrade.isEmpty()) {	
			sche.setTotalDevice(fwUpgrade.size());
			int i =0;
			for(FirmwareUpgrade fw : fwUpgrade) {
				Byte status = fw.getStatus();
				// A null status adds to no counter, so two records with null status both reach
				// PARTIALSUCCESS.
				if(status != null){
					if(status.byteValue() == FirmwareUpgradeBean.WAITING) {
						waiting++;
					}
					if(status.byteValue() == FirmwareUpgradeBean.RUNNING) {
						running++;
					}
					if(status.byteValue() == FirmwareUpgradeBean.SUCCESS) {
						success++;
					}
					if(status.byteValue() == FirmwareUpgradeBean.FAIL) {
						fail++;
					}
				}
				i++;			
			}
			
			if(waiting == fwUpgrade.size()) {
				sche.setStatus(FirmwareUpgradeBean.WAITING);
			}
			else if(success == fwUpgrade.size()) {
				sche.setStatus(FirmwareUpgradeBean.SUCCESS);
			} else if(fail == fwUpgrade.size()){
				sche.setStatus(FirmwareUpgradeBean.FAIL);
			} else if(waiting == 0 && running == 0) {
				sche.setStatus(FirmwareUpgradeBean.PARTIALSUCCESS);
			} else {
				sche.setStatus(FirmwareUpgradeBean.RUNNING);
			}
		} else {
			sche.setStatus(FirmwareUpgradeBean.FAIL);
		}		
	}
	
	/**
	 * Any sortType other than "asc" or "desc", in any case, including null, leaves the list order
	 * unchanged. Collections.sort is stable, so schedules with equal status keep their previous
	 * order.
	 */
	public void sortByStatus(List<ScheduleFirmwareUpgrade> sche, String sortType) {
		if (sortType != null && sortType.equalsIgnoreCase("desc")) {
			Collections.sort(sche, new Comparator() {
				public int compare(Object first, Object second) {
					ScheduleFirmwareUpgrade groupA = (ScheduleFirmwareUpgrade) first;
					ScheduleFirmwareUpgrade groupB = (ScheduleFirmwareUpgrade) second;
					int statusA = groupA.getStatus();
					int statusB = groupB.getStatus();
					return statusB - statusA;
				}
			});
		} else if (sortType != null && sortType.equalsIgnoreCase("asc")) {
			Collections.sort(sche, new Comparator() {
				public int compare(Object first, Object second) {
					ScheduleFirmwareUpgrade groupA = (ScheduleFirmwareUpgrade) first;
					ScheduleFirmwareUpgrade groupB = (ScheduleFirmwareUpgrade) second;
					int statusA = groupA.getStatus();
					int statusB = groupB.getStatus();
					return statusA - statusB;
				}
			});
		}
	}
	
	
	

	/**
	 * Deletes the schedules whose ids are given, skipping ids with no row. The RUNNING check uses
	 * the stored status, not the one derived for listings. A WAITING schedule also has its Quartz
	 * job removed. Schedule names are joined with commas for the log entry.
	 */
	public UiData delete(UiData data){
		String username = data.getUsername();
		logger.debug("delete .....by "+username);
		ValidationResult rt = new ValidationResult(0);
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean)data.getData();
		String[] ids = bean.getIds();
		List<ScheduleFirmwareUpgrade> schelist = new ArrayList<ScheduleFirmwareUpgrade>();
		ScheduleFirmwareUpgrade sche;
		String name = "";
		try{
			for(String id:ids){
				sche = scheduledao.findById(ScheduleFirmwareUpgrade.class, Integer.valueOf(id));
				if(sche!=null){
					//Cannot remove if status is Running
					if(sche.getStatus() != FirmwareUpgradeBean.RUNNING) {
						if(sche.getStatus() == FirmwareUpgradeBean.WAITING) {
							scheduleManager.removeSchedule(id,"firmwareUpgradeJobGroup");
						}
						schelist.add(sche);
						
						// A schedule with no linked firmware is named from its own stored version
						// and model instead.
						if(sche.getFirmware()==null){
							 String fw = sche.getFirmwareVersion() + '_'
									+ sche.getModel() + "_"
									+ id;
							 name += fw+",";
						}else{
							 String fw = sche.getFirmware().getFirmwareVersion() + '_'
									+ sche.getFirmware().getModel() + "_"
									+ id;
							 name += fw+",";
						}
					}
				}
			}
			// Trims the trailing comma, turning "a_M_1,b_M_2," into "a_M_1,b_M_2". An empty name
			// stays empty, so no success entry is logged when nothing was removed.
			if(name.length()>=2){
				name = name.substring(0,name.length()-1);
			}
		
			// Any exception, such as an id that does not parse, skips this delete and the success
			// log. In that case the result carries error code 19 and a failure entry is logged
			// instead. Without an exception the result keeps code 0.
			scheduledao.deleteObjectAll(schelist);
			if(!name.equals("")){
				String[] args = {name,username};
				
				String msg = MessageI18NUtils.getMessage("firmware_schedule_list_remove_success", args);
				logger.debug("---msg---" + msg);
				systemLog.info("Firmware Schedule List","Schedule List Remove", msg);
			}
			
		} catch(Exception e){
			rt.setErrorCode(19);
			
			String[] args = {username};
			String msg = MessageI18NUtils.getMessage("firmware_schedule_list_remove_fail", args);
			systemLog.info("Firmware Schedule List","Schedule List Remove", msg);
		}
		
		data.setValidationResult(rt);
		
		return data;
	}
	
		
	/**
	 * Runs the scheduled firmware upgrade with the given id.
	 *
	 * @param groupId firmware upgrade schedule id
	 */
	public void doTask(Integer groupId) {
		if(logger.isDebugEnabled()) {
			logger.debug("********************************ScheduleFW id: " + groupId);
		}
		// A null id or a missing schedule ends the call quietly, without starting any upgrade.
		if(groupId == null) {
			return;
		}

		ScheduleFirmwareUpgrade scheFwUpgrade = scheduledao.findById(ScheduleFirmwareUpgrade.class, groupId);
		if(scheFwUpgrade == null) {
			logger.debug("Schedule FirmwareUpgrade is null, return; ");
			return;
		}

		scheduledao.saveOrUpdate(scheFwUpgrade);

		doUpgrade(scheFwUpgrade);
	}
	
	/**
	 * Returns an empty string unless both deviceType and model are non-null, and then fileName
	 * must be non-null. The base name is the text before the first dot, or empty when there is no
	 * dot. The rules are applied in order, so a later match overrides an earlier one: IP PBX
	 * always yields "ZLD-current", and "IP Phone" turns "fw.1.bin" into "fw.bin".
	 */
	public String convertFileName(String fileName,String deviceType,Model model){
		 String rtFileName = "";
		 if(deviceType!=null&&model!=null){
             int index = fileName.indexOf(".");
             if(index != -1){
                 rtFileName = fileName.substring(0,index);
             }
             
             // For a Firewall whose sysOid contains this prefix, the result depends on
             // model.isZyNos(): a fixed name when true, the base name plus ".bin" when false.
             if(deviceType.equals("Firewall")&&model.getSysOid().contains("1.3.6.1.4.1.890.1.6")){
                 if(model.isZyNos()){
                     rtFileName = "ras";
                 }else{
                     rtFileName = rtFileName + ".bin";
                 }
             }
             
             if(deviceType.equals("IP Phone")){
                 rtFileName = rtFileName + ".bin";
             }
             
             if( ( deviceType.equals("Switch") && model.getSysOid().contains("1.3.6.1.4.1.890.1.5") )||
            	(  deviceType.equals("Wireless AP") && model.getSysOid().contains("1.3.6.1.4.1.890.1.9") )||
            	(  deviceType.equals("NWA1300-N Series") && model.getSysOid().contains("1.3.6.1.4.1.890.1.15") )){
                 rtFileName = "ras";
             }
             
             if(deviceType.equals("IP PBX")){
                 rtFileName = "ZLD-current";
             }            
         }
		 return rtFileName;
	}
	
	/**
	 * Ignores the map. For each record of each device, a schedule that holds only that record, or
	 * has a null list, is deleted entirely. Otherwise only the record is deleted by id.
	 */
	public void deleteDeviceFwUpgradeAPI(List<Integer> devIds){
		if(devIds==null||devIds.isEmpty()){
			return;
		}
		logger.debug("remove firmwareUpgrade---"+devIds);
		 
		List<Device> devlist = deviceMgmtDao.getDevicesByIds(devIds);
		for(Device d:devlist){
			List<FirmwareUpgrade> fwUpgradeList = 
				dao.getFirmwareUpgradeListByDevice(d);
			if(fwUpgradeList!=null&&fwUpgradeList.size()>0){
				 logger.debug("fw size "+fwUpgradeList.size());
				 ScheduleFirmwareUpgrade sche;
				 for(FirmwareUpgrade fwUpgrade:fwUpgradeList){
					 sche = fwUpgrade.getScheFwUpgrade();
					 logger.debug("---"+sche.getId());
					 if(sche.getFwUpgradeList()==null||sche.getFwUpgradeList().size()==1){
						 logger.debug("delete schedule...");						 
						 scheduledao.deleteSchedule(sche.getId());
					 }else{
						 logger.debug("delete single fwUpgrade....");	
						 dao.deleteFirmwareUpgrade(fwUpgrade.getId());						
					 }
				 }
			}			
		}		
	}
	
	/**
	 * Works like deleteDeviceFwUpgradeAPI, but touches only schedules on mapId unless isDefaultMap
	 * is true. mapId must be non-null because intValue is called on it.
	 */
	public void deleteDeviceFwUpgradeByIdsAndMapId(List<Integer> devIds,
				Integer mapId,boolean isDefaultMap){
		if(devIds==null||devIds.isEmpty()){
			return;
		}
		logger.debug("remove firmwareUpgrade---"+devIds);
		 
		List<Device> devlist = deviceMgmtDao.getDevicesByIds(devIds);
		for(Device d:devlist){
			List<FirmwareUpgrade> fwUpgradeList = 
				dao.getFirmwareUpgradeListByDevice(d);
			if(fwUpgradeList!=null&&fwUpgradeList.size()>0){
				 logger.debug("fw size "+fwUpgradeList.size());
				 ScheduleFirmwareUpgrade sche;
				 for(FirmwareUpgrade fwUpgrade:fwUpgradeList){
					 sche = fwUpgrade.getScheFwUpgrade();					
					 logger.debug("---"+sche.getId()+"...schedule map id.."+sche.getMapId()+"...mapId..."+mapId+"isDefaultMap..."+isDefaultMap);
					 if(sche.getMapId().intValue() != mapId.intValue() && !isDefaultMap){
						 continue;
					 }
					 
					 if(sche.getFwUpgradeList()==null||sche.getFwUpgradeList().size()==1){
						 logger.debug("delete schedule...");	
						 scheduledao.delete(sche);	
					 }else{
						 logger.debug("delete single fwUpgrade....");	
						 // The record is unlinked from its schedule on both sides before it is
						 // deleted, so the schedule's list no longer holds it.
						 sche.getFwUpgradeList().remove(fwUpgrade);
						 fwUpgrade.setScheFwUpgrade(null);
						 dao.delete(fwUpgrade);
					 }
				 }
			}			
		}		
	}
	
	/**
	 * Deletes every schedule, whatever its map or status.
	 */
	public void deleteAllDeviceFwUpgradeAPI(){		
		logger.debug("delete all firmware Upgrade....");
		List<ScheduleFirmwareUpgrade> schelist;
		schelist = scheduledao.getAll();
		if(schelist!=null&&schelist.size()>0){
			scheduledao.deleteObjectAll(schelist);	
		}		
	}
	
	
	
	/**
	 * mapId must be non-null. A map with no schedules leaves the data unchanged.
	 */
	public void deleteDeviceFwUpgradeByMapId(Integer mapId){
		List<ScheduleFirmwareUpgrade> list =  scheduledao.getAllByMapId(mapId.intValue());
		if(list!=null&&!list.isEmpty()){
			scheduledao.deleteObjectAll(list);
		}else{
			return;
		}
	}
	
	/**
	 * Only unfinished records are checked. The device is in use when such a record's schedule is
	 * on this map, or when the map is the default map. The first match returns DEVICE_IS_IN_USAGE
	 * with a message; otherwise code 0 is returned.
	 */
	public ValidationResult canBeRemoved(Device device, Map map){
		ValidationResult result = new ValidationResult(0);
		logger.debug("check firmwareUpgrade---"+device.getId());		 
		
		List<FirmwareUpgrade> fwUpgradeList = 
				dao.getNotFinishFirmwareUpgradeListByDevice(device);
		
		if(fwUpgradeList!=null&&fwUpgradeList.size()>0){
			 ScheduleFirmwareUpgrade sche;
			 for(FirmwareUpgrade fwUpgrade:fwUpgradeList){
				 sche = fwUpgrade.getScheFwUpgrade();					
				 if(sche.getMapId().intValue() != map.getId().intValue()
						 && map.getType() != Map.MapType.DEFAULT_MAP.ordinal()){
					 continue;
				 }else{
					 result.setErrorCode(ErrorCode.DEVICE_IS_IN_USAGE);
					 result.setMessage("Device "+device.getDisplayName()+
							 " is still used by Configuration > Firmware Upgrade.");
					 return result;
				 }
			 }
		}	
		
		return result;
	}
	
	/**
	 * Setter injection for the collaborators declared at the top of the class.
	 */
	public void setDao(FirmwareUpgradeDao dao) {
		this.dao = dao;
	}
	
	public void setFwdao(FirmwareDao fwdao) {
		this.fwdao = fwdao;
	}
	
	public void setScheduledao(ScheduleFirmwareUpgradeDao scheduledao) {
		this.scheduledao = scheduledao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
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

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}
	public void setEncThreadPool(ENCThreadPool encThreadPool) {
		this.encThreadPool = encThreadPool;
	}
	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}
}
