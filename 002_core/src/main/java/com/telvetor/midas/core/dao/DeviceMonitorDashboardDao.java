package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.performance.devicemonitor.DeviceMonitorDashboard;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for device overview. 
 */
public interface DeviceMonitorDashboardDao extends BaseDao {

    /**
     * Get monitor information by device id.
     * @param id Device id.
     * @return DeviceMonitorDashboard list.
     */
    List<DeviceMonitorDashboard> getBy(Integer id);

    /**
     * Get monitor information by device id.
     * @param id Device id.
     * @param columnIndex Cloumn index.
     * @return DeviceMonitorDashboard list.
     */
    List<DeviceMonitorDashboard> getBy(Integer id, Byte columnIndex);

    /**
     * pos is a boxed Integer, so the type admits null.
     */
    List<DeviceMonitorDashboard> getByDeviceIdAndColumnAndLargerThanPos(Integer id, Byte columnIndex, Integer pos);

    void deleteAll(List<DeviceMonitorDashboard> monitors);

    /**
     * This is a plain array, not varargs, so callers must build the Integer[] themselves.
     */
    List<DeviceMonitorDashboard> getBy(Integer id, Integer[] monitorIds);

    /**
     * Same explicit array as the getBy overload above.
     */
    List<DeviceMonitorDashboard> getByRelatedMonitorIds(Integer[] monitorIds);
}
