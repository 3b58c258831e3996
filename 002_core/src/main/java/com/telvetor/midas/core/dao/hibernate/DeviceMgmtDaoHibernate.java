/*
 * Gives device-management data access over one database through two routes: Hibernate (HQL,
 * Criteria and session callbacks) for entity graphs, and a JdbcTemplate for plain SQL, batch
 * updates and lightweight row mapping. Devices, networks and connectors are map components, and
 * MappedComponent rows place them on maps. Many map-scoped queries fall back to the map named
 * "DefaultMap" when no usable id is given. Search screens build their filter with ConditionHql
 * from a SearchParam, and the same filter feeds both the paged list query and its count. Row
 * mappers rebuild partial objects and resolve types, models and icons from lists loaded once per
 * call.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.customicons.BindObject;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DiscoverFilter;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.util.Util;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DeviceMgmtDaoHibernate extends BaseDaoImpl implements
        DeviceMgmtDao {

    private static final Logger logger = Logger
            .getLogger(DeviceMgmtDaoHibernate.class);
    private static final String NETWORK_CLASS = "Network";
    /**
     * Injected through setJdbcTemplate and used by every plain-SQL method here, so it must be set
     * before any of them runs, while the Hibernate template comes from the base class.
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * Writes only the four WLAN columns of one wirelessbasicinfo row with plain SQL and leaves
     * every other column as it is. When the id is null the method returns before any statement
     * runs. The argument order must follow the placeholders, with the id bound last to the where
     * clause.
     */
    @Override
    public void updateExceptApCfg(WirelessBasicInfo info) {
        logger.debug("enter updateExceptApCfg, id: " + info.getId());
        if (info.getId() == null) {
            return;
        }
        Object[] args = new Object[] { info.getWlanssid(),
                info.getWlanMode(), info.getWlanChannel(), info.getWlanPower(),
                info.getId() };
        String hql = "update wirelessbasicinfo set wlanssid=?,wlanmode=?,wlanchannel=?, wlanpower = ? where id=?";
        jdbcTemplate.update(hql, args);
    }

    /**
     * Updates only the three AP configuration fields of one WirelessBasicInfo through an HQL bulk
     * update. The values and the id are joined into the query text rather than bound, so each
     * getter must return something HQL can read as a literal. The session is flushed before the
     * callback returns. A null id makes this a no-op.
     */
    public void updateOnlyApCfgAndFlush(final WirelessBasicInfo info) {
        logger.debug("enter updateOnlyApCfg, id: " + info.getId());
        if (info.getId() == null) {
            return;
        }
        getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String hql = "update WirelessBasicInfo set apCfg.currentChannel="
                        + info.getApCfg().getCurrentChannel()
                        + ",apCfg.applyMode="
                        + info.getApCfg().getApplyMode()
                        + ",apCfg.applyStatus="
                        + info.getApCfg().getApplyStatus()
                        + " where id="
                        + info.getId();
                logger.debug("update hql: " + hql);
                Query query = session.createQuery(hql);
                query.executeUpdate();
                session.flush();
                return null;
            }
        });
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
    
    public List<Device> getAllDevices(){
        String hql = "from Device d";
        return (List<Device>)getHibernateTemplate().find(hql);
    }

    /**
     * Loads every Device and touches each one's TCP port collection while the session is open, so
     * the ports are loaded and can be read after the callback returns. Without the size() call a
     * lazy collection could not be read once the session closes.
     */
    public List<Device> getAllDevicesLoadingPorts() {
        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                List<Device> devices = session.createQuery("from Device d")
                        .list();
                if (!CollectionUtils.isEmpty(devices)) {
                    for (Device device : devices) {
                        device.getTcpPorts().size();
                    }
                }
                return devices;
            }
        });
    }

    /**
     * Returns only devices flagged as gateways, ordered by IP text, so the order is that of
     * strings, not of numeric addresses.
     */
    public List<Device> getAllGateways() {
        String hql = "from Device d where d.gatewayDevice = true order by deviceip";
        return (List<Device>) getHibernateTemplate().find(hql);
    }

    public List<Device> getMemberDevicesBySubnet(Network subnet) {
        String hql = "from Device d  where d.parentComponent = ? order by deviceip";
        return (List<Device>) getHibernateTemplate().find(hql, subnet);
    }

    public List<Network> getAllSubnets() {
        String hql = "from Network order by deviceip";
        return (List<Network>) getHibernateTemplate().find(hql);
    }
    
    /**
     * Joins devices, networks and interfaces so that it returns each network that is the
     * destination of an interface whose source is the given gateway's id. The gateway must not be
     * null, because its id is read before the query runs.
     */
    public List<Network> getSubnetsByGateway(Device gateway) {
        String hql = "select s from Device d, Network s, Interface i "
                + " where s.id = i.dest "
                + " and d.id = i.source "
                + " and i.source = ?";
        return (List<Network>) getHibernateTemplate().find(hql, gateway.getId());

    }

    public List<Connector> getAllInterfaces() {
        String hql = "from Connector";
        return (List<Connector>) getHibernateTemplate().find(hql);
    }

    /**
     * Matches connectors at either end, so the same id is bound twice, once for source and once
     * for dest. A connector whose both ends are the device still appears once.
     */
    public List<Connector> getInterfacesByDevice(int deviceId) {
        String hql = "from Connector i where i.source.id = ? or i.dest.id = ?";
        Object[] params = { deviceId, deviceId };
        return (List<Connector>) getHibernateTemplate().find(hql, params);
    }

    /**
     * Compares connector ends with the Network entity itself. Hibernate binds the entity by its
     * identifier, so the argument needs an id.
     */
    public List<Connector> getInterfacesBySubnet(Network subnet) {
        String hql = "from Connector i where i.source = ? or i.dest = ?";
        Object[] params = { subnet, subnet };
        return (List<Connector>) getHibernateTemplate().find(hql, params);
    }

    public List<Connector> getInterfacesByNetwork(Network network) {
        String hql = "from Connector i where i.source = ? or i.dest = ?";
        Object[] params = { network, network };
        return (List<Connector>) getHibernateTemplate().find(hql, params);
    }

    public List<Device> getDevicesByIp(String ip) {
        String hql = "from Device d where d.deviceIp = ?";
        return (List<Device>) getHibernateTemplate().find(hql, ip);
    }
    public List<Device> getDevicesByDisplayName(String displayName) {
        String hql = "from Device d where d.displayName = ?";
        return (List<Device>) getHibernateTemplate().find(hql, displayName);
    }
    /**
     * A null or empty MAC returns null without a query. Matching is case-insensitive because both
     * sides are upper-cased, so "aa:bb" finds a stored "AA:BB". When several devices share the
     * MAC, only the first row returned is used.
     */
    public Device getDeviceByMac(String mac) {
        if (StringUtils.isEmpty(mac)){
            return null;
        }
        
        String hql = "from Device d where upper(d.mac) = upper(?)";
        List<Device> devices = (List<Device>) getHibernateTemplate().find(hql, mac);
        return devices == null || devices.size() == 0 ? null : devices.get(0);
    }
    /**
     * Criteria "in" filter on the mac column. This comparison is case-sensitive, unlike
     * getDeviceByMac, so the caller must pass MACs in the stored case.
     */
    public List<Device> getDevicesByMacs(final List<String> macs) {

        return (List) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Criteria criteria = session
                        .createCriteria(Device.class).add(
                                Restrictions.in("mac", macs));
                return criteria.list();
            }
        });
        
    }

    /**
     * Returns the first network whose id matches the device's parentSubnet, or null when there is
     * no match. The device must be non-null for its id to be read.
     */
    public Network getSubnetByDevice(Device device) {
        String hql = "select s from Device d, Network s "
                + " where s.id = d.parentSubnet "
                + "and d.id = ?";
        List<Network> subnets = getHibernateTemplate().find(hql, device.getId());
        return subnets == null || subnets.size() == 0 ? null : subnets.get(0);
    }

    /**
     * Flushes the session before the lookup so pending changes in this session are written before
     * the network is read. When loadMembers is true, the member device collection is loaded inside
     * the session so it can be used after the callback returns.
     */
    public Network getNetworkById(final boolean loadMembers, final int id) {
        return (Network)getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                session.flush();
                Network net = (Network)session.get(Network.class, id);
                if (loadMembers) {
                    net.getMemberDevices().size();
                }
                return net;
            }
        });
    }
    /**
     * Uses the componentType column to find a network, such as the ordinal of the unspecified
     * folder type. When several rows match, it keeps only the first.
     */
    public Network getNetworkByType(int networkType) {
        String hql = "from Network d where d.componentType = ?";
        List<Network> networks = getHibernateTemplate().find(hql, new Integer(networkType));
        return networks == null || networks.size() == 0 ? null : networks.get(0);
    }
    
    /**
     * Finds a subnet by the exact address and mask strings. Both must be written the same way as
     * stored, because nothing normalizes them.
     */
    public Network getSubnetByNetAddressAndNetMask(String netAddr, String netMask) {
        String hql = "from Network s where s.deviceIp = ? and s.netMask = ?";
        Object[] params = {netAddr, netMask};
        List<Network> subnets = getHibernateTemplate().find(hql, params);
        return subnets == null || subnets.size() == 0 ? null : subnets.get(0);
    }

    /**
     * Returns the first connector that runs from the given device to the given subnet in that
     * direction only. A connector stored the other way round is not found.
     */
    public Connector getInterfaceByGatewayAndSubnet(Device device, Network subnet) {
        String hql = "from Connector i where i.source = ? and i.dest = ?";
        Object[] params = {device, subnet};
        List<Connector> faces = getHibernateTemplate().find(hql, params);
        return faces == null || faces.size() == 0 ? null : faces.get(0);
    }

    

    /**
     * Builds a Criteria filter step by step, and each argument can switch its filter off. A null
     * type or "all" in any case skips the type join. A status of -1 skips the status test. A null
     * or empty sysOid skips the OID test. With ("all", -1, null) the result is every device.
     */
    public List<Device> getDevicesByCriteria(final String deviceType,
            final byte deviceStatus, final String sysOid) {
        return (List<Device>) getHibernateTemplate().executeFind(
                new HibernateCallback() {
            public List<Device> doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Criteria criteria = session
                        .createCriteria(Device.class);
                if (deviceType != null
                        && !deviceType.equalsIgnoreCase("all")) {
                    // An alias is needed to compare the name of the related DeviceType, because
                    // Criteria cannot follow the path "deviceType.name" without a join.
                    criteria.createAlias("deviceType", "dt").add(Expression.eq("dt.name", deviceType));
                }
                if (deviceStatus != -1) {
                    // The byte is widened to int to match the type of the mapped deviceStatus
                    // property.
                    criteria.add(Expression.eq("deviceStatus",
                            (int) deviceStatus));
                }
                if (sysOid != null && !sysOid.isEmpty()) {
                    criteria.add(Expression.eq("sysOid", sysOid));
                }
                return criteria.list();
            }
        });
    }
    /**
     * Counts devices whose deviceStatus column equals 2, with no map scope, so devices on any or
     * no map are counted.
     */
    @Override
    public int countOfflineDeviceAmount() {
        String hql = "select count(*) from Device d where d.deviceStatus = 2";
        return countTotalAmount(hql, new Object[0]);
    }

    @Override
    public int countOnlineDeviceAmount() {
        String hql = "select count(*) from Device d where d.deviceStatus = 1";
        return countTotalAmount(hql, new Object[0]);
    }
    /**
     * Counts only Device components that have a mapping row on the default map, through an exists
     * subquery on mappedcomponent. The default map must exist, because its id is read before the
     * query.
     */
    @Override
    public int countTotalDeviceAmount() {
        int mapId = this.getDefaultMap().getId();
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from mapcomponent mc where class='Device'");
        sb.append(" and exists (select mcd.id from mappedcomponent mcd where mcd.map = ? and mcd.component = mc.id)");
        return jdbcTemplate.queryForInt(sb.toString(), new Object[]{mapId});
    }
    /**
     * Takes a type id and a variable list: params[0] is the status, where a negative value means
     * any status, and params[1], if given, is the map id. With one element the default map is
     * used. For example (3, 1) counts type 3 with status 1 on the default map, and (3, -1, 7)
     * counts type 3 in any status on map 7. At least one element is expected.
     */
    @Override
    public int countDeviceByTypeAndStatus(int typeId, int ...params) {
        StringBuilder sql = new StringBuilder();
        List<Object> parameters = new ArrayList<Object>();
        parameters.add(typeId);
        sql.append("select count(d) from MapComponent d,MappedComponent m where m.component = d.id ");
        sql.append(" and d.class='Device' and d.deviceType = ?");
        int status = params[0];
        if (status >= 0){
            sql.append(" and d.deviceStatus = ?");
            parameters.add(status);
        }
        // The start value of 1 is used as the map id only when the list has more than two
        // elements. Otherwise one of the branches below replaces it.
        int mapId = 1;
        if (params.length == 1){
            Map m = getDefaultMap();
            mapId = m.getId();
        }else if (params.length == 2){
            mapId = params[1];
        }
        // The map id is added after the optional status so the bound values stay in the same order
        // as the placeholders in the text.
        parameters.add(mapId);
        sql.append(" and m.map = ?");
        return jdbcTemplate.queryForInt(sql.toString(), parameters.toArray());
    }
    /**
     * A mapId of -1 scopes the count to the map named "DefaultMap" by joining on the map's name.
     * Any other value is compared with the map id. In both cases only networks whose parent has
     * the given id are counted.
     */
    public int countSubNetworkByMapAndNetworkId(int mapId, int networkId) {
        StringBuffer hql = new StringBuffer();
        List<Object> valueList = new ArrayList<Object>();
        valueList.add(networkId);
        if (mapId == -1) {
            hql.append("select count(m) from Network m,MappedComponent mappedCom where m.parentComponent.id =? and m.id=mappedCom.component.id ");
            hql.append(" and mappedCom.map.name = ?");
            valueList.add("DefaultMap");
        } else {
            hql.append("select count(m) from Network m,MappedComponent mappedCom where m.parentComponent.id =? and m.id=mappedCom.component.id ");
            hql.append(" and mappedCom.map.id=?");
            valueList.add(mapId);
        }
        
        return countTotalAmount(hql.toString(), valueList.toArray());
    }
    @Override
    public int countSubDeviceByMapAndNetworkId(int mapId, int networkId) {
        StringBuffer hql = new StringBuffer(160);
        List<Object> valueList = new ArrayList<Object>();
        hql
                .append("select count(m) from Device m,MappedComponent mappedCom where m.id=mappedCom.component.id");
        
        if (mapId == -1) {            
            hql.append(" and mappedCom.map.name = ?");
            valueList.add("DefaultMap");
        } else {
            hql.append(" and mappedCom.map.id=?");
            valueList.add(mapId);
        }

        if (networkId > 0) {
            hql.append(" and m.parentComponent.id =?");
            valueList.add(new Integer(networkId));
        }

     
        return countTotalAmount(hql.toString(), valueList.toArray());
    }

    /**
     * Runs the paged search and a separate total count for the same filter. The list query uses a
     * ConditionHql with sorting on, while countDeviceNumberByCondition builds its own without
     * sorting, because an order by clause is not needed for a count. The classname is inserted
     * into the query as the entity name and must name an entity.
     */
    @Override
    public SearchListBean getInventoryByCondition(final SearchParam param,
            final int startRow, final int maxRow, String classname) {
        ConditionHql hqlBer = new ConditionHql(param, true);
        hqlBer.buildHqlString();

        String hqlTemp = "select mapCom from " + classname + " mapCom ";
        // buildHqlString leaves hql as an empty string when there is no condition, so this test
        // adds the filter text only when there is one.
        if (hqlBer.hql.length() > 0) {
            hqlTemp += hqlBer.hql;
        }
        String hql = hqlTemp;
        Object[] values = hqlBer.valueArray;
        int firstRow = startRow;
        int maxRows = maxRow;
        logger.debug("dev sql:" + hql);

        SearchListBean result = new SearchListBean();

        List<Object> deviceList = getPaging(hql, values, firstRow, maxRows);
        result.setList(deviceList);

        int amount = this.countDeviceNumberByCondition(param, classname);
        result.setAmount(amount);

        return result;
    }

    /**
     * Builds the same filter without the order by clause and returns every match in one query,
     * with no paging.
     */
    @Override
    public List<MapComponent> getInventoryByConditionNoPaging(
            SearchParam param, String classname) {
        ConditionHql hqlBer = new ConditionHql(param, false);
        hqlBer.buildHqlString();

        String hqlTemp = "select mapCom from " + classname + " mapCom ";
        if (hqlBer.hql.length() > 0) {
            hqlTemp += hqlBer.hql;
        }
        String hql = hqlTemp;
        Object[] values = hqlBer.valueArray;
        List<MapComponent> deviceList = find(hql, values);
        return deviceList;
    }

    @Override
    public Integer countDeviceNumberByCondition(SearchParam param,
            String classname) {
        logger.debug("count device by condition...");
        ConditionHql hqlBer = new ConditionHql(param, false);
        hqlBer.buildHqlString();

        StringBuilder hqlTemp = new StringBuilder();
        hqlTemp.append("select count(mapCom) from " + classname + " mapCom ");
        if (hqlBer.hql.length() > 0) {
            hqlTemp.append(hqlBer.hql);
        }
        String hql = hqlTemp.toString();
        Object[] values = hqlBer.valueArray;
        Integer amount = this.countTotalAmount(hql, values);
        return amount;
    }

    /**
     * Makes the sort direction one of two fixed keywords: "desc" in any case, with spaces around
     * it trimmed, gives desc, and anything else, including null, gives asc. Only these two words
     * ever reach the query text.
     */
    private String sortOrder(String sord) {
        return "desc".equalsIgnoreCase(StringUtils.trim(sord)) ? "desc" : "asc";
    }

    /**
     * Turns a SearchParam into the tail of an HQL query, holding extra joins, the where clause and
     * the optional order by clause. The field hql and the field valueArray are filled only by
     * buildHqlString, so it must be called before either is read. Each "?" in hql matches one
     * element of valueArray, in the same order.
     */
    class ConditionHql {
        SearchParam condition;
        Object[] valueArray;
        String hql = null;
        boolean sorting;

        public ConditionHql(SearchParam condition, boolean sorting) {
            this.condition = condition;
            this.sorting = sorting;
        }

        /**
         * Appends clauses in a fixed order: joins, the map scope that opens the where clause, then
         * the filters joined with "and", then the sort. Because the map clause always writes
         * "where" when a condition exists, the later filters can start with "and".
         */
        @SuppressWarnings("unchecked")
        private void buildHqlString() {
            List<Object> valueList = new LinkedList<Object>();
            StringBuilder conditionString = new StringBuilder();
            if (this.condition != null) {
                // category 0: devices, 1: networks
                if (condition.getCategory() == 0){
                    // Left joins to model and wireless info are added only for devices (category
                    // 0), so devices with no model or no wireless info stay in the result.
                    conditionString.append("left join mapCom.deviceModel ");
                    conditionString.append(" left join mapCom.wlanBasicInfo ");
                    conditionString.append(" left join mapCom.wlanBasicInfo.apCfg.apProfile ");
                }
                // Adds DeviceGroup to the from list. The link to the group is added to the where
                // clause further down, and only inside the device branch.
                if (condition.getGroupId() > 0){
                    conditionString.append(",DeviceGroup dg join dg.memberDevices dgd");
                }
                    // Finds the map with members not loaded. A map id of zero or below gives the
                    // default map. When no map is found, the raw map id from the condition is
                    // still used in the clause, so the where clause is written in both branches.
                    Map map = getMapById(false, true, condition.getMapid());
                    if (map != null) {
                        conditionString.append(",MappedComponent mappedCom ");
                        conditionString
                                .append("where mapCom.id=mappedCom.component and mappedCom.map="
                                        + map.getId());
                    } else {

                        conditionString.append(",MappedComponent mappedCom ");
                        conditionString
                                .append("where mapCom.id=mappedCom.component and mappedCom.map="
                                        + condition.getMapid());
                    }
                

                // Spaces in the name become wildcards, and upper() on both sides makes the match
                // case-insensitive. For example "core sw" becomes "%core%sw%" and matches the
                // display name "Core-SW01".
                if (condition.getName() != null
                        && !condition.getName().equals("")) {
                    String arg = "%" + condition.getName().replace(" ", "%")
                            + "%";
                    conditionString
                            .append(" and upper(mapCom.displayName) like upper(?)");
                    valueList.add(arg);
                }
                // process ip search
                if (condition.getIp() != null
                        && !condition.getIp().equals("")) {
                    // The same space-to-wildcard rule applies to the IP, but without upper(), so
                    // "10.1 5" becomes "%10.1%5%".
                    String arg = "%" + condition.getIp().replace(" ", "%")
                            + "%";
                    conditionString.append(" and mapCom.deviceIp like ?");
                    valueList.add(arg);
                }
                // process type
                if (condition.getType() != null
                        && !condition.getType().equals("")){
                    conditionString.append(" and ");
                    if (condition.getCategory() == 0){
                        conditionString.append("mapCom.deviceType.id = ?");
                        valueList.add(Integer.valueOf(condition.getType().trim()));
                    }else if (condition.getCategory() == 1){
                        conditionString.append("mapCom.componentType = ?");
                        valueList.add(Integer.valueOf(condition.getType().trim()));
                    }
                }
                // A status of "-1", like an empty status, means any status. Any other value is
                // trimmed and parsed as an integer.
                if (condition.getStatus() != null
                        && !condition.getStatus().equals("")
                        && !condition.getStatus().equals("-1")) {
                    conditionString.append(" and mapCom.deviceStatus = ?");
                    valueList.add(Integer.valueOf(condition.getStatus().trim()));
                }
                if (condition.getCategory() == 0){
                  //process firmware
                    if (condition.getFirmware() != null && !condition.getFirmware().equals("")){
                        // Firmware uses the same case-insensitive wildcard match as the name, so
                        // "v2 1" becomes "%v2%1%".
                        String arg = "%" + condition.getFirmware().replace(" ","%") + "%";
                        conditionString.append(" and upper(mapCom.firmware) like upper(?)");
                        valueList.add(arg);
                    }
                  //process model
                    if (condition.getModel() != null && !condition.getModel().equals("all")){
                        if (condition.getModel().equals("")){
                            conditionString.append(" and mapCom.deviceModel is null");
                        }else{
                            conditionString.append(" and mapCom.deviceModel.id = ?");
                            valueList.add(Integer.valueOf(condition.getModel().trim()));
                        }
                        
                    }else if (condition.getFixModelList() != null && condition.getFixModelList().size() > 0){
                        // Builds one placeholder for each name and then drops the trailing comma.
                        // For example the names A and B give "(?,?)", with A and B added to
                        // valueList in that order.
                        StringBuffer bf = new StringBuffer();
                        bf.append("(");
                        for (String modelName : condition.getFixModelList()){
                            bf.append("?,");
                            valueList.add(modelName);
                        }
                        bf.deleteCharAt(bf.length() - 1);
                        bf.append(")");
                        conditionString.append(" and mapCom.deviceModel.name in" + bf.toString());
                    }
                  //process sysoid
                    if (condition.getSysOid() != null && !condition.getSysOid().equals("all")){
                        if (condition.getSysOid().equals("")){
                            conditionString.append(" and (mapCom.sysOid is null or mapCom.sysOid = '')");
                        }else{
                            conditionString.append(" and mapCom.sysOid like ?");
                            valueList.add(condition.getSysOid());
                        }
                        
                    }
                  //process timetypes
                    if (condition.getTimeRange() != null
                            && condition.getTimeRange().getLastType() != 0) {
                        if (condition.getTimeRange().getStartTime() != null
                                && !condition.getTimeRange().getStartTime()
                                        .equals("")) {
                            conditionString
                                    .append(" and mapCom.discoveredDate >= ?");
                            valueList.add(DateUtil.parse(condition.getTimeRange()
                                    .getStartTime()));
                        }
                        if (condition.getTimeRange().getEndTime() != null
                                && !condition.getTimeRange().getEndTime()
                                        .equals("")) {
                            conditionString
                                    .append(" and mapCom.discoveredDate <= ?");
                            valueList.add(DateUtil.parse(condition.getTimeRange()
                                    .getEndTime()));
                        }
                    }
                  //process isSupportedSnmp
                    int type = PollingMethod.PollingType.SNMP.ordinal();
                    if (condition.isSupportedSnmp()) {
                        conditionString.append(" and mapCom.pollingMethod.pollingType ="
                                + type);
                    } else if (condition.isNotSupportedSnmp()) {
                        conditionString.append(" and mapCom.pollingMethod.pollingType !="
                                + type);
                    }
                    // Status polling works the same way: the enabled flag is checked first, and
                    // when neither flag is set there is no filter.
                    if (condition.isEnableStatusPolling()) {
                        conditionString
                                .append(" and mapCom.enableStatusPolling=true");
                    } else if (condition.isDisableStatusPolling()) {
                        conditionString
                                .append(" and mapCom.enableStatusPolling=false");
                    }
                    // This ties each result to the group member joined earlier, with the group id
                    // written in as a literal. It is the other half of the from-list join added at
                    // the top.
                    if (condition.getGroupId() > 0){
                        conditionString.append(" and mapCom.id=dgd.id and dg.id=" + condition.getGroupId());
                    }
                    // process profile id
                    if (condition.getProfileId() > 0) {
                            conditionString
                                    .append(" and mapCom.wlanBasicInfo.apCfg.apProfile.id="
                                            + condition.getProfileId());
                    }
                }else{
                    // For non-device categories, components of the unspecified folder type are
                    // left out by comparing with its ordinal.
                    conditionString.append(" and mapCom.componentType != " + MapComponent.MapComponentType.UnspecifiedFolder.ordinal());
                }
                // process parent
                if (condition.getParent() != null) {
                    // The parent is written into the query through its string form rather than
                    // bound, so its toString must give a value HQL can read.
                    conditionString.append(" and mapCom.parentComponent = "
                            + condition.getParent());
                }
                
                // Sorting applies only when paging asked for it and a table bean exists. A missing
                // or blank sort column, or one that isSortProperty rejects, falls back to the
                // newest lastUpdateDate first.
                if (condition.getTableBean() != null && sorting) {
                    if (condition.getTableBean().getSidx() == null
                            || condition.getTableBean().getSidx().equals("")
                            || !isSortProperty(StringUtils.trim(condition.getTableBean().getSidx()))) {
                        conditionString
                                .append(" order by mapCom.lastUpdateDate desc ");
                    } else {
                        // sysUptime is trimmed, turned into null when empty, and cast to long
                        // before ordering. Values stored as text then sort by number, so "90"
                        // comes before "100", and blank values become null instead of failing the
                        // cast.
                        if (condition.getTableBean().getSidx().equalsIgnoreCase("sysUptime")){
                            conditionString.append(" order by cast(nullif(trim(mapCom."
                                    + condition.getTableBean().getSidx().trim()
                                    + "),'') as long) "
                                    + sortOrder(condition.getTableBean().getSord()));
                        }else{
                            conditionString.append(" order by mapCom."
                                    + condition.getTableBean().getSidx() + " "
                                    + sortOrder(condition.getTableBean().getSord()));
                        }
                    }
                }
            }
            this.hql = conditionString.toString();
            this.valueArray = valueList.toArray();
        }
    }

    /**
     * An empty id list, or a first id of zero or below, selects the map named "DefaultMap".
     * Otherwise the map is looked up by id. A map that is not found gives an empty list, not null.
     */
    public List<MapComponent> getAllMapComponents(final int... mapId) {
        return (List<MapComponent>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    @SuppressWarnings("unchecked")
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        List<MapComponent> result = new ArrayList<MapComponent>();
                        String hql = null;
                        Query query = null;
                        
                        if (mapId.length == 0 || mapId[0] <= 0) {
                            hql = "from Map where name = ?";
                            query = session.createQuery(hql);
                            query.setParameter(0, "DefaultMap");
                        } else {
                            hql = "from Map where id =?";
                            query = session.createQuery(hql);
                            query.setParameter(0, mapId[0]);
                        }
                        Map m = (Map) query.uniqueResult();
                        if (m != null) {
                            List<MappedComponent> mappedComps = m.getMembers();
                            if (!CollectionUtils.isEmpty(mappedComps)) {
                                for (MappedComponent comp : mappedComps) {
                                    MapComponent c = comp.getComponent();
                                    // A lazy component may come back as a Hibernate proxy. Its
                                    // real implementation is added instead, so callers get the
                                    // concrete Device, Network or Connector and instanceof checks
                                    // on it behave as expected.
                                    if (c instanceof HibernateProxy) {
                                        HibernateProxy proxy = (HibernateProxy) c;
                                        Object o = proxy
                                                .getHibernateLazyInitializer()
                                                .getImplementation();
                                       
                                        result.add((MapComponent) o);
                                    } else {
                                        result.add(c);
                                    }
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Lists devices of one type on a map using plain SQL, falling back to the default map when no
     * positive map id is given. The rows from the bindobject/customicon join are loaded once
     * beforehand, so the mapper resolves the type and model from memory instead of querying once
     * per row.
     */
    @SuppressWarnings("unchecked")
    public List<Device> getDeviceByType(int deviceTypeId, final int ...mapId){
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        //cache icon & types
        StringBuilder typeSb = new StringBuilder();
        typeSb.append("select b.id as bid,b.name as bname,c.id as cid,c.path from bindobject b,customicon c where b.iconid = c.id");        
        List<Object> types = (List) jdbcTemplate.queryForList(typeSb.toString());
        
        sql.append("select m.* from MappedComponent mc,MapComponent m where mc.component = m.id and m.class='Device'");
        sql.append(" and m.deviceType = ?");
        args.add(deviceTypeId);
        int map = 0;
        if (mapId.length == 0 || mapId[0] <= 0){
            Map m = getDefaultMap();
            map = m.getId();
        }else{
            map = mapId[0];
        }
        args.add(map);
        sql.append(" and mc.map = ?");
        RowMapper mapper = new RowMapper(){
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                Device mc = new Device();
                mc.setId(rs.getInt("id"));
                mc.setDeviceIp(rs.getString("deviceIp"));
                mc.setDisplayName(rs.getString("displayName"));
                mc.setDeviceStatus(rs.getInt("deviceStatus"));
                mc.setDescription(rs.getString("description"));
                // getInt returns 0 for a SQL NULL devicemodel, so a device with no model gets
                // whatever getDeviceType gives for id 0, which is null unless a bind object with
                // id 0 exists.
                int deviceModel = rs.getInt("devicemodel");
                mc.setDeviceType((DeviceType)getDeviceType(types, deviceTypeId,(byte) 1));
                mc.setDeviceModel((Model)getDeviceType(types, deviceModel,(byte) 2));
                return mc;
            }
        };
        return jdbcTemplate.query(sql.toString(), args.toArray(),mapper);
    }
    /**
     * Returns every map component of every subclass, with no map or parent filter.
     */
    public List<MapComponent> getAllPhysicalComponents() {
        return (List<MapComponent>) getHibernateTemplate().find(
                "from MapComponent");
    }

    public List<MapComponent> getAllMembersBySubnet(Network subnet) {
        String hql = "from MapComponent d where d.parentComponent = ? ";
        return (List<MapComponent>) getHibernateTemplate().find(hql, subnet);
    }

    /**
     * Reads the single auto-discover setting. uniqueResult throws when more than one row exists
     * and gives null when there is none. The device type name of each filter is read inside the
     * session so those types are loaded for use after the callback returns.
     */
    public AutoDiscoverSetting getAutoDiscoverSetting() {

        return (AutoDiscoverSetting) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String hql = "from AutoDiscoverSetting";
                Query query = session.createQuery(hql);
                AutoDiscoverSetting setting = (AutoDiscoverSetting) query
                        .uniqueResult();
                if (setting == null) {
                    return null;
                }
                // get device type in filters
                for (DiscoverFilter filter : setting.getFilters()) {
                    if (filter.getDevType() != null) {
                        filter.getDevType().getName();
                    }
                }
                return setting;
            }
        });
    }

    /* (non-Javadoc)
     * @see com.telvetor.midas.core.dao.DeviceMgmtDao#getSubnetsBySubnet(com.telvetor.midas.core.pojo.devicemgmt.Network)
     */
    public List<Network> getSubnetsBySubnet(Network sub) {
        String hql = "from Network d  where d.parentComponent = ?";
        return (List<Network>) getHibernateTemplate().find(hql, sub);
    }

    /**
     * Deletes TCP ports that have no discover setting, then every MapComponent row, through native
     * SQL on the current session. The returned number counts only the component rows.
     */
    public int clearAllComponents() {
        String sql1 = "delete from TcpPort where discoversetting is null";
        Query q1 = this.getSession().createSQLQuery(sql1);
        q1.executeUpdate();
    	
        String sql = "delete from MapComponent";
        Query q = this.getSession().createSQLQuery(sql);
        return q.executeUpdate();
    }

    
    public List<Map> getAllMaps() {
        String hql = "from Map";
        return (List<Map>) getHibernateTemplate().find(hql);
    }

    /**
     * Looks up the map by the fixed name "DefaultMap" and returns null when there is none. Many
     * methods here read getId() on this result right away, so they expect that map to exist.
     */
    public Map getDefaultMap() {
        String hql = "from Map where name =?";
        List<Map> maps = (List<Map>) getHibernateTemplate().find(hql,
                "DefaultMap");
        if (CollectionUtils.isEmpty(maps)) {
            return null;
        }
        return maps.get(0);
    }

    /**
     * Loads a map by id and its member list inside the session. The id must belong to an existing
     * map, because session.get returns null for an unknown id and the members of the result are
     * read at once.
     */
    public Map getMapLoadingMembers(final Integer id) {
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Map map = (Map) session.get(Map.class, id);
                map.getMembers().size();
                return map;
            }
        });
    }

    /**
     * Chooses the map: with no id, or with an id of zero or below while loadDefaultIfNotExist is
     * set, it loads the map named "DefaultMap". Otherwise it loads the id directly, which gives
     * null when the id is not found. For example (false, true, 0) gives the default map, and
     * (false, false, 0) looks up id 0. Members are loaded only when requested and a map was found.
     */
    public Map getMapById(final boolean loadMembers, final boolean loadDefaultIfNotExist, final int ...mapId) {
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Map map = null;
                int id = -1;
                
                if (mapId.length == 0 || (mapId[0] <= 0 && loadDefaultIfNotExist)) {
                    String hql = "from Map where name =?";
                    Query query = session.createQuery(hql);
                    query.setParameter(0, "DefaultMap");
                    map = (Map) query.uniqueResult();
                }else{
                    id = mapId[0];
                    map = (Map) session.get(Map.class, id);
                }
                
                if (loadMembers && map != null){
                    map.getMembers().size();
                }               
                return map;
            }
        });
    }
    public Map getMapByName(String name) {
        String hql = "from Map where name =?";
        List<Map> maps = (List<Map>) getHibernateTemplate().find(hql,
                name);
        if (CollectionUtils.isEmpty(maps)) {
            return null;
        }
        return maps.get(0);
    }

    /**
     * Same as the id-based version but selects by name, and returns null without loading members
     * when the name is not found.
     */
    public Map getMapLoadingMembers(final String name) {
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String hql = "from Map where name =?";
                Query query = session.createQuery(hql);
                query.setParameter(0, name);
                Map map = (Map) query.uniqueResult();
                if (map != null){
                    map.getMembers().size();
                }                
                return map;
            }
        });
    }

    /**
     * Finds the single mapping row for a map and component pair, or null. uniqueResult throws when
     * the pair appears more than once.
     */
    public MappedComponent getMappedComp(final Map map, final MapComponent comp) {
        return (MappedComponent) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        String hql = "from MappedComponent where map =? and component = ?";
                        Query query = session.createQuery(hql);
                        query.setParameter(0, map);
                        query.setParameter(1, comp);
                        MappedComponent mc = (MappedComponent) query
                                .uniqueResult();
                        return mc;
                    }
                });
    }

    /**
     * Passes -1 as the map id. The id lookup then finds no map, so getComponentsByMap falls back
     * to the map named "DefaultMap".
     */
    public List<MapComponent> getComponentsByDefaultMap(int subnetId, boolean otvClient) {
        return getComponentsByMap(-1, subnetId, otvClient);
    }

    /**
     * Keeps a component only when it is top level and subnetId is 0, or when its parent's id
     * equals subnetId. For example with subnetId 0 a component with no parent is kept, and one
     * under parent 5 is skipped. With subnetId 5 only the children of 5 are kept. Connectors are
     * also left out when otvClient is true.
     */
    @SuppressWarnings("unchecked")
    public List<MapComponent> getComponentsByMap(final int mapId, final int subnetId, final boolean otvClient) {
        return (List<MapComponent>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        List<MapComponent> result = new ArrayList<MapComponent>();
                        String hql = "from Map where id =?";
                        Query query = session.createQuery(hql);
                        query.setParameter(0, mapId);
                        Map m = (Map) query.uniqueResult();
                        // An unknown map id falls back to the map named "DefaultMap", so the
                        // method returns the default map's components instead of an empty list.
                        if (m == null){
                            hql = "from Map where name = ?";
                            query = session.createQuery(hql);
                            query.setParameter(0, "DefaultMap");
                            m = (Map) query.uniqueResult();
                        }
                        if (m != null) {
                            List<MappedComponent> mappedComps = m.getMembers();
                            if (!CollectionUtils.isEmpty(mappedComps)) {
                                for (MappedComponent comp : mappedComps) {
                                    MapComponent c = comp.getComponent();
                                    MapComponent parent = c.getParentComponent();
                                    if (!(parent == null && subnetId == 0) && !(parent != null && parent.getId() == subnetId)){
                                        continue;
                                    }
                                    if (c instanceof Connector && otvClient == true){
                                        continue;
                                    }
                                    if (c instanceof HibernateProxy) {
                                        HibernateProxy proxy = (HibernateProxy) c;
                                        Object o = proxy
                                                .getHibernateLazyInitializer()
                                                .getImplementation();                                        
                                        result.add((MapComponent) o);
                                    } else {
                                        result.add(c);
                                    }
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    @SuppressWarnings("unused")
    private Object getRealImpl(Object o) {
        if (o instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) o;
            Object obj = proxy
                    .getHibernateLazyInitializer()
                    .getImplementation();
            return obj;
        }
        return o;
    }
    /**
     * Reads mapping rows together with their component columns through one SQL join and builds
     * lightweight objects. A subnetId of zero or below selects top-level components and a mapId of
     * zero or below selects the default map. timetag, when it has at least two values, adds a
     * lower time bound: timetag[0] is milliseconds, and timetag[1] equal to 1 filters on the
     * discovered date, any other value on the last update date.
     */
    public List<MappedComponent> getComponentsByMap(int mapId, int subnetId, long...timetag ){
        StringBuffer sb = new StringBuffer();
        sb.append("select mdc.id as mid,mdc.x,mdc.y,mdc.networkBg,mc.* from mappedcomponent mdc join mapcomponent mc on mdc.component = mc.id and mc.parentcomponent ");
        if (subnetId <= 0){
            sb.append(" is null ");
        }else{
            sb.append(" = ? ");
        }
        sb.append(" and mdc.map = ?");
        int map = mapId;
        if (mapId <= 0){
            Map defaultMap = getDefaultMap();
            map = defaultMap.getId();
        }
        // timetag[0]: time in millis, timetag[1]: 1 filters on discovered date, otherwise on last update date
        if (timetag.length >= 2){
            long flag = timetag[1];
            if (flag == 1){
                sb.append(" and mc.discovereddate>= ?");
            }else{
                sb.append(" and mc.lastupdatedate>= ?");
            }
        }
        sb.append(" and mc.componenttype !=" + MapComponent.MapComponentType.UnspecifiedFolder.ordinal());
        String sql = sb.toString();
        // The bound values must follow the order of the placeholders: the subnet (only when above
        // zero), then the map, then the time. For example (0, 0, t, 1) binds only the default map
        // id and new Date(t), while (2, 8) binds 8 and then 2.
        List<Object> args = new ArrayList<Object>();
        if (subnetId <= 0){
            args.add(map);
        }else{
            args.add(subnetId);
            args.add(map);
        }
        if (timetag.length >= 2){
            args.add(new Date(timetag[0]));
        }
        StringBuilder typeSb = new StringBuilder();
        typeSb.append("select b.id as bid,b.name as bname,c.id as cid,c.path from bindobject b,customicon c where b.iconid = c.id");        
        
        // Both lookup lists are loaded once, before the row mapper runs. Type and model are
        // resolved from the first, and network backgrounds from the second, whose rows have size
        // 4.
        final List<Object> types = (List) jdbcTemplate.queryForList(typeSb.toString());
        
        StringBuilder iconSb = new StringBuilder();
        iconSb.append("select id,path,image_width,image_height from customicon where size=4");
        final List<Object> icons = (List) jdbcTemplate.queryForList(iconSb.toString());
        logger.debug("~~~~~~~~~~~~~~ network customIcon Size = " + icons.size());
        
        RowMapper mapper = new RowMapper(){
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                MappedComponent mc = new MappedComponent();
                mc.setId(rs.getInt("mid"));
                mc.setX(rs.getDouble("x"));
                mc.setY(rs.getDouble("y"));
                String cls = rs.getString("class");
                MapComponent comp = null;
                int deviceType = rs.getInt("devicetype");
                int deviceModel = rs.getInt("devicemodel");
                // The class column decides which subclass is built. Devices get their type and
                // model from the preloaded list, networks get their background icon by the
                // networkBg id, and connectors get stub ends that carry only an id.
                if ("Device".equalsIgnoreCase(cls)){
                    comp = new Device();
                    ((Device)comp).setDeviceType((DeviceType)getDeviceType(types, deviceType,(byte) 1));
                    ((Device)comp).setDeviceModel((Model)getDeviceType(types, deviceModel,(byte) 2));
                }else if ("Network".equalsIgnoreCase(cls)){
                    comp = new Network();
                    mc.setNetworkBg(getNetworkBg(icons, rs.getInt("networkBg")));
                }else if ("Connector".equalsIgnoreCase(cls)){
                    comp = new Connector();
                    int dest = rs.getInt("dest");
                    int source = rs.getInt("source");
                    MapComponent t = new MapComponent();
                    t.setId(dest);
                    MapComponent s = new MapComponent();
                    s.setId(source);
                    ((Connector)comp).setSource(s);
                    ((Connector)comp).setDest(t);
                }
                
                comp.setId(rs.getInt("id"));
                comp.setDeviceIp(rs.getString("deviceIp"));
                comp.setDisplayName(rs.getString("displayName"));
                comp.setDeviceStatus(rs.getInt("deviceStatus"));
                comp.setDescription(rs.getString("description"));
                comp.setComponentType(rs.getInt("componentType"));
                comp.setNetMask(rs.getString("netMask"));
                // The parent is set without reading the row's own parent column: it is null for
                // the top level, or a Network stub holding only subnetId, which matches the parent
                // filter in the query.
                if (subnetId <= 0){
                    comp.setParentComponent(null);
                }else{
                   
                    MapComponent parent = new Network();
                    parent.setId(subnetId);
                    comp.setParentComponent(parent);
                }
                mc.setComponent(comp);
                return mc;
            }
        };
        return jdbcTemplate.query(sql, args.toArray(), mapper);
    }
    // objectType 1 builds a DeviceType, 2 builds a Model
    @SuppressWarnings("rawtypes")
    private BindObject getDeviceType(List<Object> rs,int typeId, byte objectType){
        for (Object r : rs){
            if (r instanceof java.util.Map){
                java.util.Map map = (java.util.Map)r;
                int id = (Integer)map.get("bid");
                if (id == typeId){
                    BindObject bo = null;
                    if (objectType == 1){
                        bo = new DeviceType();
                    }else if (objectType == 2){
                        bo = new Model();
                    }
                    bo.setId(id);
                    String name = (String)map.get("bname");
                    bo.setName(name);
                    int cid = (Integer)map.get("cid");
                    String path = (String)map.get("path");
                    CustomIcon icon = new CustomIcon();
                    icon.setId(cid);
                    icon.setFile(path);
                    bo.setIcon(icon);
                    return bo;
                }
            }
        }
        return null;
    }
    
    @SuppressWarnings("rawtypes")
    private CustomIcon getNetworkBg(List<Object> ci, int nid){
        logger.debug("network id = " + nid);
        for (Object c : ci){
            logger.debug("instanceof == " + (c instanceof java.util.Map));
            if (c instanceof java.util.Map){
                java.util.Map map = (java.util.Map)c;
                int id = (Integer)map.get("id");
                String path = (String)map.get("path");
                int image_width = (Integer)map.get("image_width");
                int image_height = (Integer)map.get("image_height");
                logger.debug("id = " + id + "; path = " + path + "; image_width = " + image_width + "; image_height = " + image_height);
                if (id == nid){
                    CustomIcon icon = new CustomIcon();
                    icon.setId(id);
                    icon.setFile(path);
                    icon.setImage_width(image_width);
                    icon.setImage_height(image_height);
                    logger.debug("return custom icom = " + icon);
                    return icon;
                }
            }
        }
        return null;
    }

    /**
     * Returns every component of any subclass that was discovered at or after the given time, with
     * the bound included.
     */
    @SuppressWarnings("unchecked")
    public List<MapComponent> getComponentsByDiscoveredTime(final Date time) {
        return (List<MapComponent>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        String hql = "from MapComponent where discoveredDate >=?";
                        Query query = session.createQuery(hql);
                        query.setParameter(0, time);
                        return query.list();
                    }
                });
    }

    /**
     * Loads components by an id list with a Criteria "in" filter. Ids that are not found are left
     * out of the result, and the result order is not tied to the order of the ids.
     */
    @SuppressWarnings("unchecked")
    public List<MapComponent> getComponentsByIds(final List<Integer> ids) {
        return (List<MapComponent>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        Criteria criteria = session
                                .createCriteria(MapComponent.class).add(
                                        Restrictions.in("id", ids));
                        return criteria.list();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    public List<Device> getDevicesByIds(final List<Integer> ids) {
        return (List<Device>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        Criteria criteria = session
                                .createCriteria(Device.class).add(
                                        Restrictions.in("id", ids));
                        return criteria.list();
                    }
                });
    }

    public List<Device> getDevicesByModel(String model) {
        String hql = "from Device d where d.deviceModel.name = ?";
        return (List<Device>) getHibernateTemplate().find(hql, model);
    }

    /**
     * Merge returns the instance attached to the current session, so a detached component can be
     * passed in. The merged copy, not the argument, is then deleted.
     */
    public void forceDeleteComponent(MapComponent comp) {
        comp = getHibernateTemplate().merge(comp);
        getHibernateTemplate().delete(comp);
    }

    public void forceDeleteMap(Map map) {
        map = getHibernateTemplate().merge(map);
        getHibernateTemplate().delete(map);
    }

    /**
     * Reads each group the device belongs to, with that group's stored total, before deleting the
     * membership rows, because after the delete the join would find nothing. When isDefaultMap is
     * false, both the read and the delete are limited to groups of mapId. Each group read is then
     * written back with its total lowered by one, for example 5 becomes 4.
     */
    public void removeDeviceFromAllGroups(final int deviceId, int mapId, boolean isDefaultMap) {
        StringBuilder sql = new StringBuilder();
        sql.append("select dg.id,dg.totaldevice from devicegroup dg,devicegroupdevice dd where dd.devicegroupid=dg.id and dd.deviceid=");
        sql.append(deviceId);
        if (!isDefaultMap){
            sql.append(" and dg.mapid=" + mapId);
        }
        List list = jdbcTemplate.queryForList(sql.toString());
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String sql = "delete from DeviceGroupDevice dg where dg.deviceId = ? ";
                if (!isDefaultMap) {
                    sql += "and dg.devicegroupid in(select id from DeviceGroup where mapId=?)";
                }
                Query query = session.createSQLQuery(sql);
                query.setParameter(0, deviceId);
                if (!isDefaultMap) {
                    query.setParameter(1, mapId);
                }
                return query.executeUpdate();
            }
        });
        Iterator it = list.iterator();
        while (it.hasNext()) {
            java.util.Map map = (java.util.Map) it.next();
            Integer id = Integer.parseInt(map.get("id").toString());
            Integer totalDevice = Integer.parseInt(map.get("totaldevice").toString());
            totalDevice = totalDevice - 1;
            Object[] args = new Object[] { totalDevice, id };
            String updateSql = "update devicegroup set totaldevice=? where id=?";
            jdbcTemplate.update(updateSql, args);
        }
    }
    

    /**
     * Removes every account-to-map link for the map through native SQL. The map itself is not
     * deleted.
     */
    public void removeMapFromAllAccounts(final int mapId){
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String sql = "delete from AccountMap am where am.mapid = ?";
                Query query = session.createSQLQuery(sql);
                query.setParameter(0, mapId);               
                return query.executeUpdate();
            }
        });
    }
    
    /**
     * Remove the component and its direct children from the given map,
     * or from every map when the given map is the default map.
     * @param compId
     * @param map
     * @return number of removed mappings
     */
    public int removeComponentFromMap(int compId, Map map){
        // The default map, matched by name in any case, removes the component's mappings, and
        // those of its direct children, from every map. Any other map removes them only from that
        // map. For example with compId 7, the rows for component 7 and for every component whose
        // parent is 7 are deleted.
        int mapId = map.getId();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from MappedComponent mc where ");
        if ("DefaultMap".equalsIgnoreCase(map.getName())){            
            sb.append("mc.component in (select id from mapcomponent c where c.parentcomponent = ?) or mc.component =?");
            return jdbcTemplate.update(sb.toString(), new Object[]{compId, compId});
        }else{
            sb.append("mc.map = ? and (mc.component in (select id from mapcomponent c where c.parentcomponent = ?) or mc.component =?)");
            return jdbcTemplate.update(sb.toString(), new Object[]{mapId, compId, compId});
        }
    }


    
    /**
     * Deletes every mapping row, except the mappings of the unspecified folder network when one
     * exists, so that folder stays on its maps.
     */
    public void removeAllMappedComponents() {
       
        Network unspecifiedFolder = this.getNetworkByType(MapComponent.MapComponentType.UnspecifiedFolder.ordinal());
      
        String deleteComponent = null;
        if (unspecifiedFolder == null) {
            deleteComponent = "delete from MappedComponent";
            jdbcTemplate.update(deleteComponent);
        } else {
           
            deleteComponent = "delete from MappedComponent mc where mc.component !=?";
            jdbcTemplate.update(deleteComponent,
                    new Object[] { unspecifiedFolder.getId() });
        }
      
       
    }

    /**
     * Pages through maps ordered by the MapConditionHql sort. No filter values are bound, so null
     * is passed as the value array.
     */
    public List<Map> getMapsByCondition(final TableBean param, final int startRow, int maxRow) {
        logger.info("DeviceMgmtDaoHibernate :: Get Condition Map List");
        String hqlTemp = "from Map";
        MapConditionHql hqlBer = new MapConditionHql(param);
        hqlBer.buildHqlString();
        if (hqlBer.hql.length() > 0) {
            hqlTemp += hqlBer.hql;
        }
        String hql = hqlTemp;
        logger.debug("Get Condition Map List hql = " + hql);
        int firstRow = startRow;
        int maxRows = maxRow;
        List<Map> result = getPaging(hql, null, firstRow, maxRows);
        logger.debug("Get Condition Map List size = " + result.size());
        return result;
    }

    /**
     * Builds only an order by clause for the map list, from the table bean's sort column and
     * direction. The value list is always empty. A blank or rejected column falls back to date
     * descending, and with a null bean the text is empty and no order is added.
     */
    class MapConditionHql {
        TableBean condition;
        Object[] valueArray;
        String hql = null;

        public MapConditionHql(TableBean condition) {
            this.condition = condition;
        }
        private void buildHqlString() {
            List<Object> valueList = new LinkedList<Object>();
            StringBuilder conditionString = new StringBuilder();
            if (this.condition != null) {
                if(condition.getSidx() == null || condition.getSidx().equals("") || !isSortProperty(StringUtils.trim(condition.getSidx()))){
                    conditionString.append(" order by date desc ");
                }else{
                    // The sort column is written in as given once isSortProperty has accepted its
                    // trimmed form, and the direction is limited to asc or desc by sortOrder.
                    conditionString.append(" order by " + condition.getSidx() + " " + sortOrder(condition.getSord()) );
                }
            }
            this.hql = conditionString.toString();
            this.valueArray = valueList.toArray();
        }
    }
    public Network getSubnetById(int subnetId){
        return findById(Network.class, subnetId);
    }
    @SuppressWarnings("unchecked")
    public List<Device> getDevicesByInterval(short interval) {
        StringBuilder sql = new StringBuilder();
        sql.append("select d.id,d.deviceIp,d.displayName,d.deviceStatus,d.deviceType,d.parentComponent,d.statusVar,d.statusEpr,d.statusValue,pm.pollingType,");
        sql.append("s.snmpVersion,s.snmpPort,s.readCommunity,s.writeCommunity,s.contextName,s.contextEngine,s.username,s.authMethod,s.authPassword,s.privacyMode,s.privacyPassword");
        sql.append(" from MapComponent d,PollingMethod pm,SnmpProtocol s where d.pollingMethod = pm.id");
        sql.append(" and d.snmp = s.id");
        sql.append(" and d.class = 'Device'");
        sql.append(" and d.enableStatusPolling is true");
        sql.append(" and d.deviceIp != ''");
        sql.append(" and pm.interval =?");
        StringBuilder typeSb = new StringBuilder();
        typeSb.append("select b.id as bid,b.name as bname,c.id as cid,c.path from bindobject b,customicon c where b.iconid = c.id");        
        final List<Object> types = (List) jdbcTemplate.queryForList(typeSb.toString());
        RowMapper deviceMapper = new RowMapper(){
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                Device mc = new Device();
                mc.setId(rs.getInt("id"));
                mc.setDeviceIp(rs.getString("deviceIp"));
                mc.setDisplayName(rs.getString("displayName"));
                mc.setDeviceStatus(rs.getInt("deviceStatus"));
                mc.setStatusVar(rs.getString("statusVar"));
                mc.setStatusEpr(rs.getInt("statusEpr"));
                mc.setStatusValue(rs.getString("statusValue"));
                int deviceType = rs.getInt("deviceType");
                mc.setDeviceType((DeviceType)getDeviceType(types, deviceType,(byte) 1));
                
                PollingMethod pm = new PollingMethod();
                pm.setPollingType(rs.getInt("pollingType"));
                mc.setPollingMethod(pm);
                
                SnmpProtocol snmp = new SnmpProtocol();
                snmp.setSnmpVersion(rs.getInt("snmpVersion"));
                snmp.setSnmpPort(rs.getInt("snmpPort"));
                snmp.setReadCommunity(rs.getString("readCommunity"));
                snmp.setWriteCommunity(rs.getString("writeCommunity"));
                snmp.setContextName(rs.getString("contextName"));
                snmp.setContextEngine(rs.getString("contextEngine"));
                snmp.setUsername(rs.getString("username"));
                snmp.setAuthMethod(rs.getInt("authMethod"));
                snmp.setAuthPassword(rs.getString("authPassword"));
                snmp.setPrivacyMode(rs.getInt("privacyMode"));
                snmp.setPrivacyPassword(rs.getString("privacyPassword"));
                mc.setSnmp(snmp);
                // getInt returns 0 for a SQL NULL parent, so the Network stub is attached only
                // when a real parent id is present. Otherwise the parent is left unset.
                MapComponent parent = new Network();
                int parentId = rs.getInt("parentComponent");
                if (parentId != 0){
                    parent.setId(parentId);
                    mc.setParentComponent(parent);
                }
                return mc;
            }
        };
        return jdbcTemplate.query(sql.toString(), new Object[]{interval}, deviceMapper);
    }

    /**
     * Loads, for one interval, the devices with service polling enabled, and initializes each
     * one's TCP port collection inside the session so callers can walk the ports after it closes.
     */
    public List<Device> getDevsLoadingPortsByInterval(final short interval) {
        return (List<Device>) getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String hql = "from Device d where d.pollingMethod.interval=? and d.enableServicePolling=true";
                Query query = session.createQuery(hql);
                query.setParameter(0, interval);
                List<Device> devices = (List<Device>)query.list();                
                if (!CollectionUtils.isEmpty(devices)){
                    for(Device device : devices){
                        Hibernate.initialize(device.getTcpPorts());
                    }
                }
                return devices;
            }
        });        
    }

    /**
     * Runs one batched statement per component, matched by this map id and the component's id,
     * writing its x and y. The batch size is the list size, and each index reads the same list
     * element for all four values.
     */
    public void savePositions(final List<MappedComponent> comps, final int mapId) {
        String sql = "update MappedComponent set x=?,y=? where map=? and component=?";
        jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter(){
            public int getBatchSize() {
                return comps.size();
            }
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setDouble(1, comps.get(i).getX());
                ps.setDouble(2, comps.get(i).getY());
                ps.setInt(3, mapId);
                ps.setInt(4, comps.get(i).getComponent().getId());
            }            
        });
    }
    
    /**
     * Sets the background icon id on one mapping row. bg must be non-null, because its id is read.
     */
    @Override
    public void updateNetworkBackground(int mapId, MapComponent comp, CustomIcon bg) {
        String sql = "update MappedComponent set networkBg=? where map=? and component=?";
        jdbcTemplate.update(sql, new Object[]{bg.getId(), mapId, comp.getId()});
    }
    /**
     * Loads the icon rows of size 4 and looks up the mapping's background id. A NULL networkBg
     * comes back from queryForInt as 0, which getNetworkBg usually matches with nothing, so it
     * returns null. When no mapping row exists, queryForInt throws.
     */
    @Override
    public CustomIcon queryNetworkBackground(int mapId, MapComponent comp) {
        StringBuilder iconSb = new StringBuilder();
        iconSb.append("select id,path,image_width,image_height from customicon where size=4");
        final List<Object> icons = (List) jdbcTemplate.queryForList(iconSb.toString());
        String sql = "select networkBg from MappedComponent where map=? and component=?";
        int iconId = jdbcTemplate.queryForInt(sql, new Object[]{mapId, comp.getId()});
        return getNetworkBg(icons, iconId);
    }
    /**
     * The collection is copied into a list so setValues can read elements by index. Every row gets
     * the same timestamp, taken once before the batch, so one call stamps all of the components
     * alike.
     */
    public void updateStatus(final Collection<MapComponent> comps){
        String sql = "update MapComponent set lastUpdateDate=?,deviceStatus=? where id = ?";
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        final List<MapComponent> list = new ArrayList<MapComponent>();
        list.addAll(comps);
        jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter(){
            @Override
            public int getBatchSize() {
                return comps.size();
            }

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setTimestamp(1, now);
                ps.setInt(2, list.get(i).getDeviceStatus());
                ps.setInt(3, list.get(i).getId());
            }
            
        });
    }

    /**
     * Builds a lightweight network from two SQL queries: its own status and name, then only the id
     * and status of its direct Device children. queryForObject throws when no component has the
     * given id.
     */
    @Override
    public Network getNetworkLoadingMembers(int subnetId) {
        String selectNetwork = "select mc.deviceStatus,mc.displayName from MapComponent mc where mc.id = ?";
        RowMapper networkMapper = new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                Network mc = new Network();
                mc.setId(subnetId);
                mc.setDeviceStatus(rs.getInt("deviceStatus"));
                mc.setDisplayName(rs.getString("displayName"));
                return mc;
            }
        };
        Network subnet = (Network)jdbcTemplate.queryForObject(selectNetwork, new Object[]{subnetId}, networkMapper);
        
        String selectSubDevices = "select mc.id,mc.deviceStatus from MapComponent mc where mc.parentComponent = ? and mc.class = 'Device'";
        RowMapper deviceMapper = new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                Device mc = new Device();
                mc.setId(rs.getInt("id"));
                mc.setDeviceStatus(rs.getInt("deviceStatus"));
                return mc;
            }
        };
        List<Device> subDevices = jdbcTemplate.query(selectSubDevices, new Object[]{subnetId}, deviceMapper);
        subnet.setMemberDevices(subDevices);
        return subnet;
    }

    /**
     * Reads the component's polling method, SNMP ids and class before deleting it, because those
     * values are gone once the row is removed. The wireless info row with the same id is deleted
     * before the component. For a Device, the polling method and SNMP rows it pointed to are then
     * deleted as well.
     */
    @Override
    public void removeMapComponent(int id) {
        String select = "select pollingMethod,snmp,class from MapComponent where id = ?";
        java.util.Map ids = jdbcTemplate.queryForMap(select, new Object[]{id});
        
        
        String deleteWirelessInfo = "delete from WirelessBasicInfo where id =?";
        jdbcTemplate.update(deleteWirelessInfo, new Object[]{id});
        
        String sql = "delete from MapComponent where id = ?";
        jdbcTemplate.update(sql, new Object[]{id});
        
        String cls = (String)ids.get("class");
        if ("Device".equalsIgnoreCase(cls)){
            String deletePm = "delete from PollingMethod where id = ?";
            jdbcTemplate.update(deletePm, new Object[]{ids.get("pollingMethod")});
            
            String deleteSnmp = "delete from SnmpProtocol where id =?";
            jdbcTemplate.update(deleteSnmp, new Object[]{ids.get("snmp")});
        }
    }

    /**
     * Clears discovered data in order: TCP ports with no discover setting, all wireless info, and
     * every component except the unspecified folder type. Polling method and SNMP rows are then
     * deleted, except the ones the auto-discover setting points to. queryForMap there expects
     * exactly one AutoDiscoverSetting row and throws otherwise.
     */
    @Override
    public void removeAllMapComponent() {
        String deleteTcpPorts = "delete from TcpPort where discoversetting is null";
        jdbcTemplate.update(deleteTcpPorts);
        
        String deleteWirelessInfo = "delete from WirelessBasicInfo";
        jdbcTemplate.update(deleteWirelessInfo);
        
        String deleteComponent = "delete from MapComponent where componentType!=?";
        jdbcTemplate.update(deleteComponent, new Object[]{MapComponent.MapComponentType.UnspecifiedFolder.ordinal()});
        
        String select = "select pollingMethod,snmpProtocol from AutoDiscoverSetting";
        java.util.Map ids = jdbcTemplate.queryForMap(select);
        
        String deletePm = "delete from PollingMethod where id != ?";
        jdbcTemplate.update(deletePm, new Object[]{ids.get("pollingMethod")});
        
        String deleteSnmp = "delete from SnmpProtocol where id !=?";
        jdbcTemplate.update(deleteSnmp, new Object[]{ids.get("snmpProtocol")});
    }

    /**
     * Collects the ids of the Device components mapped onto the map. The map id is written into
     * the SQL as a number, and each value is converted with Util.getInteger.
     */
    @Override
    public List<Integer> getDeviceIdsByMapId(int mapId) {
        List<Integer> result = new ArrayList<Integer>();
        StringBuffer buffer = new StringBuffer();
        buffer.append(" select m2c.component as component");
        buffer.append(" from mappedcomponent m2c, mapcomponent c");
        buffer.append(" where m2c.component=c.id");
        buffer.append(" and c.class='Device'");
        buffer.append(" and m2c.map=" + mapId);
        
        List<java.util.Map> list = (List) this.jdbcTemplate.queryForList(buffer.toString());
        for (Iterator<java.util.Map> it = list.iterator(); it.hasNext(); ) {
            java.util.Map map = it.next();
            int component = Util.getInteger(map.get("component"));
            result.add(component);
        }
        
        return result;
    }
    
    /**
     * Returns stub maps holding only id, name and type for each map that has a mapping row for the
     * component.
     */
    @Override
    public List<Map> getAllMapContainsComponent(int compId) {
        String sql = "select m.id,m.name,m.type from map m where exists(select mc.id from mappedcomponent mc where mc.map = m.id and mc.component = ?)";
        RowMapper mapper = new RowMapper(){

            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                Map map = new Map();
                map.setId(rs.getInt("id"));
                map.setName(rs.getString("name"));
                map.setType(rs.getInt("type"));
                return map;
            }
            
        };
        return jdbcTemplate.query(sql, new Object[]{compId}, mapper);
    }
    /**
     * Counts the direct child networks of a subnet, which can be used to check for children, for
     * example before removing the subnet.
     */
    @Override
    public int countChildSubnet(int subnetId){
        String sql = "select count(*) from MapComponent mc where mc.class='Network' and mc.parentComponent = ?";
        return jdbcTemplate.queryForInt(sql, new Object[]{subnetId});
    }

    @Override
    public void updateDisplayName(int deviceId, String displayName) {
        String sql = "update MapComponent set displayName = ? where id =?";
        jdbcTemplate.update(sql, new Object[]{displayName, deviceId});
    }

    @Override
    public void updateMac(int deviceId, String mac) {
        String sql = "update MapComponent set mac = ? where id =?";
        jdbcTemplate.update(sql, new Object[]{mac, deviceId});
    }

    /**
     * Writes the IP, the status and the caller's last update time to one component row. deviceId
     * must be non-null, because it is bound as the key.
     */
    public void updateIPAndStatus(Integer deviceId, String ipAddress, int status, Date lastUpdateDate) {
        String sql = "update MapComponent set deviceIp = ?,deviceStatus=?,lastUpdateDate=? where id =?";
        jdbcTemplate.update(sql, new Object[]{ipAddress, status, lastUpdateDate, deviceId});        
    }

    /**
     * Counts the devices in one group through the group's member collection join.
     */
    public int countDeviceByGroup(int groupId) {
        String hql = "select count(s)  from DeviceGroup dg join dg.memberDevices s where  dg.id=? ";
        Object[] params = { groupId };
        return countTotalAmount(hql.toString(), params);
    }

    /**
     * Counts the devices of one type mapped onto one specific map, with no default-map fallback.
     */
    public int countDeviceByTypeAndMap(int typeId, int mapId) {
        String hql = "select count(d) from Device d,MappedComponent m where m.component.id = d.id and d.deviceType.id=? and m.map.id=?";
        Object[] params = { typeId, mapId };
        return countTotalAmount(hql, params);
    }

    /**
     * Sorting is added only when a direction is given and isSortProperty accepts the trimmed
     * column. The column is then written into the query as given and the direction is limited to
     * asc or desc.
     */
    public List getDeviceByGroupHasPaging(int groupId, int startRow,
            int maxRow, String sord, String sidx) {
        String hql = "select s from DeviceGroup dg join dg.memberDevices s "
                + " where  dg.id=? ";
        if (sord != null && isSortProperty(StringUtils.trim(sidx))) {
            hql += " order by s." + sidx + " " + sortOrder(sord);
        }
        Object[] params = { groupId };
        return getPaging(hql, params, startRow, maxRow);
    }

    public List getDeviceByTypeHasPaging(int deviceTypeId, int mapId,
            int startRow, int maxRow, String sord, String sidx) {
        // The bound values are listed as map id and then type id to match the order of the two
        // placeholders in the query.
        Object[] param = { mapId, deviceTypeId };
        String hql = "select d from Device d ,MappedComponent mappedCom "+
                    "where d.id = mappedCom.component.id and " + 
                    " mappedCom.map.id = ? and d.deviceType.id = ?";
        if (sord != null && isSortProperty(StringUtils.trim(sidx))) {
            hql += " order by d." + sidx + " " + sortOrder(sord);
        }
        return getPaging(hql, param, startRow, maxRow);
    }

    
   /**
    * Returns every mapping row of the component, one for each map it appears on. The id is written
    * into the HQL as a literal number.
    */
   public List<MappedComponent> getMapsByDeviceId(final int deviceId ){
       return (List) getHibernateTemplate().execute(new HibernateCallback(){
           public Object doInHibernate(Session session)
               throws HibernateException, SQLException
           {
               String hql = "from MappedComponent mc where mc.component=" + deviceId;
               Query query = session.createQuery(hql);
               List<MappedComponent> maps = query.list();
               return maps;
           }
       });
   }
   /**
    * Returns all devices that have a MAC, whatever their map membership.
    */
   public List<Device> getAllDevicesWithMACIgnoreMap(){
       String hql = "from Device d where d.mac is not null";
       return (List<Device>)getHibernateTemplate().find(hql);
   }

    /**
     * Returns devices whose AP configuration applyStatus equals 1 or 2. The null checks ask for
     * every link in the wlanBasicInfo.apCfg path to be present.
     */
    public List<Device> getAPConfigNotFinishList(){
        String hql = "from Device where wlanBasicInfo!= null and wlanBasicInfo.apCfg !=null and wlanBasicInfo.apCfg.applyStatus != null and (wlanBasicInfo.apCfg.applyStatus = ? or wlanBasicInfo.apCfg.applyStatus = ?)";
        List<Device> result = (List<Device>)find(hql, new Byte[]{(byte) 1, (byte) 2});
        return result;
    }
    
    /**
     * Finds the wireless info rows whose AP configuration refers to the given profile id.
     */
    public List<WirelessBasicInfo> getByAPProfileId(Integer id) {
        String hql = "from WirelessBasicInfo where apCfg!= null and apCfg.apProfile != null and apCfg.apProfile.id= ?";
        List<WirelessBasicInfo> result = (List<WirelessBasicInfo>)find(hql, new Integer[]{id});
        return result;
    }

    /**
     * Returns, from the given ids, only the devices that have both wireless info and a room
     * number, ordered by room number ascending.
     */
    public List<Device> getByDevAscByRoomNum(final List<Integer> devIds){
        return (List<Device>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Criteria criteria = session.createCriteria(Device.class)
                        .add(Restrictions.in("id", devIds))
                        .add(Restrictions.isNotNull("wlanBasicInfo"))
                        .add(Restrictions.isNotNull("roomNumber"))
                        .addOrder(Order.asc("roomNumber"));
                return criteria.list();
            }
        });
    }

    /**
     * pathId is a comma-separated list of ids. Each "0" becomes the localized root label and each
     * other id the display name of that network, with the localized separator added after every
     * entry, including the last. For example "0,12" gives root, separator, the name of network 12,
     * separator. An empty pathId gives "", and an id that is not numeric throws
     * NumberFormatException.
     */
    @Override
    public String getDevicePath(String pathId) {
        if (StringUtils.isEmpty(pathId)) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        String[] pathIds = pathId.split(",");
        for (String singleId : pathIds) {
            if ("0".equals(singleId)) {
                path.append(MessageI18NUtils.getServerMessage("otv_root")).append(MessageI18NUtils.getServerMessage("otv_path_seperate"));
            } else {
                Network network = this.getNetworkById(false, Integer.parseInt(singleId));
                path.append(network.getDisplayName()).append(MessageI18NUtils.getServerMessage("otv_path_seperate"));
            }
        }
        return path.toString();
    }
}
