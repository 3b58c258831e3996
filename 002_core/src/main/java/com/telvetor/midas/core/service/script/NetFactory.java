/*
 * Maps a send type to a session: 0 gives Telnet, 1 gives SSH, anything else null.
 */
package com.telvetor.midas.core.service.script;

public class NetFactory {
	public static AbstractNetClass createNet(int sendType) {
		if (sendType == 0) {
			return new NetTelnet();
		} else if (sendType ==1) {
			return new NetSsh();
		}
		return null;
	}

}
