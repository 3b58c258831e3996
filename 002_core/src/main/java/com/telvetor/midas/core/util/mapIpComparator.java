/*
 * Orders map components or tree nodes by device IP. The first argument's type picks the accessor
 * for both arguments, so anything that is not a MapComponent is cast to OtvTreeNode. Values shaped
 * as four dotted groups of one to three digits come first, in numeric group order. Other values
 * follow, compared by lowercased text.
 */
package com.telvetor.midas.core.util;

import com.telvetor.midas.core.bean.otv.OtvTreeNode;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.Comparator;

/**
 * mapIpComparator.java
 * Orders map components or tree nodes by device IP: IPv4 addresses numerically and first,
 * other values case-insensitively.
 */
public class mapIpComparator <T> implements Comparator<T>{
	private int[] intTokIP1;
	private int[] intTokIP2;
   
	public int compare(T M1, T M2) {
			String strIP1 = "";
			String strIP2 = "";
			
			if ((M1 instanceof MapComponent)) {
				strIP1= ((MapComponent) M1).getDeviceIp();
				strIP2= ((MapComponent) M2).getDeviceIp();
			}else {
				strIP1= ((OtvTreeNode) M1).getCurrentNode().getDeviceIp();
				strIP2= ((OtvTreeNode) M2).getCurrentNode().getDeviceIp();
			}
			// Only digit counts are checked, so a group such as 300 is still compared as a number.
			String strIpRex="\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
			// When exactly one side is an address, that side sorts first whatever the other
			// value's text.
			if(strIP1.matches(strIpRex)&strIP2.matches(strIpRex)) {
				String strTokIP1[] = strIP1.split("\\.");
				String strTokIP2[] = strIP2.split("\\.");
				intTokIP1= new int[strTokIP1.length]; 
				intTokIP2= new int[strTokIP1.length]; 
				for(int i=0; i < strTokIP1.length; i++) {
					intTokIP1[i] =  Integer.valueOf(strTokIP1[i]);
					intTokIP2[i] =  Integer.valueOf(strTokIP2[i]);
					if (intTokIP1[i]>intTokIP2[i]){return 1;}
					else if (intTokIP1[i]<intTokIP2[i]){return -1;}
					}
					return 0;
			}else if(strIP1.matches(strIpRex)&(!strIP2.matches(strIpRex))) {
				return -1;
			}else if((!strIP1.matches(strIpRex))&strIP2.matches(strIpRex)) {
				return 1;
			}else {
				return strIP1.toLowerCase().compareTo(strIP2.toLowerCase());
			}
	}
}
