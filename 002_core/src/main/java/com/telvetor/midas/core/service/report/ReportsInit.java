/*
 * Seeds the default reports at startup when none exist yet for the first map that the map DAO
 * returns. init reads that map and asks the reports DAO for its default reports. Only on a null or
 * empty result does it fetch the account named "root" and hand both to the manager, which creates
 * the reports; otherwise it just logs the count. All four collaborators arrive through setters and
 * must be set before init runs.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.dao.MapDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportsInit implements MidasInitialize{
	private static final Logger logger=LoggerFactory.getLogger(ReportsInit.class);
	private ReportsDao reportsDao;
	private AccountDao accountDao;	
	private MapDao mapDao;	
	private ReportsInitManager reportsInitManager;
	
	@Override
	public boolean init() {
		logger.debug("---------reports init---------");
		
		// get(0) needs at least one map to exist, and init returns true even when it only logs.
		Map defaultMap=mapDao.getMapsList().get(0);	
		List<Reports> list=reportsDao.getAllDefaultReportsByMap(defaultMap.getId());
		if(list==null || list.isEmpty()){
			Account root=accountDao.getAccountByName("root");
			reportsInitManager.initDefaultReportsForCurrentAccountAndMap(root, defaultMap);			
		}else{			
			logger.debug("the default reports are exist in db..........size......"+list.size());
		}		
		return true;
	}

	public ReportsDao getReportsDao() {
		return reportsDao;
	}

	public void setReportsDao(ReportsDao reportsDao) {
		this.reportsDao = reportsDao;
	}

	public AccountDao getAccountDao() {
		return accountDao;
	}

	public void setAccountDao(AccountDao accountDao) {
		this.accountDao = accountDao;
	}

	public MapDao getMapDao() {
		return mapDao;
	}

	public void setMapDao(MapDao mapDao) {
		this.mapDao = mapDao;
	}

	public ReportsInitManager getReportsInitManager() {
		return reportsInitManager;
	}

	public void setReportsInitManager(ReportsInitManager reportsInitManager) {
		this.reportsInitManager = reportsInitManager;
	}
}
