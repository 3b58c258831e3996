/*
 * Holds a backup update outcome: a nullable Boolean result and a nullable Byte reason, both plain
 * get/set properties.
 */
package com.telvetor.midas.core.bean.cfg.romfile;

public class RomfileBackupUpdateResultBean {

	private Boolean  result;
	
	private Byte reason;
	
	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public Byte getReason() {
		return reason;
	}

	public void setReason(Byte reason) {
		this.reason = reason;
	}

	
}
