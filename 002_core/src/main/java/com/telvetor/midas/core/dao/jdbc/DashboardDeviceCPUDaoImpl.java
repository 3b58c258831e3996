/*
 * Reads, deletes and exports per-device CPU samples kept in the dashboarddevicecpu table, using
 * the JDBC template inherited from JdbcBaseDaoImpl and joining to mapcomponent for display names.
 * The query methods return a top-N ranking by average value, time series for one device, a set of
 * devices or a graph map keyed by device, and per-device max/min/avg statistics. Incoming "line"
 * strings name devices and are turned into numeric ids by toDeviceId before they are bound or
 * quoted into the SQL. Every row-mapping loop looks up the device's display name and drops the row
 * when that lookup throws; the set-based methods cache names in a map that lives only for one
 * call. clearBefore removes old samples and purgeRecords writes samples to a CSV file through a
 * server-side COPY statement.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceCPUUtilBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DashboardDeviceCPUDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.core.util.Util;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own beyond the logger; each method builds and runs its SQL afresh on the
 * inherited template.
 */
public class DashboardDeviceCPUDaoImpl extends JdbcBaseDaoImpl implements DashboardDeviceCPUDao {
    private static final Logger logger = LoggerFactory.getLogger(DashboardDeviceCPUDaoImpl.class);

    /**
     * Ranks the devices placed on map con.getMapId() by their average CPU value over the last
     * period and returns at most topN of them, highest first. The inner query averages per device
     * and the outer one sorts; the cut to topN is done in Java while walking the sorted rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<DashboardTopNDeviceCPUUtilBean> getTopN(DashboardBaseBean con) {
        List<DashboardTopNDeviceCPUUtilBean> result = new ArrayList<>();
        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append(" select sub.*");
        sqlsb.append(" from");
        sqlsb.append(" (");
        sqlsb.append(" select d.device as deviceid,c.displayname as displayname, avg(d.value) as num");
        sqlsb.append(" from dashboarddevicecpu as d, mapcomponent as c, mappedcomponent as c2m");
        sqlsb.append(" where d.device=c.id");
        sqlsb.append(" and c.id=c2m.component");
        // Cutoff string for the period window; only samples with time strictly after it take part
        // in the average.
        String starts = DateUtil.getTimeInMinuteCurrentMinus(con.getCondition().getPeriodInMillis());
        sqlsb.append(" and d.time>'" + starts + "'");
        sqlsb.append(" and c2m.map = " + con.getMapId());
        // A device type of zero or below means no device-type filter.
        if (con.getCondition().getDeviceType() > 0) {
            sqlsb.append(" and c.devicetype=" + con.getCondition().getDeviceType());
        }
        // displayname must appear in the group by because it is selected next to the aggregate.
        sqlsb.append(" group by d.device,c.displayname");
        sqlsb.append(" ) as sub");
        sqlsb.append(" order by sub.num desc");

        List<Map> list = (List) this.getJdbcTemplate().queryForList(sqlsb.toString());

        logger.debug("sql: " + sqlsb.toString() + " [return]: " + list.size());

        // Counts rows added so far; the loop stops as soon as it equals topN, otherwise every row
        // is returned.
        byte count = 0;
        for (Map map : list) {
            int deviceId = Util.getInteger(map.get("deviceid"));
            float f_temp = Util.getFloat(map.get("num"));
            // The average is rounded to the nearest whole number and narrowed to short, e.g. 42.6
            // becomes 43 and 42.4 becomes 42.
            short num = (short) Math.round(f_temp);
            String displayname = Util.getString(map.get("displayname"));
            result.add(new DashboardTopNDeviceCPUUtilBean(String.valueOf(deviceId), displayname, num));
            ++count;
            if (count == con.getCondition().getTopN()) {
                break;
            }
        }
        return result;
    }

    /**
     * Turns the millisecond time into the minute-precision string DateUtil produces and deletes
     * every sample strictly older than it; returns the number of deleted rows.
     */
    @Override
    public int clearBefore(long time) {
        String str_time = DateUtil.long2TimeInMinute(time);
        return this.getJdbcTemplate().update("delete from dashboarddevicecpu where time<'" + str_time + "'");
    }

    /**
     * Returns the full time series of one device, oldest first. Rows sharing the same device and
     * time are averaged into one point. The display name is fetched per row without a cache, and a
     * row whose lookup throws is left out.
     */
    @Override
    public List<PerformanceMonitoringDataItem> getMonitorData(String line) {
        StringBuffer sqlsb = new StringBuffer("select device,time,avg(value) as value from dashboarddevicecpu");
        sqlsb.append(" where device=?");
        sqlsb.append(" group by device,time order by time");
        logger.debug("sql is :" + sqlsb.toString());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = this.getJdbcTemplate().queryForList(sqlsb.toString(),
                new Object[] { toDeviceId(line) });
        List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
            Map<String, Object> map = it.next();
            PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
            // The id is read back from the device column text, not from the line argument.
            pmdi.setId(Integer.parseInt(map.get("device").toString()));
            // The value is passed through AppTools.getByAccuracy with accuracy 2.
            pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
            pmdi.setVariable("");
            // The time column comes back as a JDBC timestamp, which is a java.util.Date, so the
            // cast holds.
            pmdi.setRec_time((Date) map.get("time"));
            // get displayname
            try {
                // Spring's queryForMap demands exactly one row; none or several rows throw, and
                // the catch below skips this sample.
                pmdi.setDisplayname(this.getJdbcTemplate()
                        .queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'")
                        .get("displayname").toString());
            } catch (Exception e) {
                continue;
            }
            // The line is stored as the caller passed it, untrimmed, although the query used the
            // trimmed number.
            pmdi.setLine(line);
            pmdis.add(pmdi);
        }
        logger.debug("pmdis.size()==" + pmdis.size());
        return pmdis;
    }

    /**
     * Returns the raw samples of every device in lineSet in one query, ordered by time across
     * devices, without averaging. A null or empty set returns an empty list with no query run.
     */
    @Override
    public List<PerformanceMonitoringDataItem> getMonitorData(Set<String> lineSet) {
        List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
        if (lineSet != null && lineSet.size() > 0) {
            // format the devices as placeholders: ?, ?, ? ...
            List<Object> args = new ArrayList<Object>();
            StringBuffer condition = new StringBuffer();
            // One placeholder and one bound id per line; e.g. three lines give "?,?,?," before the
            // last comma is cut off. Lines such as "5" and " 5" both bind 5, which does not change
            // the rows matched.
            for (String line : lineSet) {
                logger.debug("...line=..." + line);

                condition.append("?");
                condition.append(",");
                args.add(toDeviceId(line));
            }
            String conditionString = condition.toString().substring(0, condition.toString().length() - 1); // remove
                                                                                                           // the
                                                                                                           // last
                                                                                                           // comma
            logger.debug(".....conditionString = " + conditionString);
            // assemble the SQL
            StringBuffer sqlsb = new StringBuffer("select device,time,value as value from dashboarddevicecpu");
            sqlsb.append(" where device in (" + conditionString + ")");
            sqlsb.append(" order by time");
            logger.debug("sql is :" + sqlsb.toString());
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = this.getJdbcTemplate().queryForList(sqlsb.toString(), args.toArray());
            // Caches display names per device id for this call only; a failed lookup is not
            // cached, so it is tried again for each later row of that device.
            Map<Integer, String> displayMap = new HashMap<Integer, String>();
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
                Map<String, Object> map = it.next();
                PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
                pmdi.setId(Integer.parseInt(map.get("device").toString()));
                pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
                pmdi.setVariable("");
                pmdi.setRec_time((Date) map.get("time"));
                // get displayname
                if (displayMap.containsKey(pmdi.getId())) {
                    pmdi.setDisplayname(displayMap.get(pmdi.getId()));
                } else {
                    try {
                        String displayName = this.getJdbcTemplate()
                                .queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'")
                                .get("displayname").toString();
                        pmdi.setDisplayname(displayName);
                        displayMap.put(pmdi.getId(), displayName);
                    } catch (Exception e) {
                        continue;
                    }
                }
                // Here the line is the numeric device column text, so it may differ from the
                // caller's string in spacing.
                pmdi.setLine(map.get("device").toString());
                pmdis.add(pmdi);
            }
        }
        logger.debug("pmdis.size()==" + pmdis.size());
        return pmdis;
    }

    /**
     * Like the single-device series, but limited to an optional inclusive time range and thinned
     * to minutes that are multiples of minSpand. Each bound is added only when non-null and
     * non-empty, and its argument is appended in the same order as its placeholder: device, then
     * from, then to.
     */
    @Override
    public List<PerformanceMonitoringDataItem> getMonitorData(String fromDate, String toDate, int minSpand,
            String line) {
        StringBuffer sqlsb = new StringBuffer("select device,time,avg(value) as value from dashboarddevicecpu");
        List<Object> args = new ArrayList<Object>();
        sqlsb.append(" where device=?");
        args.add(toDeviceId(line));
        if (fromDate != null && !fromDate.equals("")) {
            // The date strings are cast to timestamp by the database, so their format must be one
            // it parses.
            sqlsb.append(" and time>=cast(? as timestamp) ");
            args.add(fromDate);
        }
        if (toDate != null && !toDate.equals("")) {
            sqlsb.append(" and time<=cast(? as timestamp) ");
            args.add(toDate);
        }
        // Keeps only samples whose minute-of-hour is divisible by minSpand; e.g. 15 keeps minutes
        // 0, 15, 30 and 45, and 1 keeps all.
        sqlsb.append(" and mod(cast(date_part('min',time) as numeric)," + minSpand + ")=0");
        sqlsb.append(" group by device,time order by time");

        logger.debug("sql is :" + sqlsb.toString());

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = this.getJdbcTemplate().queryForList(sqlsb.toString(), args.toArray());
        List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
            Map<String, Object> map = it.next();
            PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
            pmdi.setId(Integer.parseInt(map.get("device").toString()));
            pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
            pmdi.setVariable("");
            pmdi.setRec_time((Date) map.get("time"));
            // get displayname
            try {
                pmdi.setDisplayname(this.getJdbcTemplate()
                        .queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'")
                        .get("displayname").toString());
            } catch (Exception e) {
                continue;
            }
            pmdi.setLine(line);
            pmdis.add(pmdi);
        }
        logger.debug("pmdis.size()==" + pmdis.size());
        return pmdis;

    }

    /**
     * Returns max, min and average per device over all stored samples, highest average first. Both
     * inputs must be non-empty or an empty list is returned; a device appears only if it is in
     * lines and also in devices. No time or single value is set on the items.
     */
    @Override
    public List<PerformanceMonitoringDataItem> getMonitorStatisticsData(Set<String> lines, List<Device> devices) {
        List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
        if ((lines != null && lines.size() > 0)
                && (devices != null && devices.size() > 0)) {
            String snmpdConditionString = "";
            StringBuffer snmpdCondition = new StringBuffer();
            // Device ids are written as quoted literals, e.g. ids 4 and 9 give "'4','9'".
            for (Device dev : devices) {

                snmpdCondition.append("'");
                snmpdCondition.append(dev.getId());
                snmpdCondition.append("'");
                snmpdCondition.append(",");
            }
            snmpdConditionString = snmpdCondition.toString().substring(0, snmpdCondition.toString().length() - 1); // remove
                                                                                                                    // the
                                                                                                                    // last
                                                                                                                    // comma
            logger.debug(".....snmpd device conditionString = " + snmpdConditionString);

            // format the devices as placeholders: ?, ?, ? ...
            List<Object> args = new ArrayList<Object>();
            StringBuffer condition = new StringBuffer();
            for (String line : lines) {
                logger.debug("...line for cpu = ..." + line);

                condition.append("?");
                condition.append(",");
                args.add(toDeviceId(line));
            }
            String conditionString = condition.toString().substring(0, condition.toString().length() - 1); // remove
                                                                                                           // the
                                                                                                           // last
                                                                                                           // comma
            logger.debug(".....conditionString = " + conditionString);
            // assemble the SQL
            StringBuffer sqlsb = new StringBuffer();
            sqlsb.append("select device, max(value) as max, min(value) as min, avg(value) as avg");
            sqlsb.append(" from dashboarddevicecpu");
            // The bound line ids and the quoted device ids together keep only devices present in
            // both inputs.
            sqlsb.append(" where (device) in (" + conditionString + ") ");
            sqlsb.append(" and device in ("+ snmpdConditionString +")");
            sqlsb.append(" group by device order by avg desc");

            logger.debug("sql is :" + sqlsb.toString());

            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list = this.getJdbcTemplate().queryForList(sqlsb.toString(), args.toArray());
            logger.debug("-------statistics list size = " + list.size());

            Map<Integer, String> displayMap = new HashMap<Integer, String>();
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
                Map<String, Object> map = it.next();
                PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
                pmdi.setId(Integer.parseInt(map.get("device").toString()));
                pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()), 2));
                pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()), 2));
                pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()), 2));
                // get displayname
                if (displayMap.containsKey(pmdi.getId())) {
                    pmdi.setDisplayname(displayMap.get(pmdi.getId()));
                } else {
                    try {
                        String displayName = this.getJdbcTemplate()
                                .queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'")
                                .get("displayname").toString();
                        pmdi.setDisplayname(displayName);
                        displayMap.put(pmdi.getId(), displayName);
                    } catch (Exception e) {
                        continue;
                    }
                }
                pmdi.setVariable("");
                // The line is the device id as text.
                pmdi.setLine(pmdi.getId().toString());
                pmdis.add(pmdi);
            }
            displayMap.clear();
        }
        logger.debug("----statistics pmdis.size()==" + pmdis.size());
        return pmdis;
    }

    /**
     * Returns the samples of the given devices grouped into lists keyed by device id text, with
     * the same optional time range and minute thinning as the single-device range query. Each list
     * stays in time order because rows arrive ordered by time and are appended. A null or empty
     * lineSet gives an empty map.
     */
    @Override
    public Map<String, List<PerformanceMonitoringDataItem>> getGraphForData(PerformanceMonitoring pm, String fromDate,
            String toDate, int minSpand, Set<String> lineSet) {
        Map<String, List<PerformanceMonitoringDataItem>> resultMap = new HashMap<String, List<PerformanceMonitoringDataItem>>();
        if (lineSet != null && lineSet.size() > 0) {
            // format the devices as placeholders: ?, ?, ? ...
            List<Object> args = new ArrayList<Object>();
            StringBuffer condition = new StringBuffer();
            for (String line : lineSet) {
                logger.debug("...line in cpu 4 getGraphForData = " + line);

                condition.append("?");
                condition.append(",");
                args.add(toDeviceId(line));
            }
            String conditionString = condition.toString().substring(0, condition.toString().length() - 1); // remove
                                                                                                           // the
                                                                                                           // last
                                                                                                           // comma
            logger.debug(".....conditionString = " + conditionString);

            // assemble the SQL
            StringBuffer sqlsb = new StringBuffer();
            sqlsb.append("select device,time,value");
            sqlsb.append(" from dashboarddevicecpu");
            sqlsb.append(" where device in (" + conditionString + ") ");
            // Date arguments are appended after all device ids, matching where their placeholders
            // sit in the SQL.
            if (fromDate != null && !fromDate.equals("")) {
                sqlsb.append(" and time>=cast(? as timestamp) ");
                args.add(fromDate);
            }
            if (toDate != null && !toDate.equals("")) {
                sqlsb.append(" and time<=cast(? as timestamp) ");
                args.add(toDate);
            }
            sqlsb.append(" and mod(cast(date_part('min',time) as numeric)," + minSpand + ")=0");
            sqlsb.append(" order by time");

            logger.debug("sql is :" + sqlsb.toString());

            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list = this.getJdbcTemplate().queryForList(sqlsb.toString(), args.toArray());

            Map<Integer, String> displayMap = new HashMap<Integer, String>();
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
                Map<String, Object> map = it.next();
                PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
                pmdi.setId(Integer.parseInt(map.get("device").toString()));
                pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
                pmdi.setVariable("");
                pmdi.setRec_time((Date) map.get("time"));
                // Every item carries the name of the passed PerformanceMonitoring.
                pmdi.setPerformanceName(pm.getName());
                // get displayname
                if (displayMap.containsKey(pmdi.getId())) {
                    pmdi.setDisplayname(displayMap.get(pmdi.getId()));
                } else {
                    try {
                        String displayName = this.getJdbcTemplate()
                                .queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'")
                                .get("displayname").toString();
                        pmdi.setDisplayname(displayName);
                        displayMap.put(pmdi.getId(), displayName);
                    } catch (Exception e) {
                        // The lookup failure is printed and the sample dropped, so a device with
                        // no display name gets no entry in the map.
                        e.printStackTrace();
                        continue;
                    }
                }
                String line = pmdi.getId().toString();
                pmdi.setLine(line);
                // Creates the device's list on its first sample and appends to it afterwards.
                if (resultMap.containsKey(line)) {
                    List<PerformanceMonitoringDataItem> pmdis = resultMap.get(line);
                    pmdis.add(pmdi);
                    resultMap.put(line, pmdis);
                } else {
                    List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
                    pmdis.add(pmdi);
                    resultMap.put(line, pmdis);
                }
            }
            displayMap.clear();
        }
        logger.debug("resultMap()==" + resultMap.size());
        return resultMap;
    }

    /**
     * Returns per-device max, min and average over all samples of the given devices, highest
     * average first, limited to topn rows by SQL LIMIT. Rows whose name lookup fails are dropped
     * after the limit, so fewer than topn items can come back. Null or empty devices returns an
     * empty list.
     */
    @Override
    public List<PerformanceMonitoringDataItem> getTopnData(PerformanceMonitoring pm, int topn, List<Device> devices) {
        List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
        if (devices != null && devices.size() > 0) {
            String conditionString = "";
            // format the devices as string: 'XX', 'XXXX', 'XXX' ...
            StringBuffer condition = new StringBuffer();
            for (Device dev : devices) {

                condition.append("'");
                condition.append(dev.getId());
                condition.append("'");
                condition.append(",");
            }
            conditionString = condition.toString().substring(0, condition.toString().length() - 1); // remove
                                                                                                     // the last comma
            logger.debug(".....conditionString = " + conditionString);

            // assemble the SQL
            StringBuffer sqlsb = new StringBuffer();
            sqlsb.append("select device, max(value) as max, min(value) as min, avg(value) as avg ");
            sqlsb.append(" from dashboarddevicecpu");
            sqlsb.append(" where device in (" + conditionString + ")");
            // topn goes straight into the LIMIT clause.
            sqlsb.append(" group by device order by avg desc limit ").append(topn);
            logger.debug("sql is :" + sqlsb.toString());

            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // All values are inlined in the SQL, so no arguments are bound.
            list = this.getJdbcTemplate().queryForList(sqlsb.toString());

            logger.debug("...list in getTopnData 4 cpu =" + list.size());

            Map<Integer, String> displayMap = new HashMap<Integer, String>();
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
                Map<String, Object> map = it.next();
                PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
                pmdi.setId(Integer.parseInt(map.get("device").toString()));
                pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()), 2));
                pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()), 2));
                pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()), 2));
                pmdi.setVariable("");
                pmdi.setPerformanceName(pm.getName());
                // get displayname
                if (displayMap.containsKey(pmdi.getId())) {
                    pmdi.setDisplayname(displayMap.get(pmdi.getId()));
                } else {
                    try {
                        String displayName = this.getJdbcTemplate()
                                .queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'")
                                .get("displayname").toString();
                        pmdi.setDisplayname(displayName);
                        displayMap.put(pmdi.getId(), displayName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                pmdi.setLine(pmdi.getId().toString());
                pmdis.add(pmdi);
            }
            displayMap.clear();
        }
        logger.debug("...pmdis in getTopnData 4 cpu =" + pmdis.size());
        return pmdis;
    }

    /**
     * Writes the display name, a fixed variable label, time and value of every sample of the given
     * devices to a CSV file and returns its base name without directory or ".csv". Nothing is
     * deleted here. The name is returned even when lines is null or empty, in which case no file
     * is written.
     */
    @Override
    public String purgeRecords(Set<String> lines) {
        // The current time with pattern yyyy-MM-dd HH-mm-ss makes the name unique per second and
        // free of colons.
        String targetCvsFileName="bulitin_cpu" + DateUtil.format(new Date(), "yyyy-MM-dd HH-mm-ss");
        if (lines != null && lines.size() > 0) {
            // Full path is the configured CSV directory joined directly to the name, so the
            // directory string must end with its separator.
            String targetCvsFile=CommonInfo.getInstance().getCsvDir()+targetCvsFileName+".csv";
            StringBuffer condition = new StringBuffer();
            for (String line : lines) {
                logger.debug("...line for cpu = ..." + line);
                // Each line is trimmed and parsed to a number first, then quoted; a non-numeric
                // line throws before any SQL runs.
                condition.append("'"); condition.append(toDeviceId(line)); condition.append("'"); condition.append(",");
            }
            String conditionString = condition.toString().substring(0, condition.toString().length() - 1); // remove
                                                                                                           // the last
                                                                                                           // comma
            logger.debug(".....conditionString = " + conditionString);

            // assemble the SQL
            StringBuffer sqlsb = new StringBuffer("select displayname,'CPU Usage' as variable,time,value as value from dashboarddevicecpu as cpu, mapcomponent as comp");
            sqlsb.append(" where device in (" + conditionString + ")");
            // Only samples whose device has a mapcomponent row are exported, since the join drops
            // the others.
            sqlsb.append(" and cpu.device = comp.id");
            sqlsb.append(" order by time");
            logger.debug("sql is :" + sqlsb.toString());

            StringBuffer buffer3= new StringBuffer();
            buffer3.append(" COPY (");
            buffer3.append(sqlsb.toString()); buffer3.append(" )"); 
            buffer3.append(" TO '"+targetCvsFile.replaceAll("\\\\","/")+"' CSV");    // replace "\"with "/",if windows OS,the path is "c:\ddd\ccc" ,start write to DB must be "c:/ddd/ccc" 
            logger.debug("...buffer="+buffer3);
            // COPY ... TO a file is carried out by the database server, so the path is resolved on
            // the server's file system and written with its permissions.
            this.getJdbcTemplate().execute(buffer3.toString());
        }
        return targetCvsFileName;
    }

    /**
     * Trims and parses a line into a device id, e.g. " 42 " gives 42; a non-numeric line throws
     * NumberFormatException and a null line throws NullPointerException, both escaping to the
     * caller.
     */
    private static Long toDeviceId(String line) {
        return Long.valueOf(line.trim());
    }
}
