package com.telvetor.midas.protocol.snmp;

/**
 * The SNMPv1 trap PDU: enterprise, agent address, generic trap, specific trap, time stamp and
 * the varbind list.
 */
public class AsnTrapPduv1Sequence extends AsnSequence {

	AsnTrapPduv1Sequence() {
		super(TRP_REQ_MSG);
	}

	public String getEnterprise() {
		return getObj(0).toString();
	}

	public int getGenericTrap() {
		return ((AsnInteger) getObj(2)).getValue();
	}

	public int getSpecificTrap() {
		return ((AsnInteger) getObj(3)).getValue();
	}

	public AsnSequence getVarBind() {
		return (AsnSequence) getObj(5);
	}
}
