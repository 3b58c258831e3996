/*
 * Polls one component by ICMP ping. polling sends an echo asynchronously, and update, called when
 * the ping completes, turns the result into an online or offline status. It reports that status
 * through addPolledData and removes the component from pos.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.protocol.icmp.IcmpPdu;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IcmpPollingImpl extends AbstractPollingInterface implements Observer {
    private final static Logger logger = LoggerFactory.getLogger(IcmpPollingImpl.class);
    private MapComponent component;

    @Override
    public void polling(MapComponent component, byte timeout, byte retryTimes, String[]... oids) {
        @SuppressWarnings("unused")
        boolean result = true;
        this.component = component;
        String ip = component.getDeviceIp();
        try {
            IcmpPdu pdu = new IcmpPdu(ip);
            pdu.addObserver(this);
            pdu.send();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("**********Error to Ping IP!*****" + component);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Starts as offline, so an exception, a missing answer or a timeout all report offline.
        // The finally block always reports the status and removes the component from pos.
        int icmpStatus = MapComponent.MapComponentStatus.offline.ordinal();
        try {
            IcmpPdu pdu = (IcmpPdu) observable;
            if (pdu.isAnswered() && !pdu.isTimeout()) {
                icmpStatus = MapComponent.MapComponentStatus.online.ordinal();
            }
            String msg = component.getDeviceIp() + "************ICMP response********" + MapComponent.MapComponentStatus.values()[icmpStatus].name();
            if (icmpStatus == MapComponent.MapComponentStatus.online.ordinal()) {
                logger.debug(msg);
            } else {
                logger.info(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            addPolledData(component, icmpStatus);
            pos.removePollingObject(component);
        }
    }
}
