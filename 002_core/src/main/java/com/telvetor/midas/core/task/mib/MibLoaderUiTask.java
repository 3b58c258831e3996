/*
 * Sends the MIB loader screen's requests to MibLoaderService: listing returns the uploaded files,
 * delete unloads a file, and custom operations upload a file or fetch a file name, depending on
 * the op type. The inherited service field is cast, so it must hold a MibLoaderService.
 */
package com.telvetor.midas.core.task.mib;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.service.mib.MibLoaderService;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

public class MibLoaderUiTask extends AbstractUiTask {

	@Override
	protected UiData uiGetList(UiData data) {
		MibLoaderService service = (MibLoaderService) this.service;
		return service.getUploadFiles(data);
	}

	@Override
	protected Object customOperation(UiData uiData) {
		int opType = uiData.getOpType();
		MibLoaderService service = (MibLoaderService) this.service;
		if (opType == OpType.OP_UPLOAD) {
			uiData = service.upload(uiData);
		}
		// The two checks are separate ifs; any other op type returns uiData unchanged.
		if (opType == 3) {
			uiData = service.getFileName(uiData);
		}
		return uiData;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		MibLoaderService service = (MibLoaderService) this.service;
		return service.unload(data);
	}

}
