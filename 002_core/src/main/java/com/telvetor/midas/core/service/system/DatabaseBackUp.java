/*
 * Runs PostgreSQL command-line tools as child processes to dump and restore the local database,
 * exports chosen tables as CSV files zipped together, and packs or restores the application's data
 * and conf folders. A full backup calls export(filename, ...) to put a dump in the temp home, then
 * backUpApp zips data, conf and that dump. A restore unpacks the archive into the temp home, then
 * restoreApp copies data and conf back and calls importer on the dump. Each child process gets the
 * password through the PGPASSWORD environment variable.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.common.util.ZipTool;
import com.telvetor.midas.core.pojo.system.BackUpBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseBackUp {
	private static final Logger logger = LoggerFactory.getLogger(DatabaseBackUp.class);
	/**
	 * Shared staging folder for dumps, app archives and the unpacked archive that restoreApp reads
	 * back.
	 */
	public static final String BACKUP_TEMP_HOME = SystemUtil.getBackupHome() + File.separator + "temp";
	private static final String DATABASE_HOME = SystemUtil.getPGPath();
	private static final String EXPORT_DIR = SystemUtil.getBackupHome() + File.separator + "export";
	private static final String CSV_DIR = EXPORT_DIR + File.separator + "csv";
	private static final String COPY_DATA_DIR = SystemUtil.getDataPath();
	private static final String COPY_CONF_DIR = SystemUtil.getConfPath();

	/**
	 * Writes a plain SQL dump under the given name, connecting to localhost port 5432 as userName;
	 * any exception is logged and rethrown.
	 */
	public boolean export(String filename, String userName, String password) throws Exception {
		try {

			File dir = new File(BACKUP_TEMP_HOME);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// -c puts a drop before each create so replaying the dump replaces existing objects,
			// -O and -x leave out ownership and privileges, the two -T options skip the backup and
			// license tables, and the last argument names the database.
			List<String> cmds = new ArrayList<String>();
			cmds.add(DATABASE_HOME + File.separator + "bin" + File.separator + "pg_dump");
			cmds.add("-h");
			cmds.add("localhost");
			cmds.add("-p");
			cmds.add("5432");
			cmds.add("-U");
			cmds.add(userName);
			cmds.add("-c");
			cmds.add("-f");
			cmds.add(BACKUP_TEMP_HOME + File.separator + filename);
			cmds.add("-O");
			cmds.add("-x");
			cmds.add("-T");
			cmds.add("backup");
			cmds.add("-T");
			cmds.add("license");
			cmds.add("midas");

			// Each list entry becomes one argument with no shell in between, so a file name with
			// spaces stays a single argument.
			ProcessBuilder process = new ProcessBuilder(cmds);
			Map<String, String> env = process.environment();
			env.put("PGPASSWORD", password);
			Process p = process.start();

			// A non-zero exit code gives false, else the method returns true once the file exists.
			if (p.waitFor() == 0) {
				// 0 indicates normal termination.
				logger.info("Process nomal exit");
			} else {
				return false;
			}

			File f = new File(BACKUP_TEMP_HOME + File.separator + filename);
			while (!f.exists()) {
				Thread.sleep(100);
			}
			logger.info("Backup database Finish");
			return true;
		} catch (Exception e) {
			logger.error("Database Backup Error:", e);
			throw e;
		}
	}

	/**
	 * Replays a dump from the temp home through psql -f, with -L logging the session to Log.txt; a
	 * dump made by export carries drops, so objects are replaced. Errors are logged and rethrown.
	 */
	public boolean importer(String filename, String userName, String password) throws Exception {
		try {
			List<String> cmds = new ArrayList<String>();
			cmds.add(DATABASE_HOME + File.separator + "bin" + File.separator + "psql");
			cmds.add("-h");
			cmds.add("localhost");
			cmds.add("-p");
			cmds.add("5432");
			cmds.add("-U");
			cmds.add(userName);
			cmds.add("-f");
			cmds.add(BACKUP_TEMP_HOME + File.separator + filename);
			cmds.add("-L");
			cmds.add(BACKUP_TEMP_HOME + File.separator + "Log.txt");
			cmds.add("-d");
			cmds.add("midas");
			ProcessBuilder process = new ProcessBuilder(cmds);
			Map<String, String> env = process.environment();
			env.put("PGPASSWORD", password);
			// redirect error stream to std out
			process.redirectErrorStream(true);
			Process p = process.start();

			// Deal with the output message
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String s;
			while ((s = in.readLine()) != null) {
				logger.debug(s);
			}
			in.close();

			if (p.waitFor() == 0) {
				// 0 indicates normal termination.
				logger.info("Process nomal exit");
			} else {
				return false;
			}

			File logfile = new File(BACKUP_TEMP_HOME + File.separator + "Log.txt");
			while (!logfile.exists()) {
				Thread.sleep(100);
			}
			logger.info("Restore database Finish");
			// Log.txt is removed only after a zero exit; a failed run returns earlier and leaves
			// it in place.
			logfile.delete();
			return true;
		} catch (Exception e) {
			logger.error("Database Backup Error:", e);
			throw e;
		}
	}

	/**
	 * Client-side \copy makes the psql process, not the server, write each CSV into the local csv
	 * folder. The first non-zero exit returns false, leaving earlier CSVs and no zip; exceptions
	 * are logged and give false.
	 */
	public boolean export(String[] tables, String userName, String password) {
		try {
			File dir = new File(CSV_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			for (String table : tables) {
				List<String> cmds = new ArrayList<String>();
				cmds.add(DATABASE_HOME + File.separator + "bin" + File.separator + "psql");
				cmds.add("-h");
				cmds.add("localhost");
				cmds.add("-U");
				cmds.add(userName);
				cmds.add("-d");
				cmds.add("midas");
				cmds.add("-c");
				// For table alarm this is \copy "alarm" to '<csv dir>/alarm.csv' with CSV HEADER;
				// the quotes keep the name's case.
				cmds.add("\\copy \"" + table + "\"" + " to '" + CSV_DIR + File.separator + table + ".csv"
						+ "' with CSV HEADER");

				ProcessBuilder process = new ProcessBuilder(cmds);
				Map<String, String> env = process.environment();
				env.put("PGPASSWORD", password);

				Process p = process.start();

				if (p.waitFor() == 0) {
					// 0 indicates normal termination.
					logger.info("Process nomal exit");
				} else {
					return false;
				}

				File f = new File(CSV_DIR + File.separator + table + ".csv");
				while (!f.exists()) {
					Thread.sleep(100);
				}
			}
			// Reached only when every table succeeded; an empty array goes straight to zipping.
			return makeZip();
		} catch (Exception e) {
			logger.error("Database Export Error:", e);
		}
		return false;
	}

	/**
	 * Zips the csv folder into export.zip in the export folder; a false from ZipTool or any
	 * exception gives false.
	 */
	private boolean makeZip() {
		ZipTool zipTool = new ZipTool();
		String[] src = { (CSV_DIR) };
		String dest = EXPORT_DIR + File.separator + "export.zip";
		try {
			if (zipTool.zip(src, dest) != true)
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Writes data, conf and the dump to the temp home as the bean's filename plus .zip; exceptions
	 * are printed and give false.
	 */
	public boolean backUpApp(BackUpBean bean) {

		try {
			ZipTool zipTool = new ZipTool();
			// The dump is found by getFullFileName, so it must equal the name given to export
			// beforehand.
			String[] src = { COPY_DATA_DIR, COPY_CONF_DIR, BACKUP_TEMP_HOME + File.separator + bean.getFullFileName() };
			String dest = BACKUP_TEMP_HOME + File.separator + bean.getFilename() + ".zip";
			if (zipTool.zip(src, dest) != true)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Expects the archive to be unzipped into the temp home, with data, conf and the dump. The
	 * server IP is written into the restored properties before conf is copied, so the live copy
	 * carries it. The dump is imported last. A false importer result and its exceptions give
	 * false.
	 */
	public boolean restoreApp(BackUpBean bean, String serverIp, String userName, String password) {
		try {
			// Copy data to source
			File dataFile = new File(BACKUP_TEMP_HOME + File.separator + "data");
			// Same-named files in the live data folder are overwritten; files only present there
			// stay, since only the source is walked.
			copyDirectiory(dataFile, new File(COPY_DATA_DIR));

			// Set the server ip in the restored properties
			File confFile = new File(BACKUP_TEMP_HOME + File.separator + "conf");
			File propFile = new File(BACKUP_TEMP_HOME + File.separator + "conf" + File.separator + "framework"
					+ File.separator + "midas.properties");
			FileInputStream is = new FileInputStream(propFile);
			Properties tempProp = new Properties();
			try {
				tempProp.load(is);
				tempProp.setProperty("system.serverip", serverIp);
			} finally {
				if (is != null)
					is.close();
			}
			// store rewrites the whole file from the Properties object, so original comments and
			// key order are not kept.
			FileOutputStream out = new FileOutputStream(propFile);
			try {
				tempProp.store(out, "midas system setting");
				out.flush();
			} finally {
				if (out != null)
					out.close();
			}

			// copy all conf file except pg_path.txt
			File[] confFiles = confFile.listFiles();
			// Only a top-level pg_path.txt is skipped, keeping the live one; a file of that name
			// in a subfolder is still copied.
			for (File file : confFiles) {
				logger.debug(file.getAbsolutePath());
				String pgPath = "pg_path.txt";
				if (file.isFile()) {
					if (!file.getName().equals(pgPath)) {
						copyFile(file, new File(COPY_CONF_DIR + File.separator + file.getName()));
					}
				}
				if (file.isDirectory()) {
					copyDirectiory(file, new File(COPY_CONF_DIR + File.separator + file.getName()));
				}
			}

			// Import database backup file to DB server
			if (!importer(bean.getFullFileName(), userName, password))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean unZip(String src, String target) {
		ZipTool zipTool = new ZipTool();
		return zipTool.unzip(src, target);
	}

	/**
	 * Copies in 1024-byte chunks; the target is created or truncated, and its parent folder must
	 * already exist. The finally blocks close the raw streams even when a read or write throws.
	 */
	public void copyFile(File src, File target) throws IOException {
		// Copy file
		FileInputStream input;
		BufferedInputStream inBuff;
		FileOutputStream output;
		BufferedOutputStream outBuff;

		input = new FileInputStream(src);
		try {
			inBuff = new BufferedInputStream(input);

			output = new FileOutputStream(target);
			try {
				outBuff = new BufferedOutputStream(output);

				// 缓冲数组
				byte[] b = new byte[1024];
				int length;
				while ((length = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, length);
				}
				outBuff.flush();

				inBuff.close();
				outBuff.close();
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
	}

	/**
	 * Creates the target path, copies each file, and recurses into each subfolder. A failing file
	 * copy is printed and skipped, so the walk goes on and the caller gets no signal.
	 */
	public void copyDirectiory(File src, File target) {
		target.mkdirs();
		File[] files = src.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				try {
					copyFile(file, new File(target.getAbsolutePath() + File.separator + file.getName()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (file.isDirectory()) {
				String srcFile = src.getAbsolutePath() + File.separator + file.getName();
				String targetFile = target.getAbsolutePath() + File.separator + file.getName();
				copyDirectiory(new File(srcFile), new File(targetFile));
			}
		}
	}
}
