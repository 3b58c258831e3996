/*
 * Declares command-file persistence on top of BaseDao: a raw-typed full list, a raw-typed list
 * paged through a TableBean, and lookup of one CommandFile by name.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.script.CommandFile;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface CommandFileDao extends BaseDao {

	public List getCommandFileList();

	public List getCommandFileListWithPaging(TableBean info, int startPage, int pageSize);

	public CommandFile getCommandFileByName(String name);
}
