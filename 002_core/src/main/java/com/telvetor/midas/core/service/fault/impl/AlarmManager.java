/*
 * Implements alarm handling for the fault service: it queries and counts alarms through the alarm
 * DAOs, acknowledges them, purges old ones, exports them to CSV files or to row data for a PDF,
 * and builds summary and per-severity line-chart data for reports. Every query is driven by an
 * EventViewParam. Several methods overwrite that param's severity, status, flag or time range in
 * place, so callers should not rely on the condition being unchanged afterwards. Acknowledging and
 * purging also update the device severity state held by the AlarmStatusManager singleton. Status 1
 * means acknowledged and status 2 unacknowledged. Severities 2 to 6 read as Info, Warning, Minor,
 * Major and Critical.
 */
package com.telvetor.midas.core.service.fault.impl;

import com.telvetor.midas.core.bean.event.AlarmSeverity;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.AlarmReportLine;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.dao.AlarmSummaryDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.TimeRange;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.service.fault.AlarmManage;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.tool.AppTools;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own apart from the four DAO references set through the setters below. Each
 * method assumes the DAOs it uses have already been set.
 */
public class AlarmManager implements AlarmManage {
    private static final Logger logger = LoggerFactory.getLogger(AlarmManager.class);
    //page size for bulk deletes and exports
    private static final int DELETE_AMOUNT = 100000;
    /**
     * Main alarm store, used for paged and unpaged queries, counts, updates and deletes.
     */
    public AlarmDao alarmDao;
    /**
     * Used for the device-type grouped counts and for the per-severity time series of the line
     * report.
     */
    public AlarmSummaryDao alarmSummaryDao;
    /**
     * Second summary DAO, used for the percentage report and for reloading each device's latest
     * alarm severity after a purge.
     */
    public AlarmSummaryDao alarmForReportDao;
    /**
     * Resolves subnets to their member devices and lists map components.
     */
    public DeviceMgmtDao deviceDao;

    public void setAlarmSummaryDao(AlarmSummaryDao alarmSummaryDao) {
        this.alarmSummaryDao = alarmSummaryDao;
    }

    public void setAlarmDao(AlarmDao alarmDao) {
        this.alarmDao = alarmDao;
    }

    public void setAlarmForReportDao(AlarmSummaryDao alarmForReportDao) {
        this.alarmForReportDao = alarmForReportDao;
    }

    public void setDeviceDao(DeviceMgmtDao deviceDao) {
        this.deviceDao = deviceDao;
    }

    /**
     * Unpaged query. Unlike the paged overload it does not expand view node ids, so any device
     * filter must already be set on the condition.
     */
    public List<Alarm> getAlarmsByCondition(EventViewParam condition) {
        return alarmDao.getAlarmsByConditionNoPaging(condition);
    }

    /**
     * Expands any selected view nodes into device ids first, then fetches the page that starts at
     * firstRow with up to maxRow rows.
     */
    public List<Alarm> getAlarmsByCondition(EventViewParam condition, int firstRow, int maxRow) {
        if (condition.getViewNodeIds() != null) {
            resolveEventViewParam(condition);
        }
        return alarmDao.getAlarmsByCondition(condition, firstRow, maxRow);
    }

    /**
     * Expands the selected view nodes (devices or subnets) into the condition's device ids.
     *
     * @param condition
     */
    private void resolveEventViewParam(EventViewParam condition) {
        List<Integer> deviceIdList = new ArrayList<Integer>();
        logger.debug("condition.getViewNodeType : " + condition.getViewNodeType());

        // Node type 1 lists device ids directly. Type 2 lists subnet ids, whose member devices are
        // collected. Any other type leaves the condition's device ids untouched. Both the type and
        // each id must parse as integers, or a NumberFormatException propagates to the caller.
        switch (Integer.parseInt(condition.getViewNodeType())) {
            case 1:
                for (String deviceId : condition.getViewNodeIds().split(",")) {
                    deviceIdList.add(Integer.parseInt(deviceId));
                }
                condition.setDeviceIds(deviceIdList);
                break;
            case 2:
                // Each listed subnet costs one lookup. Member ids are appended without removing
                // duplicates, so a device that belongs to both subnets 3 and 9 in "3,9" is added
                // twice.
                for (String subnetId : condition.getViewNodeIds().split(",")) {
                    Network tempSubnet = deviceDao.findById(Network.class, Integer.valueOf(subnetId));
                    for (Device memberDevice : tempSubnet.getMemberDevices()) {
                        deviceIdList.add(memberDevice.getId());
                    }
                }
                condition.setDeviceIds(deviceIdList);
                break;
            default:
                break;
        }
    }

    /**
     * The alarm is saved as acknowledged (status 1) before the device state is refreshed, so the
     * following lookup no longer counts it as open.
     */
    public void acknowledgeAlarm(Alarm alarm) {
        alarm.setStatus((byte) 1);
        alarmDao.update(alarm);
        // Alarms with no device skip the status refresh. Otherwise the newest still-unacknowledged
        // alarm (status 2) of that device is looked up and handed to AlarmStatusManager together
        // with the device id.
        if (alarm.getDeviceId()!=null){
            Alarm relatedAlarm = alarmDao.getLatestAlarmByDeviceAndStatus(alarm.getDeviceId(),(byte)2);
            AlarmStatusManager.getInstance().updateAlarmStatusForAck(alarm.getDeviceId(), relatedAlarm);
        }
    }

    public int getAmountByCondition(EventViewParam condition) {
        return alarmDao.getAmountByCondition(condition);
    }

    public int getAmountByDevieTypeAndTime(EventViewParam condition) {
        return alarmDao.getAmountByDevieTypeAndTime(condition);
    }

    /**
     * Returns a 6x2 table of counts. Row i holds severity i+1, column 0 holds unacknowledged
     * alarms (status 2) and column 1 acknowledged ones (status 1). For example, alarmAmount[2][0]
     * is the number of unacknowledged severity-3 alarms. Twelve count queries run against the same
     * condition, which is left with severity 6, status 1 and the equality flag afterwards.
     */
    public int[][] getAmountArrayByDevieTypeAndTime(EventViewParam condition) {
        if (condition.getViewNodeIds() != null) {
            resolveEventViewParam(condition);
        }
        int alarmAmount[][] = new int[6][2];
        // The equality flag makes each count match exactly one severity rather than a range of
        // severities.
        condition.setSeverityFlag(EventViewParam.SERVERITY_FLAG_EQUAL);
        condition.setStatus((byte) 2);
        condition.setSeverity((byte) 1);
        alarmAmount[0][0] = getAmountByCondition(condition);
        condition.setStatus((byte) 1);
        condition.setSeverity((byte) 1);
        alarmAmount[0][1] = getAmountByCondition(condition);
        condition.setStatus((byte) 2);
        condition.setSeverity((byte) 2);
        alarmAmount[1][0] = getAmountByCondition(condition);
        condition.setStatus((byte) 1);
        condition.setSeverity((byte) 2);
        alarmAmount[1][1] = getAmountByCondition(condition);
        condition.setStatus((byte) 2);
        condition.setSeverity((byte) 3);
        alarmAmount[2][0] = getAmountByCondition(condition);
        condition.setStatus((byte) 1);
        condition.setSeverity((byte) 3);
        alarmAmount[2][1] = getAmountByCondition(condition);
        condition.setStatus((byte) 2);
        condition.setSeverity((byte) 4);
        alarmAmount[3][0] = getAmountByCondition(condition);
        condition.setStatus((byte) 1);
        condition.setSeverity((byte) 4);
        alarmAmount[3][1] = getAmountByCondition(condition);
        condition.setStatus((byte) 2);
        condition.setSeverity((byte) 5);
        alarmAmount[4][0] = getAmountByCondition(condition);
        condition.setStatus((byte) 1);
        condition.setSeverity((byte) 5);
        alarmAmount[4][1] = getAmountByCondition(condition);
        condition.setStatus((byte) 2);
        condition.setSeverity((byte) 6);
        alarmAmount[5][0] = getAmountByCondition(condition);
        condition.setStatus((byte) 1);
        condition.setSeverity((byte) 6);
        alarmAmount[5][1] = getAmountByCondition(condition);
        // Debug dump of all twelve counts, one log line per cell.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 2; j++) {
                logger.debug("alarmAmount[" + i + "][" + j + "]:" + alarmAmount[i][j]);
            }
        }
        return alarmAmount;
    }

    /**
     * Counts alarms per device type id for devices on the selected map. A map id of -1 uses the
     * no-argument lookup of all map components.
     */
    public Map<Integer, Integer> getAmountArrayBySeverityAndTime(EventViewParam condition) {
        List<MapComponent> originNodeList;
        if (condition.getCurrentMapId() == -1) {
            originNodeList = deviceDao.getAllMapComponents();
        } else {
            originNodeList = deviceDao.getAllMapComponents(condition.getCurrentMapId());
        }
        // Uses the unpaged query, so view node ids on the condition are not expanded here.
        List<Alarm> originAlarms = getAlarmsByCondition(condition);
        logger.debug("originAlarms:" + originAlarms.size());
        Device device;
        Map<Integer, Integer> deviceTypeAlarms = new HashMap<Integer, Integer>();
        // Only Device components that have a device type are counted, and alarms without a device
        // id are skipped. Each device scans the whole alarm list, so the cost grows with devices
        // times alarms. Example: two devices of type 7 with 3 and 2 matching alarms give {7=5}.
        for (MapComponent comp : originNodeList) {
            if (comp instanceof Device) {
                device = (Device) comp;
                if (device.getDeviceType() != null) {
                    for (Alarm tempAlarm : originAlarms) {
                        if (tempAlarm.getDeviceId() != null && tempAlarm.getDeviceId().equals(device.getId())) {
                            if (deviceTypeAlarms.containsKey(device.getDeviceType().getId())) {
                                deviceTypeAlarms.put(device.getDeviceType().getId(), deviceTypeAlarms.get(device.getDeviceType().getId()) + 1);
                            } else {
                                deviceTypeAlarms.put(device.getDeviceType().getId(), 1);
                            }
                        }
                    }
                }
            }
        }
        return deviceTypeAlarms;
    }

    /**
     * Wraps the condition in a summary bean grouped by device type and leaves the aggregation to
     * the summary DAO. The elapsed milliseconds are logged at debug level.
     */
    public List<EventSummaryDetailBean> getAlarmAmountByConditionGroupByDeviceTye(EventViewParam param) {
        long systemTime0 = System.currentTimeMillis();
        EventSummaryBean summaryBean = new EventSummaryBean();
        summaryBean.setEventParam(param);
        List<String> groupByAttrs = new ArrayList<String>();
        groupByAttrs.add("devicetype");
        summaryBean.setGroupByAttrs(groupByAttrs);
        List<EventSummaryDetailBean> result = alarmSummaryDao.getAmountByCondition(summaryBean);
        long systemTime1 = System.currentTimeMillis();
        logger.debug("get Alarm, cost time: " + (systemTime1 - systemTime0));
        return result;
    }

    /**
     * Acknowledges the alarms one at a time, so each alarm gets its own update and its own device
     * status refresh.
     */
    public void acknowledgeAlarmList(List<Alarm> alarmList) {
        for (Alarm alarm : alarmList) {
            acknowledgeAlarm(alarm);
        }
    }

    /**
     * Deletes alarms relative to a cutoff derived from days, then rebuilds the shared device
     * severity map.
     */
    public void removeAlarmsByTime(int days) {
        long today = System.currentTimeMillis();
        // The cutoff is days-1 whole days before now. For example, days=7 gives now minus
        // 518,400,000 ms (six days), and days=1 gives the current instant.
        long lastday = today - (86400000L * (days - 1));
        int amount = alarmDao.getAmountByTime(lastday);
        // Large purges run in pages of DELETE_AMOUNT. Every page is read from offset 0 because the
        // previous page has just been deleted. For example, 250,000 matching alarms give times=2
        // and three rounds of up to 100,000 each.
        if (amount > DELETE_AMOUNT) {
            int times = amount / DELETE_AMOUNT;
            for (int i = 0; i <= times; i++) {
                logger.debug("times:" + times + " i:" + i);
                List<Alarm> logList = alarmDao.getAlarmByTimePaging(lastday, 0, DELETE_AMOUNT);
                alarmDao.deleteAlarms(logList);
            }
        } else {
            List<Alarm> logList = alarmDao.getAlarmByTime(lastday);
            alarmDao.deleteAlarms(logList);
        }

        // After deleting, the map obtained from AlarmStatusManager is cleared and refilled in
        // place with each device's latest stored severity. Any holder of that same map instance
        // sees the new contents.
        Map<Integer,AlarmSeverity> alarmSeverityMap = alarmForReportDao.getAllDeviceLatestAlarmSeverity();
        Map<Integer,AlarmSeverity> alarmStatusMap = AlarmStatusManager.getInstance().getAlarmSeverityMap();
        alarmStatusMap.clear();
        alarmStatusMap.putAll(alarmSeverityMap);
        logger.debug("reset alarm severity map,new map size :" + alarmStatusMap.size());

    }

    /**
     * Writes every alarm matching the condition to a timestamped CSV and returns its path, or an
     * empty string if anything fails. The header row is written once, before the data rows.
     */
    public String exportCSV(EventViewParam condition) {
        int amount = alarmDao.getAmountByCondition(condition);
        String filePath = getFileForExport("MidasAlarmStore");
        logger.debug("Midas Alarm Store file:" + filePath);
        FileWriter writer = null;
        try {
            File file = new File(filePath);
            writer = new FileWriter(file);
            // Above DELETE_AMOUNT rows, alarms are read page by page at offsets i*DELETE_AMOUNT.
            // For example, 250,000 alarms are read at offsets 0, 100,000 and 200,000. The count is
            // taken before reading, so any rows beyond the last computed page are not exported.
            if (amount > DELETE_AMOUNT) {
                int times = amount / DELETE_AMOUNT;
                writer.write(Alarm.toCvsStringField() + "\n");
                for (int i = 0; i <= times; i++) {
                    List<Alarm> logList = alarmDao.getAlarmsByCondition(condition, i * DELETE_AMOUNT, DELETE_AMOUNT);
                    for (Alarm info : logList) {
                        writer.write(info.toCvsString() + "\n");
                    }
                }
            } else {
                List<Alarm> alarmsList = alarmDao.getAlarmsByConditionNoPaging(condition);
                writer.write(Alarm.toCvsStringField() + "\n");
                for (Alarm info : alarmsList) {
                    writer.write(info.toCvsString() + "\n");
                }
            }
            writer.flush();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same paging as exportCSV, but the file starts with a quoted Condition block
     * describing the filter, and data rows use toCvsParseString.
     */
    public String exportAlarmCSV(EventViewParam condition) {
        int amount = alarmDao.getAmountByCondition(condition);
        String filePath = getFileForExport("Event_Alarm_Viewer");
        logger.debug("Alarm View Export:" + filePath);
        HashMap hm = resolveConditionToCsv(condition);
        FileWriter writer = null;
        try {
            File file = new File(filePath);
            writer = new FileWriter(file);
            writer.write("\n");
            writer.write("Condition\n");
            writer.write("\"Period\",\"" + hm.get("period") + "\"," + "\n");
            // Severity is shown as the comparison followed by the name, for example ==Major for
            // severity 5 with flag 1.
            writer.write("\"Severity\",\"" + hm.get("severityFlag") + hm.get("severity") + "\"," + "\n");
            writer.write("\"Category\",\"" + hm.get("category") + "\"," + "\n");
            writer.write("\"Event\",\"" + hm.get("event") + "\"," + "\n");
            writer.write("\"Status\",\"" + hm.get("status") + "\"," + "\n");
            writer.write("\"Source\",\"" + hm.get("source") + "\"," + "\n");
            writer.write("\n");
            if (amount > DELETE_AMOUNT) {
                int times = amount / DELETE_AMOUNT;
                writer.write(Alarm.toCvsStringField() + "\n");
                for (int i = 0; i <= times; i++) {
                    List<Alarm> logList = alarmDao.getAlarmsByCondition(condition, i * DELETE_AMOUNT, DELETE_AMOUNT);
                    for (Alarm info : logList) {
                        writer.write(info.toCvsParseString() + "\n");
                    }
                }
            } else {
                List<Alarm> alarmsList = alarmDao.getAlarmsByConditionNoPaging(condition);
                writer.write(Alarm.toCvsStringField() + "\n");
                for (Alarm info : alarmsList) {
                    writer.write(info.toCvsParseString() + "\n");
                }
            }
            writer.write("\n");
            writer.flush();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds input for a PDF rather than a file. The returned map holds "lines" and "condition".
     * "lines" is a header row of seven column names followed by one seven-cell row per alarm.
     * "condition" is the label Condition followed by six Name:value strings.
     */
    public HashMap exportAlarmPDF(EventViewParam condition) {
        List<String[]> lines = new ArrayList<String[]>();
        String alarmHead[] = new String[] {"Name", "Date/Time", "Status", "Category", "Severity", "Source", "Message"};
        lines.add(alarmHead);
        int amount = alarmDao.getAmountByCondition(condition);
        HashMap hm = resolveConditionToCsv(condition);
        if (amount > DELETE_AMOUNT) {
            int times = amount / DELETE_AMOUNT;
            for (int i = 0; i <= times; i++) {
                List<Alarm> logList = alarmDao.getAlarmsByCondition(condition, i * DELETE_AMOUNT, DELETE_AMOUNT);
                for (Alarm info : logList) {
                    // A null message becomes an empty cell. The status and severity bytes are
                    // turned into text by the helpers below.
                    String line[] = new String[] {info.getName(), DateUtil.format(info.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss"),
                     resolveStatus(info.getStatus()),info.getCategory(), resolveSeverity(info.getSeverity()), info.getSource(), info.getMessage() == null ? "" : info.getMessage()};
                    lines.add(line);
                }
            }
        } else {
            List<Alarm> alarmsList = alarmDao.getAlarmsByConditionNoPaging(condition);
            for (Alarm info : alarmsList) {
                String line[] = new String[] {info.getName(), DateUtil.format(info.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss"),
                 resolveStatus(info.getStatus()), info.getCategory(), resolveSeverity(info.getSeverity()), info.getSource(), info.getMessage() == null ? "" : info.getMessage()};
                lines.add(line);
            }
        }
        List<String> conditions = new ArrayList<String>();
        String conditionStr = "Condition";
        conditions.add(conditionStr);
        conditionStr = "Period:" + hm.get("period");
        conditions.add(conditionStr);
        conditionStr = "Severity:" + hm.get("severityFlag") + hm.get("severity");
        conditions.add(conditionStr);
        conditionStr = "Category:" + hm.get("category");
        conditions.add(conditionStr);
        conditionStr = "Event:" + hm.get("event");
        conditions.add(conditionStr);
        conditionStr = "Status:" + hm.get("status");
        conditions.add(conditionStr);
        conditionStr = "Source:" + hm.get("source");
        conditions.add(conditionStr);
        HashMap hmReturn = new HashMap();
        hmReturn.put("lines", lines);
        hmReturn.put("condition", conditions);
        return hmReturn;
    }

    public String exportPDF(EventViewParam condition) {
        return null;
    }

    /**
     * 1 gives Ack and 2 gives Unack; any other value yields an empty string.
     */
    private String resolveStatus(byte status) {
        String statusStr = "";
        switch (status) {
          case 1:
            statusStr = "Ack";
            break;
          case 2:
            statusStr = "Unack";
            break;

        }
        return statusStr;
    }

    /**
     * Severities 2 to 6 have names. Anything else, including 1, becomes Unknown.
     */
    private String resolveSeverity(byte severity) {
        String severityStr = "";
        switch (severity) {
          case 2:
            severityStr = "Info";
            break;
          case 3:
            severityStr = "Warning";
            break;
          case 4:
            severityStr = "Minor";
            break;
          case 5:
            severityStr = "Major";
            break;
          case 6:
            severityStr = "Critical";
            break;
          default:
            severityStr = "Unknown";
        }
        return severityStr;
    }

    /**
     * Turns the filter into display text under the keys period, category, event, severityFlag,
     * severity, status and source. The time range and the severity flag must be non-null, or a
     * NullPointerException is thrown. A null category or event shows as All, and a null source as
     * an empty string.
     */
    private HashMap resolveConditionToCsv(EventViewParam condition) {
        HashMap hm = new HashMap();

        String period = condition.getTimeRange().getStartDate() + " TO " + condition.getTimeRange().getEndDate();
        hm.put("period", period);

        if (condition.getCategory() == null) {
            hm.put("category", "All");
        } else {
            hm.put("category", condition.getCategory());
        }

        if (condition.getEvent() == null) {
            hm.put("event", "All");
        } else {
            hm.put("event", condition.getEvent());
        }
        // Flag 1 is shown as ==. Any other flag gets its text from the condition itself.
        if (condition.getSeverityFlag().shortValue() == 1) {
            hm.put("severityFlag", "==");
        } else {
            hm.put("severityFlag", condition.getSeverityString(condition.getSeverityFlag()));
        }
        switch (condition.getSeverity()) {
            case 2:
                hm.put("severity", "Info");
                break;
            case 3:
                hm.put("severity", "Warning");
                break;
            case 4:
                hm.put("severity", "Minor");
                break;
            case 5:
                hm.put("severity", "Major");
                break;
            case 6:
                hm.put("severity", "Critical");
                break;
            default:
                hm.put("severity", "Unknown");
        }
        // Status 0 is shown as All, 1 and 2 as their acknowledgement state, and any other value as
        // Unknown.
        switch (condition.getStatus()) {
            case 0:
                hm.put("status", "All");
                break;
            case 1:
                hm.put("status", "Acknowledged");
                break;
            case 2:
                hm.put("status", "Unacknowledged");
                break;
            default:
                hm.put("status", "Unknown");
        }
        if (condition.getSource() == null) {
            hm.put("source", "");
        } else {
            hm.put("source", condition.getSource());
        }
        return hm;
    }

    /**
     * Export files go under the data path in framework/alarm, which is created on demand. The file
     * name is the prefix plus a timestamp to the second, as in
     * Event_Alarm_Viewer-yyyy-MM-dd-HH-mm-ss.csv. Two exports with the same prefix in the same
     * second therefore get the same path, and the later one overwrites the earlier.
     */
    private String getFileForExport(String fileName) {
        String path = SystemUtil.getDataPath() + File.separator + "framework" + File.separator + "alarm";
        File dirPath = new File(path);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        String filename = fileName + "-" + DateUtil.format(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".csv";
        return path + File.separator + filename;
    }

    /**
     * Adds each group's share of the total, as a percentage rounded to two places through
     * AppTools.getByAccuracy, to the DAO result. For example, amounts 1 and 3 give 25.0 and 75.0.
     */
    public List<EventSummaryDetailBean> getAlarmSummaryForReport(EventSummaryBean eventSummaryBean) {
        List<EventSummaryDetailBean> esdbs = alarmForReportDao.getAmountByCondition(eventSummaryBean);
        int sum = 0;
        for (EventSummaryDetailBean esdb : esdbs) {
            sum += esdb.getAmount();
        }
        // An all-zero result would divide 0.0 by 0.0 and give NaN. Using 1 as the divisor reports
        // 0 percent instead.
        if (sum == 0) {
            sum = 1;
        }
        for (EventSummaryDetailBean esdb : esdbs) {
            esdb.setPercentage(AppTools.getByAccuracy(esdb.getAmount() * 100.0 / (double)sum, 2));//The decimal point after two places
        }
        return esdbs;
    }

    /**
     * Fills one line of counts per severity key, for a chart with pointNumber x positions spread
     * evenly over the time range. Without a time range the bean is returned unchanged.
     */
    public AlarmReportMultiLine getAlarmSummaryForLineReport(AlarmReportMultiLine summaryBean) {
        Map<Byte,AlarmReportLine> multiLine = summaryBean.getMultiLine();
        // When no lines are requested, the default set of severities 2 to 6 is used.
        if (multiLine == null) {
            multiLine = getInitSeverityLines();
        }
        Iterator<Byte> iter = multiLine.keySet().iterator();
        EventViewParam param = summaryBean.getEventParam();
        TimeRange timeRange = param.getTimeRange();
        if(timeRange != null){
            long endTimeInMilli = timeRange.getEndMillis();
            long startTimeInMilli = timeRange.getStartMillis();
            int pointNumber = summaryBean.getPointNumber();
            // Example: a six-day range with pointNumber 7 gives an interval of one day, with x
            // points at each day boundary from start to end. Integer division drops any remainder,
            // so the last x point can fall slightly before the end.
            long interval = (endTimeInMilli - startTimeInMilli) / (pointNumber - 1);
            summaryBean.setXPoints(getXPoints(pointNumber, startTimeInMilli, interval));
            // The caller's TimeRange start is moved one interval earlier before counting. The
            // queried span therefore reaches one interval before the first x point.
            timeRange.setStartMillis(startTimeInMilli - interval);
            while(iter.hasNext()){
                Byte serverity = iter.next();
                AlarmReportLine reportLine = createAlarmLine(param, pointNumber, interval,serverity);
                // Replacing the value of an existing key is not a structural change to the
                // HashMap. Writing while iterating its key set therefore does not throw
                // ConcurrentModificationException.
                multiLine.put(serverity, reportLine);
            }
            summaryBean.setMultiLine(multiLine);
        }
        return summaryBean;
    }

    /**
     * Sets the severity, with the equality flag, on the shared param and asks the summary DAO for
     * counts at the given interval. Each count is converted to a string for the y axis. Every line
     * stores that same param instance, so after the loop they all see the severity that was set
     * last.
     */
    private AlarmReportLine createAlarmLine(EventViewParam param,
            int pointNumber, long interval, Byte serverity) {
        param.setSeverity(serverity);
        param.setSeverityFlag(EventViewParam.SERVERITY_FLAG_EQUAL);
        int plotPoints [] = alarmSummaryDao.countLastNDaysAlarm(param, pointNumber, interval);
        AlarmReportLine reportLine = new AlarmReportLine();
        reportLine.setEventParam(param);
        reportLine.setSeverity(serverity);
        List<String> points = new ArrayList<String>();
        for(int i = 0; i < plotPoints.length; i++){
            points.add(Integer.toString(plotPoints[i]));
        }
        reportLine.setYPoints(points);
        logger.debug(reportLine.toString());
        return reportLine;
    }
    /**
     * Only the keys matter here; the null values are replaced by createAlarmLine.
     */
    private Map<Byte,AlarmReportLine> getInitSeverityLines(){
        Map<Byte,AlarmReportLine> initMap = new HashMap<Byte,AlarmReportLine>();
        initMap.put((byte) 2, null);
        initMap.put((byte) 3, null);
        initMap.put((byte) 4, null);
        initMap.put((byte) 5, null);
        initMap.put((byte) 6, null);
        return initMap;
    }
    /**
     * Example: 3 points starting at 1000 with interval 500 give 1000, 1500 and 2000.
     */
    private List<Long> getXPoints(int pointNumber, long startTimeInMilli, long interval) {
        List<Long> xPoints = new ArrayList<Long>();
        for(int i = 0; i < pointNumber; i++){
            xPoints.add(startTimeInMilli + interval*i);
        }
        return xPoints;
    }


}
