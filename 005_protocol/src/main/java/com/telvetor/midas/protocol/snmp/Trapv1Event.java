package com.telvetor.midas.protocol.snmp;

import java.util.Vector;

/**
 * A received SNMPv1 trap.
 */
public class Trapv1Event extends AbstractSnmpEvent {

	private String enterprise;

	private int genericTrap;

	private int specificTrap;

	public Trapv1Event(String hostAddress, int hostPort, int eventType) {
		super(hostAddress, hostPort, eventType);
	}

	/**
	 * Takes the trap's fields and varbinds; a trap cut short or wrongly encoded gets error status
	 * 21 or 20.
	 */
	void fillin(AsnTrapPduv1Sequence seq) {
		try {
			enterprise = seq.getEnterprise();
			genericTrap = seq.getGenericTrap();
			specificTrap = seq.getSpecificTrap();
			AsnSequence vbs = seq.getVarBind();
			respVarbinds = new Vector<varbind>(vbs.getObjCount());
			for (int n = 0; n < vbs.getObjCount(); n++) {
				respVarbinds.addElement(new varbind((AsnSequence) vbs.getObj(n)));
			}
		} catch (RuntimeException e) {
			error.setErrorStatus(seq.isCorrect ? 20 : 21);
		}
	}

	public String getEnterprise() {
		return enterprise;
	}

	public int getGenericTrap() {
		return genericTrap;
	}

	public int getSpecificTrap() {
		return specificTrap;
	}
}
