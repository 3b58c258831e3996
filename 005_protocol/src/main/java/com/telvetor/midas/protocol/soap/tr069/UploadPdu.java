/*
 * Wraps an outgoing Upload as a PDU with the inherited request id, type code 523 and a
 * DownloadResponse for decoding the reply.
 */
package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.DownloadResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Upload;

public class UploadPdu extends AbstractSoapPdu {

	public UploadPdu(Upload requestParam) {
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		pduType = 523;
		responseParam = new DownloadResponse();
	}
}
