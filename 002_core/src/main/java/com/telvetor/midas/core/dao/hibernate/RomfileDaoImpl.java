/*
 * Reads Romfile records through Hibernate, using the inherited find, getPaging and
 * countTotalAmount helpers for HQL and HibernateTemplate callbacks for Criteria queries. Records
 * are picked by numeric status codes, listMode, the backup flag, device model, firmware version,
 * device id and map id. A model or version of null or "All" means no filter on that field. The
 * condition-based listings build their HQL and their parameter array in two separate helpers, so
 * each optional placeholder must be added in the same order in both. Grouped queries copy the
 * projected columns into new Romfile objects that carry only those fields.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.dao.RomfileDao;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RomfileDaoImpl extends BaseDaoImpl implements RomfileDao {

	/**
	 * Runs a Criteria query inside a HibernateTemplate callback; the three restrictions are ANDed,
	 * so only records for this device and this map with status 1 are returned.
	 */
	@Override
	public List<Romfile> getRelateScheduleList(final Integer devId, final Integer mapId) {
		return (List<Romfile>) getHibernateTemplate().execute(
		new HibernateCallback() {
		         public Object doInHibernate(Session session)
		                 throws HibernateException, SQLException {
		             Criteria criteria = session.createCriteria(Romfile.class)
				.add(Restrictions.eq("devId",devId))
		 		.add(Restrictions.eq("mapId",mapId))
				.add(Restrictions.eq("status",(byte) 1));
		           
		             return criteria.list();
		         }
		     });
	}

	private static final Logger logger = LoggerFactory.getLogger(RomfileDaoImpl.class);
	/**
	 * Returns records with status 3 and listMode 0, oldest actionTime first since no direction is
	 * given.
	 */
	public List<Romfile> getConfLists(){
		String hql="from Romfile where status=? and listMode = ? order by actionTime";
		List result = find(hql,new Byte[]{(byte) 3,(byte) 0});
		return result;
	}
	
	/**
	 * With two selected columns each result row is an Object[] in select order, so index 0 is
	 * fwVersion and index 1 is devModel; each distinct pair becomes a new Romfile with only those
	 * two fields set, e.g. row {"2.1", "M1"} gives fwVersion 2.1 and devModel M1.
	 */
	public List<Romfile> getConfListsGroupByDeviceModelAndFwVersion() {
		String hql="select fwVersion,devModel from Romfile where status = ? and listMode = ? group by fwVersion, devModel";
		List result = find(hql,new Byte[]{(byte) 3,(byte) 0});
		Iterator iter = result.iterator();
		List<Romfile> romfiles = new ArrayList<Romfile>();
		while (iter.hasNext()) {
			Romfile rom = new Romfile();
			Object[] pairs = (Object[]) iter.next();
			String fwVersion = (String)pairs[0];
			String deviceModel = (String) pairs[1];
			rom.setFwVersion(fwVersion);
			rom.setDevModel(deviceModel);
			romfiles.add(rom);
		}
		
		for(Romfile r : romfiles){
			logger.debug("deviceModel:" + r.getDevModel());;
		}		
		
		return romfiles;
	}
	
	
	public List<Romfile> getAllLists(){
		String hql="from Romfile where status=? and backup = ? order by actionTime";
		List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE});
		return result;
	}
	/**
	 * A null or "All" model skips the model filter; the array passed to find has three values when
	 * the model placeholder is appended and two otherwise, matching the placeholders in the HQL.
	 */
	public List<Romfile> getAllBackupSuccessListByDeviceModel(String devModel){
		String hql = "from Romfile where status=? and backup = ? ";
		Object[] values = new Object[]{(byte) 3,Boolean.TRUE};
		if(devModel!=null && !devModel.equals("All")){
			hql = hql + "and devModel = ? ";
			values = new Object[]{(byte) 3,Boolean.TRUE,devModel};
			List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE,devModel});
			return result;
		}else{
			List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE});
			return result;
		}
		
		
	}
	
	
	
	
	
	/**
	 * Turns the 1-based page number into a row offset: page 3 with page size 20 gives firstRow 40,
	 * and getPaging returns at most 20 rows from there. The HQL and values come from the two
	 * helpers below, whose placeholder order must agree.
	 */
	public List<Romfile> getConfListByConditionPaging(RomfileBean bean) {
		String hql = getConfListByConditionHQL(bean);
		Object[] values = getConfListByConditionValues(bean);
		
		if(logger.isDebugEnabled()){
			logger.debug("hql: " + hql);
			for(int i =0;i<values.length;i++){
				logger.debug("value:" + values[i]);;
			}		
		}
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber-1) * pageSize;		
				
		List result = getPaging(hql,values,firstRow,pageSize);
		return result;
	}



	/**
	 * Counts by loading every matching record without paging and taking the list size, so the
	 * total uses exactly the same filters as the paged listing.
	 */
	public int getConfListAmountByCondition(RomfileBean bean) {
		List<Romfile> roms = getConfListByConditionNoPaging(bean);
		return roms.size();
		
	}
	public List<Romfile> getConfListByConditionNoPaging(RomfileBean bean){
		String hql = getConfListByConditionHQL(bean);
		Object[] vaules = getConfListByConditionValues(bean);
		
		List result = find(hql,vaules);
		
		return result;
		
	}


	/**
	 * Starts with four placeholders (status, listMode, and an inclusive actionTime range), then
	 * appends devModel before fwVersion when each is set and not "All", and ends with the
	 * validated order by clause.
	 */
	private String getConfListByConditionHQL(RomfileBean bean){
		String hql="from Romfile where status=? and listMode = ? and actionTime >= ? and actionTime <= ?";
		if(bean.getDevModel()!=null && !bean.getDevModel().equals("All")){
			hql = hql +" and devModel = ?";
		}
		if(bean.getFwVersion()!=null && !bean.getFwVersion().equals("All")){
			hql = hql +" and fwVersion = ?";
		}
		hql = hql + orderByClause(bean);
		return hql;
		
	}
	/**
	 * Accepts the sort column only if isSortProperty approves it, and the sort type only if, after
	 * trimming, it is empty, asc or desc in any case; anything else throws
	 * IllegalArgumentException before a query is built. Column actionTime with type " DESC " gives
	 * " order by actionTime DESC"; a null type becomes empty, leaving the default direction.
	 */
	private static String orderByClause(RomfileBean bean){
		String column = bean.getSortColumn();
		String type = bean.getSortType() == null ? "" : bean.getSortType().trim();
		if(!isSortProperty(column)
				|| (type.length() > 0 && !type.equalsIgnoreCase("asc") && !type.equalsIgnoreCase("desc"))){
			throw new IllegalArgumentException("Unsupported sort order");
		}
		return " order by "+column+" "+type;
	}
	/**
	 * Fills the four fixed values, then replaces the array in exactly one of three cases: model
	 * only, version only, or both with the model first, mirroring the HQL builder. For example
	 * devModel "All" and fwVersion "2.0" give five values ending in "2.0"; when neither is set the
	 * four-value array is kept.
	 */
	private Object[] getConfListByConditionValues(RomfileBean bean){
		Object[] values = new Object[]{(byte) 3,(byte) 0,bean.getStartTime(),bean.getEndTime()};
		if(bean.getDevModel()!=null && !bean.getDevModel().equals("All") &&(bean.getFwVersion()==null || bean.getFwVersion().equals("All"))){
			values = new Object[]{(byte) 3,(byte) 0,bean.getStartTime(),bean.getEndTime(),bean.getDevModel()};
		}
		if((bean.getDevModel()==null ||  bean.getDevModel().equals("All")) && bean.getFwVersion()!=null && !bean.getFwVersion().equals("All")){
			values = new Object[]{(byte) 3,(byte) 0,bean.getStartTime(),bean.getEndTime(),bean.getFwVersion()};
		}
		if(bean.getDevModel()!=null &&!bean.getDevModel().equals("All") && bean.getFwVersion()!=null && !bean.getFwVersion().equals("All")){
			values = new Object[]{(byte) 3,(byte) 0,bean.getStartTime(),bean.getEndTime(),bean.getDevModel(),bean.getFwVersion()};
		}	
		
	
		return values;
	}



	/**
	 * Same filter as the model lookup above but sorted and paged; the model placeholder and its
	 * value are added together, and firstRow is (pagenumber - 1) * pagesize.
	 */
	public List<Romfile> getAllBackupSuccessListByDeviceModelPaging(RomfileBean bean) {
		String hql = "from Romfile where status=? and backup = ? ";
		Object[] values = new Object[]{(byte) 3,Boolean.TRUE};
		if(bean.getDevModel()!=null && !bean.getDevModel().equals("All")){
			hql = hql + " and devModel = ?";
			values = new Object[]{(byte) 3,Boolean.TRUE,bean.getDevModel()};
		}
		hql = hql + orderByClause(bean);
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber-1) * pageSize;
		List result = getPaging(hql,values,firstRow,pageSize);
		return result;
	}



	/**
	 * A single selected column comes back as the bare value rather than an Object[], so each row
	 * is cast straight to String and wrapped in a Romfile holding only devModel.
	 */
	public List<Romfile> getAllListsGroupByDeviceModel() {
		String hql="select devModel from Romfile where status = ? and backup = ?  group by devModel";
		List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE});
		Iterator iter = result.iterator();
		List<Romfile> romfiles = new ArrayList<Romfile>();
		while (iter.hasNext()) {
			Romfile rom = new Romfile();
			Object pairs = iter.next();
			String deviceModel = (String) pairs;
			rom.setDevModel(deviceModel);
			romfiles.add(rom);
		}	
		if(logger.isDebugEnabled()){
			for(Romfile r : romfiles){
				logger.debug("deviceModel:" + r.getDevModel());;
			}			
		}
		
		
		return romfiles;
	}
	
	/**
	 * Overload for several devices: Restrictions.in matches any id in devIds, still limited to
	 * status 1.
	 */
	@Override
	public List<Romfile> getRelateScheduleList(final List<Integer> devIds) {
		return (List<Romfile>) getHibernateTemplate().execute(
		new HibernateCallback() {
		         public Object doInHibernate(Session session)
		                 throws HibernateException, SQLException {
		             Criteria criteria = session.createCriteria(Romfile.class)
				.add(Restrictions.in("devId",devIds))
				.add(Restrictions.eq("status",(byte) 1));
		           
		             return criteria.list();
		         }
		     });
	}
	/**
	 * Matches status 1 or 2, listMode 1, backup false and the exact file name; the five values
	 * follow the placeholder order, oldest actionTime first.
	 */
	public List<Romfile> getNotFinishUpdateListByFileName(String fileName) {
		if(logger.isDebugEnabled())
			logger.debug("FileName:" + fileName);
		String hql="from Romfile where (status=? or status=?) and listMode = ? and backup = ? and fileName = ? order by actionTime";
		List result = find(hql,new Object[]{(byte) 1, (byte) 2,
			(byte) 1, Boolean.FALSE, fileName});
		return result;
	}
	public List<Romfile> getAllScheduleList() {
		String hql="from Romfile where status=? ";
		List result = find(hql,new Byte[]{(byte) 1});
		return result;
	}
	public List<Romfile> getAllNotFinishList() {
		String hql="from Romfile where status=? or status = ?";
		List result = find(hql,new Byte[]{(byte) 1,(byte) 2});
		return result;
	}
	/**
	 * Counts a device's records with status 1 or 2; the mapId condition and its value are appended
	 * only when isDefaultMap is false, so for the default map records from every map are counted.
	 * The values list keeps placeholder order and is turned into an array for countTotalAmount.
	 */
	public int countNotFinishListAmountAccordingTo(Integer deviceId, Integer mapId, boolean isDefaultMap){
		String hql="select count(*) from Romfile where devId = ? and (status=? or status = ?)";
		List values = new ArrayList();
		values.add(deviceId);
		values.add(Byte.valueOf((byte) 1));
		values.add(Byte.valueOf((byte) 2));

		if(!isDefaultMap){
			hql = hql + " and mapId = ?";
			values.add(mapId);
		}
		logger.debug("hql: " + hql);
		for(Object o : values){
			logger.debug("value: " + o.toString());
		}
		int total = countTotalAmount(hql, values.toArray());
		return total;
	}



	/**
	 * Includes records with no mapId as well as those for the given map, and drops any with a null
	 * or empty devModel; mapId is the third value and the optional model the fourth.
	 */
	public List<Romfile> getAllBackupSuccessListByDeviceAndMapIdModelPaging(
			RomfileBean bean, Integer mapId) {
		String hql = "from Romfile where status=? and backup = ? and (mapId is null or mapId = ?) and devModel is not null and devModel != ''";
		Object[] values = new Object[]{(byte) 3,Boolean.TRUE,mapId};
		if(bean.getDevModel()!=null && !bean.getDevModel().equals("All")){
			hql = hql + " and devModel = ?";
			values = new Object[]{(byte) 3,Boolean.TRUE,mapId,bean.getDevModel()};
		}
		hql = hql + orderByClause(bean);
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber-1) * pageSize;
		if(logger.isDebugEnabled()){
			logger.debug("hql: " + hql);
			for(int i =0;i<values.length;i++){
				logger.debug("value:" + values[i]);;
			}
			logger.debug("firstRow:" + firstRow);;
			logger.debug("pageSize:" + pageSize);;
		}		
		List result = getPaging(hql,values,firstRow,pageSize);
		return result;
	}

	
	/**
	 * Like getAllListsGroupByDeviceModel, but limited to records whose mapId is null or equals the
	 * given one.
	 */
	public List<Romfile> getAllListsByMapIdGroupByDeviceModel(Integer mapId) {
		String hql="select devModel from Romfile where status = ? and backup = ? and (mapId is null or mapId = ?) group by devModel";
		List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE,mapId});
		Iterator iter = result.iterator();
		List<Romfile> romfiles = new ArrayList<Romfile>();
		while (iter.hasNext()) {
			Romfile rom = new Romfile();
			Object pairs = iter.next();
			String deviceModel = (String) pairs;
			rom.setDevModel(deviceModel);
			romfiles.add(rom);
		}	
		if(logger.isDebugEnabled()){
			for(Romfile r : romfiles){
				logger.debug("deviceModel:" + r.getDevModel());;
			}			
		}
		return romfiles;
	}



	/**
	 * The array passed to find places mapId third and, when the model filter is appended, devModel
	 * fourth, matching the placeholders.
	 */
	public List<Romfile> getAllBackupSuccessListByDeviceModelAndMapId(
			String devModel, Integer mapId) {
		String hql = "from Romfile where status=? and backup = ? and (mapId is null or mapId = ?) ";
		Object[] values = new Object[]{(byte) 3,Boolean.TRUE};
		if(devModel!=null && !devModel.equals("All")){
			hql = hql + "and devModel = ? ";
			values = new Object[]{(byte) 3,Boolean.TRUE,devModel};
			List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE,mapId,devModel});
			return result;
		}else{
			List result = find(hql,new Object[]{(byte) 3,Boolean.TRUE,mapId});
			return result;
		}	
		
		
	}
	

}
