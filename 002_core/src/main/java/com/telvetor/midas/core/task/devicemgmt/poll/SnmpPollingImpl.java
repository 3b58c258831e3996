/*
 * Builds the SNMP request for a device or connector and turns the reply into a status code. That
 * code is recorded as the component's polled result. A Device uses a get on its own polling OID. A
 * Connector uses either a get on a fixed OID or a table request when it has an interface index.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.pdu.GetTablePdu;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.List;
import java.util.Observable;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpPollingImpl extends AbstractSnmpPollingInterface {
    private static final Logger logger = LoggerFactory.getLogger(SnmpPollingImpl.class);

	@Override
	protected Observable createPdu(ISnmpContext snmpCtx, byte timeout, byte retryTimes, MapComponent component, String[]... tableOids) {
		Object o = null;
		if(component instanceof Device) {
			Device device = (Device)component;
			o = createGetPdu(snmpCtx, timeout, retryTimes, device.getPollingOid());
		} else if(component instanceof Connector) {
			Connector conn = (Connector)component;
			// An interface index of 0 means no table row can be matched, so only a plain get is
			// sent.
			if(conn.getIfIndex() == 0) {
				o = createGetPdu(snmpCtx, timeout, retryTimes, "1.3.6.1.2.1.1.1.0");
			} else {
				// Uses the first table OID, so callers must pass at least one.
				o = createTablePdu(snmpCtx, timeout, retryTimes, tableOids[0]);
			}
		}
		return (Observable)o;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void response(Observable pdu) {
		// Starts from the component's current status, so a reply that matches no branch leaves the
		// status unchanged.
		int status = component.getDeviceStatus();
		int snmpStatus = status;
		try {
			if(pdu instanceof AbstractSnmpPdu) {
				AbstractSnmpPdu p = (AbstractSnmpPdu)pdu;
				int errorStatus = p.getError().getErrorStatus();
				// An error status of 0 means online, but a Device with both a status variable and
				// a status value is also checked against the first response varbind through
				// passPollingCriteria, and goes offline if the check fails.
				if(errorStatus == 0) {
					snmpStatus = MapComponent.MapComponentStatus.online.ordinal();
					if(component instanceof Device) {
						Device device = (Device)component;
						if(!StringUtils.isEmpty(device.getStatusVar()) && !StringUtils.isEmpty(device.getStatusValue())) {
							Vector<varbind> vars = p.getRespVarbinds();
							if(!CollectionUtils.isEmpty(vars)) {
								String value = vars.get(0).getValue().toString(); 
								logger.debug("********SNMP value****"+value);
								if(!device.passPollingCriteria(value)) {
									logger.warn(device.getId()+" not pass the value check!********");
									snmpStatus = MapComponent.MapComponentStatus.offline.ordinal();
								}
							}
						}
					} else if(component instanceof Connector) {
						Connector conn = (Connector)component;
						logger.debug("****Link is online****"+conn.getDeviceIp());
					}
				} else {
					snmpStatus = MapComponent.MapComponentStatus.offline.ordinal();
				}
			}  else if(pdu instanceof GetTablePdu) {
				GetTablePdu p = (GetTablePdu)pdu;
				List<List<String>> resp = p.getTable();
				if(!CollectionUtils.isEmpty(resp)) {
					Connector conn = (Connector)component;
					for(List<String> iface : resp) {
						// Finds the row whose first column equals the interface index; a
						// non-numeric first column throws and is caught below.
						if(conn.getIfIndex() == Integer.valueOf(iface.get(0))) {
							// Column 7 of the row is taken as the operational status and used
							// directly as the status code; for example, ifIndex 3 and a row
							// beginning "3" with "2" in column 7 give status 2.
							String ifOperStatus = iface.get(7);
							if(!StringUtils.isEmpty(ifOperStatus) && StringUtils.isNumeric(ifOperStatus)) {
								snmpStatus = Integer.valueOf(ifOperStatus);
							}
							// Stops at the first matching row; if no row matches, the previous
							// status stays.
							break;
						}
					}
				} else {
					// An empty table counts as offline.
					snmpStatus = MapComponent.MapComponentStatus.offline.ordinal();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("****Fail to update response:"+e.getMessage());
		} finally {
			// The finally block records and removes the component even when parsing fails, so the
			// pending queue still empties and observers are still notified.
			this.addPolledData(component, snmpStatus);
			pos.removePollingObject(component);
		}
	}

}
