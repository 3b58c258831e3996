package com.telvetor.midas.protocol.snmp.wrapper;

import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The answer to a request: error status (0 for none, 5 for no answer), its name, and the
 * varbinds.
 */
public class SnmpResponse {

	public int errorStatus;

	public String errorStatusString;

	private Vector<varbind> variables;

	public SnmpResponse(AbstractSnmpPdu pdu, Vector<varbind> variables) {
		this.errorStatus = pdu.getError().getErrorStatus();
		this.errorStatusString = pdu.getError().toString();
		this.variables = variables;
	}

	/**
	 * @return the varbinds, null if no answer came
	 */
	public Vector<varbind> getVariables() {
		return variables;
	}

	/**
	 * @return the oids of the varbinds, in order
	 */
	public ArrayList<String> getOids() {
		ArrayList<String> oids = new ArrayList<String>();
		if (variables != null) {
			for (varbind vb : variables) {
				oids.add(vb.getOid().toString());
			}
		}
		return oids;
	}

	/**
	 * @return the oid of the n-th varbind, null if there is none
	 */
	public String getOid(int n) {
		return variables != null && n < variables.size() ? variables.get(n).getOid().toString() : null;
	}

	/**
	 * @return the value of the n-th varbind as text, null if there is none
	 */
	public String getValue(int n) {
		return variables != null && n < variables.size() ? variables.get(n).getValue().toString() : null;
	}

	/**
	 * @return the value of the varbind of the oid as text, null if there is none
	 */
	public String getValue(String oid) {
		if (variables != null) {
			for (varbind vb : variables) {
				if (vb.getOid().toString().equals(oid)) {
					return vb.getValue().toString();
				}
			}
		}
		return null;
	}

	/**
	 * @return "oid=value" lines, empty if there are no varbinds
	 */
	public String getOidsAndValues() {
		StringBuilder sb = new StringBuilder();
		if (variables != null) {
			for (varbind vb : variables) {
				sb.append(vb.getOid()).append('=').append(vb.getValue()).append('\n');
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "errorStatus=" + errorStatus + " (" + errorStatusString + ") " + getOidsAndValues();
	}
}
