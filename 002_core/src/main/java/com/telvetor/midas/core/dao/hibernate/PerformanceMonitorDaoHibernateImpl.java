/*
 * Reads and writes performance monitor templates, per-device performance monitors, their selected
 * interface instances and threshold configurations. It works mostly through the Hibernate template
 * inherited from BaseDaoImpl, plus one raw SQL check run through the injected JdbcTemplate, which
 * must be set before isPerformanceMonitorTemplateReferingMibfile is called. Lookups either splice
 * numeric ids into HQL or bind values as positional parameters, and the paged lists hand a
 * finished query to the inherited getPaging with the caller's start row and row limit. Grid sort
 * fields pass through sortProperty and sortOrder before being spliced in, so only dotted
 * identifier paths and the words asc or desc reach the query text.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PerformanceMonitorDaoHibernateImpl extends BaseDaoImpl implements PerformanceMonitorDao {

    private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitorDaoHibernateImpl.class);

    /**
     * Set through setJdbcTemplate and read only by isPerformanceMonitorTemplateReferingMibfile;
     * that method throws NullPointerException if the setter was never called.
     */
    private JdbcTemplate jdbcTemplate;

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public List<PerformanceMonitorTemplate> getAllPerformanceMonitorTemplate() {
        List<PerformanceMonitorTemplate> templateList = null;
        // Ordering by typeid and then id groups rows by typeid and keeps a stable order inside
        // each group.
        templateList = super.getHibernateTemplate()
                .find(" FROM PerformanceMonitorTemplate order by typeid,id");
        return templateList;
    }

    @Override
    public List<PerformanceMonitorTemplate> getAllCustomizedPerformanceMonitorTemplate() {
        List<PerformanceMonitorTemplate> templateList = null;
        // Keeps only rows whose typeid is exactly 99, while the built-in query takes typeid below
        // 99. A row with typeid 100 therefore appears in neither of those lists, but still appears
        // in getAllPerformanceMonitorTemplate.
        templateList = super.getHibernateTemplate()
                .find(" FROM PerformanceMonitorTemplate where typeid = 99 order by typeid,id");
        return templateList;
    }

    @Override
    public List<PerformanceMonitorTemplate> getAllBuiltInPerformanceMonitorTemplate() {
        List<PerformanceMonitorTemplate> templateList = null;
        templateList = super.getHibernateTemplate()
                .find(" FROM PerformanceMonitorTemplate where typeid < 99 order by typeid,id");
        return templateList;
    }

    public List<PerformanceMonitorTemplate> getCustomizedPerformanceMonitorTemplateWithPaging(TableBean tableBean, int startRow,
            int maxRow) {
        List<PerformanceMonitorTemplate> templateList = null;
        // The grid's sidx and sord are reduced by sortProperty and sortOrder before concatenation.
        // For example, sidx "name" with sord "DESC" yields "order by
        // pmTemplate.typeid,pmTemplate.name desc"; typeid leads the ordering even though every row
        // here shares the same value.
        String hqlTemp = " FROM PerformanceMonitorTemplate pmTemplate where pmTemplate.typeid = 99 order by pmTemplate.typeid,pmTemplate."
                + sortProperty(tableBean.getSidx()) + " " + sortOrder(tableBean.getSord());
        // No bind values are passed because the typeid filter is written into the HQL; startRow
        // and maxRow go to the inherited getPaging unchanged.
        templateList = getPaging(hqlTemp, null, startRow, maxRow);
        return templateList;
    }

    public List<PerformanceMonitorTemplate> getBuiltInPerformanceMonitorTemplateWithPaging(TableBean tableBean, int startRow,
            int maxRow) {
        List<PerformanceMonitorTemplate> templateList = null;
        // Unlike the customized variant, there is no leading typeid key, so rows are ordered by
        // the grid column alone, or by id when sidx is rejected.
        String hql = " FROM PerformanceMonitorTemplate pmTemplate where pmTemplate.typeid < 99 order by pmTemplate."
                + sortProperty(tableBean.getSidx()) + " " + sortOrder(tableBean.getSord());
        templateList = getPaging(hql, null, startRow, maxRow);
        return templateList;
    }

    @Override
    public boolean isPerformanceMonitorTemplateReferingMibfile(Integer file_id) {

        // Native SQL against table names rather than entities: it finds templates whose mibnodeid
        // equals any node_id belonging to the given MIB file. A null file_id throws
        // NullPointerException at intValue, and the int value can only put digits and a minus sign
        // into the SQL.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" select *");
        buffer.append(" from performancemonitortemplate");
        buffer.append(" where mibnodeid in");
        buffer.append(" (");
        buffer.append(" select node_id");
        buffer.append(" from mibtreenode");
        buffer.append(" where file_id=" + file_id.intValue());
        buffer.append(" )");
        logger.debug(buffer.toString());

        List list = this.jdbcTemplate.queryForList(buffer.toString());
        // A single matching row is enough to report the file as referenced; zero rows gives false.
        return list.size() > 0;
    }

    @Override
    public void saveOrUpdatePerformanceMonitorTemplate(PerformanceMonitorTemplate pmTemplate) {
        // Hibernate's saveOrUpdate inserts a transient template and updates one that already has
        // an identifier.
        super.getHibernateTemplate().saveOrUpdate(pmTemplate);

    }

    @Override
    public void deleteAllCustomizedPerformanceMonitorTemplate() {
        super.getHibernateTemplate().execute(new HibernateCallback() {

            public Object doInHibernate(org.hibernate.Session session)
                    throws org.hibernate.HibernateException, java.sql.SQLException {
                // The string is executed through createSQLQuery, so it runs as native SQL and the
                // name after FROM is read as a table name. The affected-row count returned by the
                // callback is discarded by the caller.
                String hql = "delete FROM PerformanceMonitorTemplate  where typeid=99";
                Query query = session.createSQLQuery(hql);
                return (Integer) query.executeUpdate();
            }
        });

    }

    @Override
    public List<PerformanceMonitorTemplate> getPerformanceMonitorTemplateByName(String name) {
        List<PerformanceMonitorTemplate> templateList = null;
        // The name is bound as a positional parameter. Every template with that name is returned,
        // so callers must handle duplicates.
        templateList = super.getHibernateTemplate().find(" FROM PerformanceMonitorTemplate where name=?", name);
        return templateList;
    }

    @Override
    public List<PerformanceMonitorTemplate> getPerformanceMonitorTemplateByMibNodeId(int mibNodeId) {
        List<PerformanceMonitorTemplate> templateList = null;
        templateList = super.getHibernateTemplate().find(" FROM PerformanceMonitorTemplate where mibNodeId=" + mibNodeId);
        return templateList;
    }

    @Override
    public PerformanceMonitorTemplate getBuildInPerformanceMonitorTemplateByTypeId(int typeId) {
        // No order by is given, so when several templates share the typeid, the one returned is
        // whichever the database lists first. An empty result returns null instead of throwing.
        List<PerformanceMonitorTemplate> templateList = super.getHibernateTemplate()
                .find(" FROM PerformanceMonitorTemplate where typeid=" + typeId);
        if (templateList.isEmpty())
            return null;
        return templateList.get(0);
    }

    @Override
    public List<PerformanceMonitor> getAllPerformanceMonitorList(int devid) {
        List<PerformanceMonitor> monitorList = null;
        // devid is an int, so concatenation adds only digits; an unknown device id yields an empty
        // list.
        monitorList = super.getHibernateTemplate().find(" FROM PerformanceMonitor where deviceId=" + devid);
        return monitorList;
    }

    @Override
    public int countAllPerformanceMonitorList(int deviceId) {
        // Counts through the inherited countTotalAmount with deviceId bound as the single
        // positional value, matching the filter used by getAllPerformanceMonitorList.
        return countTotalAmount("select count(*) FROM PerformanceMonitor where deviceId = ?", new Object[] { deviceId });
    }

    public List<PerformanceMonitor> getPerformanceMonitorWithPaging(int devid, TableBean tableBean, int startRow, int maxRow) {
        List<PerformanceMonitor> monitorList = null;
        // The deviceId filter is written into the HQL while the sort is qualified with the monitor
        // alias. For example, a null sidx and null sord produce "order by monitor.id asc", since
        // both helpers fall back on null.
        String hql = " FROM PerformanceMonitor monitor where deviceId=" + devid + " order by monitor." + sortProperty(tableBean.getSidx())
                + " " + sortOrder(tableBean.getSord());
        monitorList = getPaging(hql, null, startRow, maxRow);
        return monitorList;
    }

    @Override
    public List<PerformanceMonitor> getAllEnabledMonitorList(int devid) {
        List<PerformanceMonitor> monitorList = null;
        // Together with getAllUnabledMonitorList, this splits a device's monitors on the boolean
        // status property.
        monitorList = super.getHibernateTemplate().find(" FROM PerformanceMonitor where status=true and deviceId=" + devid);
        return monitorList;
    }

    @Override
    public List<PerformanceMonitor> getAllUnabledMonitorList(int devid) {
        List<PerformanceMonitor> monitorList = null;
        monitorList = super.getHibernateTemplate().find(" FROM PerformanceMonitor where status=false and  deviceId=" + devid);
        return monitorList;
    }

    @Override
    public List<PerformanceMonitor> getMonitorListByTemplateId(int temId) {
        List<PerformanceMonitor> monitorList = null;
        monitorList = super.getHibernateTemplate().find(" FROM PerformanceMonitor where monitorTemplateId=" + temId);
        return monitorList;
    }

    @Override
    public void saveOrUpdatePerformanceMonitor(PerformanceMonitor monitor) {

    }

    @Override
    public void deleteAllPerformanceMonitor(int devid) {
        super.getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(org.hibernate.Session session)
                    throws org.hibernate.HibernateException, java.sql.SQLException {
                // Deletes every monitor row for the device in one native statement, so Hibernate
                // entity cascades are not applied to these rows.
                String hql = "delete FROM PerformanceMonitor where deviceId=" + devid;
                Query query = session.createSQLQuery(hql);
                return (Integer) query.executeUpdate();
            }
        });

    }

    @Override
    public void changePerformanceMonitorStatus(PerformanceMonitor monitor) {
        // The flag is flipped on the passed object before saving, so the caller's instance already
        // holds the new status; calling twice restores the original value.
        monitor.setStatus(!monitor.isStatus());
        super.getHibernateTemplate().saveOrUpdate(monitor);

    }

    @Override
    public List<PerformanceMonitor> getMonitorByName(String name) {
        List<PerformanceMonitor> monitorList = null;
        monitorList = super.getHibernateTemplate().find(" FROM PerformanceMonitor pm where pm.name=?", name);
        return monitorList;
    }
    
    @Override
    public List<PerformanceMonitor> getMonitorByName(String name, int deviceId){
        String hql = " FROM PerformanceMonitor pm where pm.name=? and pm.device.id=?";
        Object[] param = new Object[2];
        param[0] = name;
        param[1] = deviceId;
        @SuppressWarnings("unchecked")
        List<PerformanceMonitor> monitorList = find(" FROM PerformanceMonitor pm where pm.name=? and pm.device.id=?", param);
        return monitorList == null ? new ArrayList<PerformanceMonitor>():monitorList;
    }

    @Override
    public List<PerformanceMonitor> getMonitorByMonitorLibrary(int libraryId, int deviceId){
        String hql = " FROM PerformanceMonitor pm where pm.monitorTemp.id=? and pm.device.id=?";
        Object[] param = new Object[2];
        param[0] = libraryId;
        param[1] = deviceId;
        @SuppressWarnings("unchecked")
        List<PerformanceMonitor> monitorList = find(" FROM PerformanceMonitor pm where pm.monitorTemp.id=? and pm.device.id=?", param);
        return monitorList == null ? new ArrayList<PerformanceMonitor>():monitorList;        
    }

    @Override
    public List<DeviceMonitorInterface> getSelectedInstancesByPMId(int pmId) {
        List<DeviceMonitorInterface> interfaceList = null;
        interfaceList = super.getHibernateTemplate().find(" FROM DeviceMonitorInterface where monitorId=" + pmId);
        return interfaceList;
    }

    @Override
    public void addSelectedInstancesToPM(int pmId, List<DeviceMonitorInterface> instanceList) {

        // The monitor is loaded once per instance with the same pmId, then set on the instance
        // before it is saved or updated. An empty list does nothing, and a null list throws
        // NullPointerException.
        for (DeviceMonitorInterface instance : instanceList) {
            instance.setMonitor(findById(PerformanceMonitor.class, pmId));
            super.getHibernateTemplate().saveOrUpdate(instance);
        }

    }

    @Override
    public void deleteSelectedInstancesByPMId(int pmId) {
        super.getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(org.hibernate.Session session)
                    throws org.hibernate.HibernateException, java.sql.SQLException {
                // Removes all instance rows linked to the monitor in one native statement,
                // independent of any loaded entities.
                String hql = "delete from DeviceMonitorInterface where monitorId=" + pmId;
                Query query = session.createSQLQuery(hql);
                return (Integer) query.executeUpdate();
            }
        });
    }

    @Override
    public List<ThresholdConfig> getThresholedConfigsByPMIdAndInstanceId(Integer pmId, Integer instanceId) {
        List<ThresholdConfig> configList = null;
        configList = super.getHibernateTemplate()
                .find(" FROM ThresholdConfig where monitorId=" + pmId + " and interfaceId=" + instanceId);
        return configList;
    }
    
    @Override
    public void saveOrUpdateThresholdConfig(ThresholdConfig config){
        super.getHibernateTemplate().saveOrUpdate(config);
    }

    @Override
    public void deleteThresholdConfigsByPMIdAndInstanceId(Integer pmId, Integer instanceId) {
        super.getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(org.hibernate.Session session)
                    throws org.hibernate.HibernateException, java.sql.SQLException {
                // Deletes only the configs for this monitor and instance pair; other instances of
                // the same monitor keep theirs.
                String hql = "delete from ThresholdConfig where monitorId=" + pmId+" and interfaceId="+instanceId;
                Query query = session.createSQLQuery(hql);
                return (Integer) query.executeUpdate();
            }
        });

    }

    @Override
    public List<ThresholdConfig> getThresholedConfigsByPMId(Integer pmId) {
        List<ThresholdConfig> configList = null;
        // Returns configs for every instance of the monitor, unlike the pair lookup above.
        configList = super.getHibernateTemplate().find(" FROM ThresholdConfig where monitorId=" + pmId );
        return configList;

    }

    @Override
    public PerformanceMonitor getPerformanceMonitorByName(String name) {
        String hql = "from PerformanceMonitor where name=?";
        @SuppressWarnings("unchecked")
        List<PerformanceMonitor> result = find(hql, new Object[] { name });
        if (result == null || result.isEmpty()) {
            return null;
        }
        return result.get(0);
    }

    @Override
    public List<PerformanceMonitor> getDashboardItemByNames(final List<String> names) {
        return getHibernateTemplate().executeFind(new HibernateCallback<List<PerformanceMonitor>>() {
            @SuppressWarnings("unchecked")
            @Override
            public List<PerformanceMonitor> doInHibernate(Session session) throws HibernateException, SQLException {
                final Criteria criteria = session.createCriteria(PerformanceMonitor.class);
                // A null or empty names list adds no restriction, so every PerformanceMonitor is
                // returned rather than none.
                if ((names != null) && !names.isEmpty()) {
                    criteria.add(Restrictions.in("name", names));
                }
                return (List<PerformanceMonitor>) criteria.list();
            }
        });
    }

    @Override
    public List<PerformanceMonitor> getByDevId(Integer devId) {
        // devId is bound positionally, and the results are ordered by monitor name.
        String hql = "from PerformanceMonitor where device.id=? order by name";
        @SuppressWarnings("unchecked")
        List<PerformanceMonitor> result = find(hql, new Object[] { devId });
        return result;
    }

    @Override
    public List<PerformanceMonitor> getPerformanceMonitorByNamesAndDevId(final List<String> names, final Integer devId) {
        return getHibernateTemplate().executeFind(new HibernateCallback<List<PerformanceMonitor>>() {
            @SuppressWarnings("unchecked")
            @Override
            public List<PerformanceMonitor> doInHibernate(Session session) throws HibernateException, SQLException {
                final Criteria criteria = session.createCriteria(PerformanceMonitor.class);
                // Each filter is optional. Names ["a","b"] with devId 5 returns monitors named a
                // or b on device 5, and both null returns all monitors.
                if ((names != null) && !names.isEmpty()) {
                    criteria.add(Restrictions.in("name", names));
                }
                if (devId != null) {
                    criteria.add(Expression.eq(("device.id"), devId));
                }
                return (List<PerformanceMonitor>) criteria.list();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PerformanceMonitor> getPerformanceMonitorByInterval(int interval) {
        // Matches monitors whose poollingInterval equals the given value exactly; the property
        // name is spelled as the entity maps it.
        return getHibernateTemplate().find(" FROM PerformanceMonitor WHERE poollingInterval = " + interval);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PerformanceMonitor> getAllPerformanceMonitor() {
        // Loads every monitor with no filter or ordering.
        return getHibernateTemplate().find(" FROM PerformanceMonitor");
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Device> getEnableMonitorDeviceByIds(final List<Integer> ids, final Integer mapId) {
        return (List<Device>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(org.hibernate.Session session)
                    throws org.hibernate.HibernateException, java.sql.SQLException {
                // Null or empty ids return null rather than an empty list, so callers must check
                // for null.
                if (ids == null || ids.size() == 0) {
                    return null;
                }
                StringBuffer deviceIds = new StringBuffer();
                for (Integer id : ids) {
                    deviceIds.append(id);
                    deviceIds.append(",");
                }
                if (deviceIds.toString().endsWith(",")) {
                    deviceIds.deleteCharAt(deviceIds.length() - 1);
                }
                // Selects the device of each enabled monitor on a listed device. There is no
                // distinct, so a device with two enabled monitors appears twice in the result.
                String hql ="select pm.device from PerformanceMonitor pm where  pm.status=true  and pm.device.id in(:deviceIds)";
                Query query = session.createQuery(hql);
                // The array is expanded into one placeholder per element; for example, ids [3, 7]
                // become in (?, ?).
                query.setParameterList("deviceIds", ids.toArray());
                return query.list();
            }
        });
    }

    /**
     * Accepts sidx only when it is a dotted identifier path, otherwise falls back to id. For
     * example, "device.name" passes, while "name desc" or "a..b" give "id".
     */
    private static String sortProperty(String sidx) {
        return isPropertyPath(sidx) ? sidx : "id";
    }

    /**
     * Any value other than a case-insensitive "desc", including null, becomes "asc".
     */
    private static String sortOrder(String sord) {
        return "desc".equalsIgnoreCase(sord) ? "desc" : "asc";
    }

    private static boolean isPropertyPath(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        // split with limit -1 keeps trailing empty segments, so "name." fails the empty-part check
        // instead of passing as "name". Each segment must start with a Java identifier start
        // character and continue with identifier-part characters, which allows letters, digits, _
        // and $.
        for (String part : value.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

}
