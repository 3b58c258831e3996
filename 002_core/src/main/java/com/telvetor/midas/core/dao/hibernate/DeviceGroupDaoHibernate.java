/*
 * Reads device groups and devices through Hibernate, and uses plain SQL on an injected
 * JdbcTemplate to check whether a device still belongs to any group. Device search builds a
 * Criteria from a collection of filters, and group lookups use HQL with positional parameters. The
 * map-scoped group list adds its order column only after it matches a property-path pattern, and
 * its direction only when it is asc or desc. The JdbcTemplate must be set through setJdbcTemplate
 * before canBeRemoved is called, because no other method here uses it.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.devicemgmt.DeviceFilter;
import com.telvetor.midas.core.bean.devicemgmt.DeviceGroupListBean;
import com.telvetor.midas.core.dao.DeviceGroupDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DeviceGroupDaoHibernate extends BaseDaoImpl implements DeviceGroupDao {

	private static Logger logger = LoggerFactory.getLogger(DeviceGroupDaoHibernate.class);
	
	// sort column must be a plain property path so it can be placed into the HQL safely
	private static final Pattern SORT_PROPERTY = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	
	/**
	 * Injected by setter, so it stays null until setJdbcTemplate is called; canBeRemoved depends
	 * on it.
	 */
	private JdbcTemplate jdbcTemplate;

	/**
	 * Each filter adds one restriction, and all of them are joined with AND. Operation strings
	 * other than the five handled ones are skipped, so such a filter narrows nothing. Like
	 * patterns wrap the value with %: operation contains with value ab gives like '%ab%'. A null
	 * or empty collection returns every Device.
	 */
	@Override
	public List<Device> findAvailableDevices(final Collection<DeviceFilter> filters){
	
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			@Override
			public List<Device> doInHibernate(Session session) throws HibernateException,
					SQLException {
				Criteria criteria = session.createCriteria(Device.class);
				
				if(filters != null && filters.size() != 0){
					for(DeviceFilter filter:filters){
						
						if(filter.getOperation().equals("equals")){
							criteria.add(Expression.eq(filter.getProperty(), filter.getVal()));
						}else if(filter.getOperation().equals("not equals")){
							criteria.add(Expression.ne(filter.getProperty(), filter.getVal()));
						}else if(filter.getOperation().equals("starts with")){
							criteria.add(Expression.like(filter.getProperty(), filter.getVal()+"%"));
						}else if(filter.getOperation().equals("ends with")){
							criteria.add(Expression.like(filter.getProperty(), "%"+filter.getVal()));			
						}else if(filter.getOperation().equals("contains")){
							criteria.add(Expression.like(filter.getProperty(), "%"+filter.getVal()+"%"));
						}
						
					}
					return criteria.list();
				}else
					return criteria.list();
			}
		});
	}
	
	/**
	 * Returns every group, ordered by id ascending.
	 */
	@Override
	public List<DeviceGroup> getAllDeviceGroup() {
		final String hql = "from DeviceGroup dg order by dg.id";
		return getHibernateTemplate().find(hql);
	}

	
	/**
	 * Get DeviceGroup and its member devices
	 */
	@Override
	public DeviceGroup getDeviceGroupById(Integer groupId) {
		// Copied into a final local so the anonymous callback can read it.
		final Integer groupId_ = groupId;
		return (DeviceGroup)getHibernateTemplate().execute(new HibernateCallback(){
			@Override
			public DeviceGroup doInHibernate(Session session) throws HibernateException, SQLException {
				DeviceGroup group = (DeviceGroup)session.get(DeviceGroup.class,groupId_);
				// The member devices are loaded while the session is still open, so callers can
				// walk them after the callback returns without a lazy-loading failure.
				Hibernate.initialize(group.getMemberDevices());
				return group;
			}
		});
	}

	@Override
	public DeviceGroup getDeviceGroupByName(String name) {
		// If several groups share the name, only the first in query order is returned; no match
		// gives null.
		List<DeviceGroup> groups = getHibernateTemplate().find("from DeviceGroup where groupName=?", name);
		return (groups.isEmpty()) ? null : groups.get(0);
	}


	/**
	 * Example: sidx groupName and sord ASC give order by gp.groupName  ASC. A sidx that fails the
	 * pattern, such as "id desc", falls back to gp.id, and any sord other than asc or desc becomes
	 * desc.
	 */
	@Override
	public List<DeviceGroup> getDeviceGroupsByMapId(DeviceGroupListBean bean) {
		logger.debug("mapId is "+bean.getMapId());
		
		String hql="from DeviceGroup gp where gp.mapId=?  ";

		String sidx = bean.getSidx();
		String sord = bean.getSord();
		if (sidx != null && !sidx.equals("") && SORT_PROPERTY.matcher(sidx).matches()) {
			hql += "order by gp." + sidx;
		}else hql += "order by gp.id";
		if (sord != null && (sord.equalsIgnoreCase("asc") || sord.equalsIgnoreCase("desc"))) {
			hql += "  " + sord;
		}else hql += " desc";
		logger.debug(hql);
		Integer mapId=bean.getMapId();
		return getHibernateTemplate().find(hql,mapId);
	}

	@Override
	public DeviceGroup getDeviceGroupByMapIdAndName(Integer mapId, String name) {
		// Both map id and name must match; the first match is returned, or null when there is
		// none.
		List<DeviceGroup> groups = getHibernateTemplate().find("from DeviceGroup where mapId=? and groupName=?", new Object[]{mapId,name});
		return (groups.isEmpty()) ? null : groups.get(0);
	}
	
	/**
	 * Looks for any devicegroupdevice link from this device. Error code 0 means no link was found.
	 * Otherwise the result carries DEVICE_IS_IN_USAGE and a message naming the device's display
	 * name.
	 */
	@Override
	public ValidationResult canBeRemoved(Device device,Map map) {

		ValidationResult result = new ValidationResult();

		List resultList = new ArrayList();
		String sql = "select dg.groupname,m.name from devicegroupdevice dgd ,devicegroup dg,map m where dgd.devicegroupid=dg.id and dg.mapid=m.id and dgd.deviceid=?";
		
		// The stored map type is compared with the ordinal of DEFAULT_MAP, so the enum order must
		// line up with the stored values. For the default map, groups on every map are searched.
		if ( map.getType() == Map.MapType.DEFAULT_MAP.ordinal() ) {
			Object[] sqlArgs = {device.getId()};
			resultList = jdbcTemplate.queryForList(sql, sqlArgs);	
		}else {
			// For any other map the extra condition limits the search to groups on this map, so a
			// second bind value follows the device id.
			sql += " and m.id=?";
			Object values[] = new Object[] {device.getId(),map.getId()};
			resultList = jdbcTemplate.queryForList(sql,values);
		}

		if (resultList.size() == 0) {
			result.setErrorCode(0);
		} else {
			
			result.setErrorCode(ErrorCode.DEVICE_IS_IN_USAGE);
			
			StringBuilder message = new StringBuilder();
			message.append("Device " + device.getDisplayName());
			message.append(" is still used by Tool > Device Group");
			result.setMessage(message.toString());
			logger.debug(message.toString());
		}
		return result;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	
}
