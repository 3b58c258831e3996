/*
 * Holds two tests. The first takes a command file, keyed by name, through add, refused duplicate,
 * listing, edit, lookup by name and delete, after which the lookup returns null. The second adds a
 * device and saves a script schedule whose command prints a computed marker. It sends the script
 * at once and finds the marker in the command log, then switches the schedule to a one-shot SSH
 * run and polls the log and the running flag until the job has finished.
 */
package com.telvetor.midas.launcher.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.script.CommandFile;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.customicons.CommonInfo;

/**
 * 90002 command files and 90001 script schedules: the commands run on the device of
 * scripts/device.sh over telnet when sent now (474) and over SSH when ScriptScheduleJob fires, and
 * the command log holds their output.
 */
public class ScriptTest {

	@Test
	public void keepsCommandFilesByName() throws Exception {
		CommandFile file = new CommandFile();
		file.setName("j15cmd" + System.currentTimeMillis());
		file.setCommand("show version");
		file.setDate(new Date());
		Ui.ok(90002, 101, file);
		CommandFile twin = new CommandFile();
		twin.setName(file.getName());
		// A second file with the same name is expected to be refused with 2010, the same code the
		// script schedule returns below.
		assertEquals(2010, Ui.call(90002, 101, twin).getValidationResult().getErrorCode());
		// Sorted by id descending, the new file is expected first in the list.
		assertEquals(file.getName(), ((CommandFile) ((TableListBean) Ui.ok(90002, 2, Ui.page(1000, "id", "desc"))).getList().get(0)).getName());
		file.setCommand("show ip");
		Ui.ok(90002, 102, file);
		assertEquals("show ip", ((CommandFile) Ui.ok(90002, 471, file.getName())).getCommand());
		Ui.ok(90002, 103, file.getId().toString());
		// After the delete, a lookup by name returns null instead of failing.
		assertNull(Ui.ok(90002, 471, file.getName()));
	}

	@Test
	public void runsTheCommandsOverTelnetNowAndOverSshOnSchedule() throws Exception {
		String name = "j15script" + System.currentTimeMillis();
		Device dev = Ui.addDevice(name);
		ScriptSchedule script = new ScriptSchedule();
		script.setName(name);
		script.setMap(((DeviceMgmtDao) Ui.bean("deviceMgmtDao")).getDefaultMap());
		script.setDate(new Date());
		// Only a shell that evaluated $((6*7)) prints midas-42, so finding it in the log proves
		// the command ran and was not just echoed back.
		script.setCommand("# the answer\necho midas-$((6*7))\n");
		script.setTimeout(10);
		script.setInterval(1);
		script.getDeviceList().add(dev);
		try {
			Ui.ok(90001, 101, script);
			ScriptSchedule twin = new ScriptSchedule();
			twin.setName(name);
			assertEquals(2010, Ui.call(90001, 101, twin).getValidationResult().getErrorCode());
			// The log file name comes from the saved schedule; the same file is read after the
			// edit.
			final File log = new File(CommonInfo.getInstance().getCmdLogDir() + script.getLogFile());

			assertEquals("Success", Ui.ok(90001, 474, script.getId().toString()));
			// The log text is the assertion message, so a failure shows what the device printed.
			assertTrue(read(log), read(log).contains("midas-42"));

			// SSH, once, two seconds ahead; the edit starts an empty log.
			script.setSendType(1);
			script.setIfSchedule(true);
			script.setExpression(new SimpleDateFormat("s m H d M ? yyyy").format(new Date(System.currentTimeMillis() + 2000)));
			Ui.ok(90001, 102, script);
			// The edit is expected to empty the log, so a marker found later can only come from
			// the scheduled run.
			assertEquals("", read(log));
			final ScriptScheduleDao dao = Ui.bean("scriptScheduleDao");
			final Integer id = script.getId();
			Ui.await("ScriptScheduleJob", new Ui.Condition() {
				public boolean met() throws Exception {
					// Waits for "finished" in the log and a cleared running flag, so the status
					// read below is final.
					return read(log).contains("finished") && !dao.findById(ScriptSchedule.class, id).getIfRunning();
				}
			});
			assertTrue(read(log), read(log).contains("midas-42"));
			assertEquals("Success", dao.findById(ScriptSchedule.class, id).getStatus());
		} finally {
			if (script.getId() != null) {
				Ui.ok(90001, 103, script.getId().toString());
			}
			Ui.removeDevice(dev);
		}
	}

	private static String read(File f) throws Exception {
		return FileUtils.readFileToString(f, "UTF-8");
	}
}
