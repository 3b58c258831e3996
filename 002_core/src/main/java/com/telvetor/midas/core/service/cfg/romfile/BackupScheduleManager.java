/*
 * Manages backup schedule groups: counting them, listing them by page or sorted by status,
 * deleting them, and applying edits. It relies on fields and helpers inherited from
 * RomfileManager: groupRomfDao for groups, dao for single romfiles, scheduleManager for jobs in
 * "confFileJobGroup", plus the file, status and syslog helpers. Deletion validates every requested
 * group before it removes anything. Editing first compares the submitted group with the stored one
 * and does nothing if they match. Otherwise it removes the group's job before it hands the group
 * to backupFromDevice.
 */
package com.telvetor.midas.core.service.cfg.romfile;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.service.customicons.CommonInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupScheduleManager extends RomfileManager {

    private static final Logger logger = LoggerFactory.getLogger(BackupScheduleManager.class);

    /**
     * Get backup schedule amount
     *
     * @return
     */
    public int getBackupScheduleAmout() {
        return this.groupRomfDao.getBackupListAmount();
    }

    /**
     * Counts the groups related to a map. A non-empty devName selects the filtered query, which
     * uses isFullMatch; null or "" queries by mapId alone. A null or empty result gives 0.
     */
    public int getRelateMapBackupScheduleAmount(Integer mapId, String devName, boolean isFullMatch) {
        List<GroupRomfile> groupRoms = new ArrayList();
        if (devName != null && !devName.equals("")) {
            groupRoms = this.groupRomfDao.getRelateBackupScheduleList(mapId, devName, isFullMatch);
        } else {
            groupRoms = this.groupRomfDao.getRelateBackupScheduleList(mapId);
        }
        if (groupRoms != null && !groupRoms.isEmpty()) {
            return groupRoms.size();
        }
        return 0;
    }

    /**
     * Relate backup list for status sort
     *
     * @param bean
     * @return
     */
    public List<GroupRomfile> getBackupSchedulePagingSortByStatus(RomfileBean bean) {
        if (logger.isDebugEnabled()) {
            logger.debug("Sort column is status");
        }
        List<GroupRomfile> groupRomfiles = new ArrayList();
        // Uses the same query choice as getRelateMapBackupScheduleAmount, so the sorted list and
        // the count cover the same groups.
        if (bean.getDevName() != null && !bean.getDevName().equals("")) {
            groupRomfiles = this.groupRomfDao.getRelateBackupScheduleList(bean.getMapId(),
                bean.getDevName(), bean.isFullMatch());
        } else {
            groupRomfiles = this.groupRomfDao.getRelateBackupScheduleList(bean.getMapId());
        }
        // Sorting and paging both happen in the inherited getSchedulePagingSortByStatus, on the
        // full related list fetched above.
        return this.getSchedulePagingSortByStatus(groupRomfiles, bean);
    }

    /**
     * Relate backup list for paging
     *
     * @param bean
     * @return
     */
    public List<GroupRomfile> getBackupScheduleListPaging(RomfileBean bean) {
        List<GroupRomfile> groupRomfiles = this.groupRomfDao.getRelateMapAndDeviceBackupScheduleListPaging(bean);
        if (groupRomfiles != null && !groupRomfiles.isEmpty()) {
            // Fills in each group's status on the fetched page before returning it. An empty or
            // null page becomes a new empty list, so callers never get null.
            this.getScheduleListStatus(groupRomfiles);
            return groupRomfiles;
        } else {
            logger.debug("result is null");
            return new ArrayList();
        }
    }

    /**
     * Delete group romfile
     *
     * @param ids
     */
    public ValidationResult deleteGroupRomfile(String[] ids, String userName) {
        // Error code 0 means success. It is also returned when ids is null, since there is nothing
        // to delete.
        ValidationResult result = new ValidationResult();
        result.setErrorCode(0);
        if ( ids == null )
            return result;
        List<GroupRomfile> groupRoms = new ArrayList();
        // First pass: only checks and collects, and deletes nothing. A 5103 from any id therefore
        // leaves every group untouched. A non-numeric id makes Integer.valueOf throw, and ids with
        // no stored group are skipped.
        for (String id : ids) {
            GroupRomfile groupRom = this.groupRomfDao.findById(GroupRomfile.class, Integer.valueOf(id));
            if (groupRom != null) {
                List<Romfile> roms = groupRom.getRomfiles();
                if (roms != null && !roms.isEmpty()) {
                    for (Romfile rom : roms) {
                        // Romfiles with status 3 own a file named fileName + "_" + id. For
                        // example, "cfg" with id 7 gives "cfg_7".
                        if ((rom.getStatus() != null) && ( rom.getStatus() == 3)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Delete FileName: " + rom.getFileName() +"_"+ rom.getId());
                            }
                            // Any unfinished update that still refers to that file name blocks the
                            // whole request with error 5103.
                            List<Romfile> relatedUpdateList = this.dao.getNotFinishUpdateListByFileName(rom.getFileName()+"_"+rom.getId());
                            if (relatedUpdateList != null && !relatedUpdateList.isEmpty()) {
                                result.setErrorCode(5103);
                                return result;
                            }
                        }
                    }
                    groupRoms.add(groupRom);
                } else {
                    groupRoms.add(groupRom);
                }
            }
        }
        // Second pass: every collected group has passed the check, so deletion now goes ahead.
        for (GroupRomfile groupRom : groupRoms) {
            List<Romfile> roms = groupRom.getRomfiles();
            if (roms != null && !roms.isEmpty()) {
                boolean shouldDeleteFromSchedule = false;
                for (Romfile rom : roms) {
                    if ((rom.getStatus() != null) && ( rom.getStatus() == 3)) {
                        // Removes each status 3 romfile's file from the ROM directory, using the
                        // same "name_id" form checked in the first pass.
                        this.deleteFile(rom.getFileName() +"_"+ rom.getId(), CommonInfo.getInstance().getRomDir());
                    } else if (!shouldDeleteFromSchedule && (rom.getStatus() != null)
                            && (rom.getStatus() == 1)) {
                        // If any romfile has status 1, the group's job is removed once, after the
                        // loop, rather than once per romfile.
                        shouldDeleteFromSchedule = true;
                    }
                }
                if (shouldDeleteFromSchedule) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Delete schedule task, groupId is: " + groupRom.getId());
                    }
                    this.scheduleManager.removeSchedule(String.valueOf(groupRom.getId()), "confFileJobGroup");
                }
                // Groups with romfiles are deleted by id and recorded in the syslog. Groups
                // without romfiles, below, are deleted with no file, job or syslog handling.
                this.groupRomfDao.deleteById(GroupRomfile.class, groupRom.getId());
                this.deleteBackupScheduleListSysLog(groupRom.getGroupFileName(), userName);
            } else {
                this.groupRomfDao.delete(groupRom);
            }
        }
        return result;
    }

    /**
     * Edit schedule backup
     *
     * @param groupRomfile
     */
    public void edit(GroupRomfile groupRomfile) {
        if (logger.isDebugEnabled()) {
            logger.debug("Edit backup schedule, groupRomfile mode change to: " +
                groupRomfile.getScheduleMode());
        }
        Integer editId = groupRomfile.getId();
        // An edit for a group id that is not stored is silently ignored.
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
        // The old job is removed before the group is processed again, so a job built from the old
        // settings cannot still fire.
        this.scheduleManager.removeSchedule(String.valueOf(groupRomfile.getId()), "confFileJobGroup");

        List<Romfile> romfiles = groupRomfile.getRomfiles();
        if (romfiles != null && !romfiles.isEmpty()) {
            // Points every submitted romfile back at the edited group object before
            // backupFromDevice uses them.
            for (Romfile r : romfiles) {
                r.setGroupRomfile(groupRomfile);
            }
        }
        this.backupFromDevice(groupRomfile);
        this.addBackupEditSysLog(groupRomfile.getGroupFileName(), groupRomfile.getAdmin());
    }

    @Override
    public ValidationResult validate(long sgid, Object data,
            int opType) {
        // Always returns null. No validation is done for this manager.
        return null;
    }

    /**
     * Check has changed
     * @param afterEdit
     * @param beforeEdit
     * @return
     */

    private boolean checkHasChanged(GroupRomfile afterEdit, GroupRomfile beforeEdit) {
        if (!beforeEdit.getScheduleMode().equals(afterEdit.getScheduleMode())) {
            return true;
        }
        if (!beforeEdit.getGroupFileName().equals(afterEdit.getGroupFileName())) {
            return true;
        }

        if (beforeEdit.getDescription() == null && afterEdit.getDescription() != null)
            return true;
        if  (beforeEdit.getDescription() != null && afterEdit.getDescription() == null)
            return true;
        if (beforeEdit.getDescription() != null && !beforeEdit.getDescription().equals(afterEdit.getDescription())) {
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
