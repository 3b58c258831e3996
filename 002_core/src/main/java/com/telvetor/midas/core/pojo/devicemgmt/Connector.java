package com.telvetor.midas.core.pojo.devicemgmt;

import java.util.List;

/**
 * Presentation model of the relation between two components in the map.
 *
 */
public class Connector extends SnmpEnabledComponent {

	public enum SpeedTypes {
		TM, HM, OG, TG, OTHER;
	}

	private MapComponent source = new MapComponent();

	private MapComponent dest = new MapComponent();

	// IF interface index
	private int ifIndex;

	private int ifType;

	// IF connection capacity.
	private long ifSpeed;

	/**
	 * Stays OTHER until createIfSpeedType runs. Speeds below 10,000,000 bps leave the current
	 * value unchanged.
	 */
	private int ifSpeedType = IfSpeedType.OTHER.ordinal();

	/**
	 * Interface speed ranges, measured in bits per second.
	 * <ul>
	 * <li>OTHER: below 10 Mbps
	 * <li>MEGA_10: 10 Mbps up to 100 Mbps
	 * <li>MEGA_100: 100 Mbps up to 1 Gbps
	 * <li>GIGA: 1 Gbps up to 10 Gbps
	 * <li>GIGA_10: 10 Gbps and above
	 * </ul>
	 *
	 */
	public enum IfSpeedType {
		OTHER, MEGA_10, MEGA_100, GIGA, GIGA_10;
	}

	/**
	 * The connector type starts as other until createIfaceInfo finds a matching interface.
	 */
	public Connector() {
		super();
		// init setting connector type
		this.componentType = MapComponent.MapComponentType.other.ordinal();
	}

	public MapComponent getSource() {
		return source;
	}

	public void setSource(MapComponent source) {
		this.source = source;
	}

	public MapComponent getDest() {
		return dest;
	}

	public void setDest(MapComponent dest) {
		this.dest = dest;
	}

	public int getIfIndex() {
		return this.ifIndex;
	}

	public void setIfIndex(int ifIndex) {
		this.ifIndex = ifIndex;
	}

	public int getIfType() {
		return this.ifType;
	}

	public void setIfType(int ifType) {
		this.ifType = ifType;
	}

	public long getIfSpeed() {
		return this.ifSpeed;
	}

	public void setIfSpeed(long ifSpeed) {
		this.ifSpeed = ifSpeed;
	}

	public int getIfSpeedType() {
		return this.ifSpeedType;
	}

	public void setIfSpeedType(int ifSpeedType) {
		this.ifSpeedType = ifSpeedType;
	}

	/**
	 * Only accept types of MapComponentType.
	 * 
	 * @param ifaces
	 * @see {@link MapComponent.MapComponentType}
	 */
	public void createIfaceInfo(List<IfEntry> ifaces) {
		// Only the first entry whose ifIndex matches is applied. An empty list, or no match,
		// leaves the connector unchanged.
		for (IfEntry iface : ifaces) {
			if (iface.getIfIndex() != this.ifIndex) {
				continue;
			}

			int status = iface.getIfOperStatus();

			// 1: up, 2: down
			if (status == 1 || status == 2) {
				// Any other status code keeps the current device status.
				this.setDeviceStatus(status);
			}

			int ifType = iface.getIfType();
			this.setIfType(ifType);
			// Within range, the component type becomes the ifType number itself. Any ifType above
			// starLan's ordinal maps to other.
			if (ifType <= MapComponent.MapComponentType.starLan.ordinal()) {
				this.setComponentType(MapComponent.MapComponentType.values()[ifType].ordinal());
			} else {
				this.setComponentType(MapComponent.MapComponentType.other.ordinal());
			}

			long ifSpeed = iface.getIfSpeed();
			this.setIfSpeed(ifSpeed);

			this.createIfSpeedType();

			break;
		}
	}

	/**
	 * The thresholds are 10,000,000, 100,000,000 and 1,000,000,000 bps, all within int range. Ten
	 * gigabit is 10,000,000,000, which is past int range, hence 10L. Example: 1,000,000,000 gives
	 * GIGA.
	 */
	private void createIfSpeedType() {
		int m10 = 10 * (1000 * 1000);
		int m100 = 10 * m10;
		int giga = 10 * m100;
		long g10 = 10L * giga;

		if (m10 <= this.ifSpeed && this.ifSpeed < m100) {
			this.ifSpeedType = IfSpeedType.MEGA_10.ordinal();
		} else if (m100 <= this.ifSpeed && this.ifSpeed < giga) {
			this.ifSpeedType = IfSpeedType.MEGA_100.ordinal();
		} else if (giga <= this.ifSpeed && this.ifSpeed < g10) {
			this.ifSpeedType = IfSpeedType.GIGA.ordinal();
		} else if (g10 <= this.ifSpeed) {
			this.ifSpeedType = IfSpeedType.GIGA_10.ordinal();
		}
	}
}
