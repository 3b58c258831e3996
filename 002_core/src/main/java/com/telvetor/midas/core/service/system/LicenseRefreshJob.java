/*
 * Asks the license manager to refresh, passing a new UiData that the manager fills with the
 * outcome; on failure it calls trialDayUpdate instead. setManager must be called before run.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.pojo.UiData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseRefreshJob {
  private static final Logger logger = LoggerFactory.getLogger(LicenseRefreshJob.class);
  private SystemLicenseManager manager;

  public void setManager(SystemLicenseManager manager) {
    this.manager = manager;
  }

  public void run() {
    logger.info("Begin to refresh license...");
    UiData data = new UiData();
    manager.refreshInJob(data);
    if (data.isSuccess()) {
      logger.info("refresh license successfully...");
    } else {
      logger.info("refresh license failed...");
      manager.trialDayUpdate();
    }
  }

}
