/*
 * Stores the backup and restore setting and lists backup file records. The setting is kept as a
 * single record: reading returns the first stored one, or builds, saves and returns a default that
 * points at the backup home directory and reuses any stored backup schedule. Backup listings are
 * paged from a TableBean and sorted only by property names that the Hibernate metadata knows.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.BackUpDao;
import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.core.pojo.system.BackUpBean;
import com.telvetor.midas.core.pojo.system.BackupRestoreSetting;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.hibernate.metadata.ClassMetadata;

/**
 * Hibernate implementation for BackUpDao
 *
 */
public class BackUpDaoHibernate extends BaseDaoImpl implements BackUpDao {

    /**
     * Read and return the ongoing Backup and Restore setting.
     * A default setting is created and stored when none exists.
     */
    public BackupRestoreSetting getBackupRestoreSetting() {
        // Only the first loaded setting is used; any others are ignored.
        List<BackupRestoreSetting> syslogConfig = getHibernateTemplate().loadAll(BackupRestoreSetting.class);

        if (syslogConfig != null && syslogConfig.size() > 0) {
            return syslogConfig.get(0);
        } else {
            BackupRestoreSetting setting = new BackupRestoreSetting();
            
            // The backup home directory is created if missing so the default local path names an
            // existing directory.
            File dir = new File(SystemUtil.getBackupHome());

            if (!dir.exists()) {
                dir.mkdirs();
            }
            setting.getArchivingSetting().setLocalpath(SystemUtil.getBackupHome());
            // the stored "backupTrigger" schedule, which BackUpJob reads, else a new one
            List<ScheduleBean> stored = getHibernateTemplate().find("from ScheduleBean where name = ?", "backupTrigger");
            setting.setScheBean(stored.isEmpty() ? new ScheduleBean("backupTrigger") : stored.get(0));
            // The default is saved at once so later reads find it instead of building another.
            saveBackupRestoreSetting(setting);
            return setting;
        }
    }

    /**
     * Update the Backup and Restore setting.
     *
     * @param setting
     */
    public void saveBackupRestoreSetting(BackupRestoreSetting setting) {
        ArchivingSetting archivingSetting = setting.getArchivingSetting();
        super.saveOrUpdate(archivingSetting);
        
        ScheduleBean scheBean = setting.getScheBean();
        // generateCron runs before the save so whatever it sets on the schedule is persisted with
        // it.
        scheBean.generateCron();
        
        // The archiving setting and schedule are saved before the setting that refers to them.
        super.saveOrUpdate(scheBean);        
        super.saveOrUpdate(setting);
    }

    /**
     * Get a list of the existing backup file from DB.
     *
     * @param bean
     * @return
     */
    public List<BackUpBean> getBackUpList(TableBean bean) {
        String hql = "from BackUpBean" + buildOrderClause(bean);

        // Pages are 1-based: page 3 with 10 rows starts at row 20 and fetches at most 10 rows.
        int firstRow = (bean.getPage() - 1) * bean.getRows();
        int maxRow = bean.getRows();
        List result = getPaging(hql, null, firstRow, maxRow);

        return result;
    }

    private String buildOrderClause(TableBean bean) {
        String sidx = bean.getSidx();
        ClassMetadata metadata = getHibernateTemplate().getSessionFactory().getClassMetadata(BackUpBean.class);
        if (sidx == null || metadata == null) {
            return "";
        }
        sidx = sidx.trim();
        // Only the identifier or a mapped property name of BackUpBean may become the sort field,
        // so no other sidx text reaches the HQL; an unknown or null field adds no order clause.
        boolean known = sidx.equals(metadata.getIdentifierPropertyName())
                || Arrays.asList(metadata.getPropertyNames()).contains(sidx);
        if (!known) {
            return "";
        }
        String sord = bean.getSord();
        // Any sort order other than desc, ignoring case and surrounding spaces, becomes asc, null
        // included; for example sidx " filename " with sord "DESC" gives " order by filename
        // desc".
        String order = (sord != null && "desc".equalsIgnoreCase(sord.trim())) ? "desc" : "asc";
        return " order by " + sidx + " " + order;
    }

    /**
     * Get backup amount.
     *
     * @return
     */
    public int getBackUpAmount() {
        // Every backup record is loaded just to count it; an empty or null result gives 0.
        List<BackUpBean> list = getHibernateTemplate().loadAll(BackUpBean.class);
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Check the duplication of name or not (Can not be same and case
     * insensitive).
     *
     * @param filename
     * @return
     */
    @Override
    public boolean isNameDuplicated(String filename) {
        // UPPER on both sides makes the check case-insensitive, so Backup1 and BACKUP1 count as
        // the same name.
        String hql = "from BackUpBean where UPPER(filename) = UPPER(?)";
        List<BackUpBean> list = getHibernateTemplate().find(hql, filename);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

}
