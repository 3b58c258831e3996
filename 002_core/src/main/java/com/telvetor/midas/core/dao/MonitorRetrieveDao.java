/*
 * Declares reads over monitor data tables on top of BaseDao, each naming its table as a String. It
 * covers raw and selected rows, table and summary data, several top-N variants, CSV export, and
 * removal of a monitor or an interface's data. Every query returns a raw List, so callers must
 * cast the rows they get.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for retrieving monitor data.
 */
public interface MonitorRetrieveDao extends BaseDao {

    List getRawData(String tableName, int monitorId, String reportType, long dataPeriod,
            long byPassType);

    /**
     * selectedIndex is a single String here, unlike the Set of indexes that
     * MonitorDataDao.getRawData takes.
     */
    List getSelectedRawData(String tableName, int monitorId, String reportType,
            String selectedIndex, long dataPeriod, long byPassType);

    List getSelectedDeviceTrafficRawData(String tableName, String selectedIndex, long dataPeriod,
            long interval);

    /**
     * isUp and isUtil are two booleans that also appear on getTopNInstanceIndexByAvgOrSum and
     * getSelectedTableData.
     */
    List getTableData(String tableName, int monitorId, String reportType, long dataPeriod,
            long byPassType, boolean isUp, boolean isUtil);

    List getTopNInstanceIndexByAvgOrSum(String tableName, String indexes, long intervalTime,
            long currentTime, boolean isUp, boolean isUtil);

    List getSelectedTableData(String tableName, int monitorId, String reportType,
            String selectedIndex, long dataPeriod, long byPassType, boolean isUp, boolean isUtil);



    List getSummaryData(String tableName, String reportType, long dataPeriod, long byPassType);

    /**
     * dataPeriod is a double here, while the other methods take it as a long.
     */
    List getSendTimeByValue(String tableName, String reportType, double dataPeriod,
            long byPassType, long correctTime);

    /**
     * getTopNData, getTopNDataDelta and the two device traffic top-N methods share one parameter
     * list: table, rawOrCurve, monitor id, period, byPassType, eventCellSelect, count and
     * topNType.
     */
    List getTopNData(String tableName, String rawOrCurve, int monitorId, long dataPeriod,
            long byPassType, String eventCellSelect, int countOfTopN, int topNType);

    List getTopNDataDelta(String tableName, String rawOrCurve, int monitorId, long dataPeriod,
            long byPassType, String eventCellSelect, int countOfTopN, int topNType);

    List getTopNDeviceTrafficData(String tableName, String rawOrCurve, int monitorId,
            long dataPeriod, long byPassType, String eventCellSelect, int countOfTopN,
            int topNType);

    List getTopNDeviceTrafficDataDelta(String tableName, String rawOrCurve, int monitorId,
            long dataPeriod, long byPassType, String eventCellSelect, int countOfTopN,
            int topNType);

    List getCustomizeTopNDeviceTrafficDataDelta(String tableName, String rawOrCurve, int monitorId,
            long dataPeriod, long byPassType, String eventCellSelect, int countOfTopN,
            int topNType);

    /**
     * Same shape as the top-N methods above, but an oIDAndHidden String takes the place of
     * rawOrCurve.
     */
    List getCustomizeLibraryTopNDataDelta(String tableName, String oIDAndHidden, int monitorId,
            long dataPeriod, long byPassType, String eventCellSelect, int countOfTopN,
            int topNType);

    void generateSelectedRawDataToCsv(String tableName, String reportType, String selectedIndex,
            String savePath, int type, long fileNum, long byPassType);

    /**
     * Unlike generateSelectedRawDataToCsv, this takes no selectedIndex and adds an isUel flag.
     */
    void generateAllRawDataToCsv(String tableName, String reportType, String savePath, int type,
            long fileNum, long byPassType, boolean isUel);

    /**
     * The trailing byte is upDown here and in getTopNInterfaceTraffic, but tcpORudp in
     * getTopNDeviceTraffic.
     */
    List getTopNBandwidth(String tableName, int monitorId, long startTimeValue,
            long endTimeValue, int getTopFirst, byte upDown);

    List getTopNDeviceTraffic(String tableName, int monitorId, long startTimeValue,
            long endTimeValue, int getTopFirst, byte tcpORudp);

    List getTopNInterfaceTraffic(String tableName, int monitorId, long startTimeValue,
            long endTimeValue, int getTopFirst, byte upDown);

    void removeMonitor(int monitorId);

    void removeRemovedInterface(int monitorId, int deviceId, int interfaceId, String comment);

    List getIndexListByMonitorId(int monitorId);
}
