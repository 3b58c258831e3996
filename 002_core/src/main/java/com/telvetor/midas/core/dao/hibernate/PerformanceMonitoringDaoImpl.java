/*
 * Queries PerformanceMonitoring definitions, their devices and threshold items through the
 * inherited BaseDaoImpl helpers find, getPaging, countTotalAmount and the Hibernate template. Most
 * lists filter on typeid, status, map and builtInMonitorTypeId values written into the HQL or
 * bound positionally. The map-scoped listing exists in a paged and an unpaged form that share the
 * same device-name branching and bind values. For the paged form, the inner ConditionHql turns the
 * grid's sort fields into an order by clause, using the same sidx and sord checks as the monitor
 * DAO.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorParam;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceMonitoringDaoImpl extends BaseDaoImpl implements PerformanceMonitoringDao {
	private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitoringDaoImpl.class);
	@Override
	public List getPerformanceMonitoringList() {
		// A null parameter array is passed, so every PerformanceMonitoring row is returned without
		// ordering.
		return super.find("from PerformanceMonitoring", null);
	}
	
	@Override
	public List getPerformanceMonitoringListByMapid(String mapid) {
		// mapid arrives as a String and is parsed before the query runs. A null or non-numeric
		// value throws NumberFormatException.
		return super.find("from PerformanceMonitoring where map.id=?", new Object[]{Integer.parseInt(mapid)});
	}

	@Override
	public Set<Device> getDeviceListByPerformanceMonitoringId(
			Integer monitoringId) {
		PerformanceMonitoring pm = findById(PerformanceMonitoring.class,monitoringId);
		return pm.getDevices();
	}
	@Override
	public List<PerformanceMonitoring> getAllEnabledCustomMonitoringList(){
		@SuppressWarnings("unchecked")
		List list = super.find("from PerformanceMonitoring where typeid=2 and status = true", null);
		return list;
	}
	
	@Override
	public List<PerformanceMonitoring> getAllEnabledCustomMonitoringList(int mapId) {
		@SuppressWarnings("unchecked")
		List list = null;
		// A mapId of -1 selects monitorings on maps whose type equals the DEFAULT_MAP ordinal,
		// while any other value must equal map.id. This relies on map type being stored as the
		// enum ordinal, so reordering MapType constants changes which rows match.
		if(mapId == -1){
			list = super.find("from PerformanceMonitoring where typeid=2 and status = true and map.type=?", new Object[]{Map.MapType.DEFAULT_MAP.ordinal()});
		}else{
			list = super.find("from PerformanceMonitoring where typeid=2 and status = true and map.id=?", new Object[]{mapId});
		}
		return list;
	}
	
	@Override
	public List<PerformanceMonitoring> getAllEnabledMonitoringList(){
		@SuppressWarnings("unchecked")
		List list = super.find("from PerformanceMonitoring where status = true", null);
		return list;
	}
	
	@Override
	public List<PerformanceMonitoring> getBuiltinBandWidhtMonitoringList() {
		@SuppressWarnings("unchecked")
		List list = super.find("from PerformanceMonitoring where typeid=1 and builtInMonitorTypeId=1", null);
		return list;
	}
	@Override
	public List<PerformanceMonitoring> getBuiltinCpuMonitoringList() {
		@SuppressWarnings("unchecked")
		List list = super.find("from PerformanceMonitoring where typeid=1 and builtInMonitorTypeId=2", null);
		return list;
	}
	@Override
	public List<ThresholdConfigItem> getBuiltinThresholdConfigItems4Bandwidth(){
		@SuppressWarnings("unchecked")
		List list = super.find("from ThresholdConfigItem tci where tci.performanceMonitoring.typeid=? and tci.performanceMonitoring.builtInMonitorTypeId=?", new Object[]{1,1});
		return list;
	}
	@Override
	public List<ThresholdConfigItem> getBuiltinThresholdConfigItems4CpuUtil(){
		@SuppressWarnings("unchecked")
		List list = super.find("from ThresholdConfigItem tci where tci.performanceMonitoring.typeid=? and tci.performanceMonitoring.builtInMonitorTypeId=?", new Object[]{1,2});
		return list;
	}

    @Override
    public List<PerformanceMonitoring> getPmOnlyContainSingleDev(Device dev) {
        /*
         * 取出所有的  , 性能監控, 該device 是否為唯一的關聯
         */
        List<PerformanceMonitoring> allPmList = getPerformanceMonitoringList();
        List<PerformanceMonitoring> toBeRemovedPmList = new ArrayList<PerformanceMonitoring>();
        // Keeps a monitoring only when its device set has exactly one member and that member's id
        // matches dev. A monitoring shared by two devices is never returned, and every monitoring
        // is loaded to decide this.
        for(PerformanceMonitoring pm: allPmList){
            if(pm.getDevices().size() == 1){
                Set<Device> devSet = pm.getDevices();
                for(Device device : devSet){
                    if(device.getId() == dev.getId()){
                        toBeRemovedPmList.add(pm); 
                    }
                }
            }
        }
        
        return toBeRemovedPmList;
    }
    
    public List<PerformanceMonitoring> getAllCustomMonitoringList(){
        @SuppressWarnings("unchecked")
        List list = super.find("from PerformanceMonitoring where typeid=2", null);
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<PerformanceMonitoring> getPerformanceMonitorListByMapWithPaging(PerformanceMonitorParam param, int startRow,
            int maxRow) {


        int mapId = param.getMapId();
        boolean ifFromOTV = param.getIfFromOTV();
        String devName = param.getDeviceName();
        String hql = "";
        boolean ifHasCondition = false;

        // A null or empty device name skips the Device join, and only mapId is bound. Otherwise
        // the query joins Device, and both mapId and the name are bound in that order.
        if ((devName != null) && (!"".equals(devName))) {
            ifHasCondition = true;
            // ifFromOTV picks an exact displayName match. Otherwise the match is a
            // case-insensitive substring, with the wildcards added at bind time, so "core" is
            // bound as "%core%".
            if (ifFromOTV) {
                // The unbracketed or means every typeid 1 row matches regardless of map or device;
                // only typeid 2 rows are narrowed, and distinct removes repeats caused by the
                // Device cross join.
                hql = "select distinct pm from PerformanceMonitoring pm, Device d where pm.typeid = 1 or (pm.typeid = 2 and pm.map.id = ? and (pm in elements(d.performanceMonitorSet) and d.displayName = ?))";
            } else {
                hql = "select distinct pm from PerformanceMonitoring pm, Device d where pm.typeid = 1 or (pm.typeid = 2 and pm.map.id = ? and (pm in elements(d.performanceMonitorSet) and lower(d.displayName) like lower(?)))";
            }
        } else {
            hql = "from PerformanceMonitoring pm where pm.typeid = 1 or (pm.typeid = 2 and pm.map.id = ?)";
        }


        // ConditionHql contributes only the order by text and no bind values, so the parameter
        // arrays below stay the same. Its clause is empty only when the TableBean is null.
        ConditionHql hqlBer = new ConditionHql(param.getTableBean());
        hqlBer.buildHqlString();
        if(hqlBer.hql.length()>0)           
            hql+= hqlBer.hql;
 
        logger.debug("....PerformanceMonitoring hql....." + hql);
        
        int firstRow = startRow;
        int maxRows = maxRow;
        
        List<PerformanceMonitoring> result = new ArrayList<PerformanceMonitoring>();

        if (ifHasCondition) {
            if (ifFromOTV) {
                result = getPaging(hql, new Object[] { mapId, devName }, firstRow, maxRows);
            } else {
                result = getPaging(hql, new Object[] { mapId, "%" + devName + "%" }, firstRow, maxRows);
            }
        } else {
            result = getPaging(hql, new Object[] { mapId }, firstRow, maxRows);
        }
        
        return result;
    }

    /**
     * Built per paged request; buildHqlString must run before hql is read, because hql starts out
     * null.
     */
    class ConditionHql{
        TableBean condition;
        Object[] valueArray;
        String hql=null;
        public ConditionHql(TableBean condition){
            this.condition = condition;
        }
        
        private void buildHqlString(){
            List<Object> valueList = new LinkedList<Object>();
            StringBuilder conditionString = new StringBuilder();
            boolean hasOne=false;
            if(condition!=null){
                // A valid sidx sorts by that pm property, for example sidx "name" with sord null
                // gives " order by pm.name asc". Any other sidx falls back to ordering by date
                // descending.
                if(isPropertyPath(condition.getSidx())){
                    conditionString.append(" order by pm." + condition.getSidx() + " " +  sortOrder(condition.getSord()));
                }else{
                 conditionString.append(" order by date desc ");
                }
            }
            hql = conditionString.toString();
            valueArray = valueList.toArray();
        }
    }

    /**
     * Same rule as the monitor DAO: only a case-insensitive "desc" survives, and anything else,
     * including null, becomes "asc".
     */
    private static String sortOrder(String sord) {
        return "desc".equalsIgnoreCase(sord) ? "desc" : "asc";
    }

    private static boolean isPropertyPath(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        // Splitting with limit -1 keeps empty segments, so "a." or ".a" fails. Each remaining
        // segment must form a Java identifier.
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
    @SuppressWarnings("unchecked")
    @Override
    public List<PerformanceMonitoring> getPerformanceMonitorListByMapWithoutPaging(PerformanceMonitorParam param) {
        // Uses the same branching and bind values as the paged variant, but adds no order by
        // clause and no row window, so every match is returned.
        int mapId = param.getMapId();
        boolean ifFromOTV = param.getIfFromOTV();
        String devName = param.getDeviceName();
        String hql = "";
        boolean ifHasCondition = false;
        List<PerformanceMonitoring> performanceMonitoringList = new ArrayList<PerformanceMonitoring>();

        if ((devName != null) && (!"".equals(devName))) {
            ifHasCondition = true;
            if (ifFromOTV) {
                hql = "select distinct pm from PerformanceMonitoring pm, Device d where pm.typeid = 1 or (pm.typeid = 2 and pm.map.id = ? and (pm in elements(d.performanceMonitorSet) and d.displayName = ?))";
            } else {
                hql = "select distinct pm from PerformanceMonitoring pm, Device d where pm.typeid = 1 or (pm.typeid = 2 and pm.map.id = ? and (pm in elements(d.performanceMonitorSet) and lower(d.displayName) like lower(?)))";
            }
        } else {
            hql = "from PerformanceMonitoring pm where pm.typeid = 1 or (pm.typeid = 2 and pm.map.id = ?)";
        }
        
        if (ifHasCondition) {
            if (ifFromOTV) {
                performanceMonitoringList = find(hql, new Object[] { mapId, devName });
            } else {
                performanceMonitoringList = find(hql, new Object[] { mapId, "%" + devName + "%"});
            }
        } else {
            performanceMonitoringList = find(hql, new Object[] { mapId });
        }        

        return performanceMonitoringList;
    }

    @Override
    public void deleteIndexItemByPerformanceMonitorId(int pid) {
        // Runs a bulk HQL delete directly on the current session. It matches items through the
        // performanceMonitoring association held inside their id component, with pid concatenated
        // as an int.
        String hql = "delete from IndexItem i where i.id.performanceMonitoring.id = "+pid;
        getSession().createQuery(hql).executeUpdate();    
    }

    @Override
    public List<PerformanceMonitoring> getPerformanceByMibNode(MibTreeNode mibNode) {
       String hql = "from PerformanceMonitoring p where p.mibTreeNode = ? ";
       logger.debug("p...sql/..."+ hql);
       // The association is compared with the passed entity, bound as the single positional value.
       return getHibernateTemplate().find(hql, mibNode);
    }

    @Override
    public int countNotFinishListAmountAccordingTo(int devId, int mapId, boolean isDefaultMap) {
        // Counts distinct typeid 2 monitorings linked to the device. devId is always the first
        // bound value, and mapId is added second only when the map filter is appended, so the
        // values order follows the placeholder order.
        String hql = "select count(distinct pm) from PerformanceMonitoring pm, Device d "
                + "where pm.typeid = 2 and (pm in elements(d.performanceMonitorSet) and d.id = ?)";
        List<Object> values = new ArrayList<Object>();
        values.add(devId);
        if(!isDefaultMap){
            hql += "and pm.map.id = ? ";
            values.add(mapId);
        }
        logger.debug("....check script hql = "+hql);
        int total = countTotalAmount(hql, values.toArray());
        return total;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List getMonitorByInterval(int interval) {
        // Queries the PerformanceMonitor entity, not PerformanceMonitoring, by exact polling
        // interval, passing no bind values.
        String hql = "from PerformanceMonitor where poollingInterval = "+ interval;
        return find(hql, null);
    }	
}
