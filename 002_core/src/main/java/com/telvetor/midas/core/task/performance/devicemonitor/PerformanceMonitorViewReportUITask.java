/*
 * Builds performance monitor report data for the UI by dispatching on the function id carried
 * inside a ViewReportBean to the injected report manager. Every handler sends the same bean back
 * in the UiData, and the manager calls' return values are not used, so any output the manager
 * produces has to travel on that object. uiGetList also measures and logs its own run time in
 * milliseconds.
 */
package com.telvetor.midas.core.task.performance.devicemonitor;

import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.performance.devicemonitor.PerformanceMonitorViewReportManager;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * report task
 * 
 *
 */
public class PerformanceMonitorViewReportUITask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitorViewReportUITask.class);
    
    private PerformanceMonitorViewReportManager viewReportManager;
   
   
    /**
     * get condition, tables, graphs or min/max/total, depending on the function id
     */
    protected UiData uiGetList(UiData data) {
        long time1 = System.currentTimeMillis();
        ViewReportBean condition = (ViewReportBean)data.getData();
        Integer devId = (Integer) data.getDeviceId();
        logger.debug("Enter PerformanceMonitorViewReportUITask uiGetList, performanceMonitorId: "+condition.getPerformanceMonitor().getId()
        		+", device id: "+devId);
        // Ids 1 to 7 select condition, Tx table, Rx table, Tx graph, Rx graph, min/max/total and
        // combined graph. Any other id leaves the condition untouched, and it is returned as
        // received.
        int functionId = condition.getFunctionId();
        switch(functionId) {
	        case 1:
	        	viewReportManager.getViewReportCondition(condition);
	        	break;
	        case 2:
	        	viewReportManager.getTxTable(condition);
	            break;
	        case 3:
	        	viewReportManager.getRxTable(condition);
	            break;
	        case 4:
	        	viewReportManager.getTxGraph(condition);
	            break;
	        case 5:
	        	viewReportManager.getRxGraph(condition);
	            break;
	        case 6:
	        	viewReportManager.getMinMaxTotal(condition);
	            break;
	        case 7:
	        	viewReportManager.getBothGraph(condition);
	            break;
	        default: break;
        }
        
        data.setData(condition);
        long time2 = System.currentTimeMillis();
        logger.debug("-------------server cost time: "+(time2-time1));
        return data;
    }
    
    /**
     * get(export)
     * 
     */
    public UiData uiGet(UiData data){
        // Export is driven entirely by the condition bean; the payload is put back unchanged and
        // result code 0 is set.
        ViewReportBean condition = (ViewReportBean)data.getData();
        if(logger.isDebugEnabled()) {
            logger.debug("Enter PerformanceMonitorViewReportUITask, uiGet... ");
        }
        viewReportManager.export(condition);
       
        data.setData(condition);
        data.setValidationResult(new ValidationResult(0));
        return data;
    }
    /**
     * do edit
     * 
     */
    protected UiData uiEdit(UiData data) {
        logger.info("PerformanceMonitorViewReportUITask uiEdit.......");
        ViewReportBean condition = (ViewReportBean)data.getData();
        // Only the condition is saved, and unlike uiGet no validation result is set here.
        viewReportManager.saveCondition(condition);
        return data;
    }

    public void setViewReportManager(PerformanceMonitorViewReportManager viewReportManager) {
        this.viewReportManager = viewReportManager;
    }
	
    
}
