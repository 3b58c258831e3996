/*
 * Buffers syslog events from known devices in a static list, writes them to the database in
 * batches, and serves paging, deletion, export and retention over the stored logs. addLog keeps an
 * event only if its sender IP is in devIPSet. The list is flushed by storeLogs at 1000 entries or
 * by the per-minute store task. init must run before events arrive, because every event is dropped
 * until generateDevIPSet fills the set. addLog, storeLogs and the IP-table updates are
 * synchronized.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.syslog.Syslog;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.pojo.syslog.SyslogListBean;
import com.telvetor.midas.core.pojo.syslog.SyslogViewParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogManager{
	
	private static final Logger log = LoggerFactory.getLogger(SyslogManager.class);
	
	/**
	 * Counts every event offered, including dropped ones; it is used only for the debug line on
	 * each 1000th event.
	 */
	private static long logCount = 0;
	
	private static final int MAX_IN_CACHE = 1000;
	private final int DELETE_AMOUNT = 100000;
	private static List<Syslog> logList = new ArrayList<Syslog>();
    /**
     * Maps device id to IP. Two devices may share an IP, so the set alone cannot tell when an IP
     * is no longer used.
     */
    private static Map<Integer, String> devIPMap = new HashMap<Integer, String>();
	private static Set<String> devIPSet = new HashSet<String>();

	
	
	private SyslogDao dao;
	private DeviceMgmtDao devDao;
	
	public void setDao(SyslogDao dao) {
		this.dao = dao;
	}
	public void setDevDao(DeviceMgmtDao devDao) {
		this.devDao = devDao;
	}

	public void init(){
		log.debug("syslogmanager init");
		// generate device ip set
		generateDevIPSet();
	}
	
	// Only logs from known device IPs are kept
	private void addLog(int facility, int severity, String ip, String host, String msg, Date date){
		
		if(devIPSet.contains(ip))
		{
    		// Messages are cut to their first 400 characters.
    		if(msg.length() > 400)
    			msg = msg.substring(0, 400);
    		
    		Syslog syslog = new Syslog(facility, severity, ip, host, msg, date);
    		logList.add(syslog);
    		
    		// This runs while the caller holds the lock; storeLogs takes the same monitor again,
    		// which Java allows.
    		if(logList.size() >= MAX_IN_CACHE)
    		{
    		    this.storeLogs();
    		}
		}
		
	}
	
	public synchronized void addLog(ENCSyslogEvent event){
		logCount++;
		if(logCount%1000 == 0)
			log.debug("[syslog count]: " + logCount);
		this.addLog(event.getFacility(), event.getLevel(), event.getHostAddress(),
				event.getHost(), event.getMessage(), Calendar.getInstance().getTime());
	}

	public synchronized void storeLogs(){

        if(logList.isEmpty())
            return;
        
		long begin = System.currentTimeMillis();

        // The batch is copied and the buffer cleared before the database write; under this lock,
        // incoming addLog calls wait until saveToDB returns.
        List<Syslog> tempLogList = new ArrayList<Syslog>();
		tempLogList.addAll(logList);
		logList.clear();
		dao.saveToDB(tempLogList);
		
		long end = System.currentTimeMillis();
	    log.debug("**********store syslog size: " + tempLogList.size() + " store time:" + (end-begin));
	    
	
	}
	
	public SyslogListBean getLogList(SyslogViewParam param){
		SyslogListBean result = new SyslogListBean();
		List<Syslog> syslogs = new ArrayList<Syslog>();
		// Pages are 1-based: page 3 with 20 rows starts at row 40.
		int firstRow = (param.getTableBean().getPage()-1)*param.getTableBean().getRows();
		int maxRow = param.getTableBean().getRows();
		syslogs = dao.getLogByCondition(param, firstRow, maxRow);
		int amount = dao.getAmountByCondition(param);
		log.debug("total amount is:" + amount);
		log.debug("return list size is:" + syslogs.size());
		result.setAmount(amount);
		result.setLogList(syslogs);
		return result;
	}
	
	public void deleteLogList(String ids){
		// ids is a comma list such as "4,9,12", deleted one at a time. A non-numeric entry throws
		// NumberFormatException after the earlier ids are already deleted.
		String[] idArr = ids.split(",");
		log.debug("[syslog ids]: " + ids);
		for(String id : idArr){
			dao.deleteById(Syslog.class, Integer.valueOf(id));
		}
	}
	
	public String export(SyslogViewParam param) {
	    String filePath = getFileForExport("SysLogStore");
	    try{
    		int count = dao.exportlogs(param, filePath);
    		log.debug("SysLog Store file:" + filePath + " [count]: " + count);
	    }catch(Exception ex){
	        // A failure reaches the caller as an empty path instead of an exception.
	        filePath ="";
	        log.error("export error", ex);
	    }
		return filePath;
	}
	
	private String getFileForExport(String fileName) {
	    String path = SystemUtil.getDataPath()+File.separator+"syslog"+File.separator+"log";

	    File dirPath = new File(path);
        if(!dirPath.exists())
            dirPath.mkdirs();
        // PostgreSQL writes the export (COPY TO) as its own OS user.
        dirPath.setWritable(true, false);

        // The timestamp is to the second, so two exports within one second get the same path.
        String filename = fileName+"-"+DateUtil.format(new Date(), "yyyy-MM-dd-HH-mm-ss")+".csv";
        
        return path+File.separator+filename;
	}
	
	public void removeLogsByStoreDay(){
		SyslogConfigBean bean = dao.getSyslogSetting();
		int days = bean.getStoreDays();
		long today = System.currentTimeMillis();
		// With 7 store days the cutoff is 6 days back, moved to that day's midnight, so the cutoff
		// day through today spans 7 calendar days.
		long lastday = today -  86400000L * (days-1);
		Date lastDay = getDateStart(lastday);
		int amount = dao.deleteByTime(lastDay);
		log.info("Remove syslog, [lastDay]:"+DateUtil.format(lastDay, "yyyy-MM-dd HH:mm:ss")+" [effects]: " + amount);
	}
	
	/**
	 * Returns midnight at the start of the given instant's day, in the JVM's default time zone.
	 */
	private Date getDateStart(long timeInMillis){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	    
	    Date date = new Date();
		date.setTime(cal.getTimeInMillis());
		return date;
	}
	
	public synchronized void updateDevIPSet(){
		generateDevIPSet();
	}
	
	public synchronized void addToDevIPSet(Device dev){
	    devIPMap.put(dev.getId(), dev.getDeviceIp());
		devIPSet.add(dev.getDeviceIp());
		log.debug("syslogmanager devipset size:" + devIPSet.size());
	}
	
	private void generateDevIPSet(){
		devIPSet.clear();
		devIPMap.clear();
		List<Device> devList = devDao.getAllDevices();
		for(Device dev : devList){
	        devIPMap.put(dev.getId(), dev.getDeviceIp());
			devIPSet.add(dev.getDeviceIp());
		}
		log.debug("syslogmanager devipset size:" + devIPSet.size());
	}

	public synchronized void removeDevIP(int devID){
	    String devIP = devIPMap.get(devID);
	    
	    if(devIP!=null)
	    {
            devIPMap.remove(Integer.valueOf(devID));
            
            // The IP is removed from the set and its stored logs deleted only when no other device
            // still uses it; with two devices on one IP, removing one keeps collecting from it.
            if(!devIPMap.containsValue(devIP))
            {
                devIPSet.remove(devIP);
                dao.deleteByDevIP(devIP);
            }
	    }

        log.debug("syslogmanager devipset size:" + devIPSet.size());
		
	}
	
	public void deleteAllLogs(){
		dao.deleteAllLogs();
	}
}
