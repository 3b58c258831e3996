/*
 * Names the device table columns and builds ColumnSetting lists from fixed subsets: every column,
 * a default set and an AP set. A fourth, wireless subset is used only by hasWireLessInfo. Each
 * list holds new settings with only the column name set, in declaration order, because EnumSet
 * iterates that way.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.pojo.devicemgmt.ColumnSetting;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public enum Columns {
	deviceStatus,displayName,deviceIp,deviceModel,lastUpdateDate,
	deviceType,firmware,details,mac,ssid,channel,profile,power,wirelessModel;

	private static EnumSet<Columns> avliableSet =EnumSet.allOf(Columns.class);
	/**
	 * The default set holds the first eight constants and leaves out the MAC and wireless columns.
	 */
	private static EnumSet<Columns> defaultSet =EnumSet.of(deviceStatus,displayName,deviceIp,deviceModel,lastUpdateDate,
			deviceType,firmware,details);
	private static EnumSet<Columns> apSet =EnumSet.of(deviceStatus,displayName,deviceIp,deviceModel,mac,ssid,channel,profile,power);
	private static EnumSet<Columns> wireLessSet =EnumSet.of(ssid,channel,wirelessModel,power);

	public static List<ColumnSetting> getAvliableSetting(){
		List<ColumnSetting> list = new ArrayList<ColumnSetting>();
		for(Columns column: avliableSet){
			ColumnSetting setting =new ColumnSetting();
			setting.setColName(column.toString());
			list.add(setting);
		}
		return list;
	}

	public static List<ColumnSetting> getDefaultSetting(){
		List<ColumnSetting> list = new ArrayList<ColumnSetting>();
		for(Columns column: defaultSet){
			ColumnSetting setting =new ColumnSetting();
			setting.setColName(column.toString());
			list.add(setting);
		}
		return list;
	}

	public static List<ColumnSetting> getAPSetting(){
		List<ColumnSetting> list = new ArrayList<ColumnSetting>();
		for(Columns column: apSet){
			ColumnSetting setting =new ColumnSetting();
			setting.setColName(column.toString());
			list.add(setting);
		}
		return list;
	}
	/**
	 * Returns true as soon as any setting names ssid, channel, wirelessModel or power. Names must
	 * match exactly, including case, and an empty list gives false.
	 */
	public static boolean hasWireLessInfo(List<ColumnSetting> list){
		for (ColumnSetting columnSetting : list) {
			for(Columns column: wireLessSet){
				if(columnSetting.getColName().equals(column.toString())){
					return true;
				}
			}
		}
		return false;
	}
}
