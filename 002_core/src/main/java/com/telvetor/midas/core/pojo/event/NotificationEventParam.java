/*
 * Carries the values of one notification event: message, device, category, severity as both number
 * and text, modification time and trap OID. Five placeholder token constants are exposed for
 * callers. The class is a plain holder with no persistence base and no logic of its own.
 */
package com.telvetor.midas.core.pojo.event;

public class NotificationEventParam {
    /**
     * Each token begins with a dollar sign and is a fixed public string; nothing in this class
     * substitutes them into text.
     */
    public static final String PLACEHOLD_MSG = "$message";
    public static final String PLACEHOLD_DISPLAY_NAME = "$displayName";
    public static final String PLACEHOLD_CATEGORY = "$category";
    public static final String PLACEHOLD_SEVERITY = "$stringseverity";
    public static final String PLACEHOLD_TIME = "$strModTime";

    private String message;
    private String device;
    private String category;
    /**
     * Severity is held twice, as this byte and as severityString, and the setters never keep the
     * two in step.
     */
    private byte serverityValue;
    private String severityString;
    private String modTime;
    private String trapOID;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public byte getServerityValue() {
        return serverityValue;
    }

    public void setServerityValue(byte serverityValue) {
        this.serverityValue = serverityValue;
    }

    public String getSeverityString() {
        return severityString;
    }

    public void setSeverityString(String severityString) {
        this.severityString = severityString;
    }

    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public String getTrapOID() {
        return trapOID;
    }

    public void setTrapOID(String trapOID) {
        this.trapOID = trapOID;
    }
}
