/*
 * Turns off both hooks, so sync skips the power and BPDU tables and writes no BPDU value.
 */
package com.telvetor.midas.core.synctask.portmgmt;

/**
 * not support PoE and bpdu
 */
public class BasicSettingSyncActionV2 extends BasicSettingSyncAction {

	@Override
	protected boolean supportPoEProtocol() {
		return false;
	}

	@Override
	protected boolean supportBpdu() {
		return false;
	}
	
}
