/*
 * Serves the UI's list, get, add, edit and delete requests for CommandFile records, plus a lookup
 * by name. Each method reads its input from the UiData payload, calls the shared CommandFileDao,
 * and puts the result back into the same UiData before returning it. The dao is injected through a
 * setter and must be set before any method runs. Add refuses a name that already exists and sets
 * error code 2010. Delete takes a comma-separated id list and returns the names it removed.
 */
package com.telvetor.midas.core.task.script;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.CommandFileDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.script.CommandFile;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class CommandFileUiTask.
 * 
 */
public class CommandFileUiTask extends AbstractUiTask
{
	private static final Logger logger = LoggerFactory.getLogger(CommandFileUiTask.class);
	private CommandFileDao commandFileDao;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvetor.midas.core.task.AbstractUiTask#uiGetList(com.telvetor.midas.core.pojo.UiData)
	 */
	@Override
	protected UiData uiGetList(UiData data)
	{
		TableBean tableBean = (TableBean)data.getData();
		// Pages start at 1: page 3 with 20 rows gives firstRow 40 and maxRow 20.
		int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
		int maxRow = tableBean.getRows();		
		//get list with paging
		List<CommandFile> list = commandFileDao.getCommandFileListWithPaging(tableBean, firstRow, maxRow);
		
		 //get amount of CommandFile in db for paging-navigate bar
        int amount = commandFileDao.getCommandFileList().size();
        
		// The total comes from getCommandFileList(), which gets none of the tableBean's criteria,
		// and the grid's navigation bar uses it to size the page count.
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
	public UiData uiGet(UiData data)
	{
		String id = (String)data.getData();
		// The payload is the id as a string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		CommandFile bean = commandFileDao.findById(CommandFile.class, Integer.valueOf(id));
		
		data.setData(bean);
		return data;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvetor.midas.core.task.AbstractUiTask#uiAdd(com.telvetor.midas.core.pojo.UiData)
	 */
	@Override
	protected UiData uiAdd(UiData data)
	{
		logger.info("Adding CommandFile ....");
		try
		{
			CommandFile bean = ((CommandFile)data.getData());
			
			//if CommandFile with the name is not in the db, add it.
			if (commandFileDao.countTotalAmount("select count(*) FROM CommandFile WHERE name =? ", new Object[]{bean.getName()}) == 0)
			{
				// If the name already exists, nothing is saved and 2010 is set. The caller gets
				// back the bean it sent either way.
				commandFileDao.save(bean);
			}
			else
			{
				// The same code 2010 marks a duplicate name in ScriptScheduleUiTask as well.
				data.getValidationResult().setErrorCode(2010);
			}
						
			data.setData(bean);	
		}
		catch(Exception e)
		{
			// Exceptions are passed on to the caller, wrapped in a RuntimeException.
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
	protected UiData uiEdit(UiData data)
	{
		logger.info("Updating CommandFile ....");
		
		try
		{
			// Edit writes the bean as given, with no duplicate-name check like the one in uiAdd.
			CommandFile bean = (CommandFile)data.getData();	
			commandFileDao.update(bean);
			data.setData(bean);
			
		}
		catch(Exception e)
		{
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
	protected UiData uiDelete(UiData data)
	{
		logger.info("Deleting CommandFile ....");
		String cmdFile_ids = (String)data.getData();
		
		List<String> removedCmdFileNames = new ArrayList<String>();
		
		// For "3,7" the ids 3 and 7 are handled in turn. An id with no row fails the count check
		// and is skipped without error. A blank or non-numeric piece makes Integer.parseInt throw.
		String[] ids = cmdFile_ids.split(",");
		for(String id : ids)
		{
			if (commandFileDao.countTotalAmount("select count(*) FROM CommandFile WHERE id = ? ", new Object[]{Integer.parseInt(id)}) != 0)
			{
				CommandFile commandFile = commandFileDao.findById(CommandFile.class, Integer.parseInt(id));
				removedCmdFileNames.add(commandFile.getName());
				commandFileDao.delete(commandFile);
			}
		}

		// The payload becomes the names of the rows actually deleted, in input order.
		data.setData(removedCmdFileNames);
		return data;
	}
	
	/**
	 * Only OP_SCRIPT_GET_COMMAND_FILE_BY_NAME is handled here; any other op type yields null.
	 */
	protected UiData customOperation(UiData data)
	{
		// op type: get command file by name
		if(data.getOpType() == OpType.OP_SCRIPT_GET_COMMAND_FILE_BY_NAME)
			return getCommandFileByName(data);
		else
			return null;
	}

	private UiData getCommandFileByName(UiData data) {
		String name = (String)data.getData();
		// A name string goes in and the dao's result for it, possibly null, goes back in the
		// payload.
		CommandFile cmdFile = commandFileDao.getCommandFileByName(name);
		
		data.setData(cmdFile);
		
		return data;
	}
	
	public void setCommandFileDao(CommandFileDao commandFileDao) {
		this.commandFileDao = commandFileDao;
	}

}
