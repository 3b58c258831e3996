/*
 * Carries the settings used to filter alarms and page through them: map and device-type ids, a
 * time range, a severity with a comparison flag, category, event, status, source, admin, device
 * group, view-node selection and device ids. It also holds a TableBean plus start, buffer and page
 * values. Map and device type start at -1 and the time range starts as a fresh TimeRange; every
 * other object field starts null. getSeverityString turns a flag code into the same operator text
 * as the *_STR constants, and toString dumps every instance field by reflection.
 */
package com.telvetor.midas.core.bean.event;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.TimeRange;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EventViewParam {
    /**
     * 1. * The static constants are for event severity flag
     * 
     */
    public static final Short SERVERITY_FLAG_NOT_LARGER = (short) 0;
    public static final Short SERVERITY_FLAG_EQUAL = (short) 1;
    public static final Short SERVERITY_FLAG_NOT_SMALLER = (short) 2;
    /**
     * The operator strings line up with the flag codes above in the same order: 0 is "<=", 1 is
     * "=" and 2 is ">=". getSeverityString repeats these texts as literals, so changing a constant
     * here does not change its output.
     */
    public static final String SERVERITY_FLAG_NOT_LARGER_STR = "<=";
    public static final String SERVERITY_FLAG_EQUAL_STR = "=";
    public static final String SERVERITY_FLAG_NOT_SMALLER_STR = ">=";

    /**
     * Severity codes run from UNKNOWN 1 up to CRITICAL 6. With a NOT_SMALLER flag, severity 4
     * spans 4, 5 and 6, which are MINOR, MAJOR and CRITICAL.
     */
    public static final byte SERVERITY_CRITICAL = 6;
    public static final byte SERVERITY_MAJOR = 5;
    public static final byte SERVERITY_MINOR = 4;
    public static final byte SERVERITY_WARNING = 3;
    public static final byte SERVERITY_INFO = 2;
    public static final byte SERVERITY_UNKNOWN = 1;
    public static final int DEVICE = 1;
    public static final int NETWORK = 2;

    /**
     * These -1 values are the starting values of deviceTypeId and currentMapId below.
     */
    public static final int DEVICE_TYPE_ALL = -1;
    public static final int DEFAULT_MAP = -1;
    /**
     * 1. * The attributes are used to filter alarms
     * 
     */
    public String viewNodeType;
    /**
     * These fields are public and also have accessors, so callers can set them either way. The ids
     * are held as one String that this class never parses.
     */
    public String viewNodeIds;
    /**
     * Has no access modifier, so classes in this package can reach it directly as well as through
     * its accessors.
     */
    List<Integer> deviceIds;
    /**
     * These are primitives starting at -1 rather than 0, so an unset map or device type stays
     * distinct from an id of 0.
     */
    private int currentMapId = DEFAULT_MAP;
    private int deviceTypeId = DEVICE_TYPE_ALL;
    /**
     * Created eagerly, so getTimeRange returns an object even if the setter is never called.
     * setTimeRange(null) can still clear it.
     */
    private TimeRange timeRange = new TimeRange();
    private TableBean tableBean;
    private String deviceGroup;
    /**
     * severity and severityFlag are boxed, so each stays null until a caller sets it.
     */
    private Byte severity;
    private Short severityFlag;
    private String category;
    private String event;
    private Byte status;
    private String source;
    private String admin;
    /**
     * startIndex and bufferSize are boxed and start null. pagenumber and pagesize below are
     * primitives that start at 0.
     */
    private Integer startIndex;
    
    private Integer bufferSize;
    
    private int pagenumber;
    private int pagesize;
    /**
     * categorys has only a setter here, so its value shows up through the reflection dump in
     * toString.
     */
    private List<String> categorys;
    private Map<String, List<String>> events;

    public Byte getSeverity() {
        return severity;
    }

    public void setSeverity(Byte severity) {
        this.severity = severity;
    }

    public Short getSeverityFlag() {
        return severityFlag;
    }

    public void setSeverityFlag(Short severityFlag) {
        this.severityFlag = severityFlag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getCurrentMapId() {
        return currentMapId;
    }

    public void setCurrentMapId(int currentMapId) {
        this.currentMapId = currentMapId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setCategorys(List<String> categorys) {
        this.categorys = categorys;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public TableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(TableBean tableBean) {
        this.tableBean = tableBean;
    }

    public Map<String, List<String>> getEvents() {
        return events;
    }

    public void setEvents(Map<String, List<String>> events) {
        this.events = events;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    
    public String getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public Integer getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(Integer bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
    
    

    public String getViewNodeType() {
        return viewNodeType;
    }

    public void setViewNodeType(String viewNodeType) {
        this.viewNodeType = viewNodeType;
    }

    public String getViewNodeIds() {
        return viewNodeIds;
    }

    public void setViewNodeIds(String viewNodeIds) {
        this.viewNodeIds = viewNodeIds;
    }
    
    public List<Integer> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<Integer> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public String toString() {
        // reflectionToString lists every instance field by name, including the public and
        // package-private ones. Static constants are left out by default.
        return ToStringBuilder.reflectionToString(this);
    }
    
    /**
     * Uses only its argument and never reads the severityFlag field. The argument must be non-null
     * because shortValue is called on it. Flag 1 gives "=", flag 2 gives ">=", and any other
     * value, such as 0 or 7, falls through to "<=".
     */
    public String getSeverityString(Short severityFlag) {
        String severiyStr = "";
        // Compares unboxed shorts rather than Short references, so equal values match even when
        // they are different objects.
        if (severityFlag.shortValue() == EventViewParam.SERVERITY_FLAG_EQUAL.shortValue()) {
            severiyStr = "=";
        } else if (severityFlag.shortValue() == EventViewParam.SERVERITY_FLAG_NOT_SMALLER.shortValue()) {
            severiyStr = ">=";
        } else {
            severiyStr = "<=";
        }

        return severiyStr;
    }
   
    
}
