package com.telvetor.midas.core.common.util;

public class SoftwareTool {

	// Caculate Checksum and append this to the end of the input string.
	public static String appendChecksum(String ucrId) {
		ucrId = ucrId.toUpperCase();
		StringBuffer s = new StringBuffer(ucrId);
		// The checksum is the XOR of every character of the upper-cased id, and only its low byte
		// is written. An empty id throws here.
		int xor = ucrId.charAt(0);	// Use an int instead of a char.
		for (int i=1; i<ucrId.length(); i++) {
			int tmp = ucrId.charAt(i); // Use an int instead of a char.
			xor ^= tmp;
		}
		// Pads to exactly two hex digits so the checksum is always the last two characters; e.g. a
		// low byte of 0x0A is written as "0A".
		if ((xor & 0xff) <16) { // append "0" if length of xor is lower than 2 digit.
			s.append("0");  
		}
		s.append(Long.toString(xor&0xff,16).toUpperCase()); // and give up the leading "ff"

		return s.toString();
	}

	// 1.Get last two digits as Checksum
	// 2.Calculate Checksum 
	// 3.Compare to validated if matched
	public static boolean validateChecksum(String inputString) {
		//Check string length must be larger than 2
		if (inputString.length() < 3) {
		    return false;
		}

		inputString = inputString.toUpperCase();

		// Calculate the Checksum by input string without its last two digits
		int xor = inputString.charAt(0);
		int len = inputString.length();
		// Stops before the last two characters, which hold the checksum that appendChecksum added.
		for (int i = 1; i < len - 2; i++) {
		    int tmp = inputString.charAt(i);
		    xor ^= tmp;
		}

		// Get last two digits as input checkSum
		long inputChecksum = Long.parseLong(inputString.substring(len - 2, len), 16);

		// return the compared result
		return xor == inputChecksum;
	}

	public static void main(String[] args) {
		
		String ucrId = "470661BV5652778765CA2BCB589FF1F1H8";
		ucrId = SoftwareTool.appendChecksum(ucrId);
		System.out.println(ucrId);
		System.out.println(SoftwareTool.validateChecksum(ucrId));
	}
}
