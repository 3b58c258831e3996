/*
 * Declares the data access for devices, networks and subnets, interfaces as Connector records,
 * maps and the components placed on them, plus auto-discover and wireless records, on top of what
 * BaseDao provides. Callers read through lookups, counts and paged searches driven by a
 * SearchParam or TableBean with page and row numbers. They write through position saves, status
 * updates, renames and forced deletes. Boolean arguments such as loadDevice, loadMembers and
 * loadComponent come before the ids they apply to.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.dao.BaseDao;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This dao is for device managment.
 */
public interface DeviceMgmtDao extends BaseDao {

    List<Device> getAllDevices();

    List<Device> getAllDevicesLoadingPorts();

    List<Device> getAllGateways();

    List<Device> getMemberDevicesBySubnet(Network subnet);

    /**
     * The boolean comes before the id, so a call reads getNetworkById(true, id); what the flag
     * changes in the returned Network is up to the implementing class.
     */
    Network getNetworkById(boolean loadDevice, int id);

    Network getNetworkByType(int type);

    List<Network> getAllSubnets();

    List<Network> getSubnetsByGateway(Device gateway);

    List<Connector> getAllInterfaces();

    List<Connector> getInterfacesByDevice(int deviceId);

    List<Connector> getInterfacesBySubnet(Network subnet);

    /**
     * Takes the same Network parameter type as getInterfacesBySubnet, and the signature alone does
     * not tell the two apart, so check the implementation before swapping one for the other.
     */
    List<Connector> getInterfacesByNetwork(Network subnet);

    List<Device> getDevicesByIp(String ip);

    List<Device> getDevicesByDisplayName(String displayName);

    Device getDeviceByMac(String mac);

    List<Device> getDevicesByMacs(List<String> macs);

    Network getSubnetByDevice(Device gateway);

    Network getSubnetByNetAddressAndNetMask(String netAddress, String netMask);

    Connector getInterfaceByGatewayAndSubnet(Device gateway, Network subnet);

    List<Device> getDevicesByCriteria(String displayName, byte mode, String mac);

    int countOfflineDeviceAmount();

    int countOnlineDeviceAmount();

    int countTotalDeviceAmount();

    int countSubNetworkByMapAndNetworkId(int mapId, int networkId);

    int countSubDeviceByMapAndNetworkId(int mapId, int networkId);

    /**
     * status is varargs: a call with only a type passes an empty int array, and several statuses
     * arrive together as one array.
     */
    int countDeviceByTypeAndStatus(int type, int... status);

    /**
     * page and rows pick the slice and sidx names the sort field; getInventoryByConditionNoPaging
     * and countDeviceNumberByCondition take the same SearchParam and sidx, so a pager can pair a
     * slice with its total.
     */
    SearchListBean getInventoryByCondition(SearchParam searchParam, int page, int rows, String sidx);

    List<MapComponent> getInventoryByConditionNoPaging(SearchParam searchParam, String sidx);

    Integer countDeviceNumberByCondition(SearchParam searchParam, String sidx);

    /**
     * Varargs id: calling with no ids passes an empty int array, not null.
     */
    List<MapComponent> getAllMapComponents(int... id);

    List<MapComponent> getAllPhysicalComponents();

    List<MapComponent> getAllMembersBySubnet(Network network);

    AutoDiscoverSetting getAutoDiscoverSetting();

    List<Network> getSubnetsBySubnet(Network network);

    int clearAllComponents();

    /**
     * Overloaded by the String version further down; a call with a bare null literal will not
     * compile, because both Integer and String fit.
     */
    Map getMapLoadingMembers(Integer mapId);

    /**
     * Returns a single Map even though mapId is varargs, so passing several ids still yields one
     * result.
     */
    Map getMapById(boolean loadMembers, boolean loadComponent, int... mapId);

    List<Map> getAllMaps();

    Map getDefaultMap();

    Map getMapByName(String displayName);

    Map getMapLoadingMembers(String name);

    MappedComponent getMappedComp(Map map, MapComponent component);

    List<MapComponent> getComponentsByDefaultMap(int componentType, boolean includeLldpLink);

    List<MapComponent> getComponentsByMap(int componentType, int mapId, boolean includeLldpLink);

    /**
     * Shares its name with the boolean overload above but returns MappedComponent. A call with
     * only componentType and mapId matches this varargs form, since the other form needs a boolean
     * third argument.
     */
    List<MappedComponent> getComponentsByMap(int componentType, int mapId, long... deviceId);

    List<MapComponent> getComponentsByIds(List<Integer> componentIds);

    List<Device> getDevicesByIds(List<Integer> deviceIds);

    List<Device> getDevicesByModel(String modelId);

    void forceDeleteComponent(MapComponent component);

    /**
     * deviceStatus is varargs, so leaving it out passes an empty array.
     */
    List<Device> getDeviceByType(int deviceType, int... deviceStatus);

    void removeDeviceFromAllGroups(int currentIndex, int currentEntry, boolean flush);

    List<Map> getMapsByCondition(TableBean condition, int page, int rows);

    int removeComponentFromMap(int mapId, Map map);

    void forceDeleteMap(Map map);

    void removeMapFromAllAccounts(int mapId);

    void removeAllMappedComponents();

    List<MapComponent> getComponentsByDiscoveredTime(Date startTimeClone);

    Network getSubnetById(int networkId);

    List<Device> getDevicesByInterval(short counter);

    List<Device> getDevsLoadingPortsByInterval(short counter);

    void savePositions(List<MappedComponent> mappedComponentsForSaving, int mapId);

    void updateNetworkBackground(int componentId, MapComponent network, CustomIcon customIcon);

    CustomIcon queryNetworkBackground(int componentId, MapComponent network);

    void updateStatus(Collection<MapComponent> deviceNetworksForUpdate);

    Network getNetworkLoadingMembers(int networkId);

    void removeMapComponent(int id);

    void removeAllMapComponent();

    List<Integer> getDeviceIdsByMapId(int mapId);

    List<Map> getAllMapContainsComponent(int componentId);

    int countChildSubnet(int parentNetworkGroupId);

    void updateDisplayName(int id, String displayName);

    void updateMac(int id, String mac);

    /**
     * Returns a raw List, so callers must cast the elements; pageNo and pageSize pick the page,
     * while orderName and order pass the sort field and direction as Strings.
     */
    List getDeviceByTypeHasPaging(int deviceType, int status, int pageNo, int pageSize, String orderName, String order);

    List getDeviceByGroupHasPaging(int deviceType, int pageNo, int pageSize, String orderName, String order);

    int countDeviceByTypeAndMap(int status, int mapId);

    int countDeviceByGroup(int groupId);

    List<MappedComponent> getMapsByDeviceId(int id);

    List<Device> getAllDevicesWithMACIgnoreMap();

    List<Device> getAPConfigNotFinishList();

    List<WirelessBasicInfo> getByAPProfileId(Integer apProfileId);

    List<Device> getByDevAscByRoomNum(List<Integer> devIds);

    /**
     * The device id is passed as a String here, unlike the int ids most other methods take.
     */
    String getDevicePath(String deviceId);

    void updateOnlyApCfgAndFlush(WirelessBasicInfo info);

    void updateExceptApCfg(WirelessBasicInfo info);
}
