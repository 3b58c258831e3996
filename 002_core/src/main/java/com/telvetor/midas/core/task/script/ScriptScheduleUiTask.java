/*
 * Manages ScriptSchedule records from the UI and keeps three things in step for each: the database
 * row through ScriptScheduleDao, the scheduler entry through ScriptScheduleManager, and a log file
 * whose path is built from the schedule's id. Add saves first so the id exists before the log file
 * and path are set. Edit and delete refuse any schedule whose stored running flag is set.
 * setIfRunning sets that flag and sendCommand clears it once the commands have been sent, so a
 * schedule stays locked against edits and deletes while it runs.
 */
package com.telvetor.midas.core.task.script;

import com.telvetor.midas.core.bean.customicons.DeviceModelParam;
import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.script.ScriptScheduleManager;
import com.telvetor.midas.core.service.script.SendCommandManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ScriptScheduleUiTask.
 * 
 */
public class ScriptScheduleUiTask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(ScriptScheduleUiTask.class);
    
    private ScriptScheduleManager scriptScheduleManager;
    private SendCommandManager sendCommandManager;
    private ScriptScheduleDao scriptScheduleDao;
    
    /**
     * Read once, when the class is initialized, from the CommonInfo singleton.
     */
    private final static String commandFilePath = CommonInfo.getInstance().getCmdLogDir();
    
    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.core.task.AbstractUiTask#uiGetList(com.telvetor.midas.core.pojo.UiData)
     */
    @Override
    protected UiData uiGetList(UiData data) {
        DeviceModelParam param = (DeviceModelParam)data.getData();

        TableBean tableBean = param.getTableBean();
        // Same paging rule as elsewhere: page 2 with 10 rows starts at row 10. The total below is
        // built from the same param without paging, so it counts only the filtered schedules.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();
        
        //get list with paging
        List<ScriptSchedule> list = scriptScheduleDao.getScriptScheduleListWithPaging(param, firstRow, maxRow);
        
        //get amount of ScriptSchedule in db for paging-navigate bar
        int amount = scriptScheduleDao.getScriptScheduleListWithoutPaging(param).size();
        
        TableListBean tableListBean = new TableListBean();
        tableListBean.setList(list);
        tableListBean.setAmount(amount);
        
        data.setData(tableListBean);
        return data;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.core.task.AbstractUiTask#uiGet(com.telvetor.midas.core.pojo.UiData)
     */
    @Override
    public UiData uiGet(UiData data) {
        String id = (String)data.getData();
        // The payload is the id as a string; non-numeric input throws NumberFormatException.
        ScriptSchedule bean = scriptScheduleDao.findById(ScriptSchedule.class, Integer.valueOf(id));
        
        data.setData(bean);
        return data;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.core.task.AbstractUiTask#uiAdd(com.telvetor.midas.core.pojo.UiData)
     */
    @Override
    protected UiData uiAdd(UiData data) {
        logger.info("Adding ScriptSchedule ....");
        
        try {
            ScriptSchedule bean = (ScriptSchedule)data.getData();
            
            // if ScriptSchedule with the name is not in the db, add it.
            if (scriptScheduleDao.countTotalAmount("select count(*) FROM ScriptSchedule WHERE name =? ", new Object[] { bean.getName() }) == 0) {
                scriptScheduleDao.save(bean);
                
                // The log file and its path depend on the id assigned by save, so they must come
                // after it. The path is the separator plus id plus ".txt", for example "/12.txt"
                // for id 12 on Unix. The following update stores that path.
                createCmdLogFile(bean.getId());
                bean.setLogFile(File.separator + bean.getId() + ".txt");
                scriptScheduleDao.update(bean);
                // Only schedules flagged for scheduling are registered with the scheduler.
                if (bean.getIfSchedule()) {
                    scriptScheduleManager.addToSchedule(bean);
                }
            }
            
            else
            {
            	// name already exists
            	data.getValidationResult().setErrorCode(2010);
            }
            
            data.setData(bean);
        }
        catch (Exception e) {
            // Failures are passed on to the caller, so the save is rolled back; the file creation
            // is not undone.
            throw new RuntimeException(e);
        }
        
        return data;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.core.task.AbstractUiTask#uiEdit(com.telvetor.midas.core.pojo.UiData)
     */
    @Override
    protected UiData uiEdit(UiData data) {
        logger.info("Updating ScriptSchedule ....");
        
        ScriptSchedule bean = (ScriptSchedule)data.getData();
        
        //check if the script is running. if it is running, then can't edit.
        ScriptSchedule originalSs = scriptScheduleDao.findScriptByid(bean.getId());
        // The running state is read from the stored row, not from the incoming bean, so a client
        // cannot bypass the check by sending a different flag value.
        if (originalSs.getIfRunning())
        {
        	logger.debug("......isRunning.....");
            data.getValidationResult().setErrorCode(ErrorCode.SCRIPT_SCHEDULE_RUNNING_NOW);	
            return data;
        }
        
        //Check if there is any duplicated name
        String name = bean.getName();
        ScriptSchedule scriptScheduleInDB = scriptScheduleDao.getScriptScheduleByName(name);
        // A name clash counts only if another id holds the name. Editing id 5 while keeping its
        // name "nightly" passes, but if "nightly" belongs to id 8 the result is 2010.
        if((scriptScheduleInDB != null) && (!scriptScheduleInDB.getId().equals(bean.getId()))){
        	data.getValidationResult().setErrorCode(2010);
            return data;
        }
        
        scriptScheduleDao.update(bean);
        try {
            // The bean is stored a second time with its log path reset to the id-based form. After
            // the scheduler is updated, the existing log file is removed and a new one is created
            // for the same id.
            bean.setLogFile(File.separator + bean.getId() + ".txt");
            scriptScheduleDao.update(bean);

            // Turning scheduling off removes the job from the scheduler instead of updating it.
            if (bean.getIfSchedule()) {
                scriptScheduleManager.updateToSchedule(bean);
            }
            else {
                scriptScheduleManager.removeFromSchedule(bean);
            }
            //remove previous log file
            removeCmdLogFile(bean);
            //create new log file
            createCmdLogFile(bean.getId());
            
            data.setData(bean);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        } 
        
        return data;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.core.task.AbstractUiTask#uiDelete(com.telvetor.midas.core.pojo.UiData)
     */
    @Override
    protected UiData uiDelete(UiData data) {
        logger.info("Deleting ScriptSchedule ....");
        
        String scriptSchedule_ids = (String)data.getData();
        
        List<String> removedSsNames = new ArrayList<String>();
        
        // Two passes run: the first returns with SCRIPT_SCHEDULE_RUNNING_NOW if any existing id is
        // running, before anything is deleted. For "4,9" with 9 running, schedule 4 is kept too.
        String[] ids = scriptSchedule_ids.split(",");
        
      //check if the script is running. if it is running, then can't delete
        for (String id : ids) {
            if (scriptScheduleDao.countTotalAmount("select count(*) FROM ScriptSchedule WHERE id = ? ", new Object[] { Integer.parseInt(id) }) != 0) {
                ScriptSchedule scriptSchedule = scriptScheduleDao.findById(ScriptSchedule.class, Integer.parseInt(id));
                if (scriptSchedule.getIfRunning())
                {
                	data.getValidationResult().setErrorCode(ErrorCode.SCRIPT_SCHEDULE_RUNNING_NOW);
                    return data;
                }
            }
        }
            
        // For each existing id, the log file is removed first, then the scheduler entry, then the
        // row, and the name is recorded. Ids with no row are skipped.
        for (String id : ids) {
            if (scriptScheduleDao.countTotalAmount("select count(*) FROM ScriptSchedule WHERE id = ? ", new Object[] { Integer.parseInt(id) }) != 0) {
                ScriptSchedule scriptSchedule = scriptScheduleDao.findById(ScriptSchedule.class, Integer.parseInt(id));
                removedSsNames.add(scriptSchedule.getName());
                removeCmdLogFile(scriptSchedule);
                scriptScheduleManager.removeFromSchedule(scriptSchedule);
                scriptScheduleDao.delete(scriptSchedule);
            }
        }
        
        data.setData(removedSsNames);
        
        return data;
    }
    
    /**
     * Only the send-command and set-running op types are handled; anything else returns null.
     */
    protected UiData customOperation(UiData data) {
        // 474: send command, 475: set if running
        if (data.getOpType() == OpType.OP_SCRIPT_SEND_COMMAND) {
            return sendCommand(data);
        }
        else if(data.getOpType() == OpType.OP_SCRIPT_SET_IFRUNNING)
        {
        	return setIfRunning(data);
        }
        else
            return null;
    }

    /**
     * Sets the running flag and an end time of "N/A" and saves them, which makes uiEdit and
     * uiDelete reject this schedule until sendCommand clears the flag.
     */
    private UiData setIfRunning(UiData data)
    {
        String id = (String)data.getData();
        ScriptSchedule scriptSchedule = scriptScheduleDao.findById(ScriptSchedule.class, Integer.parseInt(id));
        scriptSchedule.setIfRunning(true);
        scriptSchedule.setEndTime("N/A");
        scriptScheduleDao.update(scriptSchedule);
    	data.setData(scriptSchedule);

        return data;
    }
    
    private UiData sendCommand(UiData data) {
    	logger.debug("......sendCommand begin........");
        String id = (String)data.getData();
        int scriptId;
        // The id is kept in scriptId so the finally block can check again whether the row still
        // exists after sending.
        ScriptSchedule scriptSchedule = scriptScheduleDao.findById(ScriptSchedule.class, Integer.parseInt(id));

        String result = "";
        
        scriptId = scriptSchedule.getId();
        try
        {
        	// Exceptions from sending are caught and logged, so on failure the caller gets an
        	// empty string instead of an error.
        	result = sendCommandManager.sendCommands(scriptSchedule);
        	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	logger.debug("---------send failed unnormally---------");
        }
        finally
        {
        	//before updating ScriptSchedule, check if the ScriptSchedule is removed or not
        	if(scriptScheduleDao.findById(ScriptSchedule.class, scriptId) != null)
        	{
        		// The row can be deleted while commands run, so the flag is cleared only if it
        		// still exists. The object loaded before sending is then saved with running set to
        		// false, whether or not the send succeeded.
        		logger.debug("......ScriptSchedule in UiTask is NOT null.....");
	        	scriptSchedule.setIfRunning(false);
	            scriptScheduleDao.updateScriptSchedule(scriptSchedule);
        	}
        	else
        	{
        		logger.debug("......ScriptSchedule in UiTask is NULL.....");
        	}
        }
        // The payload holds the text sendCommands returned, or "" if it threw.
        data.setData(result);
        return data;
    }

    
    private boolean removeCmdLogFile(ScriptSchedule scriptSchedule)
    {
        // Removal goes through a static SendCommandManager method, while creation goes through the
        // injected instance. The callers in this class ignore the returned flag in both cases.
        boolean ifSuccess = SendCommandManager.removeCommandLogFile(scriptSchedule);
        return ifSuccess;
        
    }
    
    private boolean createCmdLogFile(Integer scriptScheduleId)
    {
        boolean ifSuccess = sendCommandManager.createCommandLogFile(scriptScheduleId);
        return ifSuccess;
    }

    /**
     * All three collaborators are injected through these setters and must be set before any UI
     * operation runs.
     */
    public void setScriptScheduleManager(ScriptScheduleManager scriptScheduleManager) {
        this.scriptScheduleManager = scriptScheduleManager;
    }    
    
    public void setScriptScheduleDao(ScriptScheduleDao scriptScheduleDao) {
        this.scriptScheduleDao = scriptScheduleDao;
    }

	public void setSendCommandManager(SendCommandManager sendCommandManager) {
		this.sendCommandManager = sendCommandManager;
	}
}
