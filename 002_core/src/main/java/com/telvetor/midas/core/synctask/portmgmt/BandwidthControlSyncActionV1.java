/*
 * Reads and writes per-port rate limits for devices whose table has seven columns: commit, peak
 * and egress rates, each with its own active flag. decode turns one row of values into a
 * BandwidthControl, using indices that match the positions in getTable's name list.
 * setBandwidthSetting writes the same fields back by the same positions. setToDevice looks up the
 * device, opens an SNMP session and resolves the model's column OIDs, then either writes the
 * global enable scalar and every port entry (edit) or a single entry (copy).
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

public class BandwidthControlSyncActionV1 extends AbstractBandwidthControlSyncAction {

	private static final Logger logger = LoggerFactory.getLogger(BandwidthControlSyncActionV1.class);

	
	@Override
	protected BandwidthControl decode(List<String> values) {
		BandwidthControl entry = new BandwidthControl();
		// Index 6 is rateLimitPortCommitState in getTable's order. Position 0, rateLimitPortState,
		// is never read here. Every Integer.valueOf throws on a non-numeric value.
		entry.setCommitActive(Integer.valueOf(values.get(6)));
		entry.setCommitRate(Integer.valueOf(values.get(3)));
		entry.setPeakActive(Integer.valueOf(values.get(4)));
		entry.setPeakRate(Integer.valueOf(values.get(1)));
		entry.setEgressActive(Integer.valueOf(values.get(5)));
		entry.setEgressRate(Integer.valueOf(values.get(2)));
		return entry;
	}


	@Override
	protected String[] getTable() {
		String[] table = {"rateLimitPortState","rateLimitPortPeakRate","rateLimitPortEgrRate","rateLimitPortCommitRate",
						  "rateLimitPortPeakState","rateLimitPortEgrState","rateLimitPortCommitState"};
		return table;
	}

	/**
	 * Any optype other than OP_EDIT or OP_COPY writes nothing and still returns true. An exception
	 * returns false, and sets already sent before it stay on the device. The session is destroyed
	 * in every case.
	 */
	public boolean setToDevice(int deviceId, Object setting, int optype) {
		Device device = dao.findById(Device.class, deviceId);
		String modelname = device.getDeviceModel().getName();
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(),false);
		String[] tableOids = getTabldOids(modelname);
		try {
			if(optype == OpType.OP_EDIT){
				BandwidthSetScalar bss =(BandwidthSetScalar) setting;
				//set status scalar object
				String bandwidthOid = getStatusOid(modelname);
				// The global enable scalar is written before the per-port rows.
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
		// The port number becomes the row instance, so for port 5 each column OID gets ".5"
		// appended. For each of commit, peak and egress, the state is written before its rate.
		String postfix = "." + bs.getPort();
		snmpSet(snmp,bandwidthOids[6]+postfix,convertStatus(bs.getCommitActive()),(byte)1);
		snmpSet(snmp,bandwidthOids[3]+postfix,String.valueOf(bs.getCommitRate()),(byte)1);
		snmpSet(snmp,bandwidthOids[4]+postfix,convertStatus(bs.getPeakActive()),(byte)1);
		snmpSet(snmp,bandwidthOids[1]+postfix,String.valueOf(bs.getPeakRate()),(byte)1);
		snmpSet(snmp,bandwidthOids[5]+postfix,convertStatus(bs.getEgressActive()),(byte)1);
		snmpSet(snmp,bandwidthOids[2]+postfix,String.valueOf(bs.getEgressRate()),(byte)1);
	}

}
