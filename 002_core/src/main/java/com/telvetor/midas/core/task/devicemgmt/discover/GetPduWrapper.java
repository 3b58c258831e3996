/*
 * An SNMP get request that also carries the device's SnmpProtocol settings and a Token, both null
 * until set. The code that handles the request later can read them back from the same object.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.protocol.snmp.GetPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;

public class GetPduWrapper extends GetPdu {

	public GetPduWrapper(ISnmpContext ctx) {
		super(ctx);
	}
	
	private SnmpProtocol snmp;
	private Token token;

	public SnmpProtocol getSnmp() {
		return snmp;
	}

	public void setSnmp(SnmpProtocol snmp) {
		this.snmp = snmp;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
