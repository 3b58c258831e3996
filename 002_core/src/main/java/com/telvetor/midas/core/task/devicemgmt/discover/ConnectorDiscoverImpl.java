/*
 * Checks whether one end of a link answers SNMP and records the result on the Connector. discover
 * picks SNMP settings through getProtocolToDiscover, builds a manager for the connector's device
 * IP, then tests reachability in one of two ways depending on the interface index. On success,
 * updateSnmpInfo copies the chosen settings onto the connector's own SNMP object and persists the
 * connector through the inherited dao.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpEnabledComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Discover Connectors
 *
 */
public class ConnectorDiscoverImpl extends AbstractDiscoverImpl {

    private static final Logger logger = LoggerFactory.getLogger(ConnectorDiscoverImpl.class);


    @Override
    protected void discover(MapComponent component) {
        logger.debug("*****Discover Link****" + component);
        Connector conn = (Connector) component;
        String ip = conn.getDeviceIp();
        int ifIndex = conn.getIfIndex();
        SnmpProtocol snmp = getProtocolToDiscover(conn);
        SnmpManager manager = DiscoverUtil.getSnmpManager(ip, snmp);
        if (ifIndex == 0){
            //verify connection accessible with sysDescr
            try{
                SnmpResponse res = manager.get("1.3.6.1.2.1.1.1.0");
                // Only errorStatus 0 marks the connector online and saves it. Any other status, or
                // an exception, leaves the connector unchanged and unsaved.
                if (res.errorStatus == 0){
                    conn.setDeviceStatus(MapComponent.MapComponentStatus.online.ordinal());
                    updateSnmpInfo(conn, snmp);
                }
            }
            catch(Exception e){
                e.printStackTrace();
                logger.error(ip + " Discover connector fail:", e);

            }
        }
        else{
            //verify connection accessible with ifTable
            List<IfEntry> ifTable = DiscoverUtil.getIfTable(manager);
            // Status comes from the ifTable entry for the connector's ifIndex and is saved
            // whatever its value, unlike the ifIndex 0 branch. Exceptions here are not caught in
            // this method.
            int status = DiscoverUtil.getIfStatus(ifTable, conn.getIfIndex());
            conn.setDeviceStatus(status);
            updateSnmpInfo(conn, snmp);
        }
    }

    /**
     * Keeps the connector's own SNMP id while overwriting its other properties from snmp. The
     * update therefore changes the existing record's values instead of taking the endpoint's id.
     * When snmp is the connector's own object, the copy changes nothing.
     */
    private void updateSnmpInfo(Connector conn, SnmpProtocol snmp){
        int id = conn.getSnmp().getId();
        BeanUtils.copyProperties(snmp, conn.getSnmp());
        conn.getSnmp().setId(id);
        dao.update(conn);
    }

    /**
     * Uses the source's settings if the connector IP equals the source IP, otherwise the
     * destination's if it equals the destination IP, provided that endpoint carries SNMP settings.
     * A matching source without SNMP settings does not fall through to the destination. It returns
     * the connector's own settings.
     */
    private SnmpProtocol getProtocolToDiscover(Connector conn){
        MapComponent source = conn.getSource();
        String ip = conn.getDeviceIp();
        if (ip.equals(source.getDeviceIp())){
            if (source instanceof SnmpEnabledComponent){
                return ((SnmpEnabledComponent)source).getSnmp();
            }
        }
        else{
            MapComponent dest = conn.getDest();
            if (ip.equals(dest.getDeviceIp())){
                if (dest instanceof SnmpEnabledComponent){
                    return ((SnmpEnabledComponent)dest).getSnmp();
                }
            }
        }
        return conn.getSnmp();
    }
}
