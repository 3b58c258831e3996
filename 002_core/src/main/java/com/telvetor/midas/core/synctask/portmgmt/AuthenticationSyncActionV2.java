/*
 * Turns on the MAC authentication reads and writes of AuthenticationSyncAction.
 */
package com.telvetor.midas.core.synctask.portmgmt;

public class AuthenticationSyncActionV2 extends AuthenticationSyncAction {

	@Override
	protected boolean isMacAuthSupported() {
		return true;
	}
	
}
