/*
 * Start-up step that seeds log event definitions: only when the DAO returns no events does it
 * parse logevent.xml from the conf framework/systemlog folder and save every parsed event. When
 * rows already exist the database is left as it is, so the XML is read only for an empty table.
 * init returns true in every case, even when the file is missing.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.SystemLogEventDao;
import com.telvetor.midas.core.pojo.system.SystemLogEvent;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogEventInit implements MidasInitialize {
  private static final Logger logger = LoggerFactory.getLogger(LogEventInit.class);
  public static final String LOGEVENTFILE = SystemUtil.getConfPath() + File.separator + "framework"
      + File.separator + "systemlog" + File.separator + "logevent.xml";
  public SystemLogEventDao dao;

  public void setDao(SystemLogEventDao dao) {
    this.dao = dao;
  }

  public boolean init() {
    logger.info("log event init....................");
    List<SystemLogEvent> logEvents = dao.getAllSystemLogEvent();
    if (null == logEvents || logEvents.size() <= 0) {
      logger.info("log event initial from logevent.xml....................");
      try {
        // A bad path or missing file is only logged; logEvents then keeps the DAO's empty or null
        // list, so nothing is saved.
        logEvents = SystemLogEventParser.scanForLogEvent(LOGEVENTFILE);
      } catch (MalformedURLException e) {
        logger.error(e.getMessage());
      } catch (FileNotFoundException e) {
        logger.error(e.getMessage());
      }
      if (null != logEvents && logEvents.size() > 0) {
        dao.saveObjectAll(logEvents);
      }
    }
    return true;
  }

}
