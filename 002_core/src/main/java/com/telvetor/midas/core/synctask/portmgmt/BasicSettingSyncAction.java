/*
 * Syncs per-port basic settings between devices and the database: admin state, speed/duplex, flow
 * control, priority, loop guard, and optionally BPDU and PoE power data. Sync reads several SNMP
 * tables, combines their rows by position into one BasicSetting per port, reuses existing ids by
 * port number and saves the whole BasicSetScalar. setToDevice writes edits or copies back, one
 * port at a time, using the same model-resolved OIDs. supportPoEProtocol and supportBpdu are hooks
 * that subclasses override to skip the power or BPDU tables.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.dao.BasicSetScalarDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetting;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.syncdaemon.SnmpSetAction;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicSettingSyncAction extends SyncAction implements
		SnmpSetAction {

	private static final Logger logger = LoggerFactory.getLogger(BasicSettingSyncAction.class);
	
	/**
	 * Hardcoded column OID for the per-port priority, used both for reading and writing with
	 * ".port" appended.
	 */
	private static final String PRIORITY_8021P = "1.3.6.1.2.1.17.6.1.2.1.1.1";
	
	private MibbleBrowserManagerService mibManager;
	
	/**
	 * Used both to load the Device entity and to load and save the BasicSetScalar.
	 */
	private BasicSetScalarDao dao;
	
	
	/**
	 * mibManager and dao must both be set before Sync or setToDevice runs, since both methods
	 * dereference them.
	 */
	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}
	
	public void setDao(BasicSetScalarDao dao) {
		this.dao = dao;
	}
	
	/**
	 * sync operation:
	 * 1.use dao to get device and basic setting base on synItem's deviceId
	 * 2.use DiscoverUtil get snmp manager
	 * 3.call snmp table oid and resolve them
	 * 4.fill basic setting with resolved value
	 * 5.use dao update object to db
	 */
	@Override
	public void Sync(SyncItem synitem) {
		logger.debug("***********sync port basic setting**********");
		int deviceId = synitem.getdeviceId();
		Device device = dao.findById(Device.class, deviceId);
		BasicSetScalar setting = dao.findBasicSettingByDeviceId(deviceId);
		// If no saved setting exists, a new one is created for the device; otherwise its current
		// list is kept so row ids can be reused.
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		List<BasicSetting> listSettings = null;
		if(setting!=null){
			listSettings = setting.getSettings();
		} else {
			setting = new BasicSetScalar();
			setting.setDeviceId(deviceId);
		}
		String modelname = device.getDeviceModel().getName();
		try {
			// Each table is fetched through a separately obtained SnmpManager. The rows are later
			// combined by list position, not by the instance index the device returns.
			String[] ifTable = {"1.3.6.1.2.1.2.2.1.7"};
			List<List<String>> ifAdminValues = snmp.getTable(ifTable);
			String[] priorityTable = {PRIORITY_8021P};
			SnmpManager snmp1 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			List<List<String>> priorityValues = snmp1.getTable(priorityTable);
			SnmpManager snmp2 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			List<List<String>> portTableValues = snmp2.getTable(getPortTableOids(modelname));
			SnmpManager snmp3 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			List<List<String>> loopGuardTableValues = snmp3.getTable(getLoopGuardTableOids(modelname));
			List<List<String>> powerTableValues = new ArrayList<List<String>>();
			// Each row of the power scalars overwrites the totals, so the last row wins. For
			// example, total 370 and consumed 120 give remaining 250.
			if(supportPoEProtocol()){
				//get power mibs first,then get power table
				String[] powerMib = {"1.3.6.1.2.1.105.1.3.1.1.2","1.3.6.1.2.1.105.1.3.1.1.4"};
				SnmpManager snmp4 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
				List<List<String>> powerValues = snmp4.getTable(powerMib);
				for(List<String> value: powerValues){
					logger.debug("***************power***********"+value);
					setting.setTotalPower(Integer.valueOf(value.get(0)));
					setting.setComsumePower(Integer.valueOf(value.get(1)));
					setting.setRemainPower((setting.getTotalPower() - setting.getComsumePower()));
				}
				//then we get pd power table
				String[] powerTable = getPowerTableOids();
				SnmpManager snmp5 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
				powerTableValues = snmp5.getTable(powerTable);
			}
			
			List<List<String>> bpduTableValues = new ArrayList<List<String>>();
			if(supportBpdu()){
				SnmpManager snmp6 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
				bpduTableValues = snmp6.getTable(getBpduTableOids(modelname));
			}
			
			// A port count of 0 falls back to the number of port table rows. For example, 24 rows
			// give ports 1 to 24.
			int index = device.getPortNumber().intValue() == 0 ? portTableValues.size()
					: device.getPortNumber().intValue();
			for (int i = 0; i < index; i++) {
				// Failures are caught per port. A missing row in any table, or a non-numeric
				// value, drops only that port and the loop goes on.
				try {
					BasicSetting bs = new BasicSetting();
					bs.setPort(i + 1);
					List<String> ifAdminRow = ifAdminValues.get(i);
					bs.setActive(Integer.valueOf(ifAdminRow.get(0)));
					List<String> portTableRow = portTableValues.get(i);
					bs.setSpeedDuplex(Integer.valueOf(portTableRow.get(0)));
					bs.setFlowControlActive(Integer.valueOf(portTableRow.get(1)));
					List<String> priorityRow = priorityValues.get(i);
					bs.setPriority(Integer.valueOf(priorityRow.get(0)));
					//if model support bpdu, must get then set
					if(supportBpdu()){
						List<String> bpduRow = bpduTableValues.get(i);
						bs.setBpdu(Integer.valueOf(bpduRow.get(0)));
					}
					List<String> loopGuardRow = loopGuardTableValues.get(i);
					bs.setLoopGuardActive((Integer.valueOf(loopGuardRow.get(0))));
					if(supportPoEProtocol()){
						//pd power state, power class and pd priority of the port
						if(powerTableValues.size()>=i+1){
							List<String> powerRow = powerTableValues.get(i);
							bs.setPdPowerState((Integer.valueOf(powerRow.get(0))));
							bs.setPwClass((Integer.valueOf(powerRow.get(1))));
							bs.setPdPriority(powerRow.get(2));
						}
						
					}
					//set basic setting's id,keep id unchanged
					if(listSettings!=null && listSettings.size() > 0){
						for(BasicSetting sett:listSettings){
							if(bs.getPort()==sett.getPort()){
								logger.debug("---------setting.port====----------"+sett.getPort());
								bs.setId(sett.getId());
								logger.debug("---------bs.port====----------"+bs.getPort());
							}
						}
					}
					setting.addSetting(bs);
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(device.getDeviceIp()+"****Fail to add basic setting****"+e.getMessage());
				}
			}
			// The global loop-guard state is read once after all ports. If this get fails, the
			// outer catch skips the save, so nothing from this sync is stored.
			String loopGuardStatusOid = getLoopGuardStatusOid(modelname);
			SnmpManager snmp7 = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			SnmpResponse response=snmp7.get(loopGuardStatusOid);
			String loopGuardStatus = response.getValue(loopGuardStatusOid);
			setting.setLoopguardEnable((getEnableStatus(loopGuardStatus)));
			
			dao.saveOrUpdate(setting);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(device.getDeviceIp()+"****Fail to sync Basic Setting****"+e.getMessage());
		}
	}

	/**
	 * On edit, the loop-guard scalar is written first and then each port. On copy, a single
	 * BasicSetting is written. An exception sets the result to false, and sets already applied
	 * remain. The session is always destroyed.
	 */
	public boolean setToDevice(int deviceId, Object setting, int optype) {
		Device device = dao.findById(Device.class, deviceId);
		String modelname = device.getDeviceModel().getName();
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(),false);
		String[] portOids = getPortTableOids(modelname);
		String[] loopGuardOids = getLoopGuardTableOids(modelname);
		// The BPDU OID is resolved even when supportBpdu is false; setBasicSetting only uses it
		// when supported.
		String[] budpOids = getBpduTableOids(modelname);
		String[] powerOids = getPowerTableOids();
		boolean result =true;
		try {
			if(optype == OpType.OP_EDIT){
				BasicSetScalar bss =(BasicSetScalar) setting;
				//set status scalar object
				String loopGuardStatusOid = getLoopGuardStatusOid(modelname);
				snmpSet(snmp, loopGuardStatusOid, getStatusString(bss.getLoopguardEnable()), (byte) 1);
				List<BasicSetting> settings = bss.getSettings();
				for(BasicSetting bs: settings){
					setBasicSetting(bs, portOids, loopGuardOids, budpOids, powerOids, snmp);
				}
			}else if(optype== OpType.OP_COPY){
				BasicSetting bs =(BasicSetting) setting;
				setBasicSetting(bs, portOids, loopGuardOids, budpOids, powerOids, snmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result =false;
		}finally{
			snmp.destroy();
		}
		return result;
	}

	private void setBasicSetting(BasicSetting bs, String[] portOids, String[] loopGuardOids, String[] bpduOids,String[] powerOids,SnmpManager snmp)
			throws SnmpException {
		String instance = "." + bs.getPort();
		String oid = "1.3.6.1.2.1.2.2.1.7" + instance;
		// An active value of 0 is sent as 2. Any other value is sent unchanged.
		int active = bs.getActive()==0?2:bs.getActive();
		snmpSet(snmp, oid, String.valueOf(active), (byte) 1);
		logger.debug("*******instance****"+instance+":"+bs.getSpeedDuplex());
		snmpSet(snmp, portOids[0] + instance, String.valueOf(bs.getSpeedDuplex()), (byte) 1);
		snmpSet(snmp, portOids[1] + instance, String.valueOf(bs.getFlowControlActive()), (byte) 1);
		String oid8021p = PRIORITY_8021P +instance;
		snmpSet(snmp, oid8021p, String.valueOf(bs.getPriority()), (byte) 1);
		snmpSet(snmp,loopGuardOids[0]+instance,convertStatus(bs.getLoopGuardActive()),(byte)1);
		if(supportBpdu()){
			snmpSet(snmp,bpduOids[0]+instance,String.valueOf(bs.getBpdu()),(byte)1);
		}

	}

	/**
	 * Maps Critical, High and Low, ignoring case, to "1", "2" and "3". Any other string, or null,
	 * is returned as given.
	 */
	private String getPdPriorityInteger(String pdPriority){
		if("Critical".equalsIgnoreCase(pdPriority)){
			return "1";
		}else if("High".equalsIgnoreCase(pdPriority)){
			return "2";
		}else if("Low".equalsIgnoreCase(pdPriority)){
			return "3";
		}
		return pdPriority;
	}
	
	/**
	 * The order matters: Sync reads speed/duplex from index 0 and flow control from index 1, and
	 * setBasicSetting writes them in the same order.
	 */
	private String[] getPortTableOids(String modelname) {
		String[] table = { "portOpModePortSpeedDuplex", "portOpModePortFlowCntl" };
		String[] oids = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			oids[i] = mibManager.getOidByNameAndModel(table[i], modelname);
		}
		return oids;
	}
	
	private String[] getLoopGuardTableOids(String modelname){
		String loopGuardTableMib = "loopGuardPortState";
		String loopGuardTableOid = mibManager.getOidByNameAndModel(loopGuardTableMib, modelname);
		return new String[]{loopGuardTableOid};
	}
	
	private String getLoopGuardStatusOid(String modelname){
		String loopGuardMib = "loopGuardState";
		String loopGuardOid = mibManager.getOidByNameAndModel(loopGuardMib, modelname);
		return loopGuardOid;
	}
	
	private String[] getBpduTableOids(String modelname){
		String bpduMib = "ctlProtTransTunnelMode";
		String bpduTableOid = mibManager.getOidByNameAndModel(bpduMib, modelname);
		return new String[]{bpduTableOid};
	}
	
	/***
	 * pd power table oids are hardcoded here
	 * */
	private String[] getPowerTableOids(){
		// Column order matches Sync's reading: power state, power class, then pd priority.
		String[] powerTable = {"1.3.6.1.2.1.105.1.1.1.3","1.3.6.1.2.1.105.1.1.1.10","1.3.6.1.2.1.105.1.1.1.7"};
		return powerTable;
	}
	
	/**
	 * Defaults for the base class. Both hooks return true, so the power and BPDU tables are read.
	 */
	protected boolean supportPoEProtocol(){
		return true;
	}
	
	protected boolean supportBpdu(){
		return true;
	}
	
}
