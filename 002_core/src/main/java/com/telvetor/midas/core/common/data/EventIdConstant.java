/*
 * Integer event identifiers grouped by their high hex digit: 0x1xx for topology changes, 0x2xx for
 * configuration results and 0x3xx for threshold triggers, with a separate base for custom SNMP
 * trap ids.
 */
package com.telvetor.midas.core.common.data;

public class EventIdConstant {
	public final static int TOPOLOGY_NODE_ADD=0x101;
	public final static int TOPOLOGY_NODE_REMOVE=0x102;
	public final static int TOPOLOGY_DEVICE_UP=0x103;
	public final static int TOPOLOGY_DEVICE_DOWN=0x104;
	public final static int TOPOLOGY_LINK_UP=0x105;
	public final static int TOPOLOGY_LINK_DOWN=0x106;
	public final static int TOPOLOGY_SERVICE_UP=0x107;
	public final static int TOPOLOGY_SERVICE_DOWN=0x108;
	/**
	 * Configuration results come in adjacent pairs, odd for success and even for failure, e.g.
	 * 0x201 and 0x202.
	 */
	public final static int CONFIGURATION_FW_UPGRADE_SUC=0x201;
	public final static int CONFIGURATION_FW_UPGRADE_FAIL=0x202;
	public final static int CONFIGURATION_CONF_BACU_SUC=0x203;
	public final static int CONFIGURATION_CONF_BACU_FAIL=0x204;
	public final static int CONFIGURATION_CONF_UPDATE_SUC=0x205;
	public final static int CONFIGURATION_CONF_UPDATE_FAIL=0x206;
	public final static int CONFIGURATION_SCRIPT_EXE_SUC=0x207;
	public final static int CONFIGURATION_SCRIPT_EXE_FAIL=0x208;
	public final static int APCONFIGURATION_SET_SUCCESS=0x209;
	public final static int APCONFIGURATION_SET_FAIL=0x20A;
	public final static int THRESHOLD_TRIGGER=0x301;
	public final static int THRESHOLD_STATUS_CHANGE_TRIGGER=0x302;
	/**
	 * Lies above every fixed id here, the largest being 0x302, so ids counted from this base
	 * cannot collide with them.
	 */
	public final static int CUSTOM_SNMP_TRAP_START=0x10000;
	

}
