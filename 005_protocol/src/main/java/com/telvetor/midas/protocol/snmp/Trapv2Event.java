/*
 * Event for a received SNMPv2 trap, passing host, port and fixed 3 to AbstractSnmpEvent.
 */
package com.telvetor.midas.protocol.snmp;

public class Trapv2Event extends AbstractSnmpEvent {

    /**
     * constructor
     * 
     * @param hostAddress
     * @param hostPort
     */
    public Trapv2Event(String hostAddress, int hostPort) {
        super(hostAddress, hostPort, 3);
    }
}
