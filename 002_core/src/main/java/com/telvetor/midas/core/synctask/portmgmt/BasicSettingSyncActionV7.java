/*
 * Reads the power tables but turns off BPDU, so there is no BPDU read or write.
 */
package com.telvetor.midas.core.synctask.portmgmt;

/* support PoE, not support bpdu*/
public class BasicSettingSyncActionV7 extends BasicSettingSyncAction {
	
	@Override
	protected boolean supportBpdu() {
		return false;
	}
	
	@Override
	protected boolean supportPoEProtocol() {
		return true;
	}
}
