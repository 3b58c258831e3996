/*
 * Holds one varbind, built from an oid with or without a value, or from an existing varbind. The
 * text constructor converts a value string by type code, using the same codes and hex handling as
 * SnmpManager.set. It never throws for an unresolvable host or a missing hex prefix: those cases,
 * like unknown codes, store AsnNull. A list of these goes to SnmpManager.set, which sends each
 * through getVb.
 */
package com.telvetor.midas.protocol.snmp.wrapper;

import com.telvetor.midas.protocol.snmp.AsnInteger;
import com.telvetor.midas.protocol.snmp.AsnNull;
import com.telvetor.midas.protocol.snmp.AsnObject;
import com.telvetor.midas.protocol.snmp.AsnObjectId;
import com.telvetor.midas.protocol.snmp.AsnOctets;
import com.telvetor.midas.protocol.snmp.AsnUnsInteger;
import com.telvetor.midas.protocol.snmp.AsnUnsInteger64;
import com.telvetor.midas.protocol.snmp.SnmpUtilities;
import com.telvetor.midas.protocol.snmp.varbind;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * varbind wrapper class
 */
public class SnmpVarbind {
	/**
	 * getVb returns this field itself and setVb replaces it, so changes made through either are
	 * seen by the other.
	 */
	private varbind vb;
	public SnmpVarbind(AsnObjectId Oid ,AsnObject val) {
			vb = new varbind(Oid, val);
	}
	
	public SnmpVarbind(AsnObjectId Oid) {
		vb = new varbind(Oid);
	}
	
	public SnmpVarbind(String Oid ,AsnObject val) {
		vb = new varbind(Oid, val);
	}
	
	public SnmpVarbind(String Oid) {
		vb = new varbind(Oid);
	}
	
	public SnmpVarbind (varbind var){
		vb = new varbind(var);
	}
	
	public varbind getVb(){
		return vb;
	}

	/**
	 * @param vb the vb to set
	 */
	public void setVb(varbind vb) {
		this.vb = vb;
	}
	
	public SnmpVarbind(String oid, String value, byte type) {
		AsnObject obj = null;
		switch (type) {
		case 1:
			obj = new AsnInteger(Integer.valueOf(value));
			break;
		case 2:
			// Drops the first two characters, removes colons and pads an odd digit count with a
			// leading 0, so SnmpUtilities.toBytes gets whole pairs.
			if(value.startsWith(AsnOctets.HEX_PREFIX) && value.length() > 2) {
				String str = value.substring(2).replace(":", "");
				if (str.length() % 2 !=0) {
					str = "0" + str;
				}
				byte[] byte_array = SnmpUtilities.toBytes(str);
				obj = new AsnOctets(byte_array);
			} else {
				obj = new AsnOctets(value);
			}
			break;
		case 3:
			// Long.valueOf and Integer.valueOf throw NumberFormatException on bad text; unlike the
			// address and opaque cases, this is not turned into AsnNull.
			obj = new AsnUnsInteger(Long.valueOf(value));
			break;
		case 4:
			obj = new AsnUnsInteger(Long.valueOf(value), AsnObject.COUNTER);
			break;
		case 5:
			obj = new AsnUnsInteger(Long.valueOf(value), AsnObject.GAUGE);
			break;
		case 6:
			obj = new AsnUnsInteger64(Long.valueOf(value));
			break;
		case 7:
			obj = new AsnObjectId(value);
			break;
		case 9:
			try {
				obj = new AsnOctets(InetAddress.getByName(value));
			} catch (UnknownHostException e) {
				obj = new AsnNull();
			}
			break;
		case 10:
			if(value.startsWith(AsnOctets.HEX_PREFIX) && value.length() > 2) {
				String str = value.substring(2).replace(":", "");
				if (str.length() % 2 !=0) {
					str = "0" + str;
				}
				byte[] byte_array = SnmpUtilities.toBytes(str);
				obj = new AsnOctets(byte_array, AsnObject.OPAQUE);
			} else {
				obj = new AsnNull();
			}
			break;
		default:
			obj = new AsnNull();
		}
		vb = new varbind(oid, obj);
	}
}
