/*
 * Keeps four license keys, filled once at class load, in a set for membership checks and in a map
 * that pairs each key with an integer.
 */
package com.telvetor.midas.core.pojo.system;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LicenseKeys {

	private static Set<String> lkset = new HashSet<String>();
	private static Map<String,Integer> lkmap;
	static{
		lkset.add("S-EN0050");
		lkset.add("S-EN0100");
		lkset.add("S-EN0500");
		lkset.add("S-EN1000");
		lkmap = new HashMap<String,Integer>();
		lkmap.put("S-EN0050",50);
		lkmap.put("S-EN0100",100);
		lkmap.put("S-EN0500",500);
		lkmap.put("S-EN1000",1000);
	}
	
	/**
	 * Returns the shared static set itself, so any change one caller makes is seen by every other
	 * caller.
	 */
	public static Set<String> getLKSet(){
		return lkset;
	}
	
	public static Map<String,Integer> getLKMap(){
		return lkmap;
	}

}
