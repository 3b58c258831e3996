/*
 * Dispatches UI operation codes to handlers that read or change the device and network topology of
 * a map: moving devices between networks or device types, listing a map level's components,
 * grouping devices by type, loading device groups, and returning whole network trees. Each handler
 * casts uiData.getData() to the payload its operation expects, queries one of the injected DAOs,
 * and writes its result back into the same UiData it returns. List handlers enrich devices with
 * alarm and monitor status through retriveDeviceAlarmStatus before returning. The DAOs and the
 * monitoring service arrive through setters and must be set before an operation that uses them
 * runs.
 */
package com.telvetor.midas.core.task.otv;

import com.telvetor.midas.core.bean.otv.DeviceFilterParam;
import com.telvetor.midas.core.bean.otv.DeviceViewBean;
import com.telvetor.midas.core.bean.otv.DisplayBean;
import com.telvetor.midas.core.bean.devicemgmt.GroupViewBean;
import com.telvetor.midas.core.bean.otv.MoveBean;
import com.telvetor.midas.core.bean.otv.OtvDeviceTypeBean;
import com.telvetor.midas.core.bean.otv.OtvTreeNode;
import com.telvetor.midas.core.dao.AlarmSummaryDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.dao.UnManagedDeviceDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.service.performance.MonitoringService;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.DeviceTypeModelUtil;
import com.telvetor.midas.core.task.vlan.VlanSyncUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtvUiTask extends AbstractUiTask {
	private MonitoringService monitoringService;
	private static final Logger logger = LoggerFactory.getLogger(OtvUiTask.class);

	/**
	 * Topology path given to a device whose new parent network is null, that is, one moved to the
	 * root level.
	 */
	private static final String ROOT_PATH = "0";
	protected DeviceMgmtDao dao;
	protected UnManagedDeviceDao unManagedDeviceDao;
	protected DeviceSummaryDao deviceJdbcDao;
	private DeviceMgmtInit devMgmtInit;
	protected DeviceTypeDao deviceTypeDao;
	protected AlarmSummaryDao alarmDao;
	protected PerformanceMonitoringDao monitorDao;

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	/**
	 * @param deviceTypeDao the deviceTypeDao to set
	 */
	public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
		this.deviceTypeDao = deviceTypeDao;
	}

	public void setAlarmDao(AlarmSummaryDao dao) {
		this.alarmDao = dao;
	}

	public void setMonitorDao(PerformanceMonitoringDao dao) {
		this.monitorDao = dao;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		// The payload class each handler casts to must match the op code, so a mismatched request
		// fails with a ClassCastException inside the handler.
		int optype = uiData.getOpType();

		Object returnUiData;
		if (optype == OpType.OP_MOVE) {
			returnUiData = moveDevice(uiData);

		} else if (optype == OpType.OP_DEVICEVIEW_LIST) {
			returnUiData = getDeviceViewList(uiData);

		} else if (optype == OpType.OP_GROUPVIEW_LIST) {
			returnUiData = getGroupViewList(uiData);

		} else if (optype == OpType.OP_DEVICEVIEW_MOVE) {
			returnUiData = moveInDeviceTypeView(uiData);

		} else if (optype == OpType.OP_UPDATE_STATUS) {
			returnUiData = updateNetworkStatus(uiData);

		} else if (optype == OpType.OP_OTV_ALL_NODES) {
			returnUiData = getOtvAllLevelNodes(uiData);
		} else if (optype == OpType.OP_DEVICE_SELECT_SEARCH) {
			returnUiData = getAllDevicesByMapAndCondition(uiData);
		} else if (optype == OpType.OP_GET_DEVICE_BY_IDS) {
			returnUiData = getAllDeviceByIds(uiData);
		} else if (optype == OpType.OP_OTV_ALL_NETWORK_NODES) {
			returnUiData = getOtvAllLevelNetworkNodes(uiData);
		} else {
			// Op codes not handled here fall back to the behaviour of AbstractUiTask.
			returnUiData = super.customOperation(uiData);
		}

		return returnUiData;
	}

	/**
	 * Reads only srcSubnetId from the MoveBean; moveDevice fills that field in the bean it
	 * returns, so the same bean can be sent here to refresh the source network. An id with no
	 * network is ignored, and the request comes back unchanged.
	 */
	private UiData updateNetworkStatus(UiData uiData) {

		MoveBean moveBean = (MoveBean) uiData.getData();

		Network srcSubnet = dao.findById(com.telvetor.midas.core.pojo.devicemgmt.Network.class,
				moveBean.getSrcSubnetId());

		if (srcSubnet != null) {
			// dao.update runs only when updateStatus returns true.
			if (srcSubnet.updateStatus()) {
				dao.update(srcSubnet);
			}
		}

		return uiData;
	}

	// operation used by intf view, move in the otv device view.
	private UiData moveInDeviceTypeView(UiData uiData) {

		// In this operation destSubnetId carries a DeviceType id, not a network id.
		MoveBean moveBean = (MoveBean) uiData.getData();

		Device movedDevice = dao.findById(Device.class, moveBean.getMovedNodeId());

		DeviceType changedDeviceType = deviceTypeDao.findById(DeviceType.class,
				moveBean.getDestSubnetId());

		// The null last argument leaves the model choice to DeviceTypeModelUtil.
		DeviceTypeModelUtil.changeDeviceTypeAndModel(dao, movedDevice, changedDeviceType, null);

		return uiData;
	}

	/**
	 * to do this move, need to understand the data structure. A network has a
	 * list of componentIds, which is lower componts' ids. For a device, add it
	 * to a differenct network, the final componentId list of srcSubnet, and
	 * destSubnet, parentComponent of moved device, all need to be changed
	 * properly.
	 *
	 */
	private UiData moveDevice(UiData uiData) {
		// The MoveBean must hold the moved device id and the destination network id; a destination
		// id with no network is treated as the root level.
		MoveBean moveBean = (MoveBean) uiData.getData();

		Device movedDevice = dao.findById(Device.class, moveBean.getMovedNodeId());

		// change parent component - DeviceComponent
		Network destSubnet = dao.findById(
				com.telvetor.midas.core.pojo.devicemgmt.Network.class, moveBean.getDestSubnetId());

		// Must run before setParentComponent below, or the old parent id is lost; a device with no
		// parent records 0.
		moveBean.setSrcSubnetId(movedDevice.getParentComponent() == null ? 0 : movedDevice.getParentComponent().getId());

		movedDevice.setParentComponent(destSubnet);

		// Path is the parent's path plus its own id: a parent with path "0,3" and id 7 gives
		// "0,3,7"; no parent gives ROOT_PATH.
		movedDevice.setTopologyPath(movedDevice.getParentComponent() == null ? ROOT_PATH :
			movedDevice.getParentComponent().getTopologyPath()+ ","+movedDevice.getParentComponent().getId()	);

		if (destSubnet == null) { // move to root folder
			dao.saveOrUpdate(movedDevice);

		} else {
			// Only the destination's member list and status change; the source network is left
			// alone, and only its id goes back in the bean.
			destSubnet.addMemberDevice(movedDevice); // change the destNetwork's
												// component list.
			destSubnet.updateStatus();
			// In this branch the network is saved, and the device is not saved separately.
			dao.saveOrUpdate(destSubnet);
		}

		uiData.setData(moveBean);
		return uiData;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("enter uiGetList");
		DisplayBean beanFromUi = (DisplayBean) data.getData();

		// getComponentsByMap builds a new bean, so the request's map and subnet ids are copied
		// onto it before it is returned.
		DisplayBean resultBean = getComponentsByMap(beanFromUi);
		resultBean.setCurrentMapId(beanFromUi.getCurrentMapId());
		resultBean.setSubetId(beanFromUi.getSubetId());
		data.setData(resultBean);

		logger.debug("out uiGetList");
		return data;
	}

	public DisplayBean getComponentsByMap(DisplayBean displayBean) {
		// In unspecified-folder mode the result holds only the unmanaged devices, converted to
		// Device, and no subnets.
		if (displayBean.isUnspecifiedFolderFlag()) {
			// get unManagedDevies
			DisplayBean resultBean = new DisplayBean();
			ArrayList<Device> devices = new ArrayList<Device>();
			ArrayList<UnManagedDevice> unManagedDevices = (ArrayList<UnManagedDevice>) unManagedDeviceDao
					.getAllUnManagedDevices();
			copyUnManagedDevices(unManagedDevices, devices);
			resultBean.setDevices(devices);
			return resultBean;
		}

		List<MapComponent> originNodeList = deviceJdbcDao.getComponentsByMap(displayBean.getCurrentMapId(),
				displayBean.getSubetId(), true);

		// Subnet id 0 marks the top level of the map, the only level that also gets the
		// unspecified folder.
		DisplayBean returnedDispBean = sortMapComponet(displayBean.getCurrentMapId(), originNodeList);

		// get UN-Managed Objects
		if (displayBean.getSubetId() == 0) {
			// A fresh Network carries the stored folder's name, path and type, so the members set
			// here are never placed on the stored entity.
			Network unspecifiedFolderForUI = new Network();
			Network unspecifiedFolder = dao.getNetworkByType(MapComponent.MapComponentType.UnspecifiedFolder.ordinal());
			unspecifiedFolderForUI.setDisplayName(unspecifiedFolder.getDisplayName());
			unspecifiedFolderForUI.setTopologyPath(unspecifiedFolder.getTopologyPath());
			unspecifiedFolderForUI.setComponentType(unspecifiedFolder.getComponentType());
			List<UnManagedDevice> unManagedDevies = unManagedDeviceDao.getAllUnManagedDevices();
			// The folder is attached only when at least one unmanaged device exists; otherwise the
			// result has no unspecified folder.
			if (unManagedDevies != null && !unManagedDevies.isEmpty()) {
				List<Device> unManagedList = new ArrayList<Device>();
				copyUnManagedDevices(unManagedDevies, unManagedList);
				unspecifiedFolderForUI.setMemberDevices(unManagedList);
				unspecifiedFolderForUI.setMemberDeviceNumber(unManagedList.size());
				returnedDispBean.setUnspecifiedFolder(unspecifiedFolderForUI);
			}

		}

		return returnedDispBean;

	}

	/**
	 * Keeps the input order and splits the components into networks and devices, filling each
	 * network's sub-network and sub-device counts.
	 */
	private DisplayBean sortMapComponet(int mapId, List<MapComponent> originNodeList) {
		DisplayBean resultBean = new DisplayBean();
		ArrayList<Network> subnetList = new ArrayList<Network>();
		ArrayList<Device> deviceList = new ArrayList<Device>();
		try {

			// Root device count is queried with network id -1.
			resultBean.setRootDeviceNumbers(dao.countSubDeviceByMapAndNetworkId(mapId, -1));

			for (MapComponent comp : originNodeList) {
				if (comp instanceof Network) {
					// Sub-network counts come from dao and device counts from deviceJdbcDao, both
					// per network, so a level with n networks makes 2n count queries.
					int totalSubNetwork = dao.countSubNetworkByMapAndNetworkId(mapId, comp.getId());
					int totalSubDeviceNumber = deviceJdbcDao.countAllSubDeviceByMapAndNetworkId(mapId, comp.getId());

					Network network = (Network) comp;
					network.setMemberNetworkNumber(totalSubNetwork);
					network.setMemberDeviceNumber(totalSubDeviceNumber);

					subnetList.add(network);

				} else if (comp instanceof Device) {
					Device otvDevice = (Device) comp;
					deviceList.add(otvDevice);
				}
			}
		} catch (Exception ex) {
			// Any failure is logged and rethrown unchecked, so no partially filled bean is
			// returned.
			logger.error(ex.getMessage());
			throw new RuntimeException(ex);
		}

		// Status is injected into devices only; networks carry just their counts.
		retriveDeviceAlarmStatus(deviceList, mapId);

		resultBean.setSubnets(subnetList);
		resultBean.setDevices(deviceList);

		return resultBean;
	}

	/**
	 * Differs from getOtvAllLevelNodes only in the DAO query used to load the tree.
	 */
	private UiData getOtvAllLevelNetworkNodes(UiData uiData) {
		DisplayBean beanFromUi = (DisplayBean) uiData.getData();

		OtvTreeNode originNode = deviceJdbcDao.getOtvNetworkByMap(beanFromUi.getCurrentMapId());

		sortOtvAllLevelNodes(originNode, beanFromUi.getCurrentMapId());

		uiData.setData(originNode);
		return uiData;
	}

	private UiData getOtvAllLevelNodes(UiData uiData) {
		DisplayBean beanFromUi = (DisplayBean) uiData.getData();

		OtvTreeNode originNode = deviceJdbcDao.getOtvByMap(beanFromUi.getCurrentMapId());

		sortOtvAllLevelNodes(originNode, beanFromUi.getCurrentMapId());

		uiData.setData(originNode);
		return uiData;
	}
	
	/**
	 * Recurses into each node's getSubNetworks depth first; the tree handed back is the one loaded
	 * by the DAO.
	 */
	private void sortOtvAllLevelNodes(OtvTreeNode originNode, int mapId) {
		
		for (OtvTreeNode subNetwork : originNode.getSubNetworks()) {
			sortOtvAllLevelNodes(subNetwork, mapId);
		}
	}
	
	
	/**
	 * Groups the map's devices by device type. When deviceTypesToShow is set, devices whose type
	 * name is not in it are skipped, and "Switch" devices are kept only if VLAN support and
	 * firmware both pass VlanSyncUtil. A null filter keeps every device.
	 */
	protected UiData getDeviceViewList(UiData data) {
		logger.debug("enter getDeviceViewList");
		DeviceViewBean beanFromUi = (DeviceViewBean) data.getData();
		List<Device> originNodeList = deviceJdbcDao.getAllDeviceByMap(beanFromUi.getCurrentMapId());

		Map<OtvDeviceTypeBean, List<Device>> devicesByType = new HashMap<OtvDeviceTypeBean, List<Device>>();

		for (Device comp : originNodeList) {
			// A new key is built per device, so devices of one type share a list only through
			// OtvDeviceTypeBean's equals and hashCode.
			OtvDeviceTypeBean deviceTypeBean = new OtvDeviceTypeBean();
			String deviceTypeName = comp.getDeviceType().getName();
			
			if( beanFromUi.getDeviceTypesToShow()!= null && ! isInToShowDeviceType(deviceTypeName,  beanFromUi.getDeviceTypesToShow())) {
				continue;
			} else if( beanFromUi.getDeviceTypesToShow()!= null && deviceTypeName.equals("Switch") && isInToShowDeviceType(deviceTypeName,  beanFromUi.getDeviceTypesToShow())) {
				if( ! VlanSyncUtil.isSupportVlan(comp) || ! VlanSyncUtil.isFirmwareVersionMet(comp))
					continue;
			} 
			
			deviceTypeBean.setId(comp.getDeviceType().getId());
			deviceTypeBean.setName(comp.getDeviceType().getName());

			if (devicesByType.containsKey(deviceTypeBean)) {
				List<Device> currentDevices = devicesByType.get(deviceTypeBean);
				currentDevices.add(comp);
			} else {
				List<Device> newDevices = new ArrayList<Device>();
				newDevices.add(comp);
				devicesByType.put(deviceTypeBean, newDevices);
			}
		}

		// Status is injected only when isNeedAlarmMonitorState is true and either no type filter
		// is set or deviceType is "0": filter ["Switch"] with deviceType "0" injects, while the
		// same filter with deviceType null does not.
		if (( beanFromUi.getDeviceTypesToShow() == null || (  beanFromUi.getDeviceType() != null && beanFromUi.getDeviceType().equals("0") ) )
				&& beanFromUi.isNeedAlarmMonitorState()) {
				
			for (List<Device> typeDevices : devicesByType.values()) {
				retriveDeviceAlarmStatus(typeDevices, beanFromUi.getCurrentMapId());
			}
		}

		// The grouped map replaces the device list on the request bean, which is returned itself.
		beanFromUi.setDeviceList(devicesByType);
		data.setData(beanFromUi);

		logger.debug("out getDeviceViewList");
		return data;
	}

	protected UiData getGroupViewList(UiData data) {
		logger.debug("enter getGroupViewList");
		GroupViewBean viewBean = (GroupViewBean) data.getData();

		Integer groupId = viewBean.getGroupId();

		// Members get status for the map id given in the view bean, not one stored on the group.
		DeviceGroup group = deviceJdbcDao.getDeviceGroupById(Integer.valueOf(groupId));

		retriveDeviceAlarmStatus(group.getMemberDevices(), viewBean.getMapId());

		data.setData(group);

		logger.debug("out getGroupViewList");
		return data;
	}

	private UiData getAllDevicesByMapAndCondition(UiData uiData) {
		DeviceFilterParam beanFromUi = (DeviceFilterParam) uiData.getData();

		// The whole filter bean is passed on, so the DAO decides which of its fields narrow the
		// search.
		List<Device> originNodeList = deviceJdbcDao.getAllDeviceByMapAndCondition(beanFromUi.getCurrentMapId(),
				beanFromUi);
		uiData.setData(originNodeList);
		return uiData;
	}

	private UiData getAllDeviceByIds(UiData uiData) {
		@SuppressWarnings("unchecked")
		List<Integer> devIdList = (List<Integer>) uiData.getData();

		List<Device> deviceList = dao.getDevicesByIds(devIdList);

		uiData.setData(deviceList);
		return uiData;
	}

	private void retriveDeviceAlarmStatus(List<Device> devices, int mapId) {
		// Alarm status comes from the AlarmStatusManager singleton, then monitor status scoped to
		// the map; the method returns nothing, and callers return the same lists afterwards.
		AlarmStatusManager.getInstance().injectAlarmStatus(devices);
		monitoringService.injectMonitorStatus(devices, mapId);
	}

	private boolean isInToShowDeviceType(String deviceTypeName, String[] deviceTypesToShow) {
		boolean result = false;
		// Exact, case-sensitive match; the loop keeps going after a hit, and an empty array gives
		// false.
		for(String typeToShow:deviceTypesToShow ) {
			
			if(typeToShow.equals(deviceTypeName)) 
				result = true;
			
		}
		return result;
	}
	
	/**
	 * Appends to the given list without clearing it, so callers pass a new one. Each copy shows
	 * its IP as display name, keeps the id and MAC, and gets the unmanaged status ordinal.
	 */
	private void copyUnManagedDevices(List<UnManagedDevice> unManagedDevies, List<Device> unManagedList) {
		for (UnManagedDevice unManageDevice : unManagedDevies) {
			Device unDevice = new Device();
			unDevice.setDisplayName(unManageDevice.getDeviceIp());
			unDevice.setDeviceIp(unManageDevice.getDeviceIp());
			unDevice.setId(unManageDevice.getId());
			unDevice.setDeviceStatus(MapComponent.MapComponentStatus.unmanaged.ordinal());
			unDevice.setMac(unManageDevice.getMac());
			unManagedList.add(unDevice);
		}
	}

	/**
	 * @return the devMgmtInit
	 */
	public DeviceMgmtInit getDevMgmtInit() {
		return devMgmtInit;
	}

	/**
	 * @param devMgmtInit
	 *            the devMgmtInit to set
	 */
	public void setDevMgmtInit(DeviceMgmtInit devMgmtInit) {
		this.devMgmtInit = devMgmtInit;
	}

	public MonitoringService getMonitoringService() {
		return monitoringService;
	}

	/**
	 * Required by every status injection in this class.
	 */
	public void setMonitoringService(MonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}

	public void setDeviceJdbcDao(DeviceSummaryDao deviceJdbcDao) {
		this.deviceJdbcDao = deviceJdbcDao;
	}

	public void setUnManagedDeviceDao(UnManagedDeviceDao unManagedDeviceDao) {
		this.unManagedDeviceDao = unManagedDeviceDao;
	}

}
