/*
 * Defines shared license constants: status codes, codes for moving out of first install, a trial
 * key, two portal addresses and a node cap.
 */
package com.telvetor.midas.core.pojo.system;

public class LicenseStatusConstants {

	public static final byte TRIAL = 0;
	public static final byte STANDARD = 1;
	public static final byte TRIAL_EXPIRED = 2;
	public static final byte FIRST_INSTALL = 3;

	public static final byte FIRST_INSTALL_TO_TRIAL = 10;
	public static final byte FIRST_INSTALL_TO_STD_PROFESSIONAL = 11;
	
	/**
	 * Has the same value as STANDARD, so a plain byte comparison cannot tell the two apart.
	 */
	public static final byte NEW_ACCOUNT = 1;

	public static final String LICENSE_KEY_TRIAL = "T-EN0030";
	
	public static final String MYZYXEL_URL = "https://www.license-portal.example";
	
	public static final String ALPHA_MYZYXEL_URL = "http://alpha.license-portal.example"; 
	
	public static final int MAX_NODE_NUMBER = 2000;
	
}
