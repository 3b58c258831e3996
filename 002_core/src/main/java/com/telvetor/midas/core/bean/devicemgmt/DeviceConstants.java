/*
 * Gathers device type codes, display labels, model name strings, an SNMP object identifier and
 * device status codes, and maps a type code to its label.
 */
package com.telvetor.midas.core.bean.devicemgmt;

public class DeviceConstants
{
   
	
	public final static int TYPE_UNKNOWN      =   0; // If the server can't judge the node type is `SNMP Node' or `Host',
	public final static int TYPE_NODE         =   1; // It will be thought to be`Host'.
	public final static int TYPE_SNMP         =   2;
	public final static int TYPE_SWITCH       =   4;
	public final static int TYPE_ROUTER       =   8;
	public final static int TYPE_ZYWALL       = 256;

	public final static String TYPE_UNKNOWN_STR  = "Others";
	public final static String TYPE_NODE_STR     = "Host"  ;
	public final static String TYPE_SWITCH_STR   = "Switch"; 
	public final static String TYPE_FIREWALL_STR = "Firewall";
	public final static String TYPE_WIRELESS_AP_STR = "Wireless AP";
	public final static String TYPE_INWALL_AP_STR = "NWA1300-N Series";
	public final static String TYPE_ROUTER_STR   = "Router/Gateway";
	

	public final static String TYPE_WIRELESS_CONTROLLER_STR  = "Wireless Controller";
	public final static String TYPE_IP_PBX_STR   = "IP PBX";
	public final static String TYPE_IP_PHONE_STR = "IP Phone";
	public final static String TYPE_PERIPHERAL_STR = "Peripheral";
	public final static String TYPE_ALL_STR      = "All";
	 
	 public final static String ES_2024A = "ES-2024A";
	 public final static String ES_3124PWR = "ES-3124PWR";
	 public final static String GS_4024  = "GS-4024";
	 public final static String XGS_4528F     = "XGS-4528F";
     public final static String GS2200_24 = "GS2200-24";
     
     public final static String INWALLAPMODEL     = "NWA1300-NJ";
     public final static String ENC_IP_FOR_INWALLAP = "1.3.6.1.4.1.890.1.15.3.7.1.0";

	/**
	 * Matches exact values only: 4 gives Switch, 8 gives Router/Gateway, and every other value,
	 * including 0, 2 and 256, falls to default and gives Host. A combined value such as 12 also
	 * gives Host, since no case tests individual bits.
	 */
	public static String getTypeString(int type)
	{
		switch (type)
		{
            case TYPE_SWITCH:
            	return TYPE_SWITCH_STR;
            case TYPE_ROUTER:            	
            	return TYPE_ROUTER_STR;
			// The TYPE_NODE case shares the default branch, so listing it has the same effect as
			// leaving it out.
			case TYPE_NODE:
			default:
				return TYPE_NODE_STR;
		}
	}
	
	/**
	 * Device status codes; 0 is offline, so a byte status field left unset matches STATUS_OFFLINE.
	 */
	public final static byte STATUS_OFFLINE       =   0;
	public final static byte STATUS_ONLINE        =   1;
	public final static byte STATUS_ONLINE_ALARM  =   2;

}
