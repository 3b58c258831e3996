/*
 * Recovers applications at startup through an injected ApplicationManage. init first re-installs
 * applications recorded as installed, then re-installs and starts those recorded as started, then
 * installs and starts packaged internal applications that the database does not yet hold.
 */
package com.telvetor.midas.applicationmgmt;

import com.telvetor.midas.applicationmgmt.interf.ApplicationManage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationStartup {
    
    private static final Logger log = LoggerFactory.getLogger(ApplicationStartup.class);

    public ApplicationManage appManager;

    public void setAppManager(ApplicationManage appManager) {
        this.appManager = appManager;
    }

    /**
     * Returns false only when no manager was injected; a failed step is logged, does not skip the
     * later steps and does not change the result.
     */
    public boolean init() {
        log.debug("application startup init");
        if(appManager == null) {
            log.error("unable to get application manager bean,init failed");
            return false;
        }
        if(!appManager.checkAppInInstallState()) {
            log.error("install application in install state failed");
        }
        if(!appManager.checkAppInStartingState()) {
            log.error("start application in starting state failed");
        }
        if(!appManager.installAndStartInternalApp()) {
            log.error("internal application install failed");
        }
        return true;
    }

    public void destory() {
    }

}
