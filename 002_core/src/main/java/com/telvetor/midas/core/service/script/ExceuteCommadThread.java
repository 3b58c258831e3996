/*
 * Runs one script schedule against one device as a Callable. It picks Telnet or SSH through
 * NetFactory from the schedule's send type, connects, sends the command list, and appends a
 * transcript framed by start and finish banners to the log file. Devices that fail to connect, or
 * whose commands fail or throw, are added to the schedule's fail list. Event 519 is logged when
 * alarmStatus holds and 520 otherwise, with the schedule and device names as parameters.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.event.SystemEvent;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceuteCommadThread implements Callable<Object> {
	private static final Logger logger = LoggerFactory.getLogger(ExceuteCommadThread.class);

	private Device device;
	private String logPath;
	private ScriptSchedule scriptSchedule;
	private List<String> commands;
	private SystemEvent eventHelper;

  public ExceuteCommadThread(Device device, String logPath, ScriptSchedule scriptSchedule,
	                           List<String> commands,SystemEvent eventHelper) {	  
		this.device = device;
		this.logPath = logPath;
		this.scriptSchedule = scriptSchedule;
		this.commands = commands;
		this.eventHelper=eventHelper;
  }
  
  public void run(){
  }
  /**
   * Appends content to the named file; an IOException is printed and swallowed.
   */
  public void addToTxt(String fileName, String content){
		FileWriter writer;
		try {
			writer = new FileWriter(fileName, true);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
  

  public Object call() throws Exception {
		StringBuffer bf = new StringBuffer();
		// success becomes the return value, while alarmStatus picks the event code. The two can
		// differ: a read exception during sending can leave success true but sets alarmStatus
		// false.
		boolean success = false;
		logger.debug("exceuteThread:" + device.getId());
		boolean alarmStatus=false;
		int sendType = scriptSchedule.getSendType();
		String result = "";	
		logger.debug("....dev got..." + device.getDeviceIp());
		AbstractNetClass net = null;
		net = NetFactory.createNet(sendType);
		boolean ifConnected;
		bf.append("-----------------"+device.getDisplayName()+"( "+device.getDeviceIp()+" ) started---------------");
        bf.append("\r\n"); 
        // A send type other than 0 or 1 yields a null net, which is treated as a failed
        // connection.
        ifConnected = net != null && net.connect(device, logPath, this.scriptSchedule.getTimeout());
        if (ifConnected){ 
			success=true;
			alarmStatus=true;
			try {
				logger.debug("------------ sending cmds isConnected" + net.isConnected());
				// Commands are sent only while the session reports connected; a false from
				// sendCommand means an expected reply was missing.
				if (!(net.isConnected() &&  net.sendCommand(this.commands, this.scriptSchedule.getInterval()))) {
					success = false;
					alarmStatus=false;
					scriptSchedule.getFailDeviceList().add(device);
				}
				logger.debug("......all commands has been sent....");
			} catch (Exception e) {
				logger.debug(".....send command exception.....");
				e.printStackTrace();
				success = false;
				alarmStatus=false;
				scriptSchedule.getFailDeviceList().add(device);
			}
			// The transcript is collected and the session closed whether or not sending succeeded.
			result = net.getResult();
			logger.debug("result in sendMgr=" + result);
	  		net.disconnect();
			bf.append(result);
			bf.append("\r\n");
			// ifSuccess is false when reading the stream threw during sending, so the transcript
			// notes "No connection".
			if (!net.ifSuccess()) {
				bf.append("\r\n");
				bf.append("No connection");
				bf.append("\r\n");
				alarmStatus=false;
			}
        } else{
        	scriptSchedule.getFailDeviceList().add(device);
        	bf.append("\r\nConnect Error!\r\n");
        }
        bf.append("\r\n");
        bf.append("-----------------"+device.getDisplayName()+"( "+device.getDeviceIp()+" ) finished---------------");
        bf.append("\r\n\r\n\r\n"); 
        logger.debug("==========One deviceice Done!===========");
        logger.debug("alarmStatus = " + alarmStatus);
        List<String> messageParams=new ArrayList<String>();
        messageParams.add(scriptSchedule.getName());
        messageParams.add(device.getDisplayName());
        if(alarmStatus){
        	eventHelper.addLog(519, device.getId(), messageParams);
        }else{
        	eventHelper.addLog(520, device.getId(), messageParams);
        }
        
        // The whole device transcript goes to the log in a single append after the device
        // finishes.
        this.addToTxt(this.logPath, bf.toString());
        return success;
  }


}
