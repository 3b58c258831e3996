package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Reboot;

/**
 * RPC Reboot message
 * A request invoking the CPE to reboot itself.
 */

public class RebootPdu extends AbstractSoapPdu{

	/**
	 * Unlike most PDUs here, no responseParam is assigned for a reboot.
	 */
	public RebootPdu(Reboot requestParam) {
		pduType = 522;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
	}
}
