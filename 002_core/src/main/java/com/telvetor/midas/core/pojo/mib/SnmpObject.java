/*
 * Holds the settings of one SNMP operation on a host as a plain mutable bean: version, address,
 * port, object identifiers, value and two counts, plus descriptive MIB fields and a slot for an
 * SnmpResponse. Each setter stores its argument as given and each getter returns it, so null
 * strings and out-of-range numbers pass through unchecked. It extends Persistent, so instances
 * share that base type.
 */
package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

public class SnmpObject extends Persistent 
{
    /**
     * Codes 0, 1 and 2 stand for SNMP v1, v2c and v3, but version is a plain byte, so nothing
     * limits it to these three, and an unset version reads 0, the v1 code.
     */
    public static final byte SNMP_VERSION_1 = 0;
    public static final byte SNMP_VERSION_2c = 1;
    public static final byte SNMP_VERSION_3 = 2;
    
    private byte version;
    private String hostIp;
    /**
     * oid and setoid are separate strings; neither is parsed or checked here, and setting one
     * leaves the other unchanged.
     */
    private String oid;
    private String setoid;
    private String value;
    /**
     * Numeric fields read 0 until set, and port is not range-checked.
     */
    private int port;
    /**
     * Kept by reference: the setter assigns the argument itself, with no copy.
     */
    private SnmpResponse response;
    private String description;
    private String objectType;
    /**
     * Both counts are stored as given, negatives included, with no check between them.
     */
    private int maxrepititions;
    private int nonrepeater;
    private String mib;
    private String access;
    /**
     * A byte code kept beside the string objectType; neither is derived from the other.
     */
    private byte snmpByteType;

    public SnmpResponse getResponse() 
    {
        return response;
    }

    public void setResponse(SnmpResponse response) 
    {
        this.response = response;
    }

    public byte getVersion() 
    {
        return version;
    }

    public void setVersion(byte version) 
    {
        this.version = version;
    }

    public String getOid() 
    {
        return oid;
    }

    public void setOid(String oid) 
    {
        this.oid = oid;
    }

    public String getValue() 
    {
        return value;
    }

    public void setValue(String value) 
    {
        this.value = value;
    }

    public int getPort() 
    {
        return port;
    }

    public void setPort(int port) 
    {
        this.port = port;
    }

    public String getHostIp() 
    {
        return hostIp;
    }

    public void setHostIp(String hostIp) 
    {
        this.hostIp = hostIp;
    }

    public String getDescription() 
    {
        return description;
    }

    public void setDescription(String description) 
    {
        this.description = description;
    }

    public int getMaxrepititions() 
    {
        return maxrepititions;
    }

    public void setMaxrepititions(int maxrepititions) 
    {
        this.maxrepititions = maxrepititions;
    }

    public int getNonrepeater() 
    {
        return nonrepeater;
    }

    public void setNonrepeater(int nonrepeater) 
    {
        this.nonrepeater = nonrepeater;
    }

    public String getMib() 
    {
        return mib;
    }

    public void setMib(String mib) 
    {
        this.mib = mib;
    }

    public String getAccess() 
    {
        return access;
    }

    public void setAccess(String access) 
    {
        this.access = access;
    }
    
    public void setObjectType(String objectType)
    {
        this.objectType=objectType;
    }
    
    public String getObjectType()
    {
        return objectType;
    }

    public byte getSnmpByteType() {
        return snmpByteType;
    }

    public void setSnmpByteType(byte snmpByteType) {
        this.snmpByteType = snmpByteType;
    }

    public String getSetoid() {
        return setoid;
    }

    public void setSetoid(String setoid) {
        this.setoid = setoid;
    }
}
