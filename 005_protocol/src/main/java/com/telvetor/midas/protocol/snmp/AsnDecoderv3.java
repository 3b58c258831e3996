package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an SNMPv3 message (RFC 3412): version, global data (message id, maximum size, flags,
 * security model), USM security parameters and the scoped PDU, plain or encrypted.
 */
public class AsnDecoderv3 extends AsnDecoderBase {

	public AsnSequence DecodeSNMPv3(InputStream in) throws DecodingException, IOException {
		AsnSequence message = getAsnSequence(in);
		if (getSNMPVersion(message) != 3) {
			throw new DecodingException("not an SNMPv3 message");
		}
		return message;
	}

	public int getMsgId(AsnSequence message) {
		return ((AsnInteger) ((AsnSequence) message.getObj(1)).getObj(0)).getValue();
	}

	/**
	 * @return engine id, boots, time, user name, authentication and privacy parameters
	 */
	static AsnSequence securityParameters(AsnSequence message) throws IOException {
		return (AsnSequence) AsnObject.read(new ByteArrayInputStream(((AsnOctets) message.getObj(2)).getBytes()));
	}

	/**
	 * Checks the message's digest and decrypts it as its flags say, with the context's user.
	 * 
	 * @param bu the whole message as received
	 * @param amIAuthoritative false when the message answers a request of this server; a report
	 *            then (e.g. wrong digest, unknown user, not in time window) is thrown
	 * @return the PDU
	 */
	public AsnPduSequence processSNMPv3(AbstractSnmpContextv3 context, AsnSequence message, byte[] bu,
			boolean amIAuthoritative) throws DecodingException, IOException {
		int flags = ((AsnOctets) ((AsnSequence) message.getObj(1)).getObj(2)).getBytes()[0];
		AsnSequence sec = securityParameters(message);
		byte[] engineId = ((AsnOctets) sec.getObj(0)).getBytes();
		if ((flags & 1) != 0) {
			context.authenticate(engineId, ((AsnOctets) sec.getObj(4)).getBytes(), bu);
		}
		AsnObject data = message.getObj(3);
		if ((flags & 2) != 0) {
			data = AsnObject.read(new ByteArrayInputStream(context.decrypt(engineId, ((AsnInteger) sec.getObj(1)).getValue(),
					((AsnInteger) sec.getObj(2)).getValue(), ((AsnOctets) sec.getObj(5)).getBytes(),
					((AsnOctets) data).getBytes())));
		}
		AsnPduSequence pdu = (AsnPduSequence) ((AsnSequence) data).getObj(2);
		if (!amIAuthoritative && pdu.getRespType() == AsnObject.GET_RPRT_MSG) {
			context.forgetEngine();
			throw new DecodingException("SNMPv3 report " + new varbind((AsnSequence) pdu.getVarBind().getObj(0)));
		}
		return pdu;
	}
}
