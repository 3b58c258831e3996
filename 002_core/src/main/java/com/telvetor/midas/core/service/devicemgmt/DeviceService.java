package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.service.Service;

import java.util.List;

/**
 * Device Management Service
 */
public interface DeviceService extends Service {

  /**
   * Clear stored device status on rediscover.
   */
  public void clearOnRediscover();

  /**
   * Add the component onto the current map
   * @throws LicenseManagementException
   */
  public void addComponent(MapComponent mapComponent, String clientAddress, int... mapId) throws LicenseManagementException;

  /**
   * Remove specified device or map from deviceManagement
   *
   * @param id    device/map id
   * @param mapId current map id
   */
  public ValidationResult removeComponent(int id, String clientAddress, int... mapId);

  public void createDeviceInfo(Device device);

  /**
   * Return this device OID set
   */
  public List<String> getFwOid(Device device);

  public String discoverFirmwareVersion(final Device device);
  
  public void updateParentStatus(MapComponent child);

  public Network updateSubnetStatus(int id, boolean enableDhcp);
}
