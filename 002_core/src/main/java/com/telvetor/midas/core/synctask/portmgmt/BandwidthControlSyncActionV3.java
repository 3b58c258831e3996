/*
 * Reads and writes per-port ingress and egress rate limits for devices whose table has four
 * columns and no leading state column, so decode's indices start at 0. setBandwidthSetting writes
 * back by the same positions. setToDevice resolves the model's OIDs and, on edit, writes the
 * global enable scalar and then each port entry; on copy it writes one entry. Any exception makes
 * it return false.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandwidthControlSyncActionV3 extends AbstractBandwidthControlSyncAction {

	private static final Logger logger = LoggerFactory.getLogger(BandwidthControlSyncActionV3.class);
	
	@Override
	protected BandwidthControl decode(List<String> values) {
		BandwidthControl entry = new BandwidthControl();
		// Positions follow getTable: 0 ingress rate, 1 egress rate, 2 ingress state, 3 egress
		// state.
		entry.setIngressActive(Integer.valueOf(values.get(2)));
		entry.setIngressRate(Integer.valueOf(values.get(0)));
		entry.setEgressActive(Integer.valueOf(values.get(3)));
		entry.setEgressRate(Integer.valueOf(values.get(1)));
		return entry;
	}


	@Override
	protected String[] getTable() {
		String[] table = {"rateLimitPortIngRate","rateLimitPortEgrRate","rateLimitPortIngState","rateLimitPortEgrState"};
		return table;
	}

	/**
	 * Returns true when no exception occurs, including for an optype that is neither edit nor
	 * copy. The SNMP session is destroyed on both paths.
	 */
	public boolean setToDevice(int deviceId, Object setting, int optype) {
		logger.debug("**************set to devcie***********"+optype);
		Device device = dao.findById(Device.class, deviceId);
		String modelname = device.getDeviceModel().getName();
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(),false);
		String[] tableOids = getTabldOids(modelname);
		try {
			if(optype == OpType.OP_EDIT){
				BandwidthSetScalar bss =(BandwidthSetScalar) setting;
				//set status scalar object
				String bandwidthOid = getStatusOid(modelname);
				snmpSet(snmp, bandwidthOid, getStatusString(bss.getBandwidthControlEnable()), (byte) 1);
				List<BandwidthControl> settings = bss.getSettings();
				for(BandwidthControl bs: settings){
					setBandwidthSetting(bs, tableOids, snmp);
				}
			}else if(optype== OpType.OP_COPY){
				BandwidthControl bs =(BandwidthControl) setting;
				setBandwidthSetting(bs,tableOids,snmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			snmp.destroy();
		}
		return true;
	}

	private void setBandwidthSetting(BandwidthControl bs,String[] bandwidthOids,SnmpManager snmp) throws SnmpException{
		// Port 7 gives the instance ".7". The state of each direction is written before its rate.
		String postfix = "." + bs.getPort();
		snmpSet(snmp,bandwidthOids[2]+postfix,convertStatus(bs.getIngressActive()),(byte)1);
		snmpSet(snmp,bandwidthOids[0]+postfix,String.valueOf(bs.getIngressRate()),(byte)1);
		snmpSet(snmp,bandwidthOids[3]+postfix,convertStatus(bs.getEgressActive()),(byte)1);
		snmpSet(snmp,bandwidthOids[1]+postfix,String.valueOf(bs.getEgressRate()),(byte)1);
	}


}
