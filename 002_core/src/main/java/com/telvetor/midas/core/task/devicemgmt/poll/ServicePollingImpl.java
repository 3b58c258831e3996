/*
 * Polls a Device by scanning each active TCP port and records port status changes. Non-Device
 * components are neither polled nor removed from the pending queue.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.protocol.discovery.PortScanner;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicePollingImpl extends AbstractPollingInterface {
    private static final Logger logger = LoggerFactory.getLogger(ServicePollingImpl.class);

	@Override
	public void polling(MapComponent component, byte timeout, byte retryTimes, String[]... tableOids) {
		if(component instanceof Device) {
			Device device = (Device)component;
			String ip = device.getDeviceIp();
			List<TcpPort> ports = device.getTcpPorts();
			if(!CollectionUtils.isEmpty(ports)) {
				boolean changed = false, deviceStatusIsOnline = false;
				for(TcpPort port : ports) {
					// Inactive ports are neither scanned nor counted toward the device being
					// online.
					if(!port.isActive())
						continue;
					
					boolean status = port.isStatus();
					int number = port.getPortNumber();
					 boolean current = PortScanner.scan(ip, number);
					 // For example, a stored status of true and a scan result of false set status
					 // false and statusChanged true, and mark the device as changed.
					 if(current != status) {
						 port.setStatus(current);
						 port.setStatusChanged(true);
						 changed = true;
					}
					 
					 // Reads the status after any update, so one open active port is enough for
					 // the device to count as online.
					 if(port.isStatus()){
						 deviceStatusIsOnline = true;
					 }
				}
				
				// Only sets the device online; if no port is open, its existing status is kept.
				if(deviceStatusIsOnline){
					component.setDeviceStatus(MapComponent.MapComponentStatus.online.ordinal());
				}
				
				if(changed) {
					pos.addPolledData(component, PollingObjects.PollingOperation.SERVICE_STATUS_CHANGED);
				}
				
			}
			// Runs for every Device, including one with no ports, so the final device still
			// empties the queue and triggers notification.
			pos.removePollingObject(component);
		}
	}

}
