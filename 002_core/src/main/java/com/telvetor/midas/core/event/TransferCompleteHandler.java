/*
 * Callback contract that the transfer-complete dispatcher invokes with the device id and the
 * completion struct.
 */
package com.telvetor.midas.core.event;

import com.telvetor.midas.protocol.soap.tr069.struct.TransferCompleteStruct;

public interface TransferCompleteHandler {
    void onTransferComplete(String deviceId, TransferCompleteStruct struct);
}
