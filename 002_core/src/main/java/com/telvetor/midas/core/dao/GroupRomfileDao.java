/*
 * Declares queries over GroupRomfile records on top of BaseDao, split into backup and update
 * lists, each in plain, paged and count forms. Further lookups find records related to schedules,
 * map schedules and groups. Paged queries take both their conditions and their paging from a
 * RomfileBean.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for configuration Romfile .
 */

public interface GroupRomfileDao extends BaseDao {

    List<GroupRomfile> getBackupList();

    List<GroupRomfile> getUpdateList();

    List<GroupRomfile> getBackupListExcept(Integer deviceId);

    GroupRomfile getBackupFileByFileName(String fileName);

    List<GroupRomfile> getBackupListPaging(RomfileBean condition);

    int getBackupListAmount();

    List<GroupRomfile> getUpdateListPaging(RomfileBean condition);

    int getUpdateListAmount();

    List<GroupRomfile> getRelateScheduleList(Integer scheduleId);

    List<GroupRomfile> getRelateMapBackupScheduleListPaging(RomfileBean romfileBean);

    List<GroupRomfile> getRelateBackupScheduleList(Integer mapScheduleId);

    List<GroupRomfile> getRelateMapUpdateScheduleListPaging(RomfileBean romfileBean);

    List<GroupRomfile> getRelateUpdateScheduleList(Integer mapScheduleId);

    List<GroupRomfile> getRelateListByGroupIds(List<Integer> groupIds);

    GroupRomfile getById(Integer id);

    List<GroupRomfile> getAll();

    /**
     * Accepts any Object, so the compiler does not check what is passed in.
     */
    void saveCommit(Object groupRomfiles);

    List<GroupRomfile> getRelateMapAndDeviceBackupScheduleListPaging(RomfileBean romfileBean);

    /**
     * Overloads the single-id getRelateBackupScheduleList with a String childId and an isDevice
     * flag; getRelateUpdateScheduleList below comes in the same two forms.
     */
    List<GroupRomfile> getRelateBackupScheduleList(Integer mapId, String childId, boolean isDevice);

    List<GroupRomfile> getRelateMapAndDeviceUpdateScheduleListPaging(RomfileBean romfileBean);

    List<GroupRomfile> getRelateUpdateScheduleList(Integer mapId, String childId, boolean isDevice);

}
