package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

public class PortCopySource extends Persistent {
	private int copySourcePort;
	private int copyDestPort;
	/**
	 * @return the copySourcePort
	 */
	public int getCopySourcePort() {
		return copySourcePort;
	}
	/**
	 * @param copySourcePort the copySourcePort to set
	 */
	public void setCopySourcePort(int copySourcePort) {
		this.copySourcePort = copySourcePort;
	}
	/**
	 * @return the copyDestPort
	 */
	public int getCopyDestPort() {
		return copyDestPort;
	}
	/**
	 * @param copyDestPort the copyDestPort to set
	 */
	public void setCopyDestPort(int copyDestPort) {
		this.copyDestPort = copyDestPort;
	}
	
	
}
