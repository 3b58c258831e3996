/*
 * Declares FTP task reads on top of BaseDao: a paged list built from a TableBean condition, an
 * unpaged raw list, a total count and one task by its String id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.ftptask.FtpTaskListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for FtpTaskSetting.
 */
public interface FtpTaskDao extends BaseDao {

    FtpTaskListBean getFtpTaskList(TableBean condition, int currentPage, int pageSize);

    List getFtpTaskListNoPaging();

    int getTotalAmount();

    FtpTask getFtpTaskById(String id);
}
