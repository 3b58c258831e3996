/*
 * Lets the user choose database tables and export them. The list operation returns the table names
 * from ExportTables, and the export operation passes the chosen names to BackUpRestoreManager.
 * When the manager reports failure, the request is marked with EXPORT_FAIL.
 */
package com.telvetor.midas.core.task.system;

import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.system.BackUpRestoreManager;
import com.telvetor.midas.core.service.system.ExportTables;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataExportUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(DataExportUiTask.class);

	private PerformanceMonitoringDao performanceMonitoringDao;
	private BackUpRestoreManager backupRestoreManager;

	public void setPerformanceMonitoringDao(PerformanceMonitoringDao performanceMonitoringDao) {
		this.performanceMonitoringDao = performanceMonitoringDao;
	}


	@Override
	protected UiData uiGetList(UiData data) {
		logger.info("dataexportuitask...");
		// The names are copied into a new ArrayList, so changes to the list put into data do not
		// reach the list that ExportTables returned.
		List<String> tables = ExportTables.getTables();
        List<String> pmtables = new ArrayList<String>();
        pmtables.addAll(0, tables);
        data.setData(pmtables); 
        return data;
 	}

    @Override
    protected Object customOperation(UiData uiData) {
        // 12: export
        if (uiData.getOpType() == OpType.OP_EXPORT) {
            return export(uiData);
        }
        return uiData;
    }
	
    public UiData export(UiData data) {
        logger.debug("Database Export ...");
        // The selection arrives as a String array, unlike the List the list operation sends out;
        // data is returned with that array still in it.
        String[] tables = (String[])data.getData();
        if(!backupRestoreManager.export(tables)){
            ValidationResult result= new ValidationResult();
            result.setErrorCode(ErrorCode.EXPORT_FAIL);
            data.setValidationResult(result);
        }
        return data;
        
    }

	public void setBackupRestoreManager(BackUpRestoreManager backupRestoreManager) {
		this.backupRestoreManager = backupRestoreManager;
	}

	public BackUpRestoreManager getBackupRestoreManager() {
		return backupRestoreManager;
	}


}
