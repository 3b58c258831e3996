package com.telvetor.midas.core.synctask.apmanager;

import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.syncdaemon.SnmpSetAction;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for AP configuration actions. Sync does nothing here. mibManager must be set before
 * getMibOids is used.
 */
public abstract class AbstractAPConfigurationSyncAction extends SyncAction implements SnmpSetAction {
    private static final Logger logger = LoggerFactory.getLogger(AbstractAPConfigurationSyncAction.class);
    
    protected MibbleBrowserManagerService mibManager;
    
    // Names of the private MIBs used by this action
    protected abstract String[] getPrivateMibsName();
	
	@Override
	public void Sync(SyncItem synitem) {
	}
	
	/**
	 * Default for subclasses that do not push settings: reports failure.
	 */
	public boolean setToDevice(int deviceId, Object setting, int optype) {
		return false;
	}
	
	/**
	 * Get device private mib oid by mib name
	 * @param privateMibsNames private mibs to get oid
	 * @param modelName device model
	 * @return array, save oid of give private mib names
	 */
	public String[] getMibOids(String[] privateMibsNames, String modelName) {
	    // Gives one OID per name, in the same order, so callers can index the result by name
	    // position.
	    String[] oids = new String[privateMibsNames.length];
	    for (int i = 0; i < privateMibsNames.length; i ++) {
	        oids[i] = mibManager.getOidByNameAndModel(privateMibsNames[i], modelName);
	        logger.debug("Device model: " + modelName + ", private mib name: " + privateMibsNames[i] + ", oid: " + oids[i]);
	    }
	    return oids;
	}

    public void setMibManager(MibbleBrowserManagerService mibManager) {
        this.mibManager = mibManager;
    }


}
