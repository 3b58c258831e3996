/*
 * A map component that owns its SNMP and polling settings, with fresh default objects per
 * instance. The copy methods write another object's properties into these and then clear the
 * copied id.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import org.springframework.beans.BeanUtils;

public class SnmpEnabledComponent extends MapComponent{
	
	protected SnmpProtocol snmp = new SnmpProtocol();
	
    protected PollingMethod pollingMethod = new PollingMethod();
	
	public SnmpProtocol getSnmp() {
		return snmp;
	}

	public void setSnmp(SnmpProtocol snmp) {
		this.snmp = snmp;
	}
	
	public PollingMethod getPollingMethod() {
		return pollingMethod;
	}

	public void setPollingMethod(PollingMethod pollingMethod) {
		this.pollingMethod = pollingMethod;
	}
	
	public void copySnmpSetting(SnmpProtocol snmp){
		// Values are copied into the existing this.snmp object, so later edits to the source do
		// not reach it.
		BeanUtils.copyProperties(snmp, this.snmp);
		this.snmp.setId(null);
	}
	
	public void copyPollingSetting(PollingMethod polling){
		BeanUtils.copyProperties(polling, this.pollingMethod);
		pollingMethod.setId(null);
	}
}
