/*
 * Declares queries over Romfile records. They cover grouping by device model and firmware version,
 * condition-driven listings carried in a RomfileBean (paged, unpaged, and with a matching count),
 * backup-success listings by device model and optionally map id, and schedule and unfinished-work
 * listings. Counting unfinished work takes a map id, a configuration id and an isCustom flag.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface RomfileDao extends BaseDao {
	public List<Romfile> getConfListsGroupByDeviceModelAndFwVersion();
	
	/**
	 * The paged listing and getConfListAmountByCondition take the same RomfileBean, so a page and
	 * its total come from one condition.
	 */
	public List<Romfile> getConfListByConditionPaging(RomfileBean bean);
	
	public int getConfListAmountByCondition(RomfileBean bean);
	
	public List<Romfile> getNotFinishUpdateListByFileName(String fileName);
	
	public List<Romfile> getAllBackupSuccessListByDeviceModel(String dev_model);
	
	public List<Romfile> getAllBackupSuccessListByDeviceModelAndMapId(String dev_model, Integer mapId);
	
	public List<Romfile> getAllBackupSuccessListByDeviceModelPaging(RomfileBean bean);
	
	public List<Romfile> getAllScheduleList();
	
	public List<Romfile> getAllNotFinishList();
	
	public List<Romfile> getConfLists();
	
	public List<Romfile> getAllLists();

	public List<Romfile> getAllListsGroupByDeviceModel();
	
	/**
	 * Unpaged form of the condition listing, taking the same kind of RomfileBean.
	 */
	public List<Romfile> getConfListByConditionNoPaging(
			RomfileBean romfileBean);

	/**
	 * Two overloads: one takes a list of device ids, the other a single device id with a map id.
	 */
	public List<Romfile> getRelateScheduleList(List<Integer> deviceIds);
	
	public List<Romfile> getRelateScheduleList(Integer deviceId, Integer mapid);
	
	/**
	 * Combines the paging RomfileBean with a separate map id argument.
	 */
	public List<Romfile> getAllBackupSuccessListByDeviceAndMapIdModelPaging(
			RomfileBean bean, Integer device_mapId);
	
	public List<Romfile> getAllListsByMapIdGroupByDeviceModel(Integer device_mapId);
	
	/**
	 * All three arguments are boxed types, unlike the int-based counts in other interfaces.
	 */
	public int countNotFinishListAmountAccordingTo(Integer mapId, Integer configurationId, boolean isCustom);
}
