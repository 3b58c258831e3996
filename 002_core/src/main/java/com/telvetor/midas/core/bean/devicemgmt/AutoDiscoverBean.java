/*
 * Groups the inputs of an auto-discovery run: a map of per-method parameter maps, an SNMP settings
 * bean, a string-keyed map of other setting objects, and the polling interval, timeout and retry
 * values.
 */
package com.telvetor.midas.core.bean.devicemgmt;

import java.util.HashMap;
import java.util.Map;

public class AutoDiscoverBean {
 	private Map<String, Map<String, String>> methodsParamMap;
	
	/**
	 * Created eagerly, so getSnmpSettingBean returns an object whose privacyType is already
	 * CBC-DES unless a caller replaces it.
	 */
	private SnmpSettingBean snmpSettingBean = new SnmpSettingBean();
	private HashMap<String ,Object> SettingBeanMap;
	
	
public Map<String, Map<String, String>> getMethodsParamMap() {
		return methodsParamMap;
	}

	public void setMethodsParamMap(
			Map<String, Map<String, String>> methodsParamMap) {
		this.methodsParamMap = methodsParamMap;
	}
	
	public SnmpSettingBean getSnmpSettingBean() {
		return snmpSettingBean;
	}

	public void setSnmpSettingBean(SnmpSettingBean snmpSettingBean) {
		this.snmpSettingBean = snmpSettingBean;
	}

	public HashMap<String, Object> getSettingBeanMap() {
		return SettingBeanMap;
	}

	/**
	 * The field name starts with a capital letter, so the assignment needs no this prefix; the map
	 * stays null until this is called.
	 */
	public void setSettingBeanMap(HashMap<String, Object> settingBeanMap) {
		SettingBeanMap = settingBeanMap;
	}

	/**
	 * These defaults hold until overwritten: interval 3, timeout 300, retry 2. The setters accept
	 * null.
	 */
	private Integer pollingInterval=3;
	private Integer pollingTimeOut=300;
	private Integer pollingRetry=2;
	
	public Integer getPollingInterval() {
		return pollingInterval;
	}
	public void setPollingInterval(Integer pollingInterval) {
		this.pollingInterval = pollingInterval;
	}
	public Integer getPollingRetry() {
		return pollingRetry;
	}
	public void setPollingRetry(Integer pollingRetry) {
		this.pollingRetry = pollingRetry;
	}
	public Integer getPollingTimeOut() {
		return pollingTimeOut;
	}
	public void setPollingTimeOut(Integer pollingTimeOut) {
		this.pollingTimeOut = pollingTimeOut;
	}

	
}
