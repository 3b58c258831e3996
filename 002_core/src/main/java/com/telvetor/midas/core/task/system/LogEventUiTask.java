/*
 * Supplies lists of system log categories and events from SystemLogEventDao, selected either by
 * the name of the list wanted or by filtering on a category.
 */
package com.telvetor.midas.core.task.system;

import com.telvetor.midas.core.dao.SystemLogEventDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogEventUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(LogEventUiTask.class);
	private SystemLogEventDao dao;

    public void setDao(SystemLogEventDao dao) {
        this.dao = dao;
    }

    @Override
	protected UiData uiGetList(UiData data) {
		String type =(String)data.getData();
		// Matching is case-insensitive; any other type leaves the type string as the payload.
		if(type.equalsIgnoreCase("Category")){
			List<String> list = dao.findLogCategory();
			data.setData(list);
		} else if(type.equalsIgnoreCase("Event")){
			List<String> list = dao.findLogEvent();
			data.setData(list);
		}
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		String category = (String)data.getData();
		List<String> events = new ArrayList<String>();
		// A null or empty category means no filter, so every event is returned.
		if(category==null || category.equals("")){
			events = dao.findLogEvent();
		} else {
			events = dao.findLogEventByCategory(category);					
		}
		data.setData(events);
		return data;
	}

}
