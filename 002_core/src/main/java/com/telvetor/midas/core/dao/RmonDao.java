/*
 * Declares RMON rule access per device. Rules are deleted singly, by device id, alarm index and
 * OID, or all at once for a device. Counting, paged listing and reading alarm parameters are
 * separated by an smonUniqueFlag value.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmParam;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface RmonDao extends BaseDao {
	/**
	 * Device id is passed as a String here, while getRmonAlarmParam takes it as an int.
	 */
	public void delRuleByDeviceIdAndIndex(String deviceId, int alarmIndex2,String rmonOid);

	public void delRuleByDeviceId(String deviceId,int smonUniqueFlag);

	public int countRuleAmountByDeviceId(String devId,int smonUniqueFlag);

	/**
	 * Returns List of Object, so callers must cast each row; page and rows play the paging role.
	 */
	public List<Object> getRmonRuleListWithPaging(String deviceId, TableBean tableBean, int page, int rows, int smonUniqueFlag);
	
	public List<RmonAlarmParam> getRmonAlarmParam(int smonUniqueFlag,int devid);
}
