/*
 * Checked exception that carries only a message; SnmpManager uses it to report request, oid and
 * value errors.
 */
package com.telvetor.midas.protocol.snmp.wrapper;

public class SnmpException extends Exception{
	public SnmpException(String msg){
		super(msg);
	}
}
