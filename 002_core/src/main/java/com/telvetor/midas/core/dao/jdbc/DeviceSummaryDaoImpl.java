/*
 * Reads devices and networks placed on a map from JDBC tables and turns the rows into Device,
 * Network, DeviceStatBean and DeviceGroup objects. Every query is built as SQL text with
 * positional ? markers, and a value list is filled in the same order, then both go to the
 * inherited JdbcTemplate. A map id of -1 is resolved through a subquery to the map named
 * "DefaultMap". Trees come from getOtvByMap or getOtvNetworkByMap: each creates a root node,
 * getOtvSubNetwork queries one level, getOtvSubNodes attaches networks and devices to the node,
 * and the method then recurses into each child network. Device type and model names come from
 * bindobject rows, found either by a query per row through the row mappers or by a scan of one
 * preloaded list in getOtvDeviceList.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.bean.otv.DeviceFilterParam;
import com.telvetor.midas.core.bean.otv.OtvTreeNode;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.pojo.customicons.BindObject;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceSummaryParam;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * getJdbcTemplate, used by every query here, comes from JdbcBaseDaoImpl; the class keeps no state
 * of its own besides the logger and the two flags below.
 */
public class DeviceSummaryDaoImpl extends JdbcBaseDaoImpl implements
		DeviceSummaryDao {

	private static final Logger logger = Logger
			.getLogger(DeviceSummaryDaoImpl.class);
	/**
	 * DEVICE_TYPE and DEVICE_MODEL are only passed to getDeviceType, which builds a DeviceType or
	 * a Model from the same bindobject row depending on which one it gets.
	 */
	private static final byte DEVICE_TYPE = 1;
	private static final byte DEVICE_MODEL = 2;

	/**
	 * Counts the devices on one map, grouped by the chosen attributes, and returns one bean per
	 * group, largest group first; with no group attributes it returns a single total row.
	 */
	public List<DeviceStatBean> getDeviceSummary(DeviceSummaryParam sumParam) {
		SearchParam param = sumParam.getDevParam();
		List<String> groupByAttrs = sumParam.getGroupByAttrs();
		StringBuffer hql = new StringBuffer();
		// groupBySql holds the same column list as the select clause but without count(*), so it
		// can serve both the group by clause and the tie-break part of the order by clause.
		StringBuffer groupBySql = new StringBuffer();// NOSONAR

		List<Object> valueList = new LinkedList<Object>();
		hql.append("select ");
		// Each label becomes a column name, so ["Device Type", "Status"] gives "select
		// dev.deviceType,dev.deviceStatus, count(*)" and a groupBySql of
		// "dev.deviceType,dev.deviceStatus" once its trailing comma is cut below.
		for (String group : groupByAttrs) {
			if (group.equals("Device Type")) {
				group = "deviceType";
			} else if (group.equals("Device Model")) {
				group = "deviceModel";
			} else if (group.equals("ObjectID")) {
				group = "sysOid";
			} else if (group.equals("Status")) {
				group = "deviceStatus";
			}
			// Labels are first mapped to column names (in any case, as SQL reads them), and anything
			// outside the four known columns is rejected. The name is pasted into the SQL text, so
			// it cannot be bound as a parameter.
			if (!group.equalsIgnoreCase("deviceType") && !group.equalsIgnoreCase("deviceModel")
					&& !group.equalsIgnoreCase("sysOid") && !group.equalsIgnoreCase("deviceStatus")) {
				throw new IllegalArgumentException("Unsupported group by attribute: " + group);
			}
			// The trailing comma is harmless in the select list because count(*) always follows
			// it; in groupBySql it must be removed, which the next check does.
			hql.append("dev.").append(group).append(",");
			groupBySql.append("dev.").append(group).append(",");
		}
		if (groupBySql.length() > 0) {
			groupBySql.deleteCharAt(groupBySql.length() - 1);
		}
		// With no group attributes the select reads "select  count(*)", and neither group by nor
		// the extra order by columns are added.
		hql.append(" count(*) from mapcomponent dev,mappedcomponent mappedcom ");
		hql.append(" where class='Device' and dev.id=mappedcom.component");
		hql.append(" and mappedcom.map=?");
		// Values are appended in the same order as their ? markers in the text, so every condition
		// below adds its SQL and its value together; the map id goes through String.valueOf and
		// trim, and a non-numeric value throws NumberFormatException.
		valueList.add(Integer.valueOf(String.valueOf(param.getMapid()).trim()));
		if (param.getName() != null && !param.getName().equals("")) {
			// Spaces become wildcards, so "core sw" gives "%core%sw%", which matches names
			// containing those words in that order with anything between; upper on both sides
			// makes the name match ignore case.
			String arg = "%" + param.getName().replace(" ", "%") + "%";
			hql.append(" and upper(dev.displayName) like upper(?)");
			valueList.add(arg);
		}
		if (param.getType() != null && !param.getType().equals("")) {
			hql.append(" and dev.deviceType = ?");
			valueList.add(Integer.valueOf(param.getType().trim()));
		}
		// The model filter has three cases: "all" (or null) adds nothing, an empty string selects
		// devices with no model, and any other value is parsed as a bindobject id.
		if (param.getModel() != null && !param.getModel().equals("all")) {
			if (param.getModel().equals("")) {
				hql.append(" and dev.deviceModel is null");
			} else {
				hql.append(" and dev.deviceModel = ?");
				valueList.add(Integer.valueOf(param.getModel().trim()));
			}
		}
		if (param.getIp() != null && !param.getIp().equals("")) {
			// Unlike the name and firmware filters, the IP pattern is compared without upper, so
			// this match is case-sensitive.
			String arg = "%" + param.getIp().replace(" ", "%") + "%";
			hql.append(" and dev.deviceIp like ?");
			valueList.add(arg);
		}
		// An empty status or "-1" means any status; any other value must parse as an integer.
		if (param.getStatus() != null && !param.getStatus().equals("")
				&& !param.getStatus().equals("-1")) {
			hql.append(" and dev.deviceStatus = ?");
			valueList.add(Integer.valueOf(param.getStatus().trim()));
		}
		if (param.getFirmware() != null && !param.getFirmware().equals("")) {
			String arg = "%" + param.getFirmware().replace(" ", "%") + "%";
			hql.append(" and upper(dev.firmware) like upper(?)");
			valueList.add(arg);
		}
		// A lastType of 0 turns the whole time filter off even when start and end are set;
		// otherwise each bound is optional and inclusive.
		if (param.getTimeRange() != null
				&& param.getTimeRange().getLastType() != 0) {
			if (param.getTimeRange().getStartTime() != null
					&& !param.getTimeRange().getStartTime().equals("")) {
				hql.append(" and dev.discoveredDate >= ?");
				valueList.add(DateUtil.parse(param.getTimeRange()
						.getStartTime()));
			}
			if (param.getTimeRange().getEndTime() != null
					&& !param.getTimeRange().getEndTime().equals("")) {
				hql.append(" and dev.discoveredDate <= ?");
				valueList
						.add(DateUtil.parse(param.getTimeRange().getEndTime()));
			}
		}

		if (groupBySql.length() > 0) {
			hql.append(" group by ").append(groupBySql);
		}
		// Groups with equal counts are ordered by their group columns, so the order of rows with
		// ties does not depend on the database.
		hql.append(" order by count(*) desc");
		if (groupBySql.length() > 0) {
			hql.append(",").append(groupBySql);
		}
		logger.debug("summary sql:" + hql.toString());
		List<DeviceStatBean> records = new ArrayList<DeviceStatBean>();
		// queryForList gives one map per row keyed by column label, and Spring's map ignores key
		// case, so "deviceType" finds the column whatever case the database reports.
		List list = getJdbcTemplate().queryForList(hql.toString(),
				valueList.toArray());
		Iterator<Map> it = list.iterator();
		if (list != null && list.size() > 0) {
			while (it.hasNext()) {
				Map map = it.next();
				DeviceStatBean bean = new DeviceStatBean();
				// For each grouped type id one more bindobject query fetches its display name, so
				// a summary of n groups costs up to 2n extra queries when both type and model are
				// grouped.
				if (map.get("deviceType") != null
						&& !map.get("deviceType").toString().equals("")) {
					String deviceTypeId = map.get("deviceType").toString();
					bean.setDeviceTypeId(deviceTypeId);
					String getDeviceTypeSql = "select * from bindobject where id=?;";
					Object[] objs = new Object[1];
					objs[0] = Integer.parseInt(deviceTypeId);
					DeviceType deviceType = (DeviceType) getJdbcTemplate()
							.queryForObject(getDeviceTypeSql, objs,
									new DeviceTypeMapper());
					bean.setDeviceType(deviceType == null ? "" : deviceType
							.getName());
				}
				if (map.get("deviceModel") != null
						&& !map.get("deviceModel").toString().equals("")) {
					String deviceModelId = map.get("deviceModel").toString();
					bean.setDeviceModelId(deviceModelId);
					// The model name is looked up in the same bindobject table and read through
					// DeviceTypeMapper, since only the name is used here.
					String getDeviceTypeSql = "select * from bindobject where id=?;";
					Object[] objs = new Object[1];
					objs[0] = Integer.parseInt(deviceModelId);
					DeviceType deviceType = (DeviceType) getJdbcTemplate()
							.queryForObject(getDeviceTypeSql, objs,
									new DeviceTypeMapper());
					bean.setDeviceModel(deviceType == null ? "" : deviceType
							.getName());
				}
				// Columns that were not grouped on are absent from the row map, so these fields
				// end up as empty strings.
				bean.setDeviceStatus(map.get("deviceStatus") == null ? ""
						: map.get("deviceStatus").toString());
				bean.setSysOid(map.get("sysOid") == null ? "" : map
						.get("sysOid").toString());
				// The count is read under the key "count", so the database must label the
				// unaliased count(*) column that way.
				bean.setQuantity(Long.parseLong(map.get("count").toString()));
				records.add(bean);
			}
		}
		logger.debug("summary records size:" + records.size());

		return records;
	}
	
	/**
	 * Returns the direct children of one network on a map (subnetId 0 means top-level components),
	 * skipping UnspecifiedFolder components; rows whose class is neither "Network" nor "Device"
	 * are dropped.
	 */
	public List<MapComponent> getComponentsByMap(int mapId, int subnetId,
			boolean fetchAllLevel) {
		StringBuffer hql = new StringBuffer();
		
		String mapCondition = null;
		String subnetCondition = null;
		
		List<Object> valueList = new LinkedList<Object>();
		if( mapId == -1) {
			mapCondition = "SELECT component FROM mappedcomponent where map=(select id from map where name=?)";
			valueList.add("DefaultMap");
		} else {
			mapCondition = "SELECT component FROM mappedcomponent where map=?";
			valueList.add(mapId);
		}
		
		// The map value was added first and the subnet value second, which matches the order of
		// their ? markers in the query assembled below.
		if( subnetId ==0 ) {
			subnetCondition="parentcomponent is null";
		} else {
			subnetCondition="parentcomponent=?" ;
			valueList.add(subnetId);
		}
		
		hql.append("SELECT * FROM mapcomponent where id in (")
			.append(mapCondition)
			.append(") and (")
			.append(subnetCondition)
			.append(')')
			.append(" and (componenttype !=" + MapComponent.MapComponentType.UnspecifiedFolder.ordinal())
			.append(')')
			.append(';');

		List<MapComponent> records = new ArrayList<MapComponent>();
		List list = getJdbcTemplate().queryForList(hql.toString(),
				valueList.toArray());
		Iterator<Map> it = list.iterator();
		if (list != null && list.size() > 0) {
			while (it.hasNext()) {
				Map map = it.next();
				if ("Network".equals(map.get("class"))) {
					Network bean = new Network();
					bean.setId(Integer.parseInt(map.get("id").toString()));
					// deviceIp, displayName, componentType and deviceStatus are converted without
					// a null check, so each row needs them set.
					bean.setDeviceIp(map.get("deviceIp").toString());
					bean.setDisplayName(map.get("displayName").toString());
					bean.setTopologyPath(map.get("topologyPath") == null ? ""
							: map.get("topologyPath").toString());
					bean.setComponentType(Integer.parseInt(map.get(
							"componentType").toString()));
					bean.setDeviceStatus(Integer.parseInt(map.get("deviceStatus").toString()));
					records.add(bean);
				} else if ("Device".equals(map.get("class"))) {
					Device bean = new Device();
					bean.setId(Integer.parseInt(map.get("id").toString()));
					bean.setDeviceIp(map.get("deviceIp").toString());
					bean.setDisplayName(map.get("displayName").toString());
					bean.setTopologyPath(map.get("topologyPath") == null ? ""
							: map.get("topologyPath").toString());
					bean.setComponentType(Integer.parseInt(map.get(
							"componentType").toString()));
					bean.setDeviceStatus(Integer.parseInt(map.get("deviceStatus").toString()));	
					bean.setMac( null == map.get("mac") ? null : map.get("mac").toString() );
					
					// Type and model each cost one bindobject query per device here, unlike
					// getOtvDeviceList, which resolves them from a preloaded list.
					if( map.get("deviceType") != null &&
							! map.get("deviceType").toString().equals("")) {
						String deviceTypeId = map.get("deviceType").toString();
						String getDeviceTypeSql = "select * from bindobject where id=?;";
						Object[] objs = { Integer.parseInt(deviceTypeId) };
						DeviceType deviceType = (DeviceType) getJdbcTemplate()
							.queryForObject(getDeviceTypeSql, objs,
								new DeviceTypeMapper());
						bean.setDeviceType(deviceType);
					}
					if( map.get("deviceModel") != null &&
							! map.get("deviceModel").toString().equals("")) {
						String deviceModelId = map.get("deviceModel").toString();
						String getDeviceModelSql = "select * from bindobject where id=?;";
						Object[] modelParams = { Integer.parseInt(deviceModelId) };
						Model deviceModel = (Model) getJdbcTemplate()
							.queryForObject(getDeviceModelSql, modelParams,
								new DeviceModelMapper());
						bean.setDeviceModel(deviceModel);
						// Only INWALL access point models trigger the further wirelessbasicinfo
						// query that sets the profile flag.
						if (deviceModel.isINWALLAP()) {
							queryConfigApProfileFlag(bean);
						}
					}	
					records.add(bean);
				}
			}//end while
		}//end if

		return records;
	}
	
	/**
	 * 	For INWALL, need query DB to see if it is configured using AP Profile
	 * @param bean
	 */
	private void queryConfigApProfileFlag(Device bean) {
		String getApProfile = "select approfile from wirelessbasicinfo where id=?;";
		Object[] apProfileParam = { bean.getId() };
		// queryForInt returns 0 when the approfile column is SQL NULL, so the flag is true for any
		// non-zero profile id and false otherwise.
		Integer associatedApProfileId = (Integer) getJdbcTemplate().queryForInt(getApProfile, apProfileParam);
		bean.setAssociatedProfile((associatedApProfileId == null || associatedApProfileId == 0) ? false : true);
	}
	
	/**
	 * Builds the full tree of networks and devices for the map, starting from components that have
	 * no parent.
	 */
	public OtvTreeNode getOtvByMap(int mapId){
		//find root Network
		OtvTreeNode rootTreeNode = new OtvTreeNode();
		rootTreeNode.setRoot(true);
		rootTreeNode.setCurrentMapId(mapId);
		getOtvSubNetwork(rootTreeNode);	
		return rootTreeNode;
	}
	
	/**
	 * Same as getOtvByMap, but each level's query keeps only Network components that are not
	 * UnspecifiedFolder, so the tree holds no devices.
	 */
	public OtvTreeNode getOtvNetworkByMap(int mapId){
		//find root Network
		OtvTreeNode rootTreeNode = new OtvTreeNode();
		rootTreeNode.setRoot(true);
		rootTreeNode.setCurrentMapId(mapId);
		getOtvSubNetwork(rootTreeNode,true);	
		return rootTreeNode;
	}
	
	/**
	 *  Get all subnetwork of specific network/map
	 *  can be run recursively 
	 * 
	 * @param subNetworkNode, holding current map info and root subnetwork node
	 */
	public OtvTreeNode getOtvSubNetwork(OtvTreeNode subNetworkNode) {
		return getOtvSubNetwork(subNetworkNode,false);
	}
	
	/**
	 * Runs one query for this node, fills its children, then recurses depth-first into each child
	 * network; a tree with n network nodes costs n + 1 queries plus the per-device lookups.
	 */
	public OtvTreeNode getOtvSubNetwork(OtvTreeNode subNetworkNode,boolean onlyNetworkFlag) {
		StringBuffer hql = new StringBuffer();
		
		String mapCondition = null;
		String subnetCondition = null;
		
		List<Object> valueList = new LinkedList<Object>();
		if( subNetworkNode.getCurrentMapId() == -1) {
			mapCondition = "SELECT component FROM mappedcomponent where map=(select id from map where name=?)";
			valueList.add("DefaultMap");
		} else {
			mapCondition = "SELECT component FROM mappedcomponent where map=?";
			valueList.add(subNetworkNode.getCurrentMapId());
		}
		
		// The root node has no current node, so its level is the components with a null parent.
		if( subNetworkNode.getCurrentNode() == null ) {
			subnetCondition="parentcomponent is null";
		} else {
			subnetCondition="parentcomponent=?" ;
			valueList.add(subNetworkNode.getCurrentNode().getId());
		}
		if(onlyNetworkFlag){//query and add only network
			// This text lands inside the parentheses after the parent condition, so it is ANDed
			// with it; its two values follow the parent id, matching the order of the markers.
			subnetCondition += " and class=? and componenttype!=? ";
			valueList.add("Network");
			valueList.add(MapComponent.MapComponentType.UnspecifiedFolder.ordinal());
		}
		
		hql.append("SELECT * FROM mapcomponent where id in (")
			.append(mapCondition)
			.append(") and (")
			.append(subnetCondition)
			.append(");");

		// getOtvSubNodes adds to the node's existing lists, so calling this twice on the same node
		// would duplicate its children.
		getOtvSubNodes(subNetworkNode, hql, valueList);
		
		//recursively find sub network
		for( OtvTreeNode subNode: subNetworkNode.getSubNetworks()){
			// Children are loaded with the same networks-only flag as this level.
			getOtvSubNetwork(subNode, onlyNetworkFlag);
		}
		
		return subNetworkNode;
	}
	
	/**
	 * Networks found by the query become child tree nodes that carry the same map id, so the
	 * recursion keeps querying the same map; devices go straight into the node's device list.
	 */
	private void getOtvSubNodes(OtvTreeNode subNetworkNode,StringBuffer hql,List<Object> valueList ) {

		//store devices,networks
		List list = getJdbcTemplate().queryForList(hql.toString(),
				valueList.toArray());
		Iterator<Map> it = list.iterator();
		if (list != null && list.size() > 0) {
			while (it.hasNext()) {
				Map map = it.next();
				if ("Network".equals(map.get("class"))) {
					Network bean = new Network();
					bean.setId(Integer.parseInt(map.get("id").toString()));
					bean.setDeviceIp(map.get("deviceIp").toString());
					bean.setDisplayName(map.get("displayName").toString());
					bean.setTopologyPath(map.get("topologyPath") == null ? ""
							: map.get("topologyPath").toString());
					bean.setComponentType(Integer.parseInt(map.get(
							"componentType").toString()));
					bean.setDeviceStatus(Integer.parseInt(map.get("deviceStatus").toString()));
					OtvTreeNode networkNode = new OtvTreeNode();
					// The child must inherit the map id, because getOtvSubNetwork reads it to
					// build the child's own query.
					networkNode.setCurrentMapId(subNetworkNode.getCurrentMapId());
					networkNode.setCurrentNode(bean);
					subNetworkNode.getSubNetworks().add(networkNode);
					
					
				} else if ("Device".equals(map.get("class"))) {
					Device bean = new Device();
					bean.setId(Integer.parseInt(map.get("id").toString()));
					bean.setDeviceIp(map.get("deviceIp").toString());
					bean.setDisplayName(map.get("displayName").toString());
					bean.setTopologyPath(map.get("topologyPath") == null ? ""
							: map.get("topologyPath").toString());
					bean.setComponentType(Integer.parseInt(map.get(
							"componentType").toString()));
					bean.setDeviceStatus(Integer.parseInt(map.get("deviceStatus").toString()));	
					bean.setMac( null == map.get("mac") ? null : map.get("mac").toString() );
					
					if( map.get("deviceType") != null &&
							! map.get("deviceType").toString().equals("")) {
						String deviceTypeId = map.get("deviceType").toString();
						String getDeviceTypeSql = "select * from bindobject where id=?;";
						Object[] objs = { Integer.parseInt(deviceTypeId) };
						DeviceType deviceType = (DeviceType) getJdbcTemplate()
							.queryForObject(getDeviceTypeSql, objs,
								new DeviceTypeMapper());
						bean.setDeviceType(deviceType);
					}
					if( map.get("deviceModel") != null &&
							! map.get("deviceModel").toString().equals("")) {
						String deviceModelId = map.get("deviceModel").toString();
						String getDeviceModelSql = "select * from bindobject where id=?;";
						Object[] modelParams = { Integer.parseInt(deviceModelId) };
						Model deviceModel = (Model) getJdbcTemplate()
							.queryForObject(getDeviceModelSql, modelParams,
								new DeviceModelMapper());
						bean.setDeviceModel(deviceModel);
						if (deviceModel.isINWALLAP()) {
							queryConfigApProfileFlag(bean);
						}
					}	
					subNetworkNode.getSubDevice().add(bean);
				}
			}//end while
		}//end if
	}
	
	
	/**
	 * Returns every device on the map, whatever network it sits under, with type and model taken
	 * from the preloaded bindobject list.
	 */
	public List<Device> getAllDeviceByMap(int mapId) {
		StringBuffer hql = new StringBuffer();
		
		String mapCondition = null;
		String deviceCondition = null;
		
		List<Object> valueList = new LinkedList<Object>();
		if( mapId == -1) {
			mapCondition = "SELECT component FROM mappedcomponent where map=(select id from map where name=?)";
			valueList.add("DefaultMap");
		} else {
			mapCondition = "SELECT component FROM mappedcomponent where map=?";
			valueList.add(mapId);
		}
		
		deviceCondition = "class = 'Device'" ;
		
		hql.append("SELECT * FROM mapcomponent where id in (")
			.append(mapCondition)
			.append(") and (")
			.append(deviceCondition)
			.append(");");

		List<Device> records = getOtvDeviceList(hql.toString(),valueList.toArray());
		
		
		return records;
	}
	
	/**
	 * Every filter that is set adds one clause; hasOneCondition tracks whether a clause already
	 * exists, so " and " goes only between clauses and never before the first.
	 */
	public List<Device> getAllDeviceByMapAndCondition(int mapId, DeviceFilterParam filterParam ) {
		StringBuffer hql = new StringBuffer(64);
		
		String mapCondition = null;
		String deviceCondition = null;
		
		List<Object> valueList = new LinkedList<Object>();
		if( mapId == -1) {
			mapCondition = "SELECT component FROM mappedcomponent where map=(select id from map where name=?)";
			valueList.add("DefaultMap");
		} else {
			mapCondition = "SELECT component FROM mappedcomponent where map=?";
			valueList.add(mapId);
		}
		
		//filter
		StringBuffer conditionString = new StringBuffer(96);
		
		boolean hasOneCondition = false;
		
		if( StringUtils.isNotEmpty(filterParam.getSearchName())) {
			hasOneCondition = true;
			// A search name "ap 2" becomes "%ap%2%" and is matched against the display name
			// ignoring case.
			String searchName = "%" + filterParam.getSearchName().replace(" ", "%") + "%";
			
			conditionString.append("upper(displayname) like upper(?)");
			valueList.add(searchName);
		}
		if( StringUtils.isNotEmpty(filterParam.getSearchIP())) {
			String searchIP = "%" + filterParam.getSearchIP().replace(" ", "%") + "%";
			if(hasOneCondition)
				conditionString.append(" and deviceip like ?");
			else
				conditionString.append("deviceip like ?");
			hasOneCondition = true;
			valueList.add(searchIP);
		}	
		if( StringUtils.isNotEmpty(filterParam.getSearchFirmware())) {
			String searchFirmware = "%" + filterParam.getSearchFirmware().replace(" ", "%") + "%";
			if(hasOneCondition)
				conditionString.append(" and upper(firmware) like upper(?)");
			else
				conditionString.append("upper(firmware) like upper(?)");
			hasOneCondition = true;
			valueList.add(searchFirmware);
		}			
		// An empty value or "all" skips this filter; any other value must parse as a bindobject
		// id, or NumberFormatException is thrown.
		if( StringUtils.isNotEmpty(filterParam.getSearchDeviceType()) && 
			!"all".equalsIgnoreCase(filterParam.getSearchDeviceType()) ) {
			if(hasOneCondition)
				conditionString.append(" and ");
			conditionString.append("devicetype in (?)");
			hasOneCondition = true;
			valueList.add(Integer.valueOf(filterParam.getSearchDeviceType() ) );
		}	
		
		// comma separated device type names
		if( StringUtils.isNotEmpty(filterParam.getDeviceType()) ) {
			if(hasOneCondition)
				conditionString.append(" and ");
			// Each comma-separated name gets its own marker and value, so "Switch,Router" gives
			// "name in (?,?)" with two values; names are not trimmed, so " Router" with a leading
			// space is compared as it is.
			String[] deviceTypeList = filterParam.getDeviceType().split(",");
			StringBuilder sb = new StringBuilder();
			for (String type : deviceTypeList) {
				sb.append('?').append(',');
				valueList.add(type);
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			conditionString.append("devicetype in (SELECT id FROM bindobject where name in ("+sb.toString()+"))" );

			hasOneCondition = true;
		}
		if( StringUtils.isNotEmpty(filterParam.getSearchDeviceModel()) &&
			!"all".equalsIgnoreCase(filterParam.getSearchDeviceModel()) ) {
			if(hasOneCondition)
				conditionString.append(" and ");
			conditionString.append("devicemodel in (?)");
			hasOneCondition = true;
			valueList.add(Integer.valueOf(filterParam.getSearchDeviceModel()));
		}
         //get searchDeviceModelList by filterParam.getDeviceModel()
		if( StringUtils.isNotEmpty(filterParam.getDeviceModel()) ) {
			if(hasOneCondition)
				conditionString.append(" and ");

			// Model names follow the same rule as type names: one marker per comma-separated name,
			// matched against bindobject names.
			String[] deviceModelList = filterParam.getDeviceModel().split(",");
			StringBuilder sb = new StringBuilder();
			for (String model : deviceModelList) {
				sb.append('?').append(',');
				valueList.add(model);
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			conditionString.append("devicemodel in (SELECT id FROM bindobject where name in ("+sb.toString()+"))" );

			hasOneCondition = true;
		}
		// The group filter applies only when group view is enabled and a specific group id is
		// chosen; "all" leaves it out.
		if( filterParam.getEnableGroupView() && StringUtils.isNotEmpty(filterParam.getSearchGroupId()) &&
			!"all".equalsIgnoreCase(filterParam.getSearchGroupId()) ) {
			if(hasOneCondition)
				conditionString.append(" and ");	
			conditionString.append("id in (SELECT deviceid FROM devicegroupdevice where devicegroupid = ?)");
			hasOneCondition = true;
			valueList.add(Integer.valueOf(filterParam.getSearchGroupId()));
		}
		
		deviceCondition = "class = 'Device'" ;
		
		hql.append("SELECT * FROM mapcomponent where id in (")
			.append(mapCondition)
			.append(") and (")
			.append(deviceCondition)
			.append(')');
		// The filters are wrapped in their own parentheses and ANDed after the map and class
		// conditions.
		if( conditionString.length() > 0 ) {
			hql.append(" and (")
				.append(conditionString.toString())
				.append(')');
		}
		hql.append(';');

		List<Device> records = getOtvDeviceList(hql.toString(),valueList.toArray());
		if( records == null ) {
			records  = new ArrayList<Device>();
		}
		
		return records;
	}
	
	/**
	 * Loads one group and then its member devices; the same one-element id array serves as the
	 * argument of both queries, since each takes only the group id.
	 */
	public DeviceGroup getDeviceGroupById(int groupId) {
		DeviceGroup deviceGroup = null;
		String sqlStr = "SELECT * FROM devicegroup where id=?;";
		Object[] groupIds = {groupId};
		deviceGroup = (DeviceGroup) getJdbcTemplate().queryForObject(sqlStr, groupIds, 
				new DeviceGroupMapper());
		if( deviceGroup != null ) {
			StringBuilder memberSqlStr = new StringBuilder();
			memberSqlStr.append("SELECT * FROM mapcomponent where id in (SELECT deviceid FROM devicegroupdevice where devicegroupid=?);");
			List<Device> deviceList = getOtvDeviceList(memberSqlStr.toString(), groupIds);
			deviceGroup.setMemberDevices(deviceList);
			
		}
		return deviceGroup;
	}
	
	
	/**
	 * Loads all bindobject rows joined to their customicon once, then resolves each device's type
	 * and model from that list in memory, so the cost is two queries plus one per INWALL device,
	 * not one per lookup.
	 */
	private List<Device> getOtvDeviceList(String sqlStr, Object[] args) {
	
		
		StringBuilder typeSb=new StringBuilder();
		// The inner join on b.iconid = c.id leaves out bindobject rows without a matching icon,
		// and devices pointing at such rows get no type or model.
		typeSb.append("select b.id as bid,b.name as bname,c.id as cid,b.icon_16id,c.path from bindobject b,customicon c where b.iconid = c.id");
		List<Object> types = (List) getJdbcTemplate().queryForList(typeSb.toString());
		   
		List<Device> records = new ArrayList<Device>();
		List list = getJdbcTemplate().queryForList(sqlStr,
				args);
		Iterator<Map> it = list.iterator();
		if (list != null && list.size() > 0) {
			while (it.hasNext()) {
				Map map = it.next();
				Device bean = new Device();
				bean.setId(Integer.parseInt(map.get("id").toString()));
				bean.setDeviceIp(map.get("deviceIp").toString());
				bean.setDisplayName(map.get("displayName").toString());
				bean.setTopologyPath(map.get("topologyPath") == null ? ""
						: map.get("topologyPath").toString());
				bean.setComponentType(Integer.parseInt(map.get(
						"componentType").toString()));
				bean.setDeviceStatus(Integer.parseInt(map.get("deviceStatus").toString()));	
				// firmware is cast, not converted, so the column must come back as a string or be
				// null.
				bean.setFirmware((String)map.get("firmware"));
				if(map.get("deviceType")!=null&&!"".equals(map.get("deviceType"))){
				int deviceType=Integer.parseInt(map.get("deviceType").toString());//return bindobject.id of devicetype
				bean.setDeviceType((DeviceType) getDeviceType(types,deviceType,DEVICE_TYPE));
				}
				if(map.get("deviceModel")!=null&&!"".equals(map.get("deviceModel"))){
				int deviceType=Integer.parseInt(map.get("deviceModel").toString());//return bindobject.id of devicemodel
				bean.setDeviceModel((Model) getDeviceType(types,deviceType,DEVICE_MODEL));
				// getDeviceType returns null when no preloaded row matches, so the model is
				// checked for null before the INWALL test.
				if(bean.getDeviceModel()!=null&&bean.getDeviceModel().isINWALLAP())
					queryConfigApProfileFlag(bean);
				}
				records.add(bean);
			}//end while
		}//end if
		
		return records;	
	}
	/**
	 * Scans the preloaded rows for the first one whose bid equals typeId and builds a DeviceType
	 * or a Model from it, with the large icon carrying both id and path and the 16-pixel icon only
	 * its id; returns null when nothing matches.
	 */
	private BindObject getDeviceType(List<Object> rs,int typeId,byte objectType){
		for (Iterator<Object> it = rs.iterator(); it.hasNext();) {
			Object r = it.next();
		    if(r instanceof Map){
		    	Map map=(Map)r;
		    	// bid, cid and icon_16id are cast to Integer, so these columns must come back as
		    	// integers.
		    	int id=(Integer)map.get("bid");
		    	if(id==typeId){
		    		BindObject bo=null;
		    		if(objectType==DEVICE_TYPE){
		    			bo=new DeviceType();
		    		}else if(objectType==DEVICE_MODEL){
		    			bo=new Model();
		    		}
		    		bo.setId(id);
		    		String name=(String)map.get("bname");
		    		bo.setName(name);
		    		int cid=(Integer)map.get("cid");
		    		String path=(String)map.get("path");
		    		CustomIcon icon=new CustomIcon();
		    		icon.setId(cid);
		    		icon.setFile(path);
		    		bo.setIcon(icon);
		    		
		    		CustomIcon icon_16=new CustomIcon();
		    		icon_16.setId((Integer)map.get("icon_16id"));
		    		bo.setIcon_16(icon_16);
		    		
		    		return bo;
		    	}
		    }
			
		}
		return null;
	    		
	}
	
	public String getTopologyPathForSingleDevice(int deviceId) {
		String topoPath = null;
        String sqlStr = "SELECT topologypath FROM mapcomponent where id=?;";
        Object[] deviceIds = { deviceId };
        
        // queryForObject needs exactly one row, so an unknown device id throws rather than
        // returning null; a null topologypath is returned as null.
        topoPath = getJdbcTemplate().queryForObject(sqlStr, deviceIds, String.class);
        return topoPath;
	}
	
	/**
	 * Loads devices from a comma-separated id list; blank parts are skipped, so " 3, 7,,9" gives
	 * "in(?,?,?)" with [3, 7, 9], and a part that is not a number throws NumberFormatException.
	 */
	public List<Device> getDeviceByIds(String ids) {
			
		StringBuffer sql = new StringBuffer();
		
		
		if (ids != null && !ids.equals("")) {
			List<Object> idValues = new ArrayList<Object>();
			StringBuilder placeholders = new StringBuilder();
			for (String id : ids.split(",")) {
				String trimmed = id.trim();
				if (trimmed.length() == 0) {
					continue;
				}
				idValues.add(Integer.valueOf(trimmed));
				if (placeholders.length() > 0) {
					placeholders.append(',');
				}
				placeholders.append('?');
			}
			// A list holding only separators or blanks returns an empty result without running a
			// query, since "in()" with no markers would not be valid SQL.
			if (idValues.isEmpty()) {
				return new ArrayList<Device>();
			}
			sql.append("select * from mapcomponent ");
			sql.append("where id in(").append(placeholders);
			sql.append(")");
			List<Device> records = getOtvDeviceList(sql.toString(),idValues.toArray());
	
			return records;
		}else{
			return new ArrayList<Device>();
		}
	}
	
	/*
	 * count all devices under a network, including those in its sub networks
	 * */
	public int countAllSubDeviceByMapAndNetworkId(int mapId, int networkId){
		// The total is direct devices plus the recursive totals of each sub network: a network
		// with 2 devices and one sub network holding 3 gives 5. The parent links must form a tree
		// for the recursion to stop.
		int subNetworkDevices = 0 ; 
		//count directly sub devices 
		int directSubDevices = countDirectSubDeviceByMapAndNetworkId(mapId,networkId);
		// get sub networks
		List<Integer> subNetworkIds = getSubNetworkIds(mapId,networkId);
		for(Integer subnetworkId: subNetworkIds ){
			//count sub network devices
			subNetworkDevices = subNetworkDevices + countAllSubDeviceByMapAndNetworkId(mapId,subnetworkId); 
			
		}
		return subNetworkDevices + directSubDevices;
	}
	
	/**
	 * Joins through mappedcomponent so only devices placed on the given map are counted; devices
	 * deeper in sub networks are not included.
	 */
	public int countDirectSubDeviceByMapAndNetworkId(int mapId, int networkId){
		StringBuilder sqlSb = new StringBuilder();
		//count directly sub devices 
		sqlSb.append("select count(mapcomponent.id) from mapcomponent,mappedcomponent where mapcomponent.id=mappedcomponent.component" + 
					" and mappedcomponent.map=? and mapcomponent.parentComponent =? and mapcomponent.class= 'Device'");
		
		Integer[] args = { mapId, networkId };
		return getJdbcTemplate().queryForInt(sqlSb.toString(), args);
	}
	
	/**
	 * Returns the ids of the Network components directly under networkId on the given map, and
	 * logs each id at debug level.
	 */
	public List<Integer> getSubNetworkIds(int mapId, int networkId){
		StringBuilder sqlSb = new StringBuilder();
		//get directly sub Network ids
		sqlSb.append("select mapcomponent.id from mapcomponent,mappedcomponent where mapcomponent.id=mappedcomponent.component" + 
				" and mappedcomponent.map=? and mapcomponent.parentComponent =? and mapcomponent.class= 'Network'");
		
		Integer[] args = { mapId, networkId };
		List<Integer> subnetworks = getJdbcTemplate().queryForList(sqlSb.toString(),
				args, Integer.class);
		
		for(Integer subnetId: subnetworks ){
			logger.debug("---"+subnetId);
		}
		return subnetworks;
	}
	

	/**
	 * Maps a bindobject row to a DeviceType whose icons carry ids only; unlike getDeviceType it
	 * sets no icon path.
	 */
	protected class DeviceTypeMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

			DeviceType deviceType = new DeviceType();
			deviceType.setId(rs.getInt("id"));
			deviceType.setName(rs.getString("name"));
			
			CustomIcon icon = new CustomIcon();
			icon.setId(rs.getInt("iconid"));
			deviceType.setIcon(icon);
			CustomIcon icon_16 = new CustomIcon();
			icon_16.setId(rs.getInt("icon_16id"));
			deviceType.setIcon_16(icon_16);
			return deviceType;
		}
	}
	/**
	 * Maps a bindobject row to a Model in the same way, so isINWALLAP is evaluated on a Model
	 * built from that row.
	 */
	protected class DeviceModelMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

			Model deviceModel = new Model();
			deviceModel.setId(rs.getInt("id"));
			deviceModel.setName(rs.getString("name"));
			
			CustomIcon icon = new CustomIcon();
			icon.setId(rs.getInt("iconid"));
			deviceModel.setIcon(icon);
			CustomIcon icon_16 = new CustomIcon();
			icon_16.setId(rs.getInt("icon_16id"));
			deviceModel.setIcon_16(icon_16);
			return deviceModel;
		}
	}
	
    /**
     * Maps a devicegroup row, reading the groupName, description and mapId columns; member devices
     * are not set here but by getDeviceGroupById.
     */
    protected class DeviceGroupMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			DeviceGroup deviceGroup = new DeviceGroup();
			deviceGroup.setId(rs.getInt("id"));
			deviceGroup.setGroupName(rs.getString("groupName"));
			deviceGroup.setDescription(rs.getString("description"));
			deviceGroup.setMapId(rs.getInt("mapId"));
			return deviceGroup;
		}
	}
}
