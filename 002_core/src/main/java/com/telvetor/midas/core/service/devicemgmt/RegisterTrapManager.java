package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.RegisterTrapBean;
import com.telvetor.midas.core.common.util.MACUtils;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.Trapv2Event;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * The register trap manager for receiving devices trap and respond the device
 * trap.
 *
 * <p>
 * 1. Receive the trap which devices send. 2. Abstract data from trap info. 3.
 * Write the data on the unManaged device table. 4. Respond the devices by
 * writing "2" on the trapDeviceInfoControl object.
 *
 */
public class RegisterTrapManager
{

    /**
     * Define logger for system tracing.
     */
    protected static final Logger logger = LoggerFactory.getLogger(RegisterTrapManager.class);

    /**
     * The MIB names of the register trap data.
     */
    public static final String[] trapArray = new String[]
    {
        "deviceTrapsControl", "trapDeviceInfoControl", "trapDeviceEthIPAddr", "trapDeviceEthMACAddr"
    };

    public static final String TRAP_DEVICE_TRAP_CONTROL_INFO_DISABLE = "2";


    /**
     * The oids of the trap data.
     */
    private String[] trapArrayOids;

    public String[] getTrapOids()
    {

        return (trapArrayOids != null) ? trapArrayOids
                : (trapArrayOids = getMibOids(trapArray));
    }

    private UnManageDeviceService unManagedDeviceManager;

    /**
     * The unmanage device manager for register the device into web GUI and
     * persist the info into DB.
     */
    public void setUnManagedDeviceManager(UnManageDeviceService unManagedDeviceManager)
    {
        this.unManagedDeviceManager = unManagedDeviceManager;
    }
    
    protected MibbleBrowserManagerService mibManager;

    public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}

	/**
	 * Determine if this OID is for register device trap.
	 *
	 * @param trapOid
	 *            the trap OID in trap
	 */
	public boolean isDeviceRegisterTrap(String trapOid)
	{
		if (this.getTrapOids() != null && this.getTrapOids()[0] != null)
		{
			return (getTrapOids()[0].equals(trapOid));
		}
		return false;
	}

	/**
	 * Register the device that is not yet managed into the unmanaged device
	 * list.
	 *
	 * @param trap2Event
	 * the trap info from the device.
	 */
	public void registerDevice(Trapv2Event trap2Event)
	{
		RegisterTrapBean trapBean = this.parseData(trap2Event);
        this.responseToTrapDevice(trapBean.getDeviceIp());
        UnManagedDevice newTrapDevice = new UnManagedDevice();
        newTrapDevice.setDeviceIp(trapBean.getDeviceIp());
        newTrapDevice.setMac(MACUtils.converterMAC(MACUtils.removeHexPrefix(trapBean.getMac())));
		this.unManagedDeviceManager.addUnManagedDevice(newTrapDevice);
	}

	/**
	 * Abstract trap info from the trap event. <p>
	 * 1. initial objects for creating unmanaged device.
	 *
	 * @param trap2Event
	 * the trap object when the device send the SNMP trap.
	 */
	public RegisterTrapBean parseData(Trapv2Event trap2Event)
    {
		RegisterTrapBean trapBean = new RegisterTrapBean();
		String mac = null;
		Vector<varbind> varBinding  = trap2Event.getVarbinds();
		Iterator<varbind> iter = varBinding.iterator();
		while(iter.hasNext()){
			 varbind tempVar = iter.next();
			 if (tempVar.getOid().toString().indexOf(getTrapOids()[3]) >= 0)
             {
                     mac=tempVar.getValue().toString();
             }
			 else if (tempVar.getOid().toString().indexOf(getTrapOids()[2]) >= 0) {
				 trapBean.setDeviceIp(tempVar.getValue().toString());
			}
		}
		// if we cannot get device IP through device Trap, we use the trap sender's IP as device IP
		if (StringUtils.isEmpty(trapBean.getDeviceIp())) {
			trapBean.setDeviceIp(trap2Event.getHostAddress());
		}

		trapBean.setMac(mac) ;
		logger.debug("trap bean : " + trapBean.toString());
		return trapBean;

    }

    /**
     * Respond the devices who send the device trap when the unmanage device was
     * stored in web GUI successfully.
     *
     * @param trapDeviceIP
     * the device ip from the device trap info in the snmp trap.
     */
    public void responseToTrapDevice(String trapDeviceIP)
    {
		SnmpManager snmp = DiscoverUtil.getSnmpManager(trapDeviceIP,
				this.getDefaultSNMPSetting(), false);
		try {
			snmp.set(getTrapOids()[1], RegisterTrapManager.TRAP_DEVICE_TRAP_CONTROL_INFO_DISABLE,(byte) 1);
		} catch (SnmpException e) {
			logger.error(e.getMessage());
		} finally {
			snmp.destroy();
		}

        return;
    }

    private SnmpProtocol getDefaultSNMPSetting()
    {
        SnmpProtocol snmpProtocol = new SnmpProtocol();
        snmpProtocol.setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
        snmpProtocol.setReadCommunity("public");
        return snmpProtocol;
    }

    private String[] getMibOids(String[] privateMibsNames)
    {
		String[] oids = new String[privateMibsNames.length];
		for (int i = 0; i < privateMibsNames.length; i++) {
			oids[i] = this.mibManager.getOidByNameAndModel(privateMibsNames[i],
					"NWA1300-NJ");
			logger.debug("private mib name: " + privateMibsNames[i] + ", oid: "
					+ oids[i]);
			if (oids[i] == null) {
				return null;
			}

		}
        return oids;
    }

}
