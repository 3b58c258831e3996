/*
 * Declares persistence for per-port BasicSetting rows on top of BaseDao: list all, save or update
 * a batch, and select one device's rows limited to a port list.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.BasicSetting;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BasicSettingDao extends BaseDao {

	public List<BasicSetting> findAllBasicSettingTable();

	public void saveOrUpdateBasicSettingTable(List<BasicSetting> basicSettings);

	public List<BasicSetting> findByPorts(int deviceID, List<Integer> inList);
}
