/*
 * Manages update schedule groups, which push stored backup files to devices. It lists device
 * models and the successful backups available for a model, and counts, pages and status-sorts
 * update groups. It also deletes groups and applies edits. Inherited DAOs and scheduleManager are
 * shared with the backup side, and jobs use the same "confFileJobGroup" group. updateToDevice
 * prepares every romfile of a group, saves the group, then schedules it. edit and the initial
 * creation path both end there.
 */
package com.telvetor.midas.core.service.cfg.romfile;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateScheduleManager extends RomfileManager {

    private static final Logger logger = LoggerFactory.getLogger(UpdateScheduleManager.class);


    /**
     * Get all device models
     *
     * @return
     */
    public List<String> getDeviceModel(Integer mapId) {
        // Collects distinct non-empty model names through a HashSet, so the returned order is the
        // set's iteration order, not the query's. A null or empty query result gives an empty
        // list.
        List<String> result = new ArrayList<String>();
        HashSet<String> temp = new HashSet<String>();
        List<Romfile> roms = this.dao.getAllListsByMapIdGroupByDeviceModel(mapId);
        if (roms != null && !roms.isEmpty()) {

            for (Romfile rom : roms) {
                if (rom.getDevModel() != null && !rom.getDevModel().equals("")) {
                    temp.add(rom.getDevModel());
                }
            }
            Iterator keyIter = temp.iterator();
            while (keyIter.hasNext()) {
                String value = (String)keyIter.next();
                result.add(value);
                if (logger.isDebugEnabled()) {
                    logger.debug("devicemodels:" + value);
                }
            }
            return result;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("rom is null");
            }
            return result;
        }
    }

    /**
     * Relate update list for status sort
     *
     * @param bean
     * @return
     */
    public List<GroupRomfile> getUpdateSchedulePagingSortByStatus(RomfileBean bean) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sort column is status");
        }
        List<GroupRomfile> groupRomfiles = new ArrayList();
        // A non-empty devName selects the filtered query, and null or "" uses mapId only. This
        // keeps the list consistent with getRelateMapUpdateScheduleAmount.
        if (bean.getDevName() != null && !bean.getDevName().equals("")) {
            groupRomfiles = this.groupRomfDao.getRelateUpdateScheduleList(bean.getMapId(),
                bean.getDevName(), bean.isFullMatch());
        } else {
            groupRomfiles = this.groupRomfDao.getRelateUpdateScheduleList(bean.getMapId());
        }
        return this.getSchedulePagingSortByStatus(groupRomfiles, bean);
    }
    /**
     * Relate update list for paging
     *
     * @param bean
     * @return
     */
    public List<GroupRomfile> getUpdateScheduleListPaging(RomfileBean bean) {
        List<GroupRomfile> groupRomfiles = this.groupRomfDao.getRelateMapAndDeviceUpdateScheduleListPaging(bean);
        if (groupRomfiles != null && !groupRomfiles.isEmpty()) {
            // Fills in each group's status before returning the page. No rows gives a new empty
            // list.
            this.getScheduleListStatus(groupRomfiles);
            return groupRomfiles;
        } else {
            return new ArrayList();
        }
    }
    /**
     * Get amount of group romfile
     *
     * @param bean
     * @return
     */
    public int getAmountUpdateList(RomfileBean bean) {
        // The bean is not used: this is the total count of update groups, not one filtered by map
        // or device.
        return this.groupRomfDao.getUpdateListAmount();
    }

    public int getRelateMapUpdateScheduleAmount(Integer mapId, String devName, boolean isFullMatch) {
        // Gives 0 for a null or empty result, otherwise the size of the related list.
        List<GroupRomfile> groupRoms = new ArrayList();
        if (devName != null && !devName.equals("")) {
            groupRoms = this.groupRomfDao.getRelateUpdateScheduleList(mapId, devName, isFullMatch);
        } else {
            groupRoms = this.groupRomfDao.getRelateUpdateScheduleList(mapId);
        }
        if (groupRoms != null && !groupRoms.isEmpty()) {
            return groupRoms.size();
        }
        return 0;
    }

    /**
     * Delete group romfile
     *
     * @param ids
     */
    public void deleteGroupRomfile(String[] ids, String userName) {
        // Unlike the backup variant, this neither returns a result nor checks for files still in
        // use, and a null ids array throws NullPointerException. Each id is parsed with
        // Integer.valueOf, and ids with no stored group are skipped.
        for (String id : ids) {
            GroupRomfile groupRom = this.groupRomfDao.findById(GroupRomfile.class, Integer.valueOf(id));
            if (groupRom != null) {
                List<Romfile> roms = groupRom.getRomfiles();
                if (roms != null && !roms.isEmpty()) {
                    boolean shouldDeleteFromSchedule = false;
                    // Stops at the first status 1 romfile, since one is enough to require removing
                    // the group's job.
                    for (Romfile rom : roms) {
                        if ( !shouldDeleteFromSchedule && (rom.getStatus() != null)
                                && (rom.getStatus() == 1)) {
                            shouldDeleteFromSchedule = true;
                            break;
                        }
                    }
                    if (shouldDeleteFromSchedule) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Delete schedule task, groupId is: " + groupRom.getId());
                        }
                        this.scheduleManager.removeSchedule(String.valueOf(groupRom.getId()), "confFileJobGroup");
                    }
                    // Groups with romfiles are deleted and recorded in the syslog. Empty groups
                    // are deleted without a syslog entry.
                    this.groupRomfDao.delete(groupRom);
                    this.deleteUpdateScheduleListSysLog(groupRom.getGroupFileName(), userName);
                } else {
                    this.groupRomfDao.delete(groupRom);
                }
            }
        }
    }

    /**
     * Edit schedule update
     *
     * @param groupRomfile
     */
    public void edit(GroupRomfile groupRomfile) {
        Integer editId = groupRomfile.getId();
        // An unknown id is ignored. The comparison here, unlike the backup edit, looks only at
        // schedule mode and time, so a change to name or description alone does nothing.
        GroupRomfile oldData = this.groupRomfDao.getById(editId);
        if ( oldData == null )
            return;
        boolean hasChanged = this.checkHasChanged(groupRomfile, oldData);
        if (!hasChanged) {
            if (logger.isDebugEnabled()) {
                logger.debug("**********Change nothing!");
            }
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Delete schedule task, groupId is: " + groupRomfile.getId());
        }
        // Removes the existing job before updateToDevice saves the group and adds a new job, so
        // the group ends up with a single job.
        this.scheduleManager.removeSchedule(String.valueOf(groupRomfile.getId()), "confFileJobGroup");
        List<Romfile> romfiles = groupRomfile.getRomfiles();
        if (romfiles != null && !romfiles.isEmpty()) {
            for (Romfile r : romfiles) {
                r.setGroupRomfile(groupRomfile);
            }
        }
        this.updateToDevice(groupRomfile);
        // Logs the stored name from oldData; updateToDevice has already trimmed the submitted
        // group's name.
        this.addUpdateEditSysLog(oldData.getGroupFileName(), groupRomfile.getAdmin());

    }

    /**
     * Update to devices
     *
     * @param groupRom
     */
    public void updateToDevice(GroupRomfile groupRom) {
        // A group without romfiles is neither saved nor scheduled.
        List<Romfile> romfiles = groupRom.getRomfiles();
        if ( romfiles == null ||  romfiles.isEmpty() )
            return;
        if (logger.isDebugEnabled()) {
            logger.debug("Devices' size: " + romfiles.size());
        }
        String fileName = groupRom.getGroupFileName();
        int index = fileName.lastIndexOf("_");
        // Drops the part after the last "_" from the group name, while each romfile keeps the full
        // name. For example, "cfg_7" makes the group "cfg" and each romfile's fileName "cfg_7". A
        // name with no "_" gives index -1, and substring throws.
        groupRom.setGroupFileName(fileName.substring(0, index));
        groupRom.setTotalDevice(romfiles.size());
        // Mode 0, or mode 1 with a time at or before now, means the group runs at once. Its
        // romfiles then get status 2 instead of 1.
        boolean scheduled = true;
        if (groupRom.getScheduleMode() == 0 ||
             (groupRom.getScheduleMode() == 1 &&
             groupRom.getAddScheduleTime() <= System.currentTimeMillis())) {
            scheduled = false;
        }
        for (Romfile rom : romfiles) {
            // Romfiles whose device is missing keep their old fields but still count in
            // totalDevice and stay in the saved group.
            Device dev = this.devDao.findById(Device.class, rom.getDevId().intValue());
            if ( dev == null )
                continue;
            rom.setFileName(fileName);
            rom.setDescription(groupRom.getDescription());
            rom.setAdmin(groupRom.getAdmin());
            rom.setMapId(groupRom.getMapId());
            rom.setFwVersion(dev.getFirmware());
            // The model defaults to "" so that a device with no model still gets a non-null value.
            rom.setDevModel("");
            if (dev.getDeviceModel() != null) {
                rom.setDevModel(dev.getDeviceModel().getName());
            }
            rom.setListMode(groupRom.getListMode());
            rom.setBackup(Boolean.valueOf(false));
            rom.setStatus(Byte.valueOf((byte) 1));
            if (!scheduled) {
                rom.setStatus(Byte.valueOf((byte) 2));
            }
        }
        // The group's model is copied from the first romfile, whichever device it belongs to.
        groupRom.setDevModel(romfiles.get(0).getDevModel());
        // The group is saved before scheduling, so the job finds it by id when it fires.
        this.groupRomfDao.saveCommit(groupRom);
        Long scheduleTime = Long.valueOf(System.currentTimeMillis());
        // Any mode other than 0 uses addScheduleTime even if it has passed. For example, mode 1
        // with a time 60000 ms ago is scheduled at that past time, while its romfiles were marked
        // status 2 above.
        if (groupRom.getScheduleMode() != 0) {
            scheduleTime = groupRom.getAddScheduleTime();
        }
        this.addToSchedule(String.valueOf(groupRom.getId()), scheduleTime.longValue());
    }

    /**
     * Get success backup romfiles
     *
     * @param bean
     * @return
     */
    public List<Romfile> getRomfileByDeviceModelAndMapIdPaging(RomfileBean bean) {
        List<Romfile> romfiles = this.dao.getAllBackupSuccessListByDeviceAndMapIdModelPaging(bean,
            bean.getMapId());
        if (romfiles != null && !romfiles.isEmpty()) {
            for (Romfile r : romfiles) {
                // Looks up the model id by name for every romfile except those whose model is null
                // or "All". A name with no matching model leaves devModelId unset.
                if (r.getDevModel() != null && !r.getDevModel().equals("All")) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Device Model:" + r.getDevModel());
                    }
                    Model model = this.modelDao.getModelByName(r.getDevModel());
                    if (logger.isDebugEnabled()) {
                        logger.debug("model:" + model);
                    }
                    if (model != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("model id:" + model.getId());
                        }
                        r.setDevModelId(model.getId());
                    }
                }
                // Every returned romfile gets a formatted actionTime string, whether or not its
                // model was resolved.
                r.setActionTimeString(this.getFormatedTime(r.getActionTime()));
            }
            return romfiles;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Get success backup count
     *
     * @param devModel
     * @param mapId
     * @return
     */
    public int getRomfileByDeviceModelAndMapIdAmount(String devModel, Integer mapId) {
        List<Romfile> romfiles = this.dao.getAllBackupSuccessListByDeviceModelAndMapId(devModel,
        mapId);
        // Counts the same successful backups as the paged query above, but without paging. A null
        // or empty result gives 0.
        if (romfiles != null && !romfiles.isEmpty()) {
            return romfiles.size();
        }
        return 0;
    }

    @Override
    public ValidationResult validate(long sgid, Object data,
            int opType) {
        // Always returns null. No validation is done for this manager.
        return null;
    }

    public Device getDevice(Integer devId) {
        Device devFromDB =  this.devDao.findById(Device.class, devId);
        return devFromDB;


    }

    /**
     * Reports a change only when the mode differs or, with both in mode 1, when date, hour or
     * minute differs. Null fields on the stored group throw NullPointerException.
     */
    private boolean checkHasChanged(GroupRomfile afterEdit, GroupRomfile beforeEdit) {
        if (!beforeEdit.getScheduleMode().equals(afterEdit.getScheduleMode())) {
            return true;
        }

        if (beforeEdit.getScheduleMode().equals(afterEdit.getScheduleMode()) &&
            (beforeEdit.getScheduleMode() == 1)) {
            if (!beforeEdit.getScheduleDate().equals(afterEdit.getScheduleDate())) {
                return true;
            }
            if (!beforeEdit.getScheduleHour().equals(afterEdit.getScheduleHour())) {
                return true;
            }
            if (!beforeEdit.getScheduleMin().equals(afterEdit.getScheduleMin())) {
                return true;
            }
        }

        return false;
    }
}
