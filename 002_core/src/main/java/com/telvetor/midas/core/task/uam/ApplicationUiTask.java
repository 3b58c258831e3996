/*
 * Answers the list request for applications: uiGetList replaces the request payload with the full
 * application list from the ApplicationDao and returns the same UiData object. The DAO must be
 * injected through setAdao before any list call.
 */
package com.telvetor.midas.core.task.uam;

import com.telvetor.midas.core.dao.ApplicationDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(ApplicationUiTask.class);
	private ApplicationDao adao;
	
	public ApplicationDao getAdao() {
		return adao;
	}

	public void setAdao(ApplicationDao adao) {
		this.adao = adao;
	}
	
	@Override
	protected UiData uiGetList(UiData data) {
		logger.info("Get Application List...");
		data.setData(adao.getApplicationList());
		return data;
	}
}
