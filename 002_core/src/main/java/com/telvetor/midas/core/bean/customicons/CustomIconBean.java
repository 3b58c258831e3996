/*
 * Serializable holder for icon data: two strings and two CustomIcon lists, exposed through plain
 * getters and setters.
 */
package com.telvetor.midas.core.bean.customicons;

import com.telvetor.midas.core.pojo.customicons.CustomIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomIconBean implements Serializable {
	
	String bgSet;
	
	String currentBG;
	
	/**
	 * bgList starts as an empty ArrayList, so reading it before any set gives an empty list, while
	 * list stays null until setList is called.
	 */
	List<CustomIcon> bgList = new ArrayList<>();
	
	List<CustomIcon> list;

	public String getBgSet() {
		return bgSet;
	}

	public void setBgSet(String bgSet) {
		this.bgSet = bgSet;
	}

	public String getCurrentBG() {
		return currentBG;
	}

	public void setCurrentBG(String currentBG) {
		this.currentBG = currentBG;
	}

	public List<CustomIcon> getBgList() {
		return bgList;
	}

	public void setBgList(List<CustomIcon> bgList) {
		this.bgList = bgList;
	}

	public List<CustomIcon> getList() {
		return list;
	}

	public void setList(List<CustomIcon> list) {
		this.list = list;
	}
}
