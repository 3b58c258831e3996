/*
 * Serializable holder for one port number, read and written through getCopyport and setCopyport.
 */
package com.telvetor.midas.core.bean.vlan;

import java.io.Serializable;

public class CopyToBean implements Serializable {
	private int copyPort;

	public int getCopyport() {
		return copyPort;
	}

	public void setCopyport(int copyPort) {
		this.copyPort = copyPort;
	}
}
