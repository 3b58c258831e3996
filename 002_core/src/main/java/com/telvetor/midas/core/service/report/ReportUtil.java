/*
 * Turns lists of attribute or column names into lists of message keys, with one static method per
 * report kind. Each method walks its input in order and compares each name with exact,
 * case-sensitive equality against a fixed set. It appends the matching key for each match and
 * drops names outside the set, so the result can be shorter than the input and positions need not
 * line up.
 */
package com.telvetor.midas.core.service.report;

import java.util.ArrayList;
import java.util.List;

public class ReportUtil {

    /**
     * Inventory summary grouping accepts deviceType, deviceModel, sysOid and deviceStatus.
     * Example: [deviceModel, foo, sysOid] gives two keys, the model key then the oid key. A null
     * list throws NullPointerException from the loop, and duplicate names produce duplicate keys.
     */
    public static List<String> getWords4InventorySummaryReport(List<String> groupbyattrs) {
        List<String> words = new ArrayList<String>();

        for (String attr : groupbyattrs) {
            if ("deviceType".equals(attr)) {
                words.add("midas.devicemgmt.inventory.devicetype");
            } else if ("deviceModel".equals(attr)) {
                words.add("midas.devicemgmt.inventory.devicemodel");
            } else if ("sysOid".equals(attr)) {
                words.add("midas.devicemgmt.inventory.oid");
            } else if ("deviceStatus".equals(attr)) {
                words.add("midas.devicemgmt.inventory.status");
            }
        }
        return words;
    }
    
    /**
     * For Event List Report
     * 
     * @param columns
     */
    public static List<String> getWords4EventsListReport(List<String> columns) {
        // Event list columns: lastUpdateTime and message are accepted here but not in the summary
        // variant, and source maps to the owner key.
        List<String> words = new ArrayList<String>();
        for (String attr : columns) {
            if ("status".equals(attr)) {
                words.add("midas.alarm.alarm.tableheader.ack");
            } else if ("name".equals(attr)) {
                words.add("midas.alarm.alarm.name");
            } else if ("lastUpdateTime".equals(attr)) {
                words.add("midas.alarm.alarm.datetime");
            } else if ("category".equals(attr)) {
                words.add("midas.alarm.alarm.category");
            } else if ("severity".equals(attr)) {
                words.add("midas.alarm.alarm.severity");
            } else if ("source".equals(attr)) {
                words.add("midas.alarm.alarm.owner");
            } else if ("message".equals(attr)) {
                words.add("midas.alarm.alarm.message");
            }
        }
        return words;
    }
    
    /**
     * For Event Summary Report
     * 
     * @param groupbyattrs
     */
    public static List<String> getWords4EventsSummaryReport(List<String> groupbyattrs) {
        // Event summary grouping: besides the alarm attributes, the lowercase name devicetype maps
        // to a device-management key, while deviceType spelled with a capital T is dropped.
        List<String> words = new ArrayList<String>();
        for (String attr : groupbyattrs) {
            if ("status".equals(attr)) {
                words.add("midas.alarm.alarm.tableheader.ack");
            } else if ("name".equals(attr)) {
                words.add("midas.alarm.alarm.name");
            } else if ("category".equals(attr)) {
                words.add("midas.alarm.alarm.category");
            } else if ("severity".equals(attr)) {
                words.add("midas.alarm.alarm.severity");
            } else if ("source".equals(attr)) {
                words.add("midas.alarm.alarm.owner");
            } else if ("devicetype".equals(attr)) {
                words.add("midas.devicemgmt.autodiscover.filter.type");
            }
        }
        return words;
    }
}
