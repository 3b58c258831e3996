/*
 * Keeps the BPDU table but turns off the hook, so no power tables are read.
 */
package com.telvetor.midas.core.synctask.portmgmt;

/* support bpdu, not support PoE*/
public class BasicSettingSyncActionV3 extends BasicSettingSyncAction {
	
	@Override
	protected boolean supportBpdu() {
		return true;
	}
	
	@Override
	protected boolean supportPoEProtocol() {
		return false;
	}
}
