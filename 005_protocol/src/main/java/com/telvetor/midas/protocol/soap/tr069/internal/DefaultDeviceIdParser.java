/*
 * Derives a device identifier from an Inform by taking the serial number out of its device id
 * structure, and gives null when no Inform is passed.
 */
package com.telvetor.midas.protocol.soap.tr069.internal;

import com.telvetor.midas.protocol.soap.IDeviceIdParser;
import com.telvetor.midas.protocol.soap.tr069.struct.InformStruct;

/**
 * 默认的InformStruct解析器，返回SerialNumber作为设备Id
 *
 */
public class DefaultDeviceIdParser implements IDeviceIdParser {

    /**
     * 返回SerialNumber作为设备号
     */
    @Override
    public String getDeviceId(InformStruct inform) {
        if (inform != null)
            return inform.getDeviceId().getSerialNumber();
        return null;
    }

}
