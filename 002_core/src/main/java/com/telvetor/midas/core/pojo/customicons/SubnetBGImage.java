/*
 * A persistent record that pairs a bgid number with a list of CustomIcon entries; the list starts
 * as an empty ArrayList and keeps both order and duplicates.
 */
package com.telvetor.midas.core.pojo.customicons;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

public class SubnetBGImage extends Persistent {
	int bgid;
	List<CustomIcon> bgList = new ArrayList<CustomIcon>();
	
	public int getBgid() {
		return bgid;
	}
	public void setBgid(int bgid) {
		this.bgid = bgid;
	}
	public List<CustomIcon> getBgList() {
		return bgList;
	}
	public void setBgList(List<CustomIcon> bgList) {
		this.bgList = bgList;
	}
	
}
