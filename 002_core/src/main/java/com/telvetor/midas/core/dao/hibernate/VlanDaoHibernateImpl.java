/*
 * Reads and writes port settings, VLAN group membership rows, per-group display summaries and sync
 * flags through the Hibernate template inherited from BaseDaoImpl. The earlier lookups put the int
 * ids straight into the HQL text, while the later ones pass values as positional parameters to the
 * inherited find. The paged list methods share the inner ConditionHql builder, which must run
 * buildHqlString before its hql field is read, and then hand the finished query to the inherited
 * getPaging. GetVlanGroupPage turns a device's VlanGroup rows into VlanGroupDisplay rows, so it
 * reflects only the group rows stored when it runs. Deletes either load each matching entity and
 * delete it through the template, or clear a whole table with one native SQL statement.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanGroupDisplay;
import com.telvetor.midas.core.pojo.vlan.VlanSyncInfo;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Holds no per-instance state apart from what BaseDaoImpl provides; a ConditionHql is created
 * fresh for each paged call.
 */
public class VlanDaoHibernateImpl extends BaseDaoImpl implements VlanDao {

	private static final Logger logger = LoggerFactory.getLogger(VlanDaoHibernateImpl.class);

	@Override
	public void saveOrUpdatePortSettingTable(List<PortSetting> beans) {
	  // saveOrUpdateAll decides insert or update for each bean from its identifier state, so new
	  // and existing settings can be mixed in one list.
	  super.getHibernateTemplate().saveOrUpdateAll(beans);		
	}

	@Override
	public List<PortSetting> findPortSetting(int deviceId, int port) {		
        // Returns every setting whose device and port index match, or an empty list when none do.
        List<PortSetting> Rule = (List<PortSetting>)super.getHibernateTemplate().find(
    	  " FROM PortSetting where deviceid =" +   deviceId + " and index=" + port);		
        return Rule;
	}	

	@Override
	public List<PortSetting> findAllPortSetting(int deviceId) {
        List<PortSetting> allRules = (List<PortSetting>)super.getHibernateTemplate().find(
        	" FROM PortSetting where deviceid =" +   deviceId +  " order by index");		
	    // The log repeats the HQL text after the query has already run.
	    logger.debug("hql:  FROM PortSetting where deviceid =" +   deviceId +  " order by index");
        return allRules;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void delAllPortSetting(int deviceId) {
		// Matches are loaded first and then deleted one entity at a time, so each removal goes
		// through the session, unlike the no-argument delAllPortSetting.
		List<PortSetting> portsettinglist = super.getHibernateTemplate().find(" FROM PortSetting where deviceid =" + deviceId);
		logger.debug("delete from PortSetting where deviceId=" + deviceId);
		for (int i = 0; i < portsettinglist.size(); i++) {
			super.getHibernateTemplate().delete(portsettinglist.get(i));
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void delPortSetting(int deviceId, int port) {
		List<PortSetting> portsettinglist = super.getHibernateTemplate().find(" FROM PortSetting where deviceid =" + deviceId + " and index="+port);
		logger.debug("delete from PortSetting where deviceId=" + deviceId);
		for (int i = 0; i < portsettinglist.size(); i++) {
			super.getHibernateTemplate().delete(portsettinglist.get(i));
		}
	}

	@Override
	public void delAllPortSetting() {
		super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Native SQL clears the whole portsetting table in one statement without loading
				// entities; the template receives the row count, but this method discards it.
				String sql = "delete from portsetting";
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});			
	}
	
	@Override
	public void saveOrUpdatePortSetting(List<PortSetting> beans) {
	  super.getHibernateTemplate().saveOrUpdateAll(beans);		
	}	
	
	@Override
	public List getPortsettingListWithPaging(TableBean tableBean,int startRow,int maxRow, int deviceId) {		
    	String hqlTemp = "from PortSetting where deviceid =" + deviceId;		
		// ConditionHql only ever adds an order by clause, so the device filter above is the whole
		// WHERE part of the query.
		ConditionHql hqlBer =  new ConditionHql(tableBean);		
		// buildHqlString must run before hql is read, because hql starts as null and length() on
		// it would throw a NullPointerException.
		hqlBer.buildHqlString();
		
		// A null TableBean leaves hql empty, and the query then keeps the database's default
		// order.
		if(hqlBer.hql.length()>0){			
			hqlTemp = hqlTemp + hqlBer.hql;
		}		
		String hql = hqlTemp;
		int firstRow = startRow;
		int maxRows = maxRow;
				
		// No parameter array is needed because the device id is already written into the query
		// text.
		List<PortSetting> result = (List<PortSetting>) getPaging(hql,null,firstRow,maxRows);		
		return result;
	}

	@Override
	public List<PortSetting> findByPorts(final int deviceId, final List<Integer> ports) {
		return (List<PortSetting>) getHibernateTemplate().execute(new HibernateCallback<Object>(){
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Restricts to the listed port indexes on one device, and DISTINCT_ROOT_ENTITY
				// drops repeated PortSetting instances; for example, device 5 with ports [1,3]
				// returns the settings whose index is 1 or 3.
				Criteria criteria = session.createCriteria(PortSetting.class)
				        .add(Restrictions.in("index", ports))
					    .add(Restrictions.eq("deviceid", deviceId))
						.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
					return criteria.list();
			}
			
		});
	}	
	
	///////////////////////////////////////////////////////////////////////////////Vlan Group////////////////////////////////////////////////////////////////
	// joined ports of the group
    @SuppressWarnings("unchecked")	
	@Override
	public List findAllJoinPortVlanGroup(int deviceId, int groupid) {     
        // portvlanjoin=1 keeps only joined ports, and sorting by port gives the members in
        // ascending port order.
        List<VlanGroup> allRules = (List<VlanGroup>)super.getHibernateTemplate().find(
    	  " FROM VlanGroup where deviceid =" +   deviceId + " and groupid=" + groupid + " and portvlanjoin=1 order by port");		
        return allRules;
	}
    
    @SuppressWarnings("unchecked")	
	@Override
	public List findAllVlanGroup(int deviceId, int groupId) {     
        List<VlanGroup> allRules = (List<VlanGroup>)super.getHibernateTemplate().find(
    	  " FROM VlanGroup where deviceid =" +   deviceId + " and groupid=" + groupId + " order by port");		
        return allRules;
	}
    
    @SuppressWarnings("unchecked")	
	@Override
	public List findAllVlanGroup(int deviceId) {     
        List<VlanGroup> allRules = (List<VlanGroup>)super.getHibernateTemplate().find(
    	  " FROM VlanGroup where deviceid =" +   deviceId);		    
        return allRules;
	}	

	@SuppressWarnings("unchecked")
	@Override
	public void delAllVlanGroup(int deviceId) {
		List<VlanGroup> vlanGrouplist = super.getHibernateTemplate().find(" FROM VlanGroup where deviceid =" + deviceId);
		logger.debug("delete from VlanGroup where deviceId=" + deviceId);
		for (int i = 0; i < vlanGrouplist.size(); i++) {
			super.getHibernateTemplate().delete(vlanGrouplist.get(i));
		}
	}

	@Override
	public void delAllVlanGroup() {
		super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "delete from vlangroup";
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});		
	}	

	@SuppressWarnings("unchecked")
	@Override
	public void delVlanGroup(Integer deviceId, int groupId) {
		List<VlanGroup> vlanGrouplist = null;
		// With a null deviceId, the rows of this group are removed on every device, not just on
		// one.
		if (deviceId == null) {
			vlanGrouplist = super.getHibernateTemplate().find(" FROM VlanGroup where groupid=" + groupId);
		}else {
			vlanGrouplist = super.getHibernateTemplate().find(" FROM VlanGroup where deviceid =" + deviceId + " and groupid=" + groupId);
		}
		
		for (int i = 0; i < vlanGrouplist.size(); i++) {
			super.getHibernateTemplate().delete(vlanGrouplist.get(i));
		}
	}
	
	@Override
	public List findVlanGroup(int deviceId, int groupid, int port) {		
        List<VlanGroup> allRules = (List<VlanGroup>)super.getHibernateTemplate().find(
    	  " FROM VlanGroup where deviceid =" +   deviceId + " and groupid=" + groupid + " and port=" + port);		
        return allRules;
	}

	@Override
	public void saveOrUpdateVlanGroup(List<VlanGroup> beans) {
	  super.getHibernateTemplate().saveOrUpdateAll(beans);		
	}
	
	@Override
	public void saveOrUpdateVlanGroupData(VlanGroup bean) {
	  // Single-entity form of saveOrUpdateVlanGroup, with the same insert-or-update choice.
	  super.getHibernateTemplate().saveOrUpdate(bean);		
	}

	@Override
	public List getVlanGroupListWithPaging(TableBean tableBean,int startRow,int maxRow, int deviceId) {		
    	String hqlTemp = "from VlanGroup where deviceid =" + deviceId;		
		ConditionHql hqlBer =  new ConditionHql(tableBean);		
		hqlBer.buildHqlString();
		
		if(hqlBer.hql.length()>0){			
			hqlTemp = hqlTemp + hqlBer.hql;
		}		
		String hql = hqlTemp;
		int firstRow = startRow;
		int maxRows = maxRow;
				
		List<VlanGroup> result = (List<VlanGroup>) getPaging(hql,null,firstRow,maxRows);		
		return result;
	}
	
	
	//joined ports only
	@Override
	public List getVlanGroupJoinListWithPaging(TableBean tableBean, int startRow, int maxRow, int deviceId, int groupId) {		
    	// The joined-port filter has to come before the appended clause, because order by must end
    	// the HQL.
    	String hqlTemp = "from VlanGroup where deviceid =" + deviceId + " and groupid=" + groupId +" and portvlanjoin=1";		
		ConditionHql hqlBer =  new ConditionHql(tableBean);		
		hqlBer.buildHqlString();
		
		if(hqlBer.hql.length()>0){			
			hqlTemp = hqlTemp + hqlBer.hql;
		}		
		String hql = hqlTemp;
		int firstRow = startRow;
		int maxRows = maxRow;
				
		List<VlanGroup> result = (List<VlanGroup>) getPaging(hql,null,firstRow,maxRows);		
		return result;
	}	
	
	@Override
	public void GetVlanGroupPage(int deviceId, int PortNumber) {
		// One flag per port number, with port p stored at slot p-1; the array holds 64 slots, so
		// port numbers and PortNumber are assumed to be at most 64.
		int[] portJoinArray = new int[64];
		List<VlanGroupDisplay> dataList = new ArrayList();		
		// Sorting by groupid keeps each group's rows together, which the single pass below depends
		// on to tell where one group ends and the next begins.
		List<VlanGroup> Rule = (List<VlanGroup>)super.getHibernateTemplate().find(" FROM VlanGroup where deviceid =" + deviceId + " order by groupid asc");
		
		// curGroupId, status and name describe the group currently being collected; index numbers
		// the display rows from 1 upward.
		int curGroupId =0;
		int status =0;
		String ports = "";
		String name="";
		int index=1;
		Arrays.fill(portJoinArray,0);
		
		logger.debug("GetVlanGroupPage size->"+Rule.size());
		// Example: rows (g1,port1,join1), (g1,port3,join1), (g2,port2,join0). At i=2 the group
		// changes, so g1 is emitted with index 1 and ports "1,3". Because g2 is also the last row,
		// it is then emitted at once with index 2 and ports "".
		for(int i=0;i<Rule.size();i++) {
			logger.debug("GetVlanGroupPage deviceid->"+deviceId+" i="+i);
			// The first row seeds the group state and then also enters the same-group branch
			// below, which sets the same port flag again without effect.
			if(i==0) {
				curGroupId = Rule.get(i).getgroupid();
				name = Rule.get(i).getname();
				if(Rule.get(i).getstatus()==true) {
					status = 1;
				}else {
					status = 0;
				}
				// Rows with port 0 supply the group's name and status but are never counted as a
				// port.
				if(Rule.get(i).getportvlanjoin()==1 && Rule.get(i).getport()!=0) {
					portJoinArray[Rule.get(i).getport()-1] = 1;
				}
			}

			if(curGroupId == Rule.get(i).getgroupid()) {
				logger.debug("curGroupId->"+curGroupId+" i="+i+" Rule.size()->"+Rule.size());
				//最後一筆
				if(i == Rule.size()-1){
					VlanGroupDisplay data = new VlanGroupDisplay();
					data.setdeviceid(deviceId);
					data.setindex(index);
					data.setstatus(status);
					data.setname(name);
					if(Rule.get(i).getportvlanjoin()==1 && Rule.get(i).getport()!=0) {
						portJoinArray[Rule.get(i).getport()-1] = 1;
					}
					
					//ports
					ports="";
					// Only the first PortNumber slots are scanned, so a joined port above
					// PortNumber is left out of the comma-separated text.
					for(int j=0;j<PortNumber;j++) {
						if(portJoinArray[j]==1) {
							if(ports.equals("")) {
								ports = String.valueOf(j+1);
							}else {							
								ports = ports + "," + String.valueOf(j+1);
							}
						}
					}
					data.setports(ports);
					data.setgroupid(curGroupId);	
					dataList.add(data);
				}else {
					//case 2:ports						
					if(Rule.get(i).getportvlanjoin()==1 && Rule.get(i).getport()!=0) {
						portJoinArray[Rule.get(i).getport()-1] = 1;
					}
				}
			}else {
				///add
				VlanGroupDisplay data = new VlanGroupDisplay();
				data.setdeviceid(deviceId);
				data.setindex(index);
				data.setstatus(status);
				data.setname(name);
				data.setgroupid(curGroupId);
				ports="";
				for(int k=0;k<PortNumber;k++) {
					if(portJoinArray[k]==1) {
						if(ports.equals("")) {
							ports = String.valueOf(k+1);
						}else {							
							ports = ports + "," + String.valueOf(k+1);
						}
					}
				}
				data.setports(ports);
				dataList.add(data);
				index++;
				ports="";
				
				//reset
				Arrays.fill(portJoinArray,0);
				
				curGroupId = Rule.get(i).getgroupid();
				if(Rule.get(i).getstatus()==true) {
					status = 1;
				}else {
					status = 0;
				}
				name = Rule.get(i).getname();
				if(Rule.get(i).getportvlanjoin()==1 && Rule.get(i).getport()!=0) {
					portJoinArray[Rule.get(i).getport()-1] = 1;
				}
				//最後一筆
				if(i == Rule.size()-1){
					VlanGroupDisplay data1 = new VlanGroupDisplay();
					data1.setdeviceid(deviceId);
					data1.setindex(index);
					data1.setstatus(status);
					data1.setname(name);
					data1.setgroupid(curGroupId);
					
					//ports
					ports="";
					for(int j=0;j<PortNumber;j++) {
						if(portJoinArray[j]==1) {
							if(ports.equals("")) {
								ports = String.valueOf(j+1);
							}else {							
								ports = ports + "," + String.valueOf(j+1);
							}
						}
					}
					data1.setports(ports);
					dataList.add(data1);
				}
			}
		}
		//one time save 
		super.getHibernateTemplate().saveOrUpdateAll(dataList);		
	}
	
	/////////////////////////////////////////////////////////////////////////// Vlan Group Display ////////////////////////////////////////////////////////
	@Override
	public List findAllVlanGroupDisplay(int deviceId) {     
        List<VlanGroupDisplay> allRules = (List<VlanGroupDisplay>)super.getHibernateTemplate().find(
    	  " FROM VlanGroupDisplay where deviceid =" +   deviceId);		
        return allRules;
	}	
	
	@Override
	public List findAllVlanGroupDIsplay(int deviceId, int groupId) {     
        List<VlanGroupDisplay> allRules = (List<VlanGroupDisplay>)super.getHibernateTemplate().find(
    	  " FROM VlanGroupDisplay where deviceid =" +   deviceId + " and groupid=" + groupId);			    
        return allRules;
	}	
	
	@Override
	public List findVlanGroupDisplay(int id) {     
        List<VlanGroupDisplay> allRules = (List<VlanGroupDisplay>)super.getHibernateTemplate().find(
    	  " FROM VlanGroupDisplay where id =" +   id);		
        return allRules;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void delAllVlanGroupDisplay(int deviceId) {
		List<VlanGroupDisplay> vlanGroupDisplaylist = super.getHibernateTemplate().find(" FROM VlanGroupDisplay where deviceid =" + deviceId);
		logger.debug("delete from VlanGroupDisplay where deviceId=" + deviceId);
		for (int i = 0; i < vlanGroupDisplaylist.size(); i++) {
			super.getHibernateTemplate().delete(vlanGroupDisplaylist.get(i));
		}
	}

	@Override
	public void delAllVlanGroupDisplay() {
		super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "delete from vlangroupdisplay";
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});			
	}

	@Override
	public void saveOrUpdateVlanGroupDisplay(List<VlanGroupDisplay> beans) {
	  super.getHibernateTemplate().saveOrUpdateAll(beans);		
	}	
	
	@Override
	public List getVlanGroupDisplayListWithPaging(TableBean tableBean,int startRow,int maxRow, int deviceId) {		
    	String hqlTemp = "from VlanGroupDisplay where deviceid =" + deviceId;		
		ConditionHql hqlBer =  new ConditionHql(tableBean);		
		hqlBer.buildHqlString();
		
		if(hqlBer.hql.length()>0){			
			hqlTemp = hqlTemp + hqlBer.hql;
		}		
		String hql = hqlTemp;
		int firstRow = startRow;
		int maxRows = maxRow;
				
		// Parameters are null here as well, since the device id is already in the query text.
		List<VlanGroupDisplay> result = (List<VlanGroupDisplay>) getPaging(hql,null,firstRow,maxRows);		
		
		// update index
		for(int i=0; i<result.size(); i++){	
			// The stored index is replaced by the row's position across all pages; for example,
			// startRow 20 gives 21, 22 and so on.
			result.get(i).setindex(startRow+i+1);
		}
		
		return result;
	}		

	/**
	 * Builds only the sort tail of a paged query from the grid's sort column and direction;
	 * valueArray is kept for parameters but always ends up empty.
	 */
	class ConditionHql{
		TableBean condition;
		Object[] valueArray;
		String hql = null;
		public ConditionHql(TableBean condition){
			this.condition=condition;
		}
		
		private void buildHqlString()
		{	
			List<Object> valueList = new LinkedList();
			StringBuilder conditionString = new StringBuilder();
			boolean hasOne = false;
			
			if(condition != null){
				// only plain property names are allowed as sort column
				if(isSortProperty(condition.getSidx())){
					// Any direction other than a case-insensitive "desc", including null, becomes
					// asc.
					String sortOrder = "desc".equalsIgnoreCase(condition.getSord()) ? "desc" : "asc";
					conditionString.append(" order by "+ condition.getSidx()+ " "+sortOrder);		
				}else{
					conditionString.append(" order by id asc ");		
				}
			}

			// hql becomes an empty string when condition is null, and callers detect that through
			// its length.
			this.hql    = conditionString.toString();			
						
			this.valueArray	= valueList.toArray();
		}		
	}
////////////////////////////////////////////////////////// Vlan Group Page //////////////////////////////////////////////////////////////////////////////	
	@SuppressWarnings("unchecked")
	@Override
	public List<VlanGroup> getGroupByGroupIdAndDevId(){
		
		// Each result row is an Object[] of {groupid, deviceid}; the VlanGroup objects built below
		// carry only these two fields and are not loaded entities.
		String hql = "select groupid,deviceid from VlanGroup group by groupid,deviceid order by groupid";
		List<Object[]> result =  this.find(hql, new Object[0]);
		Iterator iter = result.iterator();

		List<VlanGroup> vlanGroups = new ArrayList<VlanGroup>();
		
		while (iter.hasNext()) {
			VlanGroup vlanGroup = new VlanGroup();
			
			Object[] pairs = (Object[]) iter.next();
			Integer groupId = (Integer) pairs[0];
			Integer deviceId = (Integer) pairs[1];
			
			vlanGroup.setgroupid(groupId);
			vlanGroup.setdeviceid(deviceId);
			vlanGroups.add(vlanGroup);
		}

		for (VlanGroup v : vlanGroups) {
			logger.debug("GroupId: " + v.getgroupid());
		}

		return vlanGroups;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<VlanGroup> getByGroupIdGroupByDeviceIdAndStatusAndName(int groupId){
		
		// Returns one entry per distinct (deviceid, status, name) combination, so a device whose
		// rows in this group differ in name or status appears more than once.
		String hql = "select deviceid,status,name from VlanGroup where groupid = ? group by deviceid,status,name order by deviceid";
		List<Object[]> result =  this.find(hql, new Object[]{groupId});
		Iterator iter = result.iterator();

		List<VlanGroup> vlanGroups = new ArrayList<VlanGroup>();
		while (iter.hasNext()) {
			VlanGroup vlanGroup = new VlanGroup();
			
			Object[] pairs = (Object[]) iter.next();
			Integer deviceId = (Integer) pairs[0];
			Boolean status = (Boolean) pairs[1];
			String name = (String) pairs[2];
			
			vlanGroup.setdeviceid(deviceId);
			vlanGroup.setstatus(status);
			vlanGroup.setname(name);
			
			vlanGroups.add(vlanGroup);
		}

		for (VlanGroup v : vlanGroups) {
			logger.debug("deviceId: " + v.getdeviceid());
		}

		return vlanGroups;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public VlanGroup getByGroupIdAndDeviceIdGroupByDeviceIdAndStatusAndName(int groupId, int devId){
		
		String hql = "select deviceid,status,name from VlanGroup where groupid = ? and deviceid = ? group by deviceid,status,name order by deviceid";
		List<Object[]> result =  this.find(hql, new Object[]{groupId, devId});
		Iterator iter = result.iterator();

		List<VlanGroup> vlanGroups = new ArrayList<VlanGroup>();
		while (iter.hasNext()) {
			VlanGroup vlanGroup = new VlanGroup();
			
			Object[] pairs = (Object[]) iter.next();
			Integer deviceId = (Integer) pairs[0];
			Boolean status = (Boolean) pairs[1];
			String name = (String) pairs[2];
			
			vlanGroup.setdeviceid(deviceId);
			vlanGroup.setstatus(status);
			vlanGroup.setname(name);
			
			vlanGroups.add(vlanGroup);
		}

		for (VlanGroup v : vlanGroups) {
			logger.debug("deviceId: " + v.getdeviceid());
		}

		// Takes the first combination in deviceid order; when no row matches, get(0) throws
		// IndexOutOfBoundsException.
		return vlanGroups.get(0);
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<VlanGroup> getByGroupIdAndDevId(Integer groupId, Integer devId){
		
		List<VlanGroup> result =  null;
		// Three cases: null devId matches rows with no device, null groupId matches every group on
		// the device, and otherwise both must match.
		if(devId == null){
			String hql = "from VlanGroup where groupid = ? and deviceid is null";
			// When both arguments are null, groupId.intValue() throws a NullPointerException.
			result =  this.find(hql, new Object[]{groupId.intValue()});
		}else{
			if(groupId == null){
				String hql = "from VlanGroup where deviceid = ? ";
				result =  this.find(hql, new Object[]{devId.intValue()});
		    }else{
			    String hql = "from VlanGroup where groupid = ? and deviceid = ?";
			    result =  this.find(hql, new Object[]{groupId.intValue(), devId.intValue()});
		    }	
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public  List<VlanGroup> getByGroupId(int groupId){
		String hql = "from VlanGroup where groupid = ?";
		List<VlanGroup> result =  this.find(hql, new Object[]{groupId});
		return result;
	}
	
	@Override
	public void saveOrUpdateVlanSyncInfo(VlanSyncInfo syncInfo) {
		// A sync flag row is inserted or updated by the same identifier-based choice as the other
		// saveOrUpdate methods.
		super.getHibernateTemplate().saveOrUpdate(syncInfo);		
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getUnsyncDevice() {
		// distinct lists each device once even when it has several unsynced rows, and a device
		// with both true and false rows is still included.
		String hql = "select distinct deviceid from VlanSyncInfo where syncOK = ? ";
		List result =  this.find(hql, new Object[]{Boolean.FALSE});
		return result;
	}

	@Override
	public List getSynFlagByDeviceId(int deviceid) {
		String hql = "from VlanSyncInfo where deviceid = ? ";
		List result =  this.find(hql, new Object[]{deviceid});
		return result;

	}

	@Override
	public void delVlanSyncInfo(int deviceId) {
		// Deletes one entity at a time, in the same way as the per-device deletes above.
		List<VlanSyncInfo> vlanSyncInfolist = super.getHibernateTemplate().find(" FROM VlanSyncInfo where deviceid =" + deviceId);
		logger.debug("delete from VlanSyncInfo where deviceId=" + deviceId);
		for (int i = 0; i < vlanSyncInfolist.size(); i++) {
			super.getHibernateTemplate().delete(vlanSyncInfolist.get(i));
		}
		
	}

	@Override
	public void delAllVlanSyncInfo() {
		super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The native SQL names the table VlanSyncInfo, and every row is removed regardless
				// of device.
				String sql = "delete from VlanSyncInfo";
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});		
		
	}

	@Override
	public List getVlanGroupNormalAndJoinListWithPaging(TableBean tableBean, int startRow, int maxRow, int deviceId, int groupId){
		
    	// Keeps rows with portvlanjoin 0 or 1 and drops port 0 rows, which in GetVlanGroupPage
    	// carry group data but never a port number.
    	String hqlTemp = "from VlanGroup where deviceid =" + deviceId + " and groupid=" + groupId +" and (portvlanjoin=1 or portvlanjoin=0) and port!=0";		
		ConditionHql hqlBer =  new ConditionHql(tableBean);		
		hqlBer.buildHqlString();
		
		if(hqlBer.hql.length()>0){			
			hqlTemp = hqlTemp + hqlBer.hql;
		}		
		String hql = hqlTemp;
		int firstRow = startRow;
		int maxRows = maxRow;
				
		List<VlanGroup> result = (List<VlanGroup>) getPaging(hql,null,firstRow,maxRows);		
		return result;
    }

	@Override
	public List<VlanGroup> findAllNormalAndJoinPortVlanGroup(int deviceId, int groupid) {     
        // Same filter as the paged variant above, but unpaged and sorted by port rather than by
        // the grid's column.
        List<VlanGroup> allRules = (List<VlanGroup>)super.getHibernateTemplate().find(
    	  " FROM VlanGroup where deviceid =" +   deviceId + " and groupid=" + groupid + " and (portvlanjoin=1 or portvlanjoin=0) and port!=0 order by port");		
        return allRules;
	}

}
