package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.dao.BaseDao;

import java.sql.Connection;
import java.util.List;

/**
 * This dao is for monitor polling tables.
 */
public interface MonitorPollingDao extends BaseDao {

    /**
     * Table-type codes for getPerformanceMonitorTableNames. Interface fields are implicitly public
     * static final.
     */
    byte REPORT_TABLE = 1;
    /**
     * The byte parameter accepts values other than these two codes as well.
     */
    byte RAW_DATA_TABLE = 2;

    /**
     * To create table for all data.
     *
     * @param monitorId to name the table.
     */
    void createReportTable(int monitorId);

    /**
     * To create table for monitor data.
     *
     * @param monitor the corresponding monitor.
     */
    void createMonitorTable(PerformanceMonitor monitor);

    /**
     * To create trigger for %_all_data table.
     *
     * @param monitorId used for trigger function.
     */
    void createTrigger(int monitorId);

    /**
     * To clear trigger from %_all_data table.
     *
     * @param monitorId used for trigger function.
     */
    void dropTrigger(int monitorId);

    /**
     * To remove table while deleting monitor or replacing the table due crash.
     *
     * @param monitor the corresponding monitor.
     */
    void removeMonitorTable(PerformanceMonitor monitor);

    /**
     * To remove record while deleting a monitor.
     *
     * @param monitorId monitor id.
     */
    void removeReportRelation(int monitorId);

    /**
     * To remove record while deleting a monitor.
     *
     * @param monitorId monitor id.
     * @param deviceId device id.
     */
    void removeDelDevDataFromReportTable(int monitorId, int deviceId);

    /**
     * To remove relative datas while a monitor being removed.
     *
     * @param monitor the monitor.
     */
    void removeMonitorRelation(PerformanceMonitor monitor);

    /**
     * To check if the table is exist.
     *
     * @param tableName to check.
     *
     * @return is exist or not.
     */
    boolean isTableExist(String tableName);

    /**
     * To get a customized connection contains merge, cal_rate functions.
     *
     * @return the customized connection.
     */
    Connection getCustomizedConnection();

    /**
     * Runs the given SQL string as is and returns nothing, so no row count is reported.
     */
    void executeSQL(String sql);

    /**
     * To get the performance monitor table names of a table type.
     *
     * @param tableType which type of the table.
     *
     * @return all performance monitor table names.
     */
    List<String> getPerformanceMonitorTableNames(byte tableType);

    /**
     * Takes a table name, while most methods here take a monitor id or a PerformanceMonitor.
     */
    void clearReportTable(String tableName);

    /**
     * Drop raw data table.
     * @param tableName Table name.
     */
    void dropRawDataTable(String tableName);

    /**
     * delete all PerformanceMonitor object and Report Table data
     */
    void removeAllPerformanceMonitors();

    /**
     * The parameter named iface is an int key. The result is a count.
     */
    int getMonitorCountByDevice(int iface);
}
