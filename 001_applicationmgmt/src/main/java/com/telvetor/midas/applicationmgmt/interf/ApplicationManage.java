package com.telvetor.midas.applicationmgmt.interf;

import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationBean;

/**
 * Application Management. 
 */
public interface ApplicationManage {
	
	/**
	 * Install an application.
	 * @param appId the id of the application bundle. The 'appId' is different with 'bundleId'. one application has only one id, but may have
	 * more than one bundle.
	 * @return ApplicationBean object
	 */
	ApplicationBean install(String appId);
	
	/**
	 * start application by the application id.
	 * @param appId the id of the application bundle. The 'appId' is different with 'bundleId'. one application has only one id, but may have
	 * more than one bundle.
	 * @return true or false
	 */
	boolean start(String appId);
	
	/**
	 * stop application by the application id.
	 * @param appId the id of the application bundle. The 'appId' is different with 'bundleId'. one application has only one id, but may have
	 * more than one bundle.
	 * @return true or false
	 */
	boolean stop(String appId);
	
	
	/**
	 * stop application by the application bean.
	 * @param appBean the ApplicationBean object. 
	 * @return true or false
	 */
	boolean stop(ApplicationBean appBean);
	
	/**
	 * install application bundles, and start the bundle 
	 */
	boolean installAndStart(String appId);
	
	/**
	 * uninstall an application.
	 * @param appId the id of the application which need to uninstall.
	 */
	
	boolean uninstall(String appId);
	
	/**
	 * This operation installs the application and start the bundle of the application, these application is contained in Midas server. 
	 */
	boolean installAndStartInternalApp();
	
	
	/**
	 * Check whether any application is in install state, then try to install that application automatically.
	 */
	boolean checkAppInInstallState();
	
	/**
	 * Check whether any application is in starting state, then try to start that application automatically.
	 */
	boolean checkAppInStartingState();
	
	
	/**
	 * read the application information from application bundle file.
	 */
	ApplicationBean readApplicationInfo(String filePath);
	
	/***
	 * Check the application whether it is existed.
	 */
	boolean checkExisted(ApplicationBean info);
	
	/**
	 * Get application information from bean or local jar file. 
	 * @param appId the id of application. 
	 */
	ApplicationBean getApplicationInfo(String appId); 
	
}
