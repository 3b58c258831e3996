/*
 * Compares two map components, two tree nodes or two plain strings by their display names, with
 * the type of the first argument deciding how both are read. Names that match a dotted IPv4
 * pattern sort before all other names, and among themselves by octet value. All remaining names
 * compare by their lowercased text.
 */
package com.telvetor.midas.core.util;

import com.telvetor.midas.core.bean.otv.OtvTreeNode;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.Comparator;

/**
 * Orders display names: IPv4 addresses numerically and first, other names case-insensitively.
 */
public class DisplayNameComparator<T> implements Comparator<T> {
	
	private String strDSName1;
	private String strDSName2;
	
	public int compare(T obj1, T obj2) {
		strDSName1="";
		strDSName2="";

		if(obj1 instanceof MapComponent){
			strDSName1= ((MapComponent) obj1).getDisplayName();
			strDSName2= ((MapComponent) obj2).getDisplayName();
		}else if(obj1 instanceof OtvTreeNode){
			strDSName1= ((OtvTreeNode)obj1).getCurrentNode().getDisplayName();
			strDSName2= ((OtvTreeNode)obj2).getCurrentNode().getDisplayName();
		}else{

			strDSName1 = (String)obj1;
			strDSName2 = (String)obj2;
		}
		String strIpRex="(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
		if( strDSName1.matches(strIpRex) & strDSName2.matches(strIpRex) ) {
			String strTokIP1[] = strDSName1.split("\\.");
	        String strTokIP2[] = strDSName2.split("\\.");
	        for(int i=0; i < strTokIP1.length; i++) {
	        	if (Integer.valueOf(strTokIP1[i])>Integer.valueOf(strTokIP2[i])){return 1;}
	        	else if (Integer.valueOf(strTokIP1[i])<Integer.valueOf(strTokIP2[i])){return -1;}
	        }
	        return 0;
		}else if( strDSName1.matches(strIpRex) & (!strDSName2.matches(strIpRex)) ) {
			return -1;
		}else if( (!strDSName1.matches(strIpRex)) & strDSName2.matches(strIpRex) ) {
			return 1;		
		}else {
	    	return strDSName1.toLowerCase().compareTo(strDSName2.toLowerCase());
		}    			   		    	 
	}

}
