/*
 * Maps the values of a TR-069 Inform to a device ID string.
 */
package com.telvetor.midas.protocol.soap;

import com.telvetor.midas.protocol.soap.tr069.struct.InformStruct;

public interface IDeviceIdParser {
    String getDeviceId(InformStruct is);
}
