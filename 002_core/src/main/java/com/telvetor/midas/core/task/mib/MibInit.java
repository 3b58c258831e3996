/*
 * Seeds the MIB tables at startup. init first reads mibfile and counts mibtreenode nodes, and
 * returns true at once when both already hold data. Otherwise it rebuilds the oid index on
 * mibtreenode and calls importer for mibfile, then for mibtreenode. importer builds a pg_restore
 * command from the PostgreSQL install path and a dump file under the MIB default home, runs it
 * through a shell and logs its output. A SQLException from the first queries is taken to mean the
 * tables are missing, so the dumps are restored whole instead of data-only. Both collaborators
 * must be injected through the setters before init runs.
 */
package com.telvetor.midas.core.task.mib;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.MibJdbcDao;
import com.telvetor.midas.core.service.startup.MidasInitialize;
import com.telvetor.midas.dao.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MibInit implements MidasInitialize {
	private static final Logger logger = LoggerFactory.getLogger(MibInit.class);
	private MibJdbcDao mibJdbcDao;
	private DatabaseHelper databaseHelper;
	private static final String DATABASE_HOME = SystemUtil.getPGPath();
	private static final String SQLFILE_HOME = SystemUtil.getMibDefaultHome();

	/**
	 * Returns true once the process has started and its output has been drained, whatever its exit
	 * code; false only when an exception is thrown. With isOnlyData the restore is limited to the
	 * rows of tablename, otherwise the whole dump file is restored.
	 */
	public boolean importer(String filename, String tablename,
			boolean isOnlyData) {
		logger.debug(SQLFILE_HOME + File.separator + filename);
		Process p;
		logger.debug("DATABASE_HOME:" + DATABASE_HOME);
		try {
			List<String> cmds = new ArrayList<String>();

			String userName = databaseHelper.getDatabaseUsername();

			String psw = databaseHelper.getDatabasePassword();

			// The fragments are joined with no separator, so each one carries its own spacing; the
			// executable path is quoted so that spaces in the install path survive the shell.
			cmds.add("\"" + DATABASE_HOME + File.separator + "bin" + File.separator + "pg_restore" + "\" ");
		    cmds.add("--host ");
		    cmds.add("localhost ");
		    cmds.add("--port ");
		    cmds.add("5432 ");
		    cmds.add("--username ");
		    cmds.add(userName);
			cmds.add(" --dbname ");
			cmds.add("midas ");
			if (isOnlyData) {
				cmds.add("--data-only --table ");
				cmds.add(tablename);
			}
	        cmds.add(" --verbose ");
	        cmds.add("\""+SQLFILE_HOME + File.separator+filename+"\"");
			String command = "";
			// For mibfile with isOnlyData this yields "<pg>/bin/pg_restore" --host localhost
			// --port 5432 --username <user> --dbname midas --data-only --table mibfile --verbose
			// "<home>/mibfile.sql".
			for (String s : cmds) {
				command += s; // add all command to string
			}
			List<String> list = new ArrayList<String>();
			// The command line is shell-quoted, so a shell splits it into arguments.
			list.add("sh");
			list.add("-c");
			list.add(command);
			ProcessBuilder process = new ProcessBuilder(list);
			Map<String, String> env = process.environment();
			// pg_restore reads the password from PGPASSWORD, so it does not stop to prompt for
			// one.
			env.put("PGPASSWORD", psw);// set user password
			// Merging stderr into stdout lets one reader drain all output, so the child cannot
			// block on a full stderr pipe.
			process.redirectErrorStream(true);
			p = process.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String s;
			// Output is read to end of stream before waitFor, so the child never stalls writing to
			// a full pipe.
			while ((s = in.readLine()) != null) {
				logger.debug(s);
			}
			in.close();
			// A nonzero exit only skips this debug line; the method still returns true.
			if (p.waitFor() == 0) { // check process
				logger.debug("Process nomal exit");
			}
			return true;
		} catch (Exception e) {
			logger.error("Defalut mib data import error:", e);
		}
		return false;
	}

	/**
	 * Seeding runs only when one of the two tables is empty, and then both files are imported
	 * again.
	 */
	@Override
	public boolean init() {
		boolean mibFileImported;
		boolean mibTreeNodeImported;
		logger.debug("-----mib init-----");
		String sql = null;
		String sql1 = "select count(node_id) from mibtreenode";
		String sql2 = "select * from mibfile";

		String path1 = "mibtreenode.sql";
		String path2 = "mibfile.sql";

		try {
			List<?> files = mibJdbcDao.queryForList(sql2);
			int count = mibJdbcDao.queryForInt(sql1);
			if (!files.isEmpty() && count != 0) {
				logger.debug("table mibfile and mibtreenode has defalut data !!!!");
				return true;
			}
			logger.debug("add default data to mibfile and mibtreenode!!!");
			// Both statements go to the database in one execute call, joined by a semicolon.
			sql = "drop index if exists idx";
			sql += ";"
					+ "create index idx on mibtreenode(oid)"; // make index for
																// table
			mibJdbcDao.execute(sql);
			logger.debug("add index end....");
			mibFileImported = importer(path2, "mibfile", true);
			logger.debug("import mibfile end....");
			mibTreeNodeImported = importer(path1, "mibtreenode", true);
			logger.debug("import mibtreenode end....");
			// Both imports have already run; the non-short-circuit & just combines their results.
			return mibFileImported & mibTreeNodeImported;
		} catch (SQLException e) { // tables missing: restore schema and data
			logger.debug("table mibtreenode and mibfile don't exist!!!");
			sql = "drop index if exists idx";
			sql += ";" 
			+ "create index idx on mibtreenode(oid)";
			mibJdbcDao.execute(sql);
			logger.debug("add index end....");
			// Without --data-only the full dump is restored, so the table definitions come back
			// along with the rows.
			mibFileImported = importer(path2, "mibfile", false);
			mibTreeNodeImported = importer(path1, "mibtreenode", false);
			return mibFileImported & mibTreeNodeImported;
		}
	}

	public void setMibJdbcDao(MibJdbcDao mibJdbcDao) {
		this.mibJdbcDao = mibJdbcDao;
	}

	public void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}
}
