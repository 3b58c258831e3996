/*
 * Declares per-user column settings persistence on top of BaseDao: read and delete all
 * ColumnSetting rows for a boxed Integer user id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.ColumnSetting;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ColumnSettingDao extends BaseDao {

	public List<ColumnSetting> getColumnSettingsByUser(Integer userId);

	public void deleteColumnSettingsByUser(Integer userId);

}
