/*
 * Builds SNMP traps through TrapFactory and sends them to the destination host and port held in an
 * SNMPTrapParam. One overload sends a bare v2 trap for the configured trap OID. The other two
 * forward a received v1 or v2 event, copying its varbinds onto the new PDU. For v2 forwarding the
 * trap OID is read from the event's own varbinds by getTrapOid. Each overload prints IOException
 * and PduException and does not rethrow them.
 */
package com.telvetor.midas.core.common.util;

import com.telvetor.midas.core.bean.event.SNMPTrapParam;
import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.snmp.TrapPduv1;
import com.telvetor.midas.protocol.snmp.TrapPduv2;
import com.telvetor.midas.protocol.snmp.Trapv1Event;
import com.telvetor.midas.protocol.snmp.Trapv2Event;
import com.telvetor.midas.protocol.snmp.agent.TrapFactory;
import com.telvetor.midas.protocol.snmp.varbind;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SNMPTrapTool {

        private static final Logger logger = LoggerFactory.getLogger(SNMPTrapTool.class);
        /**
         * The SNMPv2 snmpTrapOID object; in a v2 trap its varbind carries the trap's identity.
         */
        private static final String SNMPTRAPOID = "1.3.6.1.6.3.1.1.4.1";

        public static void send(SNMPTrapParam param) {
                try {
                        logger.debug("send enc trap with v2");
                        // Sends only the trap OID from the settings, with no varbinds set here.
                        TrapPduv2 pdu = TrapFactory.getInstance(param.getTrapDestinationServer(), param.getTrapDestinationPort()).getTrapPduv2(param.getTrapTrapOID());
                        pdu.send();
                } catch (IOException e) {
                        e.printStackTrace();
                } catch (PduException e) {
                        e.printStackTrace();
                }
        }

        public static void send(SNMPTrapParam param, Trapv2Event trapEvent) {
                try {
                        logger.debug("forward SNMP v2 trap");

                        // Send the trap
                        TrapPduv2 pdu = TrapFactory.getInstance(param.getTrapDestinationServer(), param.getTrapDestinationPort()).getTrapPduv2(getTrapOid(trapEvent));
                        // All varbinds of the received event are copied, including the snmpTrapOID
                        // one.
                        pdu.setReqVarbinds(trapEvent.getVarbinds());
                        pdu.send();
                } catch (IOException e) {
                        e.printStackTrace();
                } catch (PduException e) {
                        e.printStackTrace();
                }
        }

        public static void send(SNMPTrapParam param, Trapv1Event trapEvent) {
                try {
                        logger.debug("forward SNMP v1 trap");

                        // A v1 trap keeps the event's enterprise, generic and specific trap values
                        // rather than a single trap OID.
                        TrapPduv1 pdu = TrapFactory.getInstance(param.getTrapDestinationServer(), param.getTrapDestinationPort()).getTrapPduv1(trapEvent.getEnterprise(), trapEvent.getGenericTrap(), trapEvent.getSpecificTrap());
                        pdu.setReqVarbinds(trapEvent.getVarbinds());
                        pdu.send();
                } catch (IOException e) {
                        e.printStackTrace();
                } catch (PduException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Scans the event's varbinds in order and returns the value of the first one whose OID
         * contains the snmpTrapOID prefix.
         */
        public static String getTrapOid(Trapv2Event trapEvent){
                String trapOid = null;

                Vector<varbind> varBinding = trapEvent.getVarbinds();
                Iterator<varbind> iter = varBinding.iterator();

                while (iter.hasNext()) {
                        varbind tempVar = iter.next();
                        // A substring test, so 1.3.6.1.6.3.1.1.4.1.0 matches, as would any longer
                        // OID containing the prefix.
                        if (tempVar.getOid().toString().indexOf(SNMPTRAPOID) != -1) {
                                trapOid = tempVar.getValue().toString();
                                logger.debug("trap oid :" + trapOid);
                                break;
                        }
                }

                // Null when no varbind matches; that null is then handed to getTrapPduv2.
                return trapOid;
         }

}
