/*
 * Declares persistence for CustomIcon records on top of BaseDao. The records cover user icons,
 * system icons in plain and auto sets, and backgrounds with a current and a default one. Lookups
 * go by name, by device status id or through TableBean paging, and two checks test whether an
 * image name exists, one of them also taking an int id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface CustomIconDao extends BaseDao {

	public List<CustomIcon> getCustomIconList();

	public List<CustomIcon> getCustomIconListWithPaging(TableBean info, int startPage, int pageSize);

	public CustomIcon getCurrentBG();

	public void setCurrentBG(String name);

	public CustomIcon getSelectedCustomIcon(int deviceStatusId);

	public String getTest();

	public CustomIcon getCustomIconByName(String customIconName);

	public List<CustomIcon> getSysImageList();

	public CustomIcon getSysIconByName(String nodeId);

	public CustomIcon getSysAutoIconByName(String nodeId);

	public boolean isImageNameExist(String name);

	/**
	 * Adds an int id beside the name, unlike isImageNameExist, so the existence check can take a
	 * particular record into account.
	 */
	public boolean isImageNameExistEdit(String imageName, int id);

	public List<CustomIcon> getSysIocns();

	public List<CustomIcon> getSysAutoIocns();

	public List<CustomIcon> getAllSysIocns();

	public List<CustomIcon> getBgList();

	public CustomIcon getDefaultBg();

	/**
	 * Returns a raw List, unlike the typed getBgList, so callers must cast its elements.
	 */
	public List getBgByName(String filterName);

}
