/*
 * Pages, deletes, exports and ages out stored system log rows through SystemLogDao, which setDao
 * must supply before any call. Export writes a CSV with a header row into a time-stamped file
 * under the data folder and returns its path, or an empty string on failure. Large exports and
 * removals work in batches of DELETE_AMOUNT.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.SystemLogDao;
import com.telvetor.midas.core.pojo.system.LogViewParam;
import com.telvetor.midas.core.pojo.system.MidasLog;
import com.telvetor.midas.core.pojo.system.MidasLogListBean;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MidasLogManager {
  private static final Logger logger = LoggerFactory.getLogger(MidasLogManager.class);
  private final int DELETE_AMOUNT = 100000;
  private SystemLogDao dao;

  public void setDao(SystemLogDao dao) {
    this.dao = dao;
  }

  public MidasLogListBean getLogList(LogViewParam param) {
    MidasLogListBean result = new MidasLogListBean();
    List<MidasLog> midasLogs = new ArrayList<MidasLog>();
    // Pages are 1-based: page 3 with 20 rows gives firstRow 40 and maxRow 20.
    int firstRow = (param.getTableBean().getPage() - 1) * param.getTableBean().getRows();
    int maxRow = param.getTableBean().getRows();
    midasLogs = dao.getLogByCondition(param, firstRow, maxRow);

    int amount = dao.getAmountByCondition(param);
    logger.debug("total amount is:" + amount);
    logger.debug("return list size is:" + midasLogs.size());
    result.setAmount(amount);
    result.setLogList(midasLogs);
    return result;
  }

  /**
   * ids is a comma-separated list such as "4,7"; an empty or non-numeric entry throws
   * NumberFormatException after the earlier ids are already deleted.
   */
  public void deleteLogList(String ids) {
    String[] idArr = ids.split(",");
    for (String id : idArr) {
      dao.deleteById(MidasLog.class, Integer.valueOf(id));
    }
  }

  public String export(LogViewParam param) {
    int amount = dao.getAmountByCondition(param);
    String filePath = getFileForExport("MidasLogStore");
    logger.debug("Midas Log Store file:" + filePath);
    FileWriter writer = null;
    try {
      File file = new File(filePath);
      writer = new FileWriter(file);
      // 250000 rows give times 2, so pages start at 0, 100000 and 200000; the <= bound reads the
      // last partial page, and an exact multiple reads one empty page.
      if (amount > DELETE_AMOUNT) {
        int times = amount / DELETE_AMOUNT;
        writer.write(MidasLog.toCvsStringField() + "\n");
        for (int i = 0; i <= times; i++) {
          List<MidasLog> logList = dao.getLogByCondition(param, i * DELETE_AMOUNT, DELETE_AMOUNT);
          for (MidasLog info : logList) {
            writer.write(info.toCvsString() + "\n");
          }
        }
      } else {
        List<MidasLog> logList = dao.getLogByConditionNoPaging(param);
        writer.write(MidasLog.toCvsStringField() + "\n");
        for (MidasLog info : logList) {
          writer.write(info.toCvsString() + "\n");
        }
      }
      writer.flush();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    } finally {
      if (null != writer) {
        try {
          writer.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return filePath;
  }

  private String getFileForExport(String fileName) {
    String path = SystemUtil.getDataPath() + File.separator + "framework" + File.separator + "log";
    File dirPath = new File(path);
    if (!dirPath.exists()) {
      dirPath.mkdirs();
    }
    // Two exports in the same second get the same name, and the later one overwrites the earlier.
    String filename = fileName + "-" + DateUtil.format(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".csv";
    return path + File.separator + filename;
  }

  public void removeLogsByTime(int days) {
    long today = System.currentTimeMillis();
    // 86400000L is one day in milliseconds, and the long literal avoids int overflow; days 1 gives
    // today's date, days 7 six days back, at 00:00:00.
    long lastday = today - (86400000L * (days - 1));
    String lastDay = DateUtil.format(Long.valueOf(lastday), "yyyy-MM-dd 00:00:00");
    logger.debug("Remove system log lastDay:" + lastDay);
    int amount = dao.getAmountByTime(lastDay);
    logger.debug("Remove system log amount:" + amount);
    // 250000 matches give three passes, the last deleting the remaining 50000.
    if (amount > DELETE_AMOUNT) {
      int times = amount / DELETE_AMOUNT;
      for (int i = 0; i <= times; i++) {
        logger.debug("times:" + times + " i:" + i);
        // deleted rows drop out of the result, so always read from the start
        List<MidasLog> logList = dao.getLogByTimePaging(lastDay, 0, DELETE_AMOUNT);
        dao.deleteLog(logList);
      }
    } else {
      List<MidasLog> logList = dao.getLogByTime(lastDay);
      dao.deleteLog(logList);
    }
  }

}
