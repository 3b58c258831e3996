/*
 * Manages the lifecycle of packaged applications, using an ApplicationBean DAO and an injected
 * BundleManage. An application is a zip: its jar and war entries are unpacked into the bundle home
 * and installed as OSGi bundles, and its sql entries become a runnable script string. Install,
 * start, stop and uninstall each load the record, act on every BundleBean in it and write the new
 * status back to the database only when the bundle step succeeded. The bundle ids stored in each
 * BundleBean by an install are what later start, stop and uninstall calls use, so those calls
 * depend on an earlier install in the running framework. Startup recovery reinstalls stored
 * applications and also installs internal zips that are not yet recorded.
 */
package com.telvetor.midas.applicationmgmt.impl;

import com.telvetor.midas.applicationmgmt.interf.ApplicationManage;
import com.telvetor.midas.applicationmgmt.interf.BundleManage;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.common.util.ZipTool;
import com.telvetor.midas.core.dao.ApplicationMgmtDao;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationBean;
import com.telvetor.midas.core.pojo.applicationmgmt.BundleBean;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.system.LogSettingBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MidasApplicationManageImpl implements ApplicationManage {
    
    private static final Logger log = LoggerFactory.getLogger(MidasApplicationManageImpl.class);
    /**
     * Set once when the class loads, from SystemUtil; changing the system settings afterwards does
     * not change these paths.
     */
    public static final String MIDAS_BASE_HOME = SystemUtil.getAppHome();
    public static final String APP_HOME = MIDAS_BASE_HOME + File.separator +"apps";
    public static final String INTERNAL_APP_HOME = SystemUtil.getInternalAppHome();
    public static final String EXTERNAL_APP_HOME = SystemUtil.getExternalAppHome();
    public static final String BUNDLE_HOME = SystemUtil.getBundleHome()+File.separator;
    public static final String APP_SUFFIX=".zip";
    public static final String[] BUNDLE_SUFFIX={".jar",".war"};
    public static final String APP_INFO_FILE = "info.properties";
    public static final Map<String,String> TARGET_DIR_MAP;
    
    static{
        // Tells ZipTool.unzip where each extension goes; jar and war both go to BUNDLE_HOME, which
        // already ends in a separator.
        TARGET_DIR_MAP = new HashMap<String,String>();
        TARGET_DIR_MAP.put("jar",BUNDLE_HOME);
        TARGET_DIR_MAP.put("war",BUNDLE_HOME);
    }

    public BundleManage bundleMgmt;

    private ApplicationMgmtDao dao;

    public BundleManage getBundleMgmt() {
        return bundleMgmt;
    }

    public void setBundleMgmt(BundleManage bundleMgmt) {
        this.bundleMgmt = bundleMgmt;
    }


    public void setDao(ApplicationMgmtDao dao) {
        this.dao = dao;
    }
    
    /**
     * Unpacks the record's zip from the external app home, copies the unpacked bundle list and
     * script onto the record, installs the bundles, then saves the INSTALLED status. Returns the
     * loaded record, or null only when no record has this id.
     */
    @Override
    public ApplicationBean install(String appId) {
        //first get the application bundles information
		ApplicationBean applicationBean = dao.findById(ApplicationBean.class, appId);
		ApplicationBean installedAppBean = applicationBean != null ? unzipSingleAppFile(EXTERNAL_APP_HOME,applicationBean.getFileName()) : null;
		if(applicationBean != null && installedAppBean != null) {
		    applicationBean.setBundles(installedAppBean.getBundles());
		    applicationBean.setRunnableScript(installedAppBean.getRunnableScript());
		    if(this.installSingleApp(applicationBean)) {
	            applicationBean.setStatus(ApplicationBean.APP_STATE_INSTALLED);
	            dao.update(applicationBean);
	        }
		} else {
		    log.error("can't get bundles for applicaiton : ["+appId+"]");
		}
		return applicationBean;
    }

    /**
     * The return value only tells whether the record exists; whether every bundle started shows in
     * the saved START status, which is written only when startBundles succeeds.
     */
    @Override
    public boolean start(String appId) {
        boolean startResult = true;
        //get startup application from database
        ApplicationBean startApplication = dao.findById(ApplicationBean.class, appId);
        if(startApplication == null) {
            log.error("can't get bundles for application["+appId+"],start application failed.");
            return false;
        }
        // start all bundles of this application
        if(this.startBundles(startApplication)) {
            startApplication.setStatus(ApplicationBean.APP_STATE_START);
            dao.update(startApplication);
        }
        return startResult;
    }

    /**
     * A successful stop sets the status back to INSTALLED; if any bundle fails to stop, the status
     * stays unchanged and true is still returned.
     */
    @Override
    public boolean stop(String appId) {
        boolean stopResult = true;
        // get stoped application from database
        ApplicationBean stopApplication = dao.findById(ApplicationBean.class, appId);
          //1. stop all bundles of this application
        if(stopApplication == null) {
            log.error("can't get bundles for application["+appId+"],stop application failed.");
            stopResult = false;
            
        } else if(this.stopBundles(stopApplication)) {
            // update database status
            stopApplication.setStatus(ApplicationBean.APP_STATE_INSTALLED);
            dao.update(stopApplication);
        }
        return stopResult;
    }

    /**
     * Works like stop(String) on a bean the caller already holds, with no lookup by id.
     */
    @Override
    public boolean stop(ApplicationBean stopApplication) {
        boolean stopResult = true;
            //1. stop all bundles of this application
        if(stopApplication == null) {
            log.error("can't get bundles for application,stop application failed.");
            stopResult = false;
            
        } else if(this.stopBundles(stopApplication)) {
            // update database status
            stopApplication.setStatus(ApplicationBean.APP_STATE_INSTALLED);
            dao.update(stopApplication);
        }
        return stopResult;

    }
    
    /**
     * Does not save a START status; returns false when the record is unknown or a bundle fails to
     * start, and in that case the started bundles are uninstalled.
     */
    @Override
    public boolean installAndStart(String appId) {
        // first install then start
        ApplicationBean installedBean =this.install(appId);
        return installedBean != null && this.startBundles(installedBean);
    }
    
    /**
     * Startup recovery uses this with a bean loaded from the database; the caller saves the
     * refreshed bundle data.
     */
    public boolean installAndStart(ApplicationBean appBean) {
        return this.installSingleApp(appBean) && this.startBundles(appBean);
    }

    /**
     * Deletes the bundle files and the record only when every bundle uninstalled; if one fails,
     * both stay and true is still returned.
     */
    @Override
    public boolean uninstall(String appId) {
        boolean uninstallResult = true ;
        // get this application from database
        ApplicationBean uninstallApplication = dao.findById(ApplicationBean.class, appId);
        // then uninstall application
        if(uninstallApplication == null) {
            log.error("can't get bundles for application["+appId+"],uninstall application failed.");
            uninstallResult = false;
            
        } else if(this.uninstallBundles(uninstallApplication)) {
            // remove bundle file, then delete application from database table
            this.removeApplication(uninstallApplication);
            dao.delete(uninstallApplication);
            log.info("remove application [" + uninstallApplication.getName() + "]  ok ,and update database successfully");
        }
        return uninstallResult;
    }

    @Override
    public ApplicationBean getApplicationInfo(String appName) {
        return dao.findApplicationByName(appName);
    }

    /**
     * Deletes the file at each bundle's stored location; the boolean result of File.delete is
     * ignored.
     */
    private void removeApplication(ApplicationBean appBean) {
        for(BundleBean bundle : appBean.getBundles()) {
            // remove the bundle file
            File removeBundle = new File(bundle.getLocation());
            if(removeBundle.isFile() && removeBundle.exists()) {
                removeBundle.delete();
            }
        }
        
    }

    /**
     * Starts the bundles in list order and stops at the first failure. Example: with bundles A, B
     * and C where B fails, A is uninstalled from the framework, C is never tried, and false is
     * returned.
     */
    private boolean startBundles(ApplicationBean bean) {
        boolean result = true;
        String appName = bean.getName();
        //1. start all bundles of this application
        List<BundleBean> bundles = bean.getBundles();
        List<BundleBean> startedBundles = new ArrayList<BundleBean>(); 
        for(BundleBean bundle : bundles) {
            Bundle runningBundle = bundleMgmt.startBundle(bundle.getBundleId());
            if(runningBundle == null) {
                log.error("start bundle["+bundle.getSymbolicName()+"] failed,begin to uninstall bundles which belong to appliation["+appName+"]");
                result = false;
                break;
            } else {
                bundle.setState(runningBundle.getState());
                startedBundles.add(bundle);
            }
        }
        // a bundle failed to start, so uninstall the bundles which started successfully
        if(!result) {
            for(BundleBean startedBundle : startedBundles) {
                Bundle stoppedBundle = bundleMgmt.uninstallBundle(startedBundle.getBundleId());
                if(stoppedBundle != null) {
                    startedBundle.setState(stoppedBundle.getState());
                }
            }
        }
        return result;
    }

    /**
     * Tries every bundle even after a failure, so one bundle that fails does not keep the others
     * running; true for an empty list or when none failed.
     */
    private boolean stopBundles(ApplicationBean appBean) {
        List<BundleBean> bundles = appBean.getBundles();
        List<BundleBean> failedBundles = new ArrayList<BundleBean>();
        for(BundleBean bundle : bundles) {
            Bundle stoppedbundle = bundleMgmt.stopBundle(bundle.getBundleId());
            if(stoppedbundle == null) {
                log.error("stop bundle["+bundle.getSymbolicName()+"] failed,which belong to appliation["+appBean.getName()+"]");
                failedBundles.add(bundle);
            }
        }
        return failedBundles.size() == 0;
    }

    /**
     * Same approach as stopBundles: every bundle is tried, and the result is true only when none
     * failed.
     */
    private boolean uninstallBundles(ApplicationBean uninstallBean) {
        List<BundleBean> bundles = uninstallBean.getBundles();
        List<BundleBean> failedBundles = new ArrayList<BundleBean>();
        for(BundleBean bundle : bundles) {
            Bundle uninstallBundle = bundleMgmt.uninstallBundle(bundle.getBundleId());
            if(uninstallBundle == null) {
                log.error("uninstall bundle["+bundle.getSymbolicName()+"] failed,which belong to appliation["+uninstallBean.getName()+"]");
                failedBundles.add(bundle);
            }
        }
        return failedBundles.size() == 0;
    }

    /**
     * Installs again each application recorded as INSTALLED, then saves the bundle ids that the
     * framework has just assigned; a missing list from the DAO counts as success.
     */
    @Override
    public boolean checkAppInInstallState() {
        boolean checkResult = true;
        List<ApplicationBean> installApplications =null;
        installApplications = dao.findApplicationsByState(ApplicationBean.APP_STATE_INSTALLED);
        if(installApplications != null) {
            for(ApplicationBean app : installApplications) {
                if(!this.installSingleApp(app)) {
                    checkResult = false;
                } else {
                    dao.update(app);
                }
            }
        }
        return checkResult;
    }

    /**
     * Installs and starts each application recorded as START and saves its new bundle ids; its
     * status field is not changed.
     */
    @Override
    public boolean checkAppInStartingState() {
        boolean checkResult = true;
        List<ApplicationBean> startingApplications =null;
        startingApplications = dao.findApplicationsByState(ApplicationBean.APP_STATE_START);
        if(startingApplications != null) {
            for(ApplicationBean app : startingApplications) {
                if(!this.installAndStart(app)) {
                    checkResult = false;
                } else {
                    dao.update(app);
                }
            }
        }
        return checkResult;
    }
    /**
     * Result is overwritten for each new application, so it reports only the last one processed,
     * and it is true when there is nothing new to install.
     */
    @Override
    public boolean installAndStartInternalApp() {
        boolean result  = true;
        List<ApplicationBean> existedApplications = dao.findAllApplications();
        List<String> interalAppUrls = this.scanInternalApp(INTERNAL_APP_HOME) ;
        List<ApplicationBean> appList = readApplicationInfo(interalAppUrls);
        // Uses the iterator to remove zips whose info.properties name already appears in the
        // database, so only new applications are installed.
        Iterator<ApplicationBean> iter = appList.iterator();
        while(iter.hasNext()) {
            ApplicationBean singleApp = iter.next();
            for(ApplicationBean existedApp : existedApplications) {
                if(existedApp.getName().equals(singleApp.getName())) {
                    log.info("[ "+existedApp.getName()+"] existed in database.");
                    iter.remove();
                }
            }
        }
        for(ApplicationBean bean : appList) {
            // unzip file and install bundle to OSGi 
            ApplicationBean installedAppBean = unzipSingleAppFile(INTERNAL_APP_HOME,bean.getFileName());
            bean.setBundles(installedAppBean.getBundles());
            bean.setRunnableScript(installedAppBean.getRunnableScript());
            bean.setStatus(ApplicationBean.APP_STATE_NOTINSTALLED);
            // Unlike install(String), this path also scans each bundle for dashboard and log-event
            // files before the bundles are started.
            result = this.installAndStartSingleApp(bean);
            if(result) {
                bean.setStatus(ApplicationBean.APP_STATE_START);
                dao.save(bean);
                //delete this zip file after install it successfully
                File removedZip = new File(bean.getFileName());
                if (removedZip.isFile() && removedZip.exists()) {
                    removedZip.delete();
                }
            } else {
                log.error("install and start  " + bean.getName() + " failed.");
            }
        }
        
        return result;
    }

    /**
     * Compares names exactly with equals, so two names that differ only in letter case count as
     * different.
     */
    public boolean checkExisted(ApplicationBean application) {
        boolean beenInstalled = false;
        List<ApplicationBean> apps = dao.findAllApplications();
        for(ApplicationBean app : apps) {
            if(app.getName().equals(application.getName())) {
                return true;
            }
        }
       return beenInstalled;
    }

    /**
     * Returns bare file names, not paths, that end in ".zip" with that exact letter case; the list
     * is empty when the directory is missing.
     */
    public List<String> scanInternalApp(String internalDir) {
        List<String> appNames = new ArrayList<String>();
        File internalAppDir = new File(internalDir);
        if (internalAppDir.exists()	&& internalAppDir.isDirectory()) {
            for (String name : internalAppDir.list()) {
                if (name.endsWith(APP_SUFFIX)) {
                    appNames.add(name);
                }
            }
        }
        return appNames;
    }
    
    /**
     * Installs each bundle from its file location and copies the framework's id, symbolic name and
     * state onto the BundleBean; no path here returns false.
     */
    private boolean installSingleApp(ApplicationBean application) {
        List<BundleBean> bundlesInstalled =  new ArrayList<BundleBean>();
        for (BundleBean bundleBean : application.getBundles()) {
            Bundle installedBundle = this.getBundleMgmt().installBundle(bundleBean.getLocation());
            bundleBean.setLocation(bundleBean.getLocation());
            bundleBean.setBundleId(installedBundle.getBundleId());
            bundleBean.setSymbolicName(installedBundle.getSymbolicName());
            bundleBean.setState(installedBundle.getState());
        }
        return true;
    }

    /**
     * Installs every bundle before starting any, so bundles of one application can resolve against
     * each other; each installed bundle is also scanned for dashboard and log-event files.
     */
    private boolean installAndStartSingleApp(ApplicationBean application) {
        for (BundleBean bundleBean : application.getBundles()) {
            Bundle installedBundle = this.getBundleMgmt().installBundle(bundleBean.getLocation());
            bundleBean.setLocation(bundleBean.getLocation());
            bundleBean.setBundleId(installedBundle.getBundleId());
            bundleBean.setSymbolicName(installedBundle.getSymbolicName());
            bundleBean.setState(installedBundle.getState());
            //scan for bundle level dashboard
            this.doBundleInitialization(application, installedBundle);
        }
        // start all bundles of this application
        for(BundleBean bundle : application.getBundles()) {
            Bundle runningBundle = this.getBundleMgmt().startBundle(bundle.getBundleId());
            bundle.setState(runningBundle.getState());
        }
        return true;
    }
    
    /**
     * A directory entry matches when it equals the last path element of appFileName, so both a full
     * path and a bare name match. If several entries match, the last wins. Returns null when the directory is missing
     * or nothing matches.
     */
    private ApplicationBean unzipSingleAppFile(String appDir, String appFileName) {
        ApplicationBean singleApp = null;
        File appDirectory = new File(appDir);
        if (appDirectory.exists() && appDirectory.isDirectory()) {
            String[] appNames = appDirectory.list();
            ZipTool zipTool = new ZipTool();
            for (String name : appNames) {
                if (new File(appFileName).getName().equals(name)) {
                    // Extracted paths are read by extension: jar and war paths become bundles in
                    // that order, and sql paths become the script.
                    Map<String, List<String>> result = zipTool.unzip(appDirectory+File.separator+name, TARGET_DIR_MAP);
                    singleApp = new ApplicationBean();
                    // Name is set to the zip file name; callers copy only the bundles and the
                    // script from this bean.
                    singleApp.setName(name);
                    List<BundleBean> bundles = new ArrayList<BundleBean>();
                    for(String str : result.get("jar")) {
                        BundleBean bundle = new BundleBean();
                        bundle.setLocation(str);
                        bundles.add(bundle);
                    }
                    for(String str : result.get("war")) {
                        BundleBean bundle = new BundleBean();
                        bundle.setLocation(str);
                        bundles.add(bundle);
                    }
                    singleApp.setBundles(bundles);
                    // sql script paths are joined with '@'
                    StringBuilder sb =new StringBuilder();
                    for(String str : result.get("sql")) {
                    	sb.append(str).append('@');
                    }
                    if(sb.length()>0)sb.deleteCharAt(sb.length()-1);
                    singleApp.setRunnableScript(sb.toString());
                }
            }
        }
        return singleApp;
    }

    /**
     * Builds a NOT_INSTALLED record from the entry named exactly info.properties at the zip root;
     * returns null when the zip has no such entry. Any exception is logged and the method returns
     * whatever it had built so far, which can be a bean that is only partly filled.
     */
    public ApplicationBean readApplicationInfo(String uploadApplicationUrl) {
        ApplicationBean result = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(uploadApplicationUrl);
            //Locate application information
            Enumeration<?> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if(entry.isDirectory()) continue;
                if (APP_INFO_FILE.equals(entry.getName())) {
                    Properties propertiesFile = new Properties();
                    propertiesFile.load(zipFile.getInputStream(entry));
                    result = new ApplicationBean();
                    result.setFileName(zipFile.getName());
                    result.setName(propertiesFile.getProperty("name"));
                    result.setVersion(propertiesFile.getProperty("version"));
                    // releaseDate must be in yyyy-MM-dd form and is stored as epoch milliseconds
                    // in the JVM's default time zone; a missing value throws inside the try block.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    result.setReleaseDate(dateFormat.parse(propertiesFile
                            .getProperty("releaseDate").trim()).getTime());
                    result.setDependency(propertiesFile.getProperty("dependency"));
                    result.setReleaseNote(propertiesFile.getProperty("releaseNote"));
                    result.setMutualExclusion(propertiesFile.getProperty("mutualExclusion"));
                    result.setStatus(ApplicationBean.APP_STATE_NOTINSTALLED);
                }
            }
        } catch (Exception e) {
            log.error(" unzip file fail .. " + e.getMessage());
        } finally {
            try {
                if(zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                log.warn(" occur Exception when do close in finally block.....");
            }
        }

        return result;
    }

    /**
     * Prefixes each name with INTERNAL_APP_HOME, so it suits only names from scanInternalApp; zips
     * that give no record are skipped.
     */
    public List<ApplicationBean> readApplicationInfo(List<String> appUrls) {
        List<ApplicationBean> applications = new ArrayList<ApplicationBean>();
        for(String appUrl : appUrls) {
            ApplicationBean application = readApplicationInfo(INTERNAL_APP_HOME+File.separator+appUrl);
            if(application != null) {
                applications.add(application);
            }
        }
        return applications;
    }
    /**
     * Do some initialization when application install,such as add a dashboard or some logs.
     * @param appBean
     * @param initBundle
     */
	public void doBundleInitialization(ApplicationBean appBean ,Bundle initBundle ){
		List<DashboardItem> dashboards=new ArrayList<DashboardItem>();
		DashboardItem bundleDashboardItem=BundleScanner.getInstance().scanForBundleDashboardInfo(initBundle);
		//set the bundle dashboard for Application
		if(bundleDashboardItem!=null){
			bundleDashboardItem.setDashboardName(appBean.getName());
			dashboards.add(bundleDashboardItem);
			// Replaces the application's dashboard list with one that holds only this bundle's
			// item, so with several bundles the last one that declares a dashboard is kept.
			appBean.setDashboard(dashboards);
		
		}
		
		List<LogSettingBean> logevents=BundleScanner.getInstance().scanForBundleLogEvent(initBundle);
		//Put all log Event into Application 
		if(logevents.size()>0){
			// Log settings are replaced for each bundle in the same way, so only the last bundle
			// with any events is kept.
			appBean.setLogsetting(logevents);
		}
		
		
	}
}
