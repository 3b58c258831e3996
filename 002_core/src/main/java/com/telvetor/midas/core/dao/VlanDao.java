package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanGroupDisplay;
import com.telvetor.midas.core.pojo.vlan.VlanSyncInfo;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * DAO for per-device VLAN port settings, VLAN groups, their display rows and sync records. Paging
 * variants take a TableBean for sorting plus a start row and row count.
 */
public interface VlanDao extends BaseDao {

	public List<PortSetting> findAllPortSetting(int deviceId);
	
	/**
	 * update port setting
	 * @param portSettings
	 */
	public void saveOrUpdatePortSetting(List<PortSetting> portSettings);
	
	
	/**
	 * get port setting list with paging
	 * @param condition
	 * @param startRow
	 * @param maxRow
	 * @param deviceId
	 * @return
	 */
	public List getPortsettingListWithPaging(TableBean condition, int startRow, int maxRow, int deviceId);
	
	/**
	 * del all port of setting  by device id
	 * @param deviceId
	 */
	public void delAllPortSetting(int deviceId);
	
	/**
	 * Takes no device id, so unlike delAllPortSetting(int) it is not limited to one device by any
	 * argument.
	 */
	public void delAllPortSetting();
	
	/**
	 * del port of setting  by device id
	 * @param deviceId
	 */
	public void delPortSetting(int deviceId, int portId);
	

	
	public void saveOrUpdatePortSettingTable(List<PortSetting> portSettings);
	
	public List<PortSetting> findPortSetting(int deviceId, int portId);
	
	public List<PortSetting> findByPorts(int deviceId, List<Integer> portIds);

	public List<VlanGroup> findAllJoinPortVlanGroup(int deviceId, int portId);
	public List<VlanGroup> findAllNormalAndJoinPortVlanGroup(int deviceId, int portId);

	/**
	 * find all vlanGroup
	 * @param deviceId
	 */
	public List<VlanGroup> findAllVlanGroup(int deviceId, int runningGroup);
	
	/**
	 * update vlanGroup
	 * @param vlanGroups
	 */
	public void saveOrUpdateVlanGroup(List<VlanGroup> vlanGroups);
	
	/**
	 * Takes a single group, where saveOrUpdateVlanGroup takes a list.
	 */
	public void saveOrUpdateVlanGroupData(VlanGroup saveDate);	
	
	
	/**
	 * get vlanGroup with paging
	 * @param condition
	 * @param startRow
	 * @param maxRow
	 * @return
	 */
	public List getVlanGroupListWithPaging(TableBean condition, int startRow, int maxRow, int runningGroupId);
	
	/**
	 * Adds a device id to the running group id that getVlanGroupListWithPaging takes.
	 */
	public List getVlanGroupJoinListWithPaging(TableBean condition, int startRow, int maxRow, int runningGroupId, int deviceId);
	
	public List getVlanGroupNormalAndJoinListWithPaging(TableBean condition, int startRow, int maxRow, int runningGroupId, int deviceId);
	
	
	
	/**
	 * del all vlanGroup by device id
	 * @param deviceId
	 */
	public void delAllVlanGroup(int deviceId);
	
	public void delAllVlanGroup();
	
	/**
	 * del vlanGroup by vlanId
	 * @param deviceId
	 */
	public void delVlanGroup(Integer vlanId, int deviceId);
	
	/**
	 * Pages by page number and page size, not by start row and row count as the ...WithPaging
	 * methods do.
	 */
	public List findVlanGroup(int pageNum,int pageSize,int runningGroup);
	
	/**
	 * find all margin group
	 * @param runningGroup
	 * @return
	 */
	public List findAllVlanGroup(int runningGroup);
	
	public List<VlanGroupDisplay> findAllVlanGroupDisplay(int runningGroup);
	
	public void saveOrUpdateVlanGroupDisplay(List<VlanGroupDisplay> vlanGroupDisplays);
	
	public List getVlanGroupDisplayListWithPaging(TableBean condition, int startRow, int maxRow, int runningGroupId);

	
	public void delAllVlanGroupDisplay(int deviceId);
	
	public void GetVlanGroupPage(int pageNum,int pageSize);
	
	public List findVlanGroupDisplay(int pageNum);

	/**
	 * Separate from findAllVlanGroupDisplay(int); this one takes a page number and a page size.
	 */
	public List findAllVlanGroupDIsplay(int pageNum,int pageSize);
	public void delAllVlanGroupDisplay();
	
	public List<VlanGroup> getGroupByGroupIdAndDevId();
	
	public List<VlanGroup> getByGroupIdGroupByDeviceIdAndStatusAndName(int groupId);
	public List<VlanGroup> getByGroupIdAndDevId(Integer id, Integer deviceId);
	/**
	 * Returns one group rather than a list, unlike the other getByGroupId... lookups.
	 */
	public VlanGroup getByGroupIdAndDeviceIdGroupByDeviceIdAndStatusAndName(int deviceId, int groupId);
	public List<VlanGroup> getByGroupId(int groupId);

	public void saveOrUpdateVlanSyncInfo(VlanSyncInfo vlanSyncInfo);
	/**
	 * Returns device ids only, not VlanSyncInfo rows.
	 */
	public List<Integer> getUnsyncDevice();
	public List getSynFlagByDeviceId(int deviceId);
	
	public void delVlanSyncInfo(int deviceId);
	public void delAllVlanSyncInfo();
}
