/*
 * Builds a WirelessMonitor snapshot for one device, for use as a Callable task. Id, IP address,
 * MAC, display name and status are copied from the device. For any status other than 1 the
 * snapshot is returned with only those fields. Otherwise the first SNMP table column is walked
 * with getNext to collect row index suffixes. If any rows are found, four values are fetched by
 * get at index "0" from the columns ending .1 to .4: tx, rx, retry count and station amount. SNMP
 * failures are printed and the fields not reached stay unset; call returns the snapshot even then.
 */
package com.telvetor.midas.core.service.wirelessmonitor;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.wirelessmonitor.WirelessMonitor;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WirelessMonitorThread implements Callable
{
    private static final Logger logger = LoggerFactory.getLogger(WirelessMonitorThread.class);

    private Device device;

    public WirelessMonitorThread(Device device)
    {
        this.device = device;
    }

    @Override
    public Object call() throws Exception
    {
        // The SNMP manager is created before the status check, so it is also built for devices
        // that are then skipped.
        SnmpManager manager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
        WirelessMonitor wirelessMonitor = new WirelessMonitor();
        wirelessMonitor.setId(device.getId());
        wirelessMonitor.setIpAddress(device.getDeviceIp());
        wirelessMonitor.setMacAddress(device.getMac());
        wirelessMonitor.setName(device.getDisplayName());
        wirelessMonitor.setStatus(device.getDeviceStatus());
        // only devices with status 1 are queried
        if(device.getDeviceStatus()!=1)
        {
            return wirelessMonitor; 
        }
        
        // The walked list is used only to test for emptiness; the values are then read at index
        // "0", not at the suffixes it holds.
        List<String> ifaceList = getInterfaceAmount(manager);
        if (ifaceList.size() != 0)
        {
            getValueFromDevice(manager, wirelessMonitor, device, "0");
        }
        return wirelessMonitor;

    }

    private void getValueFromDevice(SnmpManager manager, WirelessMonitor wirelessMonitor, Device device, String iface)
    {
        try
        {
            // The index is appended to the column OID, so iface "0" requests column .1 at index
            // .0.
            SnmpResponse txResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.1." + iface);
            Vector<varbind> txvars = txResponse.getVariables();
            if (txvars != null)
            {
                // Should a response carry several variables, each one overwrites the last, so the
                // final one is kept.
                for (varbind var : txvars)
                {
                    logger.debug("tx >>>>>>>>>>" + var.toString());
                    wirelessMonitor.setTx(var.getValue().toString());
                }
            }

            SnmpResponse rxResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.2." + iface);
            Vector<varbind> rxvars = rxResponse.getVariables();
            if (rxvars != null)
            {
                for (varbind var : rxvars)
                {
                    logger.debug("rx >>>>>>>>>>" + var.toString());
                    wirelessMonitor.setRx(var.getValue().toString());
                }
            }

            // Each get runs after the one before it, so a failure here leaves tx and rx set and
            // retry count and station amount unset.
            SnmpResponse retryCountResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.3." + iface);
            Vector<varbind> rcvars = retryCountResponse.getVariables();
            if (rcvars != null)
            {
                for (varbind var : rcvars)
                {
                    logger.debug("retryCount >>>>>>>>>>" + var.toString());
                    wirelessMonitor.setRetryCount(var.getValue().toString());
                }
            }
            SnmpResponse staAmountResponse = manager.get("1.3.6.1.4.1.890.1.15.4.2.1.3.4." + iface);
            Vector<varbind> savars = staAmountResponse.getVariables();
            if (savars != null)
            {
                for (varbind var : savars)
                {
                    logger.debug("staAmount >>>>>>>>>>" + var.toString());
                    wirelessMonitor.setStaAmount(var.getValue().toString());
                }
            }

        }
        catch (SnmpException e)
        {
            // The exception is printed and not rethrown, so call still returns the partly filled
            // snapshot.
            e.printStackTrace();
        }
    }

    /**
     * Walks the tx table and collects the interface index suffixes.
     */
    private List<String> getInterfaceAmount(SnmpManager manager)
    {
        // Each getNext response's OID becomes the next request, so the walk moves forward one row
        // per round trip.
        List<String> ifaceList = new ArrayList<String>();
        String perfix;
        try
        {
            String requestid = "1.3.6.1.4.1.890.1.15.4.2.1.3.1";
            while (true)
            {
                SnmpResponse txResponse = manager.getNext(requestid);
                String oid = txResponse.getOid(0);
                if (oid == null)
                {
                    break;
                }
                // The prefix is the OID without its last component: a response ending in column .1
                // with index 5 gives the column OID as prefix and "5" as suffix.
                perfix = oid.substring(0, oid.lastIndexOf("."));
                // The walk stops as soon as the next OID leaves this column, for example in column
                // .2. An index made of more than one component also stops it, since then the
                // prefix keeps part of the index.
                if (!"1.3.6.1.4.1.890.1.15.4.2.1.3.1".equals(perfix))
                {
                    break;
                }
                String surfix = oid.substring(oid.lastIndexOf(".") + 1);
                requestid = oid;
                ifaceList.add(surfix);
            }
        }
        catch (SnmpException e)
        {
            // After an SNMP failure the suffixes collected so far are still returned, so an empty
            // list can mean either no rows or a failed first request.
            e.printStackTrace();
        }
        return ifaceList;
    }
}
