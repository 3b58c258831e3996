/*
 * Records one file entry tied to a device: where the file came from, the device and firmware it
 * belongs to, when the action ran, its status and, optionally, the GroupRomfile it belongs to.
 * Byte constants name the source kinds, status values and failure reasons, and a matching message
 * string is given for each failure reason. Most fields are wrapper types, so null means not set,
 * and every getter returns its field unchanged.
 */
package com.telvetor.midas.core.pojo.cfg.romfile;

import com.telvetor.midas.core.pojo.Persistent;

public class Romfile extends Persistent {

    /**
     * Byte codes for how a file was obtained; the source field itself is a String, so these values
     * are not stored in it directly.
     */
    public static final byte BACKUP_FROM_DEVICE = 0;
    public static final byte UPLOAD_FILE = 1;
    // Status
    public static final byte WAITING = 1;
    /**
     * Status runs from WAITING 1 to FAIL 4, and 0 is not a status here, unlike GroupRomfile where
     * 0 is FAIL. Because status is a Byte, a null status matches none of these codes.
     */
    public static final byte RUNNINT = 2;
    public static final byte SUCCESS = 3;
    public static final byte FAIL = 4;

    /**
     * Failure reason codes 1 to 6, each paired by name with a _STRING message below. They reuse
     * the values 1 to 4 of the status codes, so a byte alone does not show which set it belongs
     * to.
     */
    public static final byte CANNOT_FIND_DEVICE = 1;
    public static final byte DEVICE_OFFLINE = 2;
    public static final byte CONNECT_FTP_FAIL = 3;
    public static final byte NOT_SUPPORT_THE_DEVICE_TYPE = 4;
    public static final byte CANNOT_DOWNLOAD_FILE = 5;
    public static final byte CANNOT_UPDATE_FILE = 6;

    public static final String CANNOT_FIND_DEVICE_STRING = "Can not find the device";
    public static final String DEVICE_OFFLINE_STRING = "The device is offline";
    public static final String CONNECT_FTP_FAIL_STRING = "Connect the FTP failed";
    public static final String NOT_SUPPORT_THE_DEVICE_TYPE_STRING = "Not support the device type";
    public static final String CANNOT_DOWNLOAD_FILE_STRING = "Download the file from FTP failed";
    public static final String CANNOT_UPDATE_FILE_STRING = "Upload the file to FTP failed";

    public static final String DESCRIPTION_UPLOAD = "uploaded this file.";
    public static final String DESCRIPTION_BACKUP_FROM_DEVICE = "Backup from device";
    public static final String ALL = "All";

    private String source;
    private String fileName;
    /**
     * Held both as a Long and as actionTimeString; setting one leaves the other unchanged.
     */
    private Long actionTime;
    private Integer devId;
    private String devModel;
    private String fwVersion;
    private Byte status;
    /**
     * listMode and backup have the same names and types as the fields on GroupRomfile; copying
     * values between the two is left to the caller.
     */
    private Byte listMode;
    private Boolean backup;
    private String description;
    private String admin;
    private Integer mapId;

    /**
     * Back-reference to the owning group, or null for an entry that is not in a group.
     * GroupRomfile.addRomfile does not set it.
     */
    private GroupRomfile groupRomfile;

    private String devName;

    /**
     * Stored separately from the devModel string, and nothing here checks that the two refer to
     * the same model.
     */
    private Integer devModelId;
    private String actionTimeString;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public Long getActionTime() {
        return actionTime;
    }

    public void setActionTime(Long actionTime) {
        this.actionTime = actionTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public GroupRomfile getGroupRomfile() {
        return groupRomfile;
    }

    public void setGroupRomfile(GroupRomfile groupRomfile) {
        this.groupRomfile = groupRomfile;
    }

    public Byte getListMode() {
        return listMode;
    }

    public void setListMode(Byte listMode) {
        this.listMode = listMode;
    }

    public Boolean getBackup() {
        return backup;
    }

    public void setBackup(Boolean backup) {
        this.backup = backup;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getActionTimeString() {
        return actionTimeString;
    }

    public void setActionTimeString(String actionTimeString) {
        this.actionTimeString = actionTimeString;
    }

    public Integer getDevId() {
        return devId;
    }

    public void setDevId(Integer devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public Integer getDevModelId() {
        return devModelId;
    }

    public void setDevModelId(Integer devModelId) {
        this.devModelId = devModelId;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }
}
