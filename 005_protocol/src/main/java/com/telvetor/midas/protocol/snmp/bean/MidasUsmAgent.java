package com.telvetor.midas.protocol.snmp.bean;

import com.telvetor.midas.protocol.snmp.AbstractSnmpContext;
import com.telvetor.midas.protocol.snmp.UsmAgent;

/**
 * This server's own SNMPv3 engine, used where it is the authoritative engine (the traps and
 * responses it sends).
 */
public class MidasUsmAgent implements UsmAgent {

	/**
	 * RFC 3411 engine id in text format: 0x80000000 (no enterprise), format 4, then "midas".
	 */
	private static final String ENGINE_ID = "80000000046d69646173";

	private static final long START = System.currentTimeMillis();

	public String getSnmpEngineId() {
		return ENGINE_ID;
	}

	public int getSnmpEngineBoots() {
		return 1;
	}

	public int getSnmpEngineTime() {
		return (int) ((System.currentTimeMillis() - START) / 1000);
	}

	public long getUsmStatsUnknownEngineIDs() {
		return 0;
	}

	public long getUsmStatsNotInTimeWindows() {
		return 0;
	}

	/**
	 * The engine is the same whatever context uses it.
	 */
	public void setSnmpContext(AbstractSnmpContext ctx) {
	}
}
