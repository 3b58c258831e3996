/*
 * A persistent object with a name and two optional CustomIcon links, icon and icon_16, which
 * DeviceType, Model and Networks inherit without change.
 */
package com.telvetor.midas.core.pojo.customicons;

import com.telvetor.midas.core.pojo.Persistent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindObject extends Persistent {
	private static final Logger logger = LoggerFactory.getLogger(BindObject.class);
	private String name;
	private CustomIcon icon;
	private CustomIcon icon_16;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CustomIcon getIcon() {
		return icon;
	}

	public void setIcon(CustomIcon icon) {
		this.icon = icon;
	}

	public CustomIcon getIcon_16() {
		return icon_16;
	}

	public void setIcon_16(CustomIcon icon_16) {
		this.icon_16 = icon_16;
	}

}
