/*
 * An SNMP table request for the given OIDs that also carries a Token, null until set, for
 * whichever code handles the request later.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.pdu.GetTablePdu;

public class GetTablePduWrapper extends GetTablePdu {

	public GetTablePduWrapper(ISnmpContext ctx,String[] oids) {
		super(ctx,oids);
	}
	
	private Token token;

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
