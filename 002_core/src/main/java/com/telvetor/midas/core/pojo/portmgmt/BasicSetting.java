/*
 * Holds one port's basic settings (enable, speed/duplex code, flow control, priority, BPDU, loop
 * guard and PoE values) with a back-reference to the owning BasicSetScalar. It also builds the
 * speed/duplex choices a port can offer: speedDuplexList(int) picks one of three fixed choice
 * lists, or a short inline list, from the model code and the port number. Each choice is a fresh
 * BasicSetting that carries only a display name and a code. getPoeClass turns the numeric power
 * class into a label, and debug logs the stored values.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BasicSetScalar 無Port
 * BasicSetting 綁定Port
 *
 */
public class BasicSetting extends PortCopySource {
	public static final Logger logger = LoggerFactory.getLogger(BasicSetting.class);

	/**
	 * Display labels for the speed/duplex choices; each pairs with the int code of the same name
	 * plus _INT.
	 */
	public static final String SPEED_DUPLIEX_AUTO = "Auto";
	public static final String SPEED_DUPLIEX_100M_HALF_DUPLEX = "100M/Half Duplex";
	public static final String SPEED_DUPLIEX_100M_FULL_DUPLEX = "100M/Full Duplex";
	public static final String SPEED_DUPLIEX_10M_HALF_DUPLEX = "10M/Half Duplex";
	public static final String SPEED_DUPLIEX_10M_FULL_DUPLEX = "10M/Full Duplex";
	public static final String SPEED_DUPLIEX_1000M_FULL_DUPLEX = "1000M/Full Duplex";
	public static final String SPEED_DUPLIEX_10G_FULL_DUPLEX = "10G/Full Duplex";
	public static final String SPEED_DUPLIEX_12G_FULL_DUPLEX = "12G/Full Duplex";

	/**
	 * The codes do not follow the order of the labels: 10M half is 1, 10M full 2, 100M half 3,
	 * 100M full 4, 1000M full 5, 10G full 6 and 12G full 7, with 0 for auto.
	 */
	public static final int SPEED_DUPLIEX_AUTO_INT = 0;// 0 - auto
	public static final int SPEED_DUPLIEX_100M_HALF_DUPLEX_INT = 3;
	public static final int SPEED_DUPLIEX_100M_FULL_DUPLEX_INT = 4;
	public static final int SPEED_DUPLIEX_10M_HALF_DUPLEX_INT = 1;
	public static final int SPEED_DUPLIEX_10M_FULL_DUPLEX_INT = 2;
	public static final int SPEED_DUPLIEX_1000M_FULL_DUPLEX_INT = 5;
	public static final int SPEED_DUPLIEX_10G_FULL_DUPLEX_INT = 6;
	public static final int SPEED_DUPLIEX_12G_FULL_DUPLEX_INT = 7;

	private int port;
	private int active;
	private int speedDuplex;
	private int flowControlActive;
	private int priority;
	private int bpdu;
	private int loopGuardActive;
	private int pdPowerState;
	private int pwClass;
	/**
	 * The only per-port value held as a String; debug prints it as is, including null.
	 */
	private String pdPriority;
	/**
	 * Set by BasicSetScalar.addSetting; the choice objects built by speedDuplexList(int) leave it
	 * null.
	 */
	private BasicSetScalar setting;
	private String speedDuplexName;
	/**
	 * Separate from the speedDuplexList(int) method, which returns a new list and never stores it
	 * here; this field changes only through setSpeedDuplexList.
	 */
	private List<BasicSetting> speedDuplexList;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getSpeedDuplex() {
		return speedDuplex;
	}

	public void setSpeedDuplex(int speedDuplex) {
		this.speedDuplex = speedDuplex;
	}

	public int getFlowControlActive() {
		return flowControlActive;
	}

	public void setFlowControlActive(int flowControlActive) {
		this.flowControlActive = flowControlActive;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getBpdu() {
		return bpdu;
	}

	public void setBpdu(int bpdu) {
		this.bpdu = bpdu;
	}

	public int getLoopGuardActive() {
		return loopGuardActive;
	}

	public void setLoopGuardActive(int loopGuardActive) {
		this.loopGuardActive = loopGuardActive;
	}

	public int getPdPowerState() {
		return pdPowerState;
	}

	public void setPdPowerState(int pdPowerState) {
		this.pdPowerState = pdPowerState;
	}

	public int getPwClass() {
		return pwClass;
	}

	public void setPwClass(int pwClass) {
		this.pwClass = pwClass;
	}

	public String getPdPriority() {
		return pdPriority;
	}

	public void setPdPriority(String pdPriority) {
		this.pdPriority = pdPriority;
	}

	public BasicSetScalar getSetting() {
		return setting;
	}

	public void setSetting(BasicSetScalar setting) {
		this.setting = setting;
	}

	public String getSpeedDuplexName() {
		return speedDuplexName;
	}

	public void setSpeedDuplexName(String speedDuplexName) {
		this.speedDuplexName = speedDuplexName;
	}

	// version: device model code; selects the speed/duplex choices offered for this port
	public List<BasicSetting> speedDuplexList(int version) {
		// Each call builds a new list. It stays empty for a port below 1, for a model code not
		// handled below, and for a port outside its branch's ranges, such as code 3 with port 25
		// or code 5 with port 29.
		List<BasicSetting> settings = new ArrayList<>();

		if (getPort() < 1) {
			return settings;
		}

		// Codes 1, 2, 7 and 10: ports 1 to 24 get the five-entry 10M/100M list and higher ports
		// the six-entry list that adds 1000M; port 30 on code 7 gets Auto, 1000M full, 100M half,
		// 100M full, 10M half and 10M full.
		if (version == 1 || version == 2 || version == 7 || version == 10) {

			if (getPort() >= 1 && getPort() <= 24) {
				settings.addAll(getMegaLevelDuplexList());
			} else if (getPort() > 24) {
				settings.addAll(getGigaLevelDuplexList());
			}
		} else if (version == 3) {
			if (getPort() >= 1 && getPort() <= 24) {
				settings.addAll(getGigaLevelDuplexList());
			}
		} else if (version == 4) {
			// Code 4: ports 1 to 24 get the six-entry list, ports 25 and 26 only 10G full (code
			// 6), ports 27 and 28 10G and then 12G full (codes 6 and 7), and port 29 or above
			// nothing.
			if (getPort() >= 1 && getPort() <= 24) {
				settings.addAll(getGigaLevelDuplexList());
			} else if (getPort() == 25 || getPort() == 26) {
				BasicSetting bst = new BasicSetting();
				bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_10G_FULL_DUPLEX);
				bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_10G_FULL_DUPLEX_INT);
				settings.add(bst);
			} else if (getPort() == 27 || getPort() == 28) {
				BasicSetting bst = new BasicSetting();
				bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_10G_FULL_DUPLEX);
				bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_10G_FULL_DUPLEX_INT);

				settings.add(bst);

				bst = new BasicSetting();
				bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_12G_FULL_DUPLEX);
				bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_12G_FULL_DUPLEX_INT);

				settings.add(bst);
			}

		} else if (version == 5) {
			if (getPort() >= 1 && getPort() <= 28) {
				settings.addAll(getGigaLevelDuplexList());
			}
		} else if (version == 8
				|| version == 9) {
			// Codes 8 and 9 split at port 8 the way codes 1, 2, 7 and 10 split at 24, so port 9
			// already gets the 1000M entry.
			if (getPort() >= 1 && getPort() <= 8) {
				settings.addAll(getMegaLevelDuplexList());
			} else if (getPort() > 8) {
				settings.addAll(getGigaLevelDuplexList());
			}
		} else if (version == 6) {
			// Code 6 splits at port 48: port 48 gets the 10M/100M list and port 49 the six-entry
			// list.
			if (getPort() >= 1 && getPort() <= 48) {
				settings.addAll(getMegaLevelDuplexList());
			} else if (getPort() > 48) {
				settings.addAll(getGigaLevelDuplexList());
			}
		} else if (version == 11) {
			// Code 11: ports 1 to 48 get the six-entry list and ports above 48 only Auto and 1000M
			// full.
			if (getPort() >= 1 && getPort() <= 48) {
				settings.addAll(getGigaLevelDuplexList());
			} else if (getPort() > 48) {
				settings.addAll(getGigaOnlyDuplexList());
			}
		} else if (version == 12) {
			// Code 12 reverses the usual pattern: ports 1 to 8 get only Auto and 1000M full, built
			// inline as the same pair getGigaOnlyDuplexList returns, and ports above 8 get the
			// six-entry list.
			if (getPort() >= 1 && getPort() <= 8) {
				BasicSetting bst = new BasicSetting();
				bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_AUTO);
				bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_AUTO_INT);
				settings.add(bst);

				bst = new BasicSetting();
				bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_1000M_FULL_DUPLEX);
				bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_1000M_FULL_DUPLEX_INT);
				settings.add(bst);
			} else if (getPort() > 8) {
				settings.addAll(getGigaLevelDuplexList());
			}
		}
		return settings;
	}

	/**
	 * Five choices in the order Auto, 100M half, 100M full, 10M half, 10M full; each is a new
	 * object whose port is 0 and setting null, so a caller can change one without affecting other
	 * calls.
	 */
	private List<BasicSetting> getMegaLevelDuplexList() {

		List<BasicSetting> settings = new ArrayList<>();
		BasicSetting bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_AUTO);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_AUTO_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_100M_HALF_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_100M_HALF_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_100M_FULL_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_100M_FULL_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_10M_HALF_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_10M_HALF_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_10M_FULL_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_10M_FULL_DUPLEX_INT);
		settings.add(bst);

		return settings;
	}

	/**
	 * Six choices: Auto, then 1000M full, then the same four 10M/100M entries as
	 * getMegaLevelDuplexList in the same order.
	 */
	private List<BasicSetting> getGigaLevelDuplexList() {
		List<BasicSetting> settings = new ArrayList<>();

		BasicSetting bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_AUTO);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_AUTO_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_1000M_FULL_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_1000M_FULL_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_100M_HALF_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_100M_HALF_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_100M_FULL_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_100M_FULL_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_10M_HALF_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_10M_HALF_DUPLEX_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_10M_FULL_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_10M_FULL_DUPLEX_INT);
		settings.add(bst);

		return settings;
	}

	/**
	 * Two choices: Auto and 1000M full.
	 */
	private List<BasicSetting> getGigaOnlyDuplexList() {
		List<BasicSetting> settings = new ArrayList<>();

		BasicSetting bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_AUTO);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_AUTO_INT);
		settings.add(bst);

		bst = new BasicSetting();
		bst.setSpeedDuplexName(BasicSetting.SPEED_DUPLIEX_1000M_FULL_DUPLEX);
		bst.setSpeedDuplex(BasicSetting.SPEED_DUPLIEX_1000M_FULL_DUPLEX_INT);
		settings.add(bst);

		return settings;
	}

	public List<BasicSetting> getSpeedDuplexList() {
		return speedDuplexList;
	}

	public void setSpeedDuplexList(List<BasicSetting> speedDuplexList) {
		this.speedDuplexList = speedDuplexList;
	}

	/**
	 * speedDuplexName, the owning group and speedDuplexList are not logged.
	 */
	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("---------------Port: " + getPort() + "---------------");
			logger.debug("Active: " + getActive());
			logger.debug("SpeedDuplex: " + getSpeedDuplex());
			logger.debug("FlowControlActive: " + getFlowControlActive());
			logger.debug("Priority: " + getPriority());
			logger.debug("Bpdu: " + getBpdu());
			logger.debug("LoopGuardActive: " + getLoopGuardActive());
			logger.debug("PdPowerState: " + getPdPowerState());
			logger.debug("PwClass: " + getPwClass());
			logger.debug("PdPriority: " + getPdPriority());
			logger.debug("-------------------------------------");
		}
	}

	/**
	 * Power classes 1 to 5 are shown as the class number minus one with the raw value in brackets,
	 * so 1 gives class0(1) and 5 gives class4(5); any other value, such as 0 or 6, is returned as
	 * its plain number.
	 */
	public String getPoeClass() {
		if (pwClass >= 1 && pwClass <= 5) {
			return "class" + (pwClass - 1) + "(" + pwClass + ")";
		} else {
			return String.valueOf(pwClass);
		}
	}
}
