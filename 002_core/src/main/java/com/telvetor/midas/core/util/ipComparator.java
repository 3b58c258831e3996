/*
 * Compares two values that must be String instances despite the type parameter. Strings shaped
 * like four dot-separated groups of one to three digits sort before all other strings, ordered
 * numerically group by group. All other strings compare case-insensitively.
 */
package com.telvetor.midas.core.util;

import java.util.Comparator;

/**
 * ipComparator.java
 * Orders IPv4 addresses numerically and first, other strings case-insensitively.
 */
public class ipComparator <T> implements Comparator<T>{
	private int[] intTokIP1;
	private int[] intTokIP2;
	   
	public int compare(T strIP1, T strIP2) {
			String strIpRex="\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";						
			if(((String)strIP1).matches(strIpRex)&((String)strIP2).matches(strIpRex)) {
				String strTokIP1[] = ((String)strIP1).split("\\.");
				String strTokIP2[] = ((String)strIP2).split("\\.");
				intTokIP1= new int[strTokIP1.length]; 
				intTokIP2= new int[strTokIP1.length]; 
				for(int i=0; i < strTokIP1.length; i++) {
					intTokIP1[i] =  Integer.valueOf(strTokIP1[i]);
					intTokIP2[i] =  Integer.valueOf(strTokIP2[i]);
					if (intTokIP1[i]>intTokIP2[i]){return 1;}
					else if (intTokIP1[i]<intTokIP2[i]){return -1;}
					}					
					return 0;
			}else if(((String)strIP1).matches(strIpRex)&(!((String)strIP2).matches(strIpRex))) {
				return -1;
			}else if((!((String)strIP1).matches(strIpRex))&((String)strIP2).matches(strIpRex)) {
				return 1;
			}else {
				return ((String)strIP1).toLowerCase().compareTo(((String)strIP2).toLowerCase());
			}
	}
}
