/*
 * Serves the application log viewer: list, delete and export requests pass their payload to
 * MidasLogManager. List and export put the manager's result back into the same UiData.
 */
package com.telvetor.midas.core.task.system;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.system.LogViewParam;
import com.telvetor.midas.core.pojo.system.MidasLogListBean;
import com.telvetor.midas.core.service.system.MidasLogManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogViewUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(LogViewUiTask.class);

	private MidasLogManager manager;

	public void setManager(MidasLogManager manager) {
		this.manager = manager;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Get Log List...");
		LogViewParam param = (LogViewParam) data.getData();
		MidasLogListBean listBean = manager.getLogList(param);
		data.setData(listBean);
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		// The id string goes to the manager as it is; parsing it is left to deleteLogList.
		String ids =(String) data.getData();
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
		LogViewParam param = (LogViewParam) data.getData();
		// The export payload changes from the LogViewParam filter into the String file path that
		// the manager returns.
		String filePath = manager.export(param);
		data.setData(filePath);
		return data;
	}

}
