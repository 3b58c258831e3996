package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.PduException;

import java.io.IOException;

/**
 * An SNMPv1 trap. Its PDU has its own layout (enterprise, agent address, generic and specific
 * trap, time stamp), so it encodes itself rather than through the context.
 */
public class TrapPduv1 extends AbstractSnmpPdu {

	private String enterprise;

	private byte[] ipAddress;

	private int genericTrap;

	private int specificTrap;

	private long timeTicks;

	public TrapPduv1(ISnmpContext ctx) {
		super(ctx);
		setPduType(420);
		waitingforResponse = false;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public void setIpAddress(byte[] ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setGenericTrap(int genericTrap) {
		this.genericTrap = genericTrap;
	}

	public void setSpecificTrap(int specificTrap) {
		this.specificTrap = specificTrap;
	}

	public void setTimeTicks(long timeTicks) {
		this.timeTicks = timeTicks;
	}

	/**
	 * Sends the trap once; nothing answers it.
	 */
	@Override
	public boolean send() throws IOException, PduException {
		AsnSequence trap = new AsnSequence(AsnObject.TRP_REQ_MSG);
		trap.add(new AsnObjectId(enterprise));
		trap.add(new AsnOctets(ipAddress == null ? new byte[4] : ipAddress, AsnObject.IPADDRESS));
		trap.add(new AsnInteger(genericTrap));
		trap.add(new AsnInteger(specificTrap));
		trap.add(new AsnUnsInteger(timeTicks));
		AsnSequence vbs = (AsnSequence) trap.add(new AsnSequence());
		for (varbind vb : reqVarbinds) {
			vbs.add(vb.toAsnSequence());
		}
		encodedPacket = SnmpContext.encode(0, ((AbstractSnmpContext) context).getCommunity(), trap);
		// adding starts the shared socket if nothing did yet; transmit removes the trap again
		added = context.addPdu(this);
		return transmit(false);
	}

	@Override
	public boolean isExpectingResponse() {
		return false;
	}
}
