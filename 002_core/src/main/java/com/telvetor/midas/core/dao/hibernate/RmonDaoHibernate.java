/*
 * Counts, lists, pages and deletes RMON rule entities whose entity name is passed in as a string,
 * and builds rising and falling alarm parameters from an alarm rule and its event rules. The
 * entity name is checked by entityName before it goes into any HQL. The index list is rebuilt from
 * parsed numbers by numericList, and the grid sort clause comes from the inner ConditionHql.
 * Deletions first load the matching entities and then delete each one through the Hibernate
 * template.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmParam;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.pojo.rmon.RmonEventRule;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonDaoHibernate extends BaseDaoImpl implements RmonDao {
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(RmonDaoHibernate.class);

	
	/**
	 * The index string goes through numericList, so every element must parse as a long. Rows whose
	 * index is outside that list are loaded and deleted one by one.
	 */
	public void delRuleByDeviceIdAndIndex(String db, int deviceId, String index) {
		String hql = " FROM "+entityName(db)+" where deviceid="+deviceId+"AND index NOT IN"+numericList(index);
		
		@SuppressWarnings("unchecked")
		List<Object> list = find(hql,null); 
		
		for(int i=0;i<list.size();i++){
			super.getHibernateTemplate().delete(list.get(i));
		}
		
	}

	/**
	 * Loads every rule of the device and deletes each entity individually, rather than with a bulk
	 * HQL delete.
	 */
	public void delRuleByDeviceId(String db, int deviceId) {
		String hql = " FROM "+entityName(db)+" where deviceid="+deviceId;
        
		@SuppressWarnings("unchecked")
		List<Object> list = find(hql,null);

		for(int i=0;i<list.size();i++){
			super.getHibernateTemplate().delete(list.get(i));
		}		
		
	}

	/**
	 * The device id is bound as a positional parameter. Only the entity name is concatenated.
	 */
	public int countRuleAmountByDeviceId(String db, int deviceId) {
		
    	String hql = "select count(*) FROM " + entityName(db) + " WHERE deviceid=?";
    	int amount = countTotalAmount(hql, new Object[]{deviceId});
		return amount;
	}

	/**
	 * The order clause comes from ConditionHql. With no valid sort it defaults to ascending index.
	 * This query has no alias, so sort columns are used unprefixed.
	 */
	public List<Object> getRmonRuleListWithPaging(String db, TableBean tableBean, int startRow, int maxRow , int deviceId) {
        String hqlTemp = "from " + entityName(db) + " where deviceid="+deviceId;
        
        final int firstRow = startRow;
        final int maxRows = maxRow;
        
        ConditionHql hqlBer=new ConditionHql(tableBean);
        hqlBer.buildHqlString();
        if(hqlBer.hql.length()>0)
        	hqlTemp+=hqlBer.hql;

    	final String fhql = hqlTemp;
    	
        List<Object> result = getPaging(fhql, null, firstRow, maxRows);
		return result;	
	}
	
	/**
	 * Accepts only an identifier optionally followed by dot-separated parts. For example
	 * "RmonAlarmRule" passes, while null or "Rmon Rule" throws IllegalArgumentException.
	 */
	private static String entityName(String db) {
		if (db == null || !db.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			throw new IllegalArgumentException("Invalid entity name: " + db);
		return db;
	}

	/**
	 * For example, " (1, 02,3) " becomes "(1,2,3)", and "" or "()" becomes "()". A part such as
	 * "a" throws NumberFormatException, and a null list throws on trim.
	 */
	private static String numericList(String list) {
		String body = list.trim();
		if (body.startsWith("(") && body.endsWith(")"))
			body = body.substring(1, body.length() - 1);
		StringBuilder sb = new StringBuilder("(");
		if (body.trim().length() > 0) {
			String[] parts = body.split(",");
			for (int i = 0; i < parts.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append(Long.parseLong(parts[i].trim()));
			}
		}
		return sb.append(")").toString();
	}

	/**
	 * Yields zero, one or two entries, with the rising entry first. Nothing is built unless the
	 * alarm row exists and both event indexes are positive.
	 */
	public List<RmonAlarmParam> getRmonAlarmParam(int inRowId, int inDeviceId){
		String hql ="";
		List<RmonAlarmParam> alarmParams = new ArrayList<RmonAlarmParam>();
		RmonAlarmRule rar = findById(RmonAlarmRule.class, inRowId);
		if( rar!=null && rar.getFallingEventIndex()>0 && rar.getRisingEventIndex()>0 ){
			
			// Position 0 is the rising event and position 1 the falling event. The loop below
			// relies on this order to choose threshold and type.
			Integer[] index = {rar.getRisingEventIndex(), rar.getFallingEventIndex()};
			
			for(int i=0; i<index.length ;i++){
				hql = "FROM RmonEventRule WHERE index = " + index[i] + " AND deviceId = " +inDeviceId;
				@SuppressWarnings("unchecked")
				List<Object> eventBeanList= find(hql, null);
				
				// An event is used only when exactly one rule matches its index and device. Zero
				// or several matches skip that side.
				if( eventBeanList!=null && eventBeanList.size()==1 ){
					RmonAlarmParam alarmParam = new RmonAlarmParam();
					RmonEventRule rer = (RmonEventRule) eventBeanList.get(0) ;

					alarmParam.setEventCommunity(rer.getCommunity());
					alarmParam.setEventDescription(rer.getDescription());
					alarmParam.setEventIndex(rer.getIndex());
					alarmParam.setEventOwner(rer.getOwner());
					alarmParam.setEventStatus(rer.getStatus());
					alarmParam.setEventType(rer.getType());
					
					if( i==0 ){
						alarmParam.setThreshold(rar.getRisingThreshold());
						alarmParam.setType("Rising");
					} else {
						alarmParam.setThreshold(rar.getFallingThreshold());
						alarmParam.setType("Falling");
					}

					alarmParams.add(alarmParam);
				}				
			}
			
		}
		return alarmParams;
	}

	class ConditionHql {
		TableBean condition;
		Object[] valueArray;
		String hql = null;
		public ConditionHql(TableBean condition) {
			this.condition = condition;
		}
		
		/**
		 * With a null condition hql becomes an empty string. valueArray is always an empty array.
		 */
		@SuppressWarnings("static-access")
		private void buildHqlString() {
			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();
			if ( condition!= null ) {
				// sort column and direction are concatenated into HQL, so only plain property names and asc/desc are accepted
				if(isSortProperty(condition.getSidx())
						&& ("asc".equalsIgnoreCase(condition.getSord()) || "desc".equalsIgnoreCase(condition.getSord()))){
					conditionString.append(" order by " + condition.getSidx() +" " + condition.getSord());
				}else{
					conditionString.append(" order by index asc ");
				}
			}
			
			hql = conditionString.toString();
			valueArray = valueList.toArray();
		}
	}
	
}
