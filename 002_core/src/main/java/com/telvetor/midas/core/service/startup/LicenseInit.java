/*
 * Makes sure a license row exists whose auth code matches the code generated for this
 * installation, then asks the license manager to refresh. addDefaultLicense returns true on every
 * path, so the refresh always runs after it.
 */
package com.telvetor.midas.core.service.startup;

import com.telvetor.midas.core.dao.LicenseDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.system.License;
import com.telvetor.midas.core.service.system.SystemLicenseManager;
import com.telvetor.midas.core.service.system.SystemLicenseUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseInit implements MidasInitialize{
	
	private static final Logger logger = LoggerFactory.getLogger(LicenseInit.class);
	
	private LicenseDao dao;
	private SystemLicenseManager manager;
	private SystemLicenseUtils sysLicenseUtil;
	
	public void setManager(SystemLicenseManager manager) {
		this.manager = manager;
	}
	
	public void setDao(LicenseDao dao) {
		this.dao = dao;
	}

	public void setSysLicenseUtil(SystemLicenseUtils sysLicenseUtil) {
		this.sysLicenseUtil = sysLicenseUtil;
	}

	@Override
	public boolean init() {
		logger.info("license init....................");
		if(!addDefaultLicense())
			return false;
		
		return licenseRefresh();
	}

	private boolean addDefaultLicense(){
		// The generated code is the reference. A stored license with a different auth code is
		// overwritten with it and errors are logged; when no license is stored, a new one holding
		// the code is saved.
		String ac = sysLicenseUtil.generateAC();
		logger.debug("addDefaultLicense,ac:"+ac);
		
		License license = dao.getLicense();
		if (license != null)
		{
			logger.info("no need for add default license...");
			if(!license.getAuthCode().equals(ac))
			{
				license.setAuthCode(ac);
				dao.saveOrUpdate(license);
				logger.info("set AC to default.");
				logger.error("This ENC is a invalid installation.");
				logger.error("Please re-insall the ENC and register your product.");
			}
			
			logger.info("AC is OK.");
			return true;
		}
		
		logger.info("add default license...");
		license = new License();
		license.setAuthCode(ac);			
		dao.saveOrUpdate(license);
		
		return true;
	}	
	
	
	private boolean licenseRefresh(){
		logger.debug("license refresh");
	    // Fixed values are passed to the manager's refresh, and true is returned without checking
	    // any result.
	    UiData data = new UiData(10005, 364);
		manager.refresh(data);
		return true;
	}

}
