/*
 * Wraps one device's AP configuration apply as a Callable so a thread pool can run it: call passes
 * the device id and the shared UiData to the UI task's apply method.
 */
package com.telvetor.midas.core.task.apmanager.apconfiguration;

import com.telvetor.midas.core.pojo.UiData;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class APConfigurationExecuteThread implements Callable<Object> {
	private static final Logger logger = LoggerFactory.getLogger(APConfigurationExecuteThread.class);
	
	
	private APConfigurationUITask uiTask;
	
	private Integer devId;  //the device id which want to do behavior
	private UiData data;


	public APConfigurationExecuteThread() {
		
	}
	
	
	
	/**
	 * 
	 * @param uiTask
	 * @param devId
	 * @param data
	 */
	public APConfigurationExecuteThread(APConfigurationUITask uiTask, Integer devId, UiData data) {
		this.uiTask = uiTask;
		this.devId = devId;
		this.data = data;
	}
	
	
	
	/**
	 * @Override 
	 */
	public Object call() throws Exception {
		//handle do apply APConfiguration
		try {
			// With no UI task set, as after the no-argument constructor, call only logs and
			// returns null.
			if(uiTask != null) {
				logger.debug("Begin do apconfiguration apply, device, id: " + devId);
				
				uiTask.apply(devId, data);
			}
			
		} catch (Exception e) {
			// Any exception from apply is logged and swallowed, so the task's result is null
			// whether or not the apply succeeded.
			logger.warn("exception: " + e);
		}

		logger.debug("End do apconfiguration apply, device, id: " + devId);
		return null;
	}



	public APConfigurationUITask getUiTask() {
		return uiTask;
	}



	public void setUiTask(APConfigurationUITask uiTask) {
		this.uiTask = uiTask;
	}



	public Integer getDevId() {
		return devId;
	}



	public void setDevId(Integer devId) {
		this.devId = devId;
	}
	
	
	
	
	
	
}
