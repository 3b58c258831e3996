package com.telvetor.midas.protocol.snmp.agent;

import com.telvetor.midas.protocol.snmp.AsnObjectId;
import com.telvetor.midas.protocol.snmp.AsnUnsInteger;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.TrapPduv1;
import com.telvetor.midas.protocol.snmp.TrapPduv2;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolImpl;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolv2cImpl;
import com.telvetor.midas.protocol.snmp.varbind;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Trap Factory to create Trap PDU
 *
 */
public class TrapFactory {
	/**
	 * Set once by the static block. Both stay null if the local host cannot be resolved, which
	 * leaves v1 traps without an agent address.
	 */
	private static byte[] localAddressBytes = null;
	private static String localAddressString = null;

	private ISnmpContext context_v1 = null;
	private ISnmpContext context_v2 = null;
	/**
	 * SysUpTime OID ID
	 */
	public static final String sysUpTimeOID	= "1.3.6.1.2.1.1.3.0";
	/**
	 * sysContact OID
	 */
	public static final String sysContactOID		= "1.3.6.1.2.1.1.4.0";
	/**
	 * snmpTrapOid ID
	 */
	public static final String snmpTrapOID		= "1.3.6.1.6.3.1.1.4.1.0";
	
	/**
	 * init some local attributes
	 */
    static {
        try {
            localAddressBytes = InetAddress.getLocalHost().getAddress();
            localAddressString = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException exc) {
            exc.printStackTrace();
        }
    }
    
    /**
     * Instance to store initial time
     */
    private static final long initialTime = Calendar.getInstance().getTimeInMillis();

	/**
	 * Leaves both contexts null, so traps built from this factory get a null context.
	 */
	public TrapFactory() {
	}
	/**
	 * Constructor with IP and port to send traps to
	 * @param host
	 * @param port
	 */
	public TrapFactory(String host, int port) {
		// The v1 context is bound to the local address. The v2c context uses the pool's default
		// binding.
		context_v1 = (new SnmpContextPoolImpl()).getContext(host, port, localAddressString);
		context_v2 = (new SnmpContextPoolv2cImpl()).getContext(host, port);
	}
	/**
	 * Init trap factory and get instance to get corresponding Trap PDU
	 * @param host Host
	 * @param port Port
	 * @return New Trap Factory
	 */
	public static TrapFactory getInstance(String host, int port){
		// Builds a new factory on every call, with no caching.
		return new TrapFactory(host, port);
	}
	
	/**
	 * Get Instance of Trap PDUv1
	 * @param enterprise OID for enterprise
	 * @param generic Generic trap
	 * @param specific Specific trap
	 * @return Instance of TrapPduv1
	 */
    public TrapPduv1 getTrapPduv1(String enterprise, int generic, int specific)
    {
    	TrapPduv1 pdu = new TrapPduv1(context_v1);
    	pdu.setIpAddress(localAddressBytes);
    	pdu.setGenericTrap(generic);
    	pdu.setEnterprise(enterprise);
    	pdu.setSpecificTrap(specific);
    	long current = Calendar.getInstance().getTimeInMillis();
    	// Uptime is hundredths of a second since this class was loaded. A trap built 5000 ms after
    	// load carries 500.
    	pdu.setTimeTicks((current - initialTime) / 10);
    	
    	return pdu;
    }
	/**
	 * Get Instance of Trap PDUv2c
	 * @param oid Trap OID
	 * @return Instance of TrapPduv2
	 */
    public TrapPduv2 getTrapPduv2(String oid)
    {
    	TrapPduv2 pdu = new TrapPduv2(context_v2);
    	long current = Calendar.getInstance().getTimeInMillis();
    	// In a v2 trap, sysUpTime then snmpTrapOID must come first, in this order.
    	pdu.addOid(sysUpTimeOID, new AsnUnsInteger((current - initialTime) / 10));    	
    	pdu.addOid(snmpTrapOID, new AsnObjectId(oid));
    	
    	return pdu;
    }

	/**
	 * Get Instance of Trap PDUv2c
	 * @param oid Trap OID
	 * @param reqVarbinds Varbinds to append to the trap
	 * @return Instance of TrapPduv2
	 */
    public TrapPduv2 getTrapPduv2(String oid, Vector<varbind> reqVarbinds)
    {
    	TrapPduv2 pdu = new TrapPduv2(context_v2);
    	long current = Calendar.getInstance().getTimeInMillis();
    	pdu.addOid(sysUpTimeOID, new AsnUnsInteger((current - initialTime) / 10));    	
    	pdu.addOid(snmpTrapOID, new AsnObjectId(oid));
    	// Extra varbinds follow those two, in the given order. An empty vector adds nothing, and a
    	// null one throws.
    	for(varbind curVar:reqVarbinds)
    	{
    		pdu.addOid(curVar.getOid(), curVar.getValue());
    	}
    	
    	return pdu;
    }
}
