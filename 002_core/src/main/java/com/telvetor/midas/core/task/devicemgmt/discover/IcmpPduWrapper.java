/*
 * An ICMP request to one host that also carries a Token, null until set.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.protocol.icmp.IcmpPdu;

public class IcmpPduWrapper extends IcmpPdu {
	private Token token;

	public IcmpPduWrapper(String host) {
		super(host);
	}
	
	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
