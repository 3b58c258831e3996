/*
 * Strips a leading 0x or 0X from colon-separated six-pair MAC strings, e.g. 0x00:1A:2B:3C:4D:5E
 * becomes 00:1A:2B:3C:4D:5E; the list version rewrites matching entries in place.
 */
package com.telvetor.midas.core.common.util;

import java.util.List;

public class StringUtil {
	private final static String macReg ="(^(0x|0X)[a-fA-F0-9]{2}(:{1}[a-fA-F0-9]{2}){5}$)";
	
	public static List<String> formatMacAddress(List<String> macs) {
		int i=0;
		for (String mac:macs) {
			if (mac.matches(macReg)) {
				mac = mac.substring(2);
				macs.set(i, mac);
			}
			i++;
		}
		return macs;
	}
	
	public static String formatMacAddress(String mac) {
		if (mac.matches(macReg)) 
			mac = mac.substring(2);
		
		return mac;
	}
}
