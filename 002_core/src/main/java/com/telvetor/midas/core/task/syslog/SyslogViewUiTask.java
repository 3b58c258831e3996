/*
 * Serves the syslog viewer: it lists, deletes and exports log entries by handing the request
 * payload to SyslogManager, and puts the manager's answer back into the same UiData.
 */
package com.telvetor.midas.core.task.syslog;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.syslog.SyslogListBean;
import com.telvetor.midas.core.pojo.syslog.SyslogViewParam;
import com.telvetor.midas.core.service.syslog.SyslogManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogViewUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(SyslogViewUiTask.class);
	private SyslogManager manager;

	public void setManager(SyslogManager manager) {
		this.manager = manager;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.info("SyslogUiTask Get Log List...");
		SyslogViewParam param = (SyslogViewParam) data.getData();
		SyslogListBean listBean = manager.getLogList(param);
		data.setData(listBean);
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		// The ids arrive as one String and pass to the manager unparsed; the returned data still
		// holds that string.
		String ids = (String) data.getData();
		manager.deleteLogList(ids);
		return data;
	}

	@Override
	protected UiData customOperation(UiData uiData) {
		// 12: export
		if (uiData.getOpType() == OpType.OP_EXPORT) {
			return uiExport(uiData);
		}
		return uiData;
	}

	private UiData uiExport(UiData data) {
		SyslogViewParam param = (SyslogViewParam) data.getData();
		// On export the payload changes type, from the SyslogViewParam filter to the String file
		// path that the manager returns.
		String filePath = manager.export(param);
		data.setData(filePath);
		return data;
	}


}
