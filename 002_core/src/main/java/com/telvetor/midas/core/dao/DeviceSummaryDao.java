package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.otv.DeviceFilterParam;
import com.telvetor.midas.core.bean.otv.OtvTreeNode;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceSummaryParam;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.List;

/**
 * This dao is for device summarization. 
 */
public interface DeviceSummaryDao {
    public List<DeviceStatBean> getDeviceSummary(DeviceSummaryParam param);

    /**
     * Same parameters as DeviceMgmtDao.getComponentsByMap with the boolean flag, but the first int
     * is named deviceType here.
     */
    public List<MapComponent> getComponentsByMap(int deviceType, int mapId, boolean includeLldpLink);

    public OtvTreeNode getOtvByMap(int mapId);

    public OtvTreeNode getOtvNetworkByMap(int mapId);

    List<Device> getAllDeviceByMap(int mapId);

    List<Device> getAllDeviceByMapAndCondition(int mapId, DeviceFilterParam filter);

    String getTopologyPathForSingleDevice(int mapId);

    /**
     * Get device group by ID.
     *
     * @param id The ID foe finding the device group.
     *
     * @return Device group we got.
     */
    DeviceGroup getDeviceGroupById(int id);
    
    /**
     * The ids arrive as one String, not a list. Their separator and format are set by the
     * implementation.
     */
    List<Device> getDeviceByIds(String ids);
    
    /**
     * Count all the sub device of the map and the network id.
     * 
     * @param mapId Map ID.
     * @param networkId Network ID.
     * 
     * @return Return the number of devices belonged to the network id.
     */
    int countAllSubDeviceByMapAndNetworkId(int mapId, int networkId);
}
