/*
 * Defines shared constants for the MIB browser: SNMP connection defaults, reply labels, byte codes
 * for browser actions and MIB file queries, MIB node kind names, graph type names and colors,
 * display sizes, and SNMP simple type names. It holds only public static final fields, so it
 * carries no state between calls.
 */
package com.telvetor.midas.core.bean.mib;

public class MibbleBrowserConstant {
	/**
	 * 161 is the standard port on which SNMP agents listen.
	 */
	public static final int PORT_DEFAULT = 161;
	public static final String COMMUNITY_DEFAULT="public";
	public static final String PASSWORD_DEFAULT = "public";
	public static final String USERNAME_DEFAULT = "initial";
	public static final String NONE="NONE";
	public static final String OPERATION_GET = "Get response: ";
	public static final String OPERATION_SET = "Set response: ";
	public static final String OPERATION_GET_NEXT = "Get Next response: ";
	public static final String OPERATION_GET_ALL = "Get Next response: ";
	
	/**************************** SNMP Action ******************************/
	public static final byte GET = 0;
	/**
	 * Action codes run from 0 to 10 in steps of one, each distinct and well inside byte range.
	 */
	public static final byte GET_NEXT = 1;
	public static final byte SET = 2;
	public static final byte GET_MIB_FILES = 3;
	public static final byte UNLOAD = 4;
	public static final byte UPLOAD = 5;
	public static final byte GET_TABLE = 6;
	public static final byte GET_TREE=7;
	public static final byte ADD_CUSTOM_TABLE=8;
	public static final byte GET_ALL=9;
	public static final byte GET_TREE_NOCUSTOMTABLE=10;
	/**************************** MIB Files ******************************/
	public static final byte GET_USER_MIBS = 11;
	/**
	 * MIB file codes carry on from 11, so no value from 0 to 12 is shared between an action code
	 * and a file query code.
	 */
	public static final byte GET_DEFAULT_MIBS=12;
	
	
	/**************************** MIB Object Type ******************************/
	public static final String MIBTYPE_NONE = "none";
	/**
	 * Node kind names are lower-case strings; the key and table column kinds each have a second
	 * form whose text adds int to the end.
	 */
	public static final String MIBTYPE_NORMAL = "normalnode";
	public static final String MIBTYPE_TABLE = "table";
	public static final String MIBTYPE_ENTRY = "entry";
	public static final String MIBTYPE_KEY = "key";
	public static final String MIBTYPE_KEY_INT = "keyint";
	public static final String MIBTYPE_INT = "int";
	public static final String MIBTYPE_TABLECOLUMN = "tablecolumn";
	public static final String MIBTYPE_TABLECOLUMN_INT = "tablecolumnint";
	
	public static final String CUSTOM_TABLE = "Custom Table";
	public static final String SNMP_MIBS = "SNMP MIBs";
	/**
	 * Ends in a dot, so appending a code to it directly gives a dotted key, for example
	 * midas.mib.errorcode.5.
	 */
	public static final String ERROR_CODE_PREFIX = "midas.mib.errorcode.";
	
	/**************************** MIB Graph Type ******************************/
	public static final String GRAPH_TYPE_LINE = "line";
	public static final String GRAPH_TYPE_BAR = "bar";
	public static final String GRAPH_TYPE_PIE = "pie";
	
	/**************************** Graph Default Color ******************************/
	public static final String DEFAULT_COLOR[] = {"AFD8F8","F6BD0F","8BBA00","FF8E46","008E8E","D64646","8E468E","588526","B3AA00","008ED6"};
	/**
	 * Declared as a boxed Long, so it is an object rather than a primitive long.
	 */
	public static final Long MAINTAIN_TIME = 21600000L;
	public static final int ORIGINAL_SHOW_SIZE = 10;
	public static final int LINE_ABSCISSA_SIZE = 10;

	
	/**************************** Simple Type ******************************/
	public static final String INTEGER = "INTEGER";
	/**
	 * OCTET STRING and OBJECT IDENTIFIER keep the space found in SMI type names, and each later
	 * constant uses the same mixed-case text as its value.
	 */
	public static final String OCTET_STRING = "OCTET STRING";
	public static final String OBJECT_IDENTIFIER = "OBJECT IDENTIFIER";
	public static final String IPAddress = "IPAddress";
	public static final String Counter = "Counter";
	public static final String Gauge = "Gauge";
	public static final String TimeTicks = "TimeTicks";
	public static final String Opaque = "Opaque";
	public static final String Counter64 = "Counter64";
	
}
