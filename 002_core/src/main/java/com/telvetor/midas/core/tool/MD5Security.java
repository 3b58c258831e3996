package com.telvetor.midas.core.tool;

import java.security.MessageDigest;

public class MD5Security {

	/**
	 * The MD5 of the UTF-8 bytes of text, as 32 upper-case hex digits.
	 */
	public static String getMD5ofStr(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are in every JRE
			throw new IllegalStateException(e);
		}
	}
}
