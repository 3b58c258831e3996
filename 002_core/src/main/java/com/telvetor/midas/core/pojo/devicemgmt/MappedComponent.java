/*
 * Links one MapComponent to one Map at a position, with plain accessors. The three constructors
 * differ only in how many of the links and coordinates they fill at once.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;

/**
 * Places a component on a map at x, y. A network placed on a map may carry its own background
 * icon there.
 */
public class MappedComponent extends Persistent {

	/**
	 * Map is this package's own type, not java.util.Map, which is not imported; importing it here
	 * would clash.
	 */
	private Map map;

	private MapComponent component;

	private double x;

	private double y;

	private CustomIcon networkBg;

	public MappedComponent() {
	}

	/**
	 * Leaves map null and x and y at 0.0 until they are set.
	 */
	public MappedComponent(MapComponent component) {
		this.component = component;
	}

	public MappedComponent(Map map, MapComponent component, double x, double y) {
		this.map = map;
		this.component = component;
		this.x = x;
		this.y = y;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public MapComponent getComponent() {
		return component;
	}

	public void setComponent(MapComponent component) {
		this.component = component;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public CustomIcon getNetworkBg() {
		return networkBg;
	}

	public void setNetworkBg(CustomIcon networkBg) {
		this.networkBg = networkBg;
	}
}
