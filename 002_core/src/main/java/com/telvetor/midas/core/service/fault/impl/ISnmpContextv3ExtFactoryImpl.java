/*
 * Builds SNMPv3 contexts for hosts from the device records held in the device DAO. getContext
 * looks up devices by IP through deviceDao, which must be set with setDeviceDao first, takes the
 * first match, and copies its SNMP settings into a new SnmpContextv3. It returns null when no
 * device is found, when the device has no SNMP settings, or when an IOException stops the build,
 * so callers must handle a missing context.
 */
package com.telvetor.midas.core.service.fault.impl;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.protocol.snmp.ISnmpContextv3ExtFactory;
import com.telvetor.midas.protocol.snmp.SnmpContextv3;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISnmpContextv3ExtFactoryImpl implements ISnmpContextv3ExtFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(ISnmpContextv3ExtFactoryImpl.class);
	public DeviceMgmtDao deviceDao ;	//device manage object
	
	public ISnmpContextv3ExtFactoryImpl()
	{
		
	}
	
	public void setDeviceDao(DeviceMgmtDao deviceDao){
		this.deviceDao = deviceDao;
	}
	 
	public SnmpContextv3 getContext(String host) {
			// look up the device by its host address
			logger.debug("get v3 context for device :"+host);
			Device source = null;
			// getDevicesByIp may return null or an empty list; both leave source null, which leads
			// to the null return below.
			List deviceList = deviceDao.getDevicesByIp(host);
			if(deviceList != null && deviceList.size() > 0) {
				// Only the first device is used; in the device list there should be only one
				// which has the SNMP info in it.
				source = (Device)deviceList.get(0);
			}
		
		if(source != null && source.getSnmp() != null)
		{
			SnmpProtocol snmpProtocol = source.getSnmp();
			
			try {	
				//1. Create context
				SnmpContextv3 temp = new SnmpContextv3(host);
				temp.setContextName(snmpProtocol.getContextName());
				temp.setUserName(snmpProtocol.getUsername());
				
				//2. Set context original data
				temp.setUseAuthentication(snmpProtocol.isEnableAuth());
				temp.setUsePrivacy(snmpProtocol.isEnablePrivacy());
								
				// The authentication protocol and password are copied only when auth is enabled,
				// so a context without auth carries neither.
				if(snmpProtocol.isEnableAuth()) {
					temp.setAuthenticationProtocol(snmpProtocol.getAuthMethod());
					temp.setUserAuthenticationPassword(snmpProtocol.getAuthPassword());
				}	
				
				// Privacy also needs authentication: with privacy on but auth off, the privacy
				// flag is still set above but no privacy protocol or password is copied.
				if(snmpProtocol.isEnableAuth() && snmpProtocol.isEnablePrivacy()) {
					temp.setPrivacyProtocol(snmpProtocol.getPrivacyMode());			
					temp.setUserPrivacyPassword(snmpProtocol.getPrivacyPassword());
				}			
			
				return temp;
			} catch (IOException e) {
				// The IOException is printed and turned into a null result, which callers see the
				// same way as an unknown host.
				e.printStackTrace();
				return null;
			}
		}	
		else
		{
			return null;
		}
		
	}

}
