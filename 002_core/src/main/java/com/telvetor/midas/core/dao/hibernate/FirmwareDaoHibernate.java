/*
 * Stores, deletes and looks up Firmware records. Paged lists come from getPaging, given an HQL
 * string, an optional positional argument array, a first row and a row count. Model and version
 * filters treat null or All as no filter, and getFirmwaresByCondition and
 * getFirmwaresAmountByCondition build the same where clause, so a page and its total agree.
 * Property names placed straight into HQL, the distinct column and the sort column, must match a
 * plain property-path pattern.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.FirmwareDao;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This the hibernate implementation of FirmwareDao, it maps to database
 * storage, dao layer, store firmware into database, and lookup firmware in the database
 * 
 */

public class FirmwareDaoHibernate extends BaseDaoImpl implements FirmwareDao {
	
	private static final Logger logger = LoggerFactory.getLogger(FirmwareDaoHibernate.class);
	
	// column / sort names are placed into the HQL directly, so only plain property paths are accepted
	private static final Pattern PROPERTY_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	
	
	public FirmwareDaoHibernate() {
	}
	
	/**
	 * The null argument array marks a query with no parameters.
	 */
	public List getAllFirmwares(int firstRow, int maxRow){
		return getPaging("from Firmware", null, firstRow, maxRow);
	}
	
	
	/**
	 * A null name returns null without querying; otherwise the first firmware with that name, or
	 * null.
	 */
	public Firmware getByFirmwareName(String name){
		
		if(name == null)
			return null;

		String query = "from Firmware as fw where fw.firmwareName = ? ";
		List firmwareList = getHibernateTemplate().find(query, name);
		if (firmwareList.size() > 0) {
			return (Firmware)firmwareList.get(0);
		}else{
			return null;
		}
		
	}
	
	
	/**
	 * A null firmware is ignored.
	 */
	public void deleteFirmware(Firmware firmware){
		
		if(firmware == null)
			return;

		getHibernateTemplate().delete(firmware);
	}
	
	/**
	 * Names such as model or firmwareVersion pass the check; text with spaces or symbols, such as
	 * "model from X", throws IllegalArgumentException before any query runs.
	 */
	public List<String> getDistinctColumn(String columnName){
		if(columnName == null || !PROPERTY_NAME.matcher(columnName).matches()){
			throw new IllegalArgumentException("Invalid column name: " + columnName);
		}
		String query = "select distinct f." + columnName +" from Firmware as f";
		return getHibernateTemplate().find(query);
	}
	
	public List getFirmwareByModelAndVersion(String model, String version, int firstRow, int maxRow){
		String query = "from Firmware f where f.model = ? and f.firmwareVersion = ?";
		return getPaging(query, new Object[]{model, version}, firstRow, maxRow);
	}
	
	public List getFirmwareByVersion(String version, int firstRow, int maxRow){
		String query = "from Firmware f where f.firmwareVersion = ?";
		return getPaging(query, new Object[]{version}, firstRow, maxRow);
	}
	
	public List getFirmwaresByModel(String model, int firstRow, int maxRow){
		String query = "from Firmware f where f.model = ?";
		return getPaging(query, new Object[]{model}, firstRow, maxRow);
	}
	
	/**
	 * Runs one distinct-version query per module and keys each list by the module as given. A null
	 * or All module lists versions of every model. Matching ignores case, and the bound value is
	 * trimmed.
	 */
	@Override
	public HashMap<String, List<String>> findVersionsByModule(List<String> modules) {
		HashMap<String, List<String>>  resultVersions = new HashMap<String, List<String>>();
		for( String module : modules ) {
			StringBuffer buffer =new StringBuffer();
			Object[] param = null;
			
			buffer.append("select distinct f.firmwareVersion from Firmware f");
			if( module !=null && !module.equalsIgnoreCase("All") ) {
				buffer.append(" where upper(f.model) = upper(?)");
				param = new Object[1];
				param[0] = module.trim();
			}
			String hql = buffer.toString();
			List versions = this.find(hql,param);
			resultVersions.put(module, versions);
			System.out.println("add model :"+ module +" with version size : "+versions.size());
		}
		
		return resultVersions;
	}
	
	/**
	 * Returns null both for a null type and when nothing matches, never an empty list.
	 */
	public List getFirmwareListByDeviceType(String deviceType) {
		if(deviceType == null) {
			return null;
		}

		String query = "from Firmware as fw where fw.model = ?";
		List list = super.getHibernateTemplate().find(query, deviceType);
		if(list.size() > 0) {
			return list;
		}
		else
			return null;
	}


	@Override
	public List getAllModels() {
		String query = "select distinct f.model from Firmware f";
		return getHibernateTemplate().find(query);
	}


	/**
	 * Example: model X1 and version All give from Firmware f where f.model = ? with one argument.
	 * Both All or null give no where clause and a null argument array. The order clause is added
	 * only when sortCol passes the pattern and sortType is asc or desc.
	 */
	@Override
	public List getFirmwaresByCondition(String model, String version,
			int firstRow, int maxRow, String sortCol, String sortType) {
		
		boolean wh = false;
		String query = "from Firmware f ";
		List<Object> params = new ArrayList<Object>();
		
		if(!(model == null) || !(version == null)){
			if(!(model == null) && !model.equalsIgnoreCase("All")){
				query = query + "where ";
				query = query + "f.model = ?";
				params.add(model);
				wh = true;
			}
			if(!(version == null) && !version.equalsIgnoreCase("All")){
				// wh records whether where was already written, so the version condition is joined
				// with and instead of starting a second where.
				if(wh == false){
					query = query + "where ";
					query = query + "f.firmwareVersion = ?";
				}else{
					query = query + " and f.firmwareVersion = ?";
				}
				params.add(version);
			}
		}
		if(sortCol != null && sortType != null && PROPERTY_NAME.matcher(sortCol).matches()
				&& (sortType.equalsIgnoreCase("asc") || sortType.equalsIgnoreCase("desc"))){
			query = query+" order by "+ sortCol + " " + sortType;
		}
		
		List list = getPaging(query, params.isEmpty() ? null : params.toArray(), firstRow, maxRow);
		
		return list;
		
	}

	/**
	 * Builds the same conditions as getFirmwaresByCondition but counts rows, with no paging or
	 * sorting.
	 */
	@Override
	public int getFirmwaresAmountByCondition(String model, String version) {
		
		boolean wh = false;
		String query = "select count(*)from Firmware f ";
		List<Object> params = new ArrayList<Object>();
		if(!(model == null) || !(version == null)){
			if(!(model == null) && !model.equalsIgnoreCase("All")){
				query = query + "where ";
				query = query + "f.model = ?";
				params.add(model);
				wh = true;
			}
			if(!(version == null) && !version.equalsIgnoreCase("All")){
				if(wh == false){
					query = query + "where ";
					query = query + "f.firmwareVersion = ?";
				}else{
					query = query + " and f.firmwareVersion = ?";
				}
				params.add(version);
			}
		}
		logger.debug("query--"+query);
		return countTotalAmount(query, params.isEmpty() ? null : params.toArray());
	}

	/**
	 * Unlike getByFirmwareName, returns every match as a list, possibly empty.
	 */
	@Override
	public List getFirmwareByName(String name) {
		String query = "from Firmware f where f.firmwareName = ?";
		return getHibernateTemplate().find(query, name);
	}



}
