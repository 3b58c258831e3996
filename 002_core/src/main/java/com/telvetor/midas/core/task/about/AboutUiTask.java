/*
 * Answers about-screen requests. A get request copies the software version, release date, and core
 * and configuration checksums from the injected SystemInfo into the request's AboutBean, while a
 * list request passes the request back unchanged.
 */
package com.telvetor.midas.core.task.about;

import com.telvetor.midas.core.bean.about.AboutBean;
import com.telvetor.midas.core.bean.dashboard.SystemStatusBean;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AboutUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(AboutUiTask.class);
	
	private SystemInfo systemInfo;
	
	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("get about");
		AboutBean bean = (AboutBean)data.getData();
		SystemStatusBean systemBean = systemInfo.getSoftwareVersionAndReleaseDate();
		// A caller may send no bean, so a fresh one is made to receive the version fields, and the
		// same UiData carries it back.
		if(bean==null)
			bean = new AboutBean();
		bean.setVersion(systemBean.getSoftwareVersion());
		bean.setReleaseDate(systemBean.getReleasedDate());
		bean.setCoreChecksum(systemBean.getCoreChecksum());
		bean.setConfigurationChecksum(systemBean.getConfigurationChecksum());
		data.setData(bean);
		return data;
	}

}
