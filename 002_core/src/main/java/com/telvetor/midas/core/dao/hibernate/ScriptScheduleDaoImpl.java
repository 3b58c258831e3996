/*
 * Reads, filters and updates ScriptSchedule entities through the Hibernate template and the
 * BaseDaoImpl helpers. The paged and unpaged list methods build the same HQL: schedules of one
 * map, optionally joined to devices whose display name equals the search text (OTV mode) or
 * contains it regardless of case. The paged variant also appends an order by clause that
 * ConditionHql builds from the jqGrid table settings. The two removeAssociationFromDevice methods
 * load every schedule, rewrite the device lists that qualify and call update on each changed
 * schedule.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.customicons.DeviceModelParam;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ScriptScheduleDaoImpl extends BaseDaoImpl implements ScriptScheduleDao {

	private final static Logger logger = LoggerFactory.getLogger(ScriptScheduleDaoImpl.class);

	@Override
	public List getScriptScheduleList() {
		return find("FROM ScriptSchedule",null);
	}

	@Override
	public ScriptSchedule findScriptByid(final int id) {
		return (ScriptSchedule) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Pending changes in this session are flushed before the lookup; session.get
				// returns null when no row has the id.
				session.flush();
				ScriptSchedule object = (ScriptSchedule) session.get(ScriptSchedule.class, id);
				return object;
			}
		});
	}

	@Override
	public List getScriptScheduleListWithPaging(DeviceModelParam param,final int startRow, final int maxRow) {

		boolean ifHasCondition = false;
		int mapId = param.getMapId();
		// Default query lists every schedule of the map, with its single placeholder bound to
		// mapId.
		String hqlTemp = "select s from ScriptSchedule s where s.map.id = ?";
		logger.debug("getScriptScheduleListWithPaging.isIfFromOtv="+param.isIfFromOtv());
		// A non-empty search text switches to a join: elements(d.scriptScriptList) links each
		// device to its schedules, and distinct keeps a schedule once even when several devices
		// match. The placeholders are then the name first and mapId second.
		if (param.getSearchName() != null && !"".equals(param.getSearchName())) {
			if(param.isIfFromOtv()){
				hqlTemp = "select distinct s from ScriptSchedule s, Device d where s in elements(d.scriptScriptList) and d.displayName = ? and s.map.id = ?";
			}else{
				// Non-OTV search is a case-insensitive substring match: searchName "core" is bound
				// as "%core%" and matches a device named "Core-Switch-1".
				hqlTemp = "select distinct s from ScriptSchedule s, Device d where s in elements(d.scriptScriptList) and lower(d.displayName) like lower(?) and s.map.id = ?";	
			}
			ifHasCondition = true;
		}
		// ConditionHql adds only an order by clause and no placeholders, so the parameter arrays
		// below need no extra values.
		ConditionHql hqlBer = new ConditionHql(param.getTableBean());
		hqlBer.buildHqlString();
		
		// hql stays empty when the table bean is null, so nothing is appended and the result order
		// is left to the database.
		if (hqlBer.hql.length() > 0) {
			hqlTemp += hqlBer.hql;
		}

		final String hql = hqlTemp;
		logger.debug("....ScriptSchedule hql....."+hql);
		final int firstRow = startRow;
		int maxRows = maxRow;
		List<ScriptSchedule> result;
		// Each parameter array must follow the placeholder order of the query chosen above.
		if (ifHasCondition) {
			if(param.isIfFromOtv()){
				result = (List<ScriptSchedule>)getPaging(hql,new Object[]{param.getSearchName(),mapId},firstRow, maxRows);
			}else{
				result = (List<ScriptSchedule>)getPaging(hql,new Object[]{"%" + param.getSearchName() + "%",mapId},firstRow, maxRows);
			}
		} else {
			result = (List<ScriptSchedule>)getPaging(hql,new Object[]{mapId}, firstRow, maxRows);
		}
		return result;
	}

	/**
	 * Turns the jqGrid sort column (sidx) and direction (sord) into an order by clause on the
	 * alias s.
	 */
	class ConditionHql {
		TableBean condition;
		Object[] valueArray;
		String hql = null;

		public ConditionHql(TableBean condition) {
			this.condition = condition;
		}

		private void buildHqlString() {
			List<Object> valueList = new LinkedList<>();
			StringBuilder conditionString = new StringBuilder();

			boolean hasOne = false;
			
			if (condition != null) {
				// only plain property names and asc/desc end up in the HQL
				if(condition.getSidx() == null || condition.getSidx().equals("") || !condition.getSidx().matches("[A-Za-z0-9_.]+")){
					conditionString.append(" order by date desc ");
				}else{
					// Any sord other than "desc" in any case, null included, becomes asc.
					String sord = "desc".equalsIgnoreCase(condition.getSord()) ? "desc" : "asc";
					conditionString.append(" order by s."+condition.getSidx()+" "+sord);
				}
			}

			hql = conditionString.toString();
			valueArray = valueList.toArray();
		}
	}

	/**
	 * REQUIRES_NEW runs the save in its own transaction, which commits when the method returns
	 * regardless of the caller's transaction.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	@Override
	public void saveCommit(ScriptSchedule scriptSchedule) {
		getHibernateTemplate().saveOrUpdate(scriptSchedule);
	}

	public void updateWithFlush(ScriptSchedule scriptSchedule){
		// Flushes the update to the database directly after it is made.
		getHibernateTemplate().update(scriptSchedule);
		getHibernateTemplate().flush();
	}

	@Override
	public List<ScriptSchedule> removeAssociationFromDevice(Device dev) {
		logger.debug("...removeAssociationFromDevice start....");
		List<ScriptSchedule> scriptList = getScriptScheduleList();
		List<ScriptSchedule> singleScriptList = new ArrayList<ScriptSchedule>();
		for (ScriptSchedule ss : scriptList) {
			List<Device> deviceList = ss.getDeviceList();
			for(Device device : deviceList){
				if(device.getId() == dev.getId()){
					// The size is checked before the removal, so a list holding only dev counts as
					// single.
					if(ss.getDeviceList().size() == 1){
						singleScriptList.add(ss);
					}
					logger.debug("script"+ss.getName()+"has this device but it is not running");
					// deviceList is the entity's own list, so the removal changes it in place.
	                deviceList.remove(device);
	                ss.setDeviceList(deviceList);
	                update(ss);
					// Leaving the loop right after the removal avoids iterating a list that was
					// just changed; only the first entry with dev's id is removed from each
					// schedule.
					break;
				}				
			}
		}
		logger.debug("...removeAssociationFromDevice end....");
		return singleScriptList;
	}
	@Override
	public List<Device> removeAssociationFromDevice() {
		List<Device> runningDevice = new ArrayList<Device>();
		List<ScriptSchedule> scriptList = getScriptScheduleList();
		for (ScriptSchedule ss : scriptList) {
			// A schedule keeps its devices if its status is "Running" or its ifRunning flag is
			// set; only when both are false is the list replaced with an empty one.
			if (!"Running".equals(ss.getStatus()) && !ss.getIfRunning()) {
				List<Device> newDeiveList = new ArrayList<>();
				ss.setDeviceList(newDeiveList);
				update(ss);
				
			} else {
				
				List<Device> devList = ss.getDeviceList();
				for (Device dev : devList) {
					if (!runningDevice.contains(dev)) {
						runningDevice.add(dev);
					}
				}
				
			}
		}
		return runningDevice;
	}

	@Override
	public ScriptSchedule getScriptScheduleByName(String name) {
		String hql = "from ScriptSchedule where name = ?";
		// When several schedules share the name the first one returned is used; null when none
		// match.
		List<ScriptSchedule> scriptSchedules = (List<ScriptSchedule>) getHibernateTemplate().find(hql,
				name);
		if (CollectionUtils.isEmpty(scriptSchedules)) {
			return null;
		}
		return scriptSchedules.get(0);
	}
	
	@Override
	public List getScriptScheduleListWithoutPaging(DeviceModelParam param) {
		
		boolean ifHasCondition = false;
		int mapId = param.getMapId();
		String hqlTemp = "select s from ScriptSchedule s where s.map.id = ?";
		logger.debug("getScriptScheduleListWithPaging.isIfFromOtv="+param.isIfFromOtv());
		if (param.getSearchName() != null && !"".equals(param.getSearchName())) {
			if(param.isIfFromOtv()){
				hqlTemp = "select distinct s from ScriptSchedule s, Device d where s in elements(d.scriptScriptList) and d.displayName = ? and s.map.id = ?";
			}else{
				hqlTemp = "select distinct s from ScriptSchedule s, Device d where s in elements(d.scriptScriptList) and lower(d.displayName) like lower(?) and s.map.id = ?";	
			}
			ifHasCondition = true;
		}

		final String hql = hqlTemp;
		logger.debug("....getScriptScheduleListWithoutPaging.ScriptSchedule hql....."+hql);
		List<ScriptSchedule> result;
		if (ifHasCondition) {
			if(param.isIfFromOtv()){
				result = (List<ScriptSchedule>)find(hql,new Object[]{param.getSearchName(),mapId});
			}else{
				result = (List<ScriptSchedule>)find(hql,new Object[]{"%" + param.getSearchName() + "%",mapId});
			}
		} else {
			result = (List<ScriptSchedule>)find(hql,new Object[]{mapId});
		}
		return result;
		
	}

	@Override
	public List<ScriptSchedule> getSingleRemovedDevice(Device dev) {
		logger.debug("...removeAssociationFromDevice start....");
		List<ScriptSchedule> scriptList = getScriptScheduleList();
		List<ScriptSchedule> singleScriptList = new ArrayList<ScriptSchedule>();
		for (ScriptSchedule ss : scriptList) {
			List<Device> deviceList = ss.getDeviceList();
			if(deviceList.size() == 1 && deviceList.get(0).getId() == dev.getId()){
				logger.debug("script"+ss.getName()+"has only one device");
				singleScriptList.add(ss);
			}
		}
		return singleScriptList;
		
	}

	@Override
	public List getScriptScheduleListByMap(int mapId) {
		
		// mapId is an int, so it is written into the query text as a number and no parameters are
		// passed.
		return find("FROM ScriptSchedule s where s.map.id="+mapId,null);
	}

	@Override
	public void updateScriptSchedule(ScriptSchedule scriptSchedule) {

		getHibernateTemplate().update(scriptSchedule);
		
	}
	
	@Override
	public int countNotFinishListAmountAccordingTo(int devId, int mapId, boolean isDefaultMap){
		// Counts distinct schedules linked to the device whose status is Waiting or Running.
		String hql = "select count(distinct s) from ScriptSchedule s, Device d where s in elements(d.scriptScriptList) and d.id = ? and (s.status = 'Waiting' or s.status = 'Running') ";
		List values = new ArrayList();
		values.add(devId);
		// For the default map no map filter is added, so schedules of all maps are counted;
		// otherwise mapId becomes the second placeholder after devId.
		if(!isDefaultMap) {
			hql += " and s.map.id = ?";
			values.add(mapId);
		}
		logger.debug("....check script hql = "+hql);
		int total = countTotalAmount(hql, values.toArray());
		return total;
	}

	@Override
	public List getScriptScheduleListByDevice(int devId) {
		// Returns every schedule linked to the device, across all maps.
		String query = "select distinct s from ScriptSchedule s, Device d where s in elements(d.scriptScriptList) and d.id = ?";
		List list = getHibernateTemplate().find(query, devId);
		return list;
	}

}
