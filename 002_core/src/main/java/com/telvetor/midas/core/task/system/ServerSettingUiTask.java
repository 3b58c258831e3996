/*
 * Reads and writes server settings held in SystemInfo. Reading builds a fresh ServerConfigBean
 * from the server IP and individual SystemInfo keys; writing hands the edited bean's property map
 * back to SystemInfo in one call.
 */
package com.telvetor.midas.core.task.system;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.system.ServerConfigBean;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerSettingUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(ServerSettingUiTask.class);
	
	private SystemInfo sysinfo;
	
	public SystemInfo getSysinfo() {
		return sysinfo;
	}

	public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		return null;
	}

	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("Get Server Config Bean...");
		ServerConfigBean bean = new ServerConfigBean();
		bean.setServerIP(sysinfo.getServerIP());
		// Except for mail auth, values are copied as the strings SystemInfo returns, with no
		// parsing or defaults here.
		bean.setLanguage(sysinfo.getSystemInfo("system.language"));
		bean.setMailIP(sysinfo.getSystemInfo("server.mail.ip"));
		bean.setMailSender(sysinfo.getSystemInfo("server.mail.sender"));
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
		// misspelt value reads as false.
		bean.setMailAuth(Boolean.parseBoolean(sysinfo.getSystemInfo("server.mail.auth")));
		bean.setMailUID(sysinfo.getSystemInfo("server.mail.uid"));
		bean.setMailPwd(sysinfo.getSystemInfo("server.mail.pswd"));
		bean.setMaxRetry(sysinfo.getSystemInfo("uam.login.retries"));
		bean.setLockPeriod(sysinfo.getSystemInfo("uam.login.interval"));
		bean.setPwdChangePeriod(sysinfo.getSystemInfo("uam.pswdreset"));

		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		logger.debug("Set Server Config Bean...");
		ServerConfigBean bean = (ServerConfigBean) data.getData();
		// The bean decides through getPropertyMap which keys are written; this method does not
		// check them.
		sysinfo.setSystemInfo(bean.getPropertyMap());
		return data;
	}
	
}
