/*
 * Mutable holder for the settings of one SNMP trap: where to send it (server and port), the
 * community string, a system up-time value, a version byte, the enterprise, the generic and
 * specific types, and the trap OID. It only stores values through plain getters and setters, with
 * no validation and no defaults. Primitives therefore start at 0 and strings start at null until a
 * caller fills them in.
 */
package com.telvetor.midas.core.bean.event;

public class SNMPTrapParam {
    private String trapDestinationServer;
    /**
     * A plain int with no range check. It stays 0 until set, while a usable UDP port lies between
     * 1 and 65535.
     */
    private int trapDestinationPort;
    private String trapCommunity;
    private long trapSysupTime;
    /**
     * Stored as a raw byte; this class does not map it to version names.
     */
    private byte trapSNMPVersion;
    private String trapEnterprise;
    /**
     * The generic and specific types are Strings rather than numbers, so any text is accepted.
     */
    private String trapGenericType;
    private String trapSpecificType;
    private String trapTrapOID;

    public String getTrapDestinationServer() {
        return trapDestinationServer;
    }

    public void setTrapDestinationServer(String trapDestinationServer) {
        this.trapDestinationServer = trapDestinationServer;
    }

    public int getTrapDestinationPort() {
        return trapDestinationPort;
    }

    public void setTrapDestinationPort(int trapDestinationPort) {
        this.trapDestinationPort = trapDestinationPort;
    }

    public String getTrapCommunity() {
        return trapCommunity;
    }

    public void setTrapCommunity(String trapCommunity) {
        this.trapCommunity = trapCommunity;
    }

    public long getTrapSysupTime() {
        return trapSysupTime;
    }

    public void setTrapSysupTime(long trapSysupTime) {
        this.trapSysupTime = trapSysupTime;
    }

    public byte getTrapSNMPVersion() {
        return trapSNMPVersion;
    }

    public void setTrapSNMPVersion(byte trapSNMPVersion) {
        this.trapSNMPVersion = trapSNMPVersion;
    }

    public String getTrapEnterprise() {
        return trapEnterprise;
    }

    public void setTrapEnterprise(String trapEnterprise) {
        this.trapEnterprise = trapEnterprise;
    }

    public String getTrapGenericType() {
        return trapGenericType;
    }

    public void setTrapGenericType(String trapGenericType) {
        this.trapGenericType = trapGenericType;
    }

    public String getTrapSpecificType() {
        return trapSpecificType;
    }

    public void setTrapSpecificType(String trapSpecificType) {
        this.trapSpecificType = trapSpecificType;
    }

    public String getTrapTrapOID() {
        return trapTrapOID;
    }

    public void setTrapTrapOID(String trapTrapOID) {
        this.trapTrapOID = trapTrapOID;
    }

}
