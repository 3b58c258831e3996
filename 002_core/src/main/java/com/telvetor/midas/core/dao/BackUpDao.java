/*
 * Declares backup persistence on top of BaseDao. Its methods read and save the one
 * BackupRestoreSetting, list backups shaped by a TableBean, count backups, and check whether a
 * file name is already used.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.system.BackUpBean;
import com.telvetor.midas.core.pojo.system.BackupRestoreSetting;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BackUpDao extends BaseDao {

    public BackupRestoreSetting getBackupRestoreSetting();

    public void saveBackupRestoreSetting(BackupRestoreSetting backupRestoreSetting);

    public List<BackUpBean> getBackUpList(TableBean info);

    public int getBackUpAmount();

    public boolean isNameDuplicated(String fileName);
}
