/*
 * Static, process-wide holders for monitoring state: the monitor list, per-monitor threshold items
 * and string arrays, two string-keyed string maps, and nested SQL strings. Each field is a public
 * mutable collection, so every caller shares the same instances, and MonitorMergeJob.merge
 * replaces pms outright.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorConst {

	public static List<PerformanceMonitoring> pms = new ArrayList<PerformanceMonitoring>();
	public static Map<PerformanceMonitoring, Map<String, ThresholdConfigItem>> cache = new HashMap<PerformanceMonitoring, Map<String, ThresholdConfigItem>>();
	public static Map<String, String> var_oid = new HashMap<String, String>();
	public static Map<String, String> oid_var = new HashMap<String, String>();
	public static Map<PerformanceMonitoring, String[]> oidsCache = new HashMap<PerformanceMonitoring, String[]>();
			
	// cache of constructed sql
	public static Map<String, Map<Integer, String>> sql_cache = new HashMap<String, Map<Integer, String>>();
}
