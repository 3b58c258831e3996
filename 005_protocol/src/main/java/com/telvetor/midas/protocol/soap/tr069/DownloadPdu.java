package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.DownloadResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Download;

/**
 * RPC download message
 * A method that allows the ACS to transfer a file from the ACS or other designated server to a CPE.
 * 
 * Download
DownLoadResponse
 */
public class DownloadPdu extends AbstractSoapPdu{

	/**
	 * Pairs a Download request with its DownloadResponse. Setting pduType after the id has no
	 * effect on the result.
	 */
	public DownloadPdu(Download requestParam) {
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		pduType = 521;
		responseParam = new DownloadResponse();
	}

}
