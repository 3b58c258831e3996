package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorPollingDao;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every minute, half a minute after CacheToTxtTimer, loads each "<libraryId>_<sendTime>.txt" of
 * MonitorInfo.READY_DIR into report_<libraryId> with COPY and deletes the file. The report
 * table's trigger copies the rows on into the monitors' raw data tables.
 */
public class TxtToDBTimer {

	private static final Logger logger = LoggerFactory.getLogger(TxtToDBTimer.class);

	private MonitorPollingDao monitorPollingDao;

	public void startTimer() {
		Timer timer = new Timer();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 30);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				copyToDb();
			}
		}, cal.getTime(), 60 * 1000);
	}

	private void copyToDb() {
		File[] files = new File(MonitorInfo.READY_DIR).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			// only "<libraryId>_yyyy-MM-dd HH-mm-00.txt"; MonitorJob's files share this folder
			if (!name.matches("\\d+_\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.txt")) {
				continue;
			}
			String sql = "COPY report_" + name.substring(0, name.indexOf('_')) + " FROM '"
					+ f.getAbsolutePath().replaceAll("\\\\", "/").replace("'", "''") + "' WITH DELIMITER '|'";
			logger.debug(sql);
			try {
				monitorPollingDao.executeSQL(sql);
			} catch (RuntimeException e) {
				logger.error("file " + name + " could not be loaded", e);
				continue;
			}
			if (!f.delete()) {
				logger.error("file " + name + " could not be deleted");
			}
		}
	}

	public void setMonitorPollingDao(MonitorPollingDao monitorPollingDao) {
		this.monitorPollingDao = monitorPollingDao;
	}
}
