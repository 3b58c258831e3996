/*
 * Holds a setter-injected SystemLog so callers can reach it through the systemLogUtil bean.
 */
package com.telvetor.midas.web.common;

import com.telvetor.midas.core.service.log.SystemLog;

public class SystemLogUtil {
	private SystemLog systemLog;

	public SystemLog getSystemLog() {
		return systemLog;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}


}
