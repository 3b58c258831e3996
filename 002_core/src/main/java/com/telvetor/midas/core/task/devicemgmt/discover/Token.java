package com.telvetor.midas.core.task.devicemgmt.discover;

/**
 * Marks one outstanding discovery request: a unique value and the kind of request it was sent
 * for.
 */
public class Token {

	public enum TokenType {
		SYSTEM_PDU, IP_ADDR_PDU, ROUTING_TABLE_PDU, IF_PDU, FW_PDU, ICMP_PDU
	}

	private String value;
	private TokenType type;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public TokenType getType() {
		return type;
	}

	public void setType(TokenType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type + ":" + value;
	}
}
