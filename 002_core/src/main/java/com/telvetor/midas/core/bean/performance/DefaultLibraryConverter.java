/*
 * Maps a performance-monitor template type to the list of MIB nodes it reads, and wraps a device's
 * CPU or memory OID, looked up through DashboardDataOID, in a one-element list. The type codes
 * come from ViewReportBeanConstants, and in every interface case the outbound object is listed
 * before the inbound one. main builds a device of type "switch", prints the nodes for type codes 0
 * to 8, then prints its CPU OID.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.dashboard.DashboardDataOID;

import java.util.ArrayList;
import java.util.List;

public class DefaultLibraryConverter {

    public DefaultLibraryConverter() {
    }

    /**
     * Builds a new list on each call, so callers may change it; a type with no case falls to the
     * empty default and gets an empty list, not null. Every non-null OID here lies under the
     * interface table prefix 1.3.6.1.2.1.2.2.1, with the column number as the last part.
     */
    public static List<MibNodeBean> getMibNodeBeanByLibraryType(int libraryType) {
        List<MibNodeBean> mibNodeBeanList = new ArrayList<MibNodeBean>();
        // One variable is reused, but each node gets a new MibNodeBean before its fields are set,
        // so no two entries in the list share an object.
        MibNodeBean mibNodeBean = null;
        switch (libraryType) {
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH: //Interface Bandwith
                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.5");
                mibNodeBean.setMibName("ifSpeed");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.16");
                mibNodeBean.setMibName("ifOutOctets");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.10");
                mibNodeBean.setMibName("ifInOctets");
                mibNodeBeanList.add(mibNodeBean);

                // ifOutBw and ifInBw carry a null OID, so no object is read for them by OID; their
                // names match the columns Library2MibNameConverter picks for the bandwidth type.
                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid(null);
                mibNodeBean.setMibName("ifOutBw");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid(null);
                mibNodeBean.setMibName("ifInBw");
                mibNodeBeanList.add(mibNodeBean);
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_TRAFFIC: //Interface Traffic
                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.16");
                mibNodeBean.setMibName("ifOutOctets");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.10");
                mibNodeBean.setMibName("ifInOctets");
                mibNodeBeanList.add(mibNodeBean);
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_UNICAST_TRAFFIC: //Interface Packets
                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.17");
                mibNodeBean.setMibName("ifOutUcastPkts");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.11");
                mibNodeBean.setMibName("ifInUcastPkts");
                mibNodeBeanList.add(mibNodeBean);
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_NON_UNICAST_TRAFFIC: //Interface Multicast/Broadcast Packets
                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.18");
                mibNodeBean.setMibName("ifOutNUcastPkts");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.12");
                mibNodeBean.setMibName("ifInNUcastPkts");
                mibNodeBeanList.add(mibNodeBean);
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_ERRORS: //Interface Errors
                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.20");
                mibNodeBean.setMibName("ifOutErrors");
                mibNodeBeanList.add(mibNodeBean);

                mibNodeBean = new MibNodeBean();
                mibNodeBean.setOid("1.3.6.1.2.1.2.2.1.14");
                mibNodeBean.setMibName("ifInErrors");
                mibNodeBeanList.add(mibNodeBean);
                break;
            default:
        }
        return mibNodeBeanList;
    }

    /**
     * Returns a new one-element list holding whatever DashboardDataOID.getCPUUsageOID gives for
     * the device, so callers that take a list of OIDs can use it directly.
     */
    public static List<String> getDeviceCpuOid(Device device) {
        List<String> oid = new ArrayList<String>();
        oid.add(DashboardDataOID.getCPUUsageOID(device));
        return oid;
    }

    /**
     * Same shape as getDeviceCpuOid, but with the memory-usage OID from DashboardDataOID.
     */
    public static List<String> getDeviceMemoryOid(Device device) {
        List<String> oid = new ArrayList<String>();
        oid.add(DashboardDataOID.getMemoryUsageOID(device));
        return oid;
    }

    public static void main(String args[]) {

        new DefaultLibraryConverter();
        Device device = new Device();
        DeviceType type = new DeviceType();
        type.setName("switch");
        device.setDeviceType(type);

        // Walks type codes 0 through 8; a code without a case prints nothing, because its list is
        // empty.
        for (int i = 0; i < 9; i++) {
            List<MibNodeBean> list = getMibNodeBeanByLibraryType(i);

            for (MibNodeBean mibNodeBean : list) {
                System.out.println("typeId = " + i + "oid = " + mibNodeBean.getOid() + " ,mib name = " + mibNodeBean.getMibName());
            }
        }
        System.out.println("cpu oid = " + getDeviceCpuOid(device));

    }
}
