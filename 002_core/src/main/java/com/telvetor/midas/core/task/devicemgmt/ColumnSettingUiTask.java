/*
 * Loads and replaces a user's table column choices. uiGetList expects the account id as its
 * payload. uiEdit replaces the user's whole stored set with the submitted list.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.dao.ColumnSettingDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.ColumnSetting;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

public class ColumnSettingUiTask extends AbstractUiTask {

	private ColumnSettingDao columnSettingDao;

	public ColumnSettingDao getColumnSettingDao() {
		return columnSettingDao;
	}

	public void setColumnSettingDao(ColumnSettingDao columnSettingDao) {
		this.columnSettingDao = columnSettingDao;
	}

	@Override
	protected UiData uiGetList(UiData uiData) {
		Integer accountId =(Integer) uiData.getData();
		List<ColumnSetting> list = columnSettingDao.getColumnSettingsByUser(accountId);
		uiData.setData(list);
		return uiData;
	}

	@Override
	protected UiData uiEdit(UiData uiData) {
		List<ColumnSetting> list = (List<ColumnSetting>)uiData.getData();
		Integer userId =null ;
		// The account id comes from the last element, so all entries are expected to share one
		// account. An empty list leaves it null for the delete call.
		for(ColumnSetting setting:list){
			userId =setting.getAccountId() ;
		}
		// Deleting before saving makes the submitted list the user's complete set, not an addition
		// to it.
		columnSettingDao.deleteColumnSettingsByUser(userId);
		columnSettingDao.saveObjectAll(list);
		return uiData;
	}

}
