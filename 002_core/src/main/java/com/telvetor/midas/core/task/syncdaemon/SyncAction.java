/*
 * Base for sync actions: each subclass implements Sync for a queued item and inherits helpers that
 * map SNMP row status values to booleans and strings and that send SNMP sets. Both set helpers
 * pass the response through one check that, on a nonzero error status, stores a readable error in
 * the message field, logs it and throws SnmpException.
 */
package com.telvetor.midas.core.task.syncdaemon;

import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpVarbind;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SyncAction {
	private static final Logger logger = LoggerFactory.getLogger(SyncAction.class);
	private String message;

	public int deviceId;
	public int FunctionId;
	public int SyncDirection;
	public String extraInfo;

	public abstract void Sync(SyncItem synitem);

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Only "1" yields true; "2", null and any other text all yield false.
	 */
	protected boolean getEnableStatus(String status) {
		//	status 1: active, 2: noinService 
		//	current convert active is true, noinService is false, others condition is false
		if("1".equals(status)){
			return true;
		}else if("2".equals(status)){
			return false;
		}
		return false;
	}
	
	protected String getStatusString(boolean status) {
		return status ? "1" : "2";
	}
	
	protected String convertStatus(int status) {
		
		// Zero maps to 2, so convertStatus(0) gives "2" while convertStatus(1) gives "1"; every
		// other value passes through unchanged.
		int rowStatus = status == 0 ? 2 : status;
		return String.valueOf(rowStatus);
	}

	protected void snmpSetList(SnmpManager snmp, ArrayList<SnmpVarbind> snmpVarbinds) throws SnmpException  {
		SnmpResponse response = snmp.set(snmpVarbinds);
		processSnmpReponse(response);
	}
	
	protected void snmpSet(SnmpManager snmp, String oid, String value, byte valueType) throws SnmpException {
		SnmpResponse response = snmp.set(oid,  value, valueType);
		processSnmpReponse(response);
	}
	
	private void processSnmpReponse(SnmpResponse response) throws SnmpException {
		int statusCode = response.errorStatus;
		if (statusCode != 0) {
			// The message is stored before throwing, so a caller that catches the exception can
			// still read the root cause through getMessage.
			message ="SNMP set error code "+statusCode+
					".Root cause is "+response.errorStatusString+".";
			logger.error(message);
			throw new SnmpException("SNMP Set error:"+statusCode);
		}
	}
}
