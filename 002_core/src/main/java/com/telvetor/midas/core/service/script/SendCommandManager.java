/*
 * Runs a schedule's script on its devices and records the outcome. sendCommands filters the script
 * into command lines and fails early when there are no commands or no devices. Otherwise it marks
 * the schedule Running and recreates its command log file. It then submits one ExceuteCommadThread
 * per device to the thread pool and turns the count of true results into Success, Partial Success
 * or Fail. Every save in sendCommands first checks that the schedule still exists in the DAO, so a
 * schedule deleted during a run is not saved again. Static helpers manage the log file and strip
 * whitespace.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.util.ENCThreadPool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendCommandManager  {
	
	private static final Logger logger = LoggerFactory.getLogger(SendCommandManager.class);
	private ScriptScheduleDao scriptScheduleDao;
	private SystemEvent eventHelper;
	private ENCThreadPool encThreadPool;
	
	/**
	 * Read once when the class loads, so a later change to the command log directory is not seen
	 * by the file helpers.
	 */
	private static final String commandFilePath = CommonInfo.getInstance().getCmdLogDir();
	
	
	public void test(){
		logger.debug("************SendCommandManager***********");
	}
	
	/**
	 *
	 * This method used to send script schedule commands.
	 * @param scriptSchedule the script schedule to run
	 * @return the resulting status
	 */
	public String sendCommands( ScriptSchedule scriptSchedule){
		
		logger.debug(".......SendCommandManager send cmd.........");
		
		int scriptId = scriptSchedule.getId();
		
		List<String> commands = new ArrayList<String>();
		// The script is split on newlines. A line is kept only if it is not blank and, with all
		// whitespace removed, does not start with '#'. Kept lines are stored unchanged, so "  #
		// note" is dropped while "show ver\r" keeps its carriage return.
		String[] cmds = scriptSchedule.getCommand().split("\n");
		for (String str : cmds) {
			if(!"".equals(replaceBlank(str)) && !replaceBlank(str).startsWith("#")){
				commands.add(str);//Not to remove other invisible character
			}
		}
		logger.debug("....sendCommands commands = "+commands.size());
		// With no commands left, every device goes to the fail list and gets an event entry before
		// the schedule is saved as Fail.
		if(commands == null || commands.isEmpty()){
			
			//Start to set the scriptSchedule attibutes
			String endTime = DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss");
			
			scriptSchedule.setStatus("Fail");
			scriptSchedule.setEndTime(endTime);
			
			//Start to set the failList
			List<Device> failDeviceList = new ArrayList<Device>();
			
			if(scriptSchedule.getDeviceList() != null)
			for(Iterator<Device> it=scriptSchedule.getDeviceList().iterator();it.hasNext();){
				Device dev =it.next();
				failDeviceList.add(dev);
				
				//Add event log
				List<String> messageParams = new ArrayList<String>();
				messageParams.add(scriptSchedule.getName());
				messageParams.add(dev.getDisplayName());
				
				eventHelper.addLog(
						520, dev.getId(),
						messageParams);
			}
			scriptSchedule.setFailDeviceList(failDeviceList);
			
			if(scriptScheduleDao.findById(ScriptSchedule.class, scriptId) != null){
				scriptScheduleDao.updateScriptSchedule(scriptSchedule);
			}
			
			return "Fail";
		}
		
		List<Device> devices = scriptSchedule.getDeviceList();
		// With no devices, the status is Fail with an end time, and the fail list is not touched.
		if(devices == null || devices.isEmpty()){
			
			
			//Start to set the scriptSchedule attibutes
			String endTime = DateUtil.format(new Date(),
					"yyyy-MM-dd HH:mm:ss");
			
			scriptSchedule.setStatus("Fail");
			scriptSchedule.setEndTime(endTime);
			//update to database
			if(scriptScheduleDao.findById(ScriptSchedule.class, scriptId) != null){
				scriptScheduleDao.updateScriptSchedule(scriptSchedule);
			}
			
			return "Fail";
		}
		
		// Running is saved before any device work, so ScriptScheduleInit resends the schedule if
		// the process stops mid-run.
		String status = "Running";
		scriptSchedule.setStatus(status);
		if(scriptScheduleDao.findById(ScriptSchedule.class, scriptId) != null){
			scriptScheduleDao.updateScriptSchedule(scriptSchedule);
		}
	
		String logPath = CommonInfo.getInstance().getCmdLogDir()
				+ scriptSchedule.getLogFile();
		
		// Recreating the log file clears any output from a previous run before the device tasks
		// start.
		createCommandLogFile(scriptSchedule.getId());
		
		/**
		 * Send cmds to the device
		 */

		
		//start to run multi-thread
		List<Callable<Object>> tasks = new ArrayList<Callable<Object>>();
		for(Device device : scriptSchedule.getDeviceList()){
			ExceuteCommadThread task = new ExceuteCommadThread(device, logPath, scriptSchedule, commands, eventHelper);
			tasks.add(task);	
		}
		
		int successCount = 0;
		
		try{
			List<Future<Object>> results = encThreadPool.addThreads(tasks);
		    // Each get blocks until that device's task ends. A task that throws counts as a
		    // failure, and an interrupt abandons the remaining futures and keeps the count reached
		    // so far.
		    for (Future f : results) {
		        try {
		            boolean success = (Boolean) f.get();
		            logger.debug("device show result:" + success);
		            if (success) {
		                successCount ++;
		            }

		        } catch (ExecutionException e) {
					e.printStackTrace();
				}
		        
		    }
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
		

        logger.debug("success count is :" + successCount);
		
		logger.debug("out successCount = "+successCount);
		//After running commands on devices, to set schedule's status and failed deviceList
		int devNum = devices.size();		
		// With three devices, 3 successes give Success, 0 give Fail, and 1 or 2 give Partial
		// Success.
		if(successCount == devNum){//success
			status = "Success";
		}else if(successCount == 0){//fail
			status = "Fail";
		}else{
			status = "Partial Success";
		}
				
		
		String endTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		
		scriptSchedule.setStatus(status);
		scriptSchedule.setEndTime(endTime);
		
		logger.debug("failed List>>>>>>>>>>>>>>>>>"+scriptSchedule.getFailDeviceList().size());
		scriptSchedule.setFailDeviceList(scriptSchedule.getFailDeviceList());
			
		//update to database
		try{
			// If the save throws, the device list is rebuilt from only the devices the DAO still
			// finds by id. The save is then retried, again only when the schedule still exists.
			if(scriptScheduleDao.findById(ScriptSchedule.class, scriptId) != null){
				scriptScheduleDao.updateScriptSchedule(scriptSchedule);
			}
		}catch(Exception e){
			//to find those devices that still exist in database. To update list with these existed devices
			List<Device> newDevList = new ArrayList<Device>();
			for(Device device : devices){
				logger.debug("---------device.id="+device.getId());
				if(scriptScheduleDao.findById(Device.class, device.getId()) != null){
					newDevList.add(device);
				}
			}
			logger.debug(".........newDevList="+newDevList.size());
			scriptSchedule.setDeviceList(newDevList);
			if(scriptScheduleDao.findById(ScriptSchedule.class, scriptId) != null){
				logger.debug("......ScriptSchedule in Sendcmmanafer is NOT null.....");
					scriptScheduleDao.updateScriptSchedule(scriptSchedule);
			}else{
				logger.debug("......ScriptSchedule in Sendcmmanafer is NULL.....");
			}
			
		}
		
		return status;
	}
	
	
	/**
	 * Builds the path from the directory, a separator, the id and ".txt", deletes any existing
	 * file and creates an empty one. Returns false only when creation throws IOException.
	 */
	public boolean createCommandLogFile( int scriptScheduleId){
		
		File cmdLog = new File(commandFilePath+File.separator+scriptScheduleId+".txt");
		if(cmdLog.isFile() && cmdLog.exists()){
			cmdLog.delete();
		}
	
		try {
			cmdLog.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 当脚本被删除时，其相应的命令日志文件也要被删除.
	 * @param scriptSchedule the script schedule whose log file is removed
	 * @return false if removing failed with an exception
	 */
	public static boolean removeCommandLogFile(ScriptSchedule scriptSchedule){
		
		// The path is the directory joined to the schedule's log file name. The result is false
		// only when an exception is thrown, so a missing file still returns true.
		String logFile = scriptSchedule.getLogFile();
		try{
			String fullLogFile = commandFilePath+ logFile;
			File removeFile = new File(fullLogFile);
			if(removeFile.isFile() && removeFile.exists()){
				removeFile.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * 通过正则表达式去除掉脚本中所有的空格，回车符等字符
	 * @param str the text to strip
	 * @return the text without whitespace
	 */
	public static String replaceBlank(String str) {
		// The pattern matches any run of whitespace, so replaceAll strips every space, tab and
		// line break: "  a b\t" becomes "ab".
		Pattern p = Pattern.compile("\\s*|\t");
		Matcher m = p.matcher(str);
		String after = m.replaceAll("");
		return after;
	}
	
	public void addToTxt(String fileName, String content) {
		try {
			// The writer opens in append mode and is closed in finally; IO errors are printed, not
			// thrown.
			FileWriter writer = new FileWriter(fileName, true);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param scriptScheduleDao the scriptScheduleDao to set
	 */
	public void setScriptScheduleDao(ScriptScheduleDao scriptScheduleDao) {
		this.scriptScheduleDao = scriptScheduleDao;
	}

	/**
	 * @param eventHelper the eventHelper to set
	 */
	public void setEventHelper(SystemEvent eventHelper) {
		this.eventHelper = eventHelper;
	}

	/**
	 * @param encThreadPool the encThreadPool to set
	 */
	public void setEncThreadPool(ENCThreadPool encThreadPool) {
		this.encThreadPool = encThreadPool;
	}

	/**
	 * @return the encThreadPool
	 */
	public ENCThreadPool getEncThreadPool() {
		return encThreadPool;
	}
}
