/*
 * Chooses which stored column names a report shows for a performance-monitor template type and a
 * direction word. For the interface types and the device traffic type, "Tx" picks the outbound
 * column, "Rx" the inbound one, and "Both" picks outbound then inbound. CPU and memory ignore the
 * word, and the customized type uses the word itself as the column name. main prints the columns
 * for type 1 with "Rx".
 */
package com.telvetor.midas.core.bean.performance;

import java.util.ArrayList;
import java.util.List;

public class Library2MibNameConverter {

    public Library2MibNameConverter() {
    }

    /**
     * Matching is case-insensitive through equalsIgnoreCase, so "rx" and "RX" act like "Rx". A
     * null or unknown word matches no branch and leaves the list empty for the direction-based
     * types, and a type with no case also returns an empty list, not null. Example: the interface
     * traffic type with "both" returns [ifOutOctets, ifInOctets].
     */
    public static List<String> getSelectedColumnName(int libraryType, String variable) {
        List<String> columnName = new ArrayList<String>();
        // Each ViewReportBeanConstants value used here must be a distinct compile-time constant
        // for this switch to compile.
        switch (libraryType) {
            // CPU and memory each give a single fixed column, whatever the variable is.
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU: //CPU
                columnName.add("CPU");
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY: //Memory
                columnName.add("Memory");
                break;
            // Bandwidth columns are ifOutBw and ifInBw, which DefaultLibraryConverter lists with a
            // null OID.
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH: //Interface Bandwith
                if ("Both".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutBw");
                    columnName.add("ifInBw");
                } else if ("Tx".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutBw");
                } else if ("Rx".equalsIgnoreCase(variable)) {
                    columnName.add("ifInBw");
                }
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_TRAFFIC: //Interface Traffic
                if ("Both".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutOctets");
                    columnName.add("ifInOctets");
                } else if ("Tx".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutOctets");
                } else if ("Rx".equalsIgnoreCase(variable)) {
                    columnName.add("ifInOctets");
                }
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_UNICAST_TRAFFIC: //Interface Packets
                if ("Both".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutUcastPkts");
                    columnName.add("ifInUcastPkts");
                } else if ("Tx".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutUcastPkts");
                } else if ("Rx".equalsIgnoreCase(variable)) {
                    columnName.add("ifInUcastPkts");
                }
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_NON_UNICAST_TRAFFIC: //Interface Multicast/Broadcast Packets
                if ("Both".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutNUcastPkts");
                    columnName.add("ifInNUcastPkts");
                } else if ("Tx".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutNUcastPkts");
                } else if ("Rx".equalsIgnoreCase(variable)) {
                    columnName.add("ifInNUcastPkts");
                }
                break;
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_ERRORS: //Interface Errors
                if ("Both".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutErrors");
                    columnName.add("ifInErrors");
                } else if ("Tx".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutErrors");
                } else if ("Rx".equalsIgnoreCase(variable)) {
                    columnName.add("ifInErrors");
                }
                break;
            // The device traffic type returns the same octet columns as the interface traffic
            // type.
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_TRAFFIC:
                if ("Both".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutOctets");
                    columnName.add("ifInOctets");
                } else if ("Tx".equalsIgnoreCase(variable)) {
                    columnName.add("ifOutOctets");
                } else if ("Rx".equalsIgnoreCase(variable)) {
                    columnName.add("ifInOctets");
                }
                break;
            // The variable is added exactly as given, so a null variable yields a list holding one
            // null.
            case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED: //the variable is used as the column name
                columnName.add(variable);
                break;
        }
        return columnName;
    }

    public static void main(String args[]) {

        new Library2MibNameConverter();
        for (String column : getSelectedColumnName(1, "Rx")) {
            System.out.println("column = " + column);
        }

    }
}
