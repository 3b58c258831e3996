/*
 * Describes one grouped backup or upload job over Romfile records, with its schedule, target
 * devices and the per-device Romfile entries it holds. Byte constants name the values used for
 * status, scheduleMode and listMode, and backup separates a backup from an upload. Romfiles can be
 * added one at a time through addRomfile, which creates the list on first use, while setRomfiles
 * replaces the list outright. Several facts are held in two forms, such as devIds and devIdString,
 * or addScheduleTime and addScheduleTimeString, and nothing here keeps each pair in step.
 */
package com.telvetor.midas.core.pojo.cfg.romfile;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

public class GroupRomfile extends Persistent {

    // Status
    public static final byte FAIL = 0;
    /**
     * Group status codes run from FAIL 0 to WAITING 4. They are numbered differently from
     * Romfile's status bytes, where WAITING is 1 and FAIL is 4, so compare a group status only
     * with these constants.
     */
    public static final byte PARTIAL_SUCCESS = 1;
    public static final byte RUNNING = 2;
    public static final byte SUCCESS = 3;
    public static final byte WAITING = 4;
    
    // Schedule mode
    public static final byte BACKUP_NOW = 0;
    /**
     * The schedule-mode values 0 and 1 are the same numbers as the list-mode values below, so the
     * field a byte came from decides its meaning.
     */
    public static final byte SCHEDULED = 1;

    public static final byte CONF_FILE_LIST = 0;
    public static final byte SCHEDULE_LIST = 1;

    private String groupFileName;
    private Long addScheduleTime;
    private String description;
    private int totalDevice;
    private String admin;

    /**
     * Null until addRomfile or setRomfiles runs, so getRomfiles can return null.
     */
    private List<Romfile> romfiles;

    /**
     * A Byte wrapper, so null means no mode is chosen; the primitive status field, by contrast,
     * cannot be null.
     */
    private Byte scheduleMode;

    private Byte listMode;
    private Boolean backup; // true:backup;false:upload

    private Integer mapId;

    private String scheduleDate;
    private String scheduleHour;
    private String scheduleMin;
    private List<String> deviceModels;
    
    private Romfile updateFile;
    private String devModel;
    private String fwVersion;
    /**
     * A primitive byte that defaults to 0, so a new group reads as FAIL until setStatus is called.
     */
    private byte status;

    /**
     * The same device ids can also be held as a single string in devIdString; setting one does not
     * update the other.
     */
    private String[] devIds;
    private String devIdString;
    private byte addFileType;
    private String filePath;
    private String addScheduleTimeString;
    private boolean add;

    public String getGroupFileName() {
        return groupFileName;
    }

    public void setGroupFileName(String groupFileName) {
        this.groupFileName = groupFileName;
    }

    public Long getAddScheduleTime() {
        return addScheduleTime;
    }

    public void setAddScheduleTime(Long addScheduleTime) {
        this.addScheduleTime = addScheduleTime;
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

    public List<Romfile> getRomfiles() {
        return romfiles;
    }

    public void setRomfiles(List<Romfile> romfiles) {
        this.romfiles = romfiles;
    }

    public Byte getScheduleMode() {
        return scheduleMode;
    }

    public void setScheduleMode(Byte scheduleMode) {
        this.scheduleMode = scheduleMode;
    }

    /**
     * Creates the list lazily on the first call, then appends. Duplicates and null entries are
     * accepted. The entry's groupRomfile back-reference is not set here, so callers must call
     * Romfile.setGroupRomfile themselves if they need that link.
     */
    public void addRomfile(Romfile romfile) {
        if (this.romfiles == null) {
            this.romfiles = new ArrayList<Romfile>();
        }
        this.romfiles.add(romfile);
    }

    public int getTotalDevice() {
        return totalDevice;
    }

    public void setTotalDevice(int totalDevice) {
        this.totalDevice = totalDevice;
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

    public byte getAddFileType() {
        return addFileType;
    }

    public void setAddFileType(byte addFileType) {
        this.addFileType = addFileType;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public String getAddScheduleTimeString() {
        return addScheduleTimeString;
    }

    public void setAddScheduleTimeString(String addScheduleTimeString) {
        this.addScheduleTimeString = addScheduleTimeString;
    }

    public List<String> getDeviceModels() {
        return deviceModels;
    }

    public void setDeviceModels(List<String> deviceModels) {
        this.deviceModels = deviceModels;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleMin() {
        return scheduleMin;
    }

    public void setScheduleMin(String scheduleMin) {
        this.scheduleMin = scheduleMin;
    }

    public String getScheduleHour() {
        return scheduleHour;
    }

    public void setScheduleHour(String scheduleHour) {
        this.scheduleHour = scheduleHour;
    }

    public String[] getDevIds() {
        return devIds;
    }

    public void setDevIds(String[] devIds) {
        this.devIds = devIds;
    }

    public String getDevIdString() {
        return devIdString;
    }

    public void setDevIdString(String devIdString) {
        this.devIdString = devIdString;
    }

    public Romfile getUpdateFile() {
        return updateFile;
    }

    public void setUpdateFile(Romfile updateFile) {
        this.updateFile = updateFile;
    }

    /**
     * Overload of the int setter that unboxes its argument, so passing null throws
     * NullPointerException instead of storing 0.
     */
    public void setTotalDevice(Integer totalDevice) {
        this.totalDevice = totalDevice;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
