/*
 * Checks the MIB loader. It covers the default modules and their tree, uploads of files copied
 * into the application's data/mibs directory, refusal of files loaded twice, and unloading.
 * Unloading is refused while a custom table, a dependent module or a monitor library uses the
 * nodes. upload and unload return the error code of each call, so refusals are asserted as codes.
 * The test removes the tables, library and modules it adds, so their OIDs are gone at the end.
 */
package com.telvetor.midas.launcher.mib;

import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.mib.Ui.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorTemplateBean;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;

/** 40605 MIB loader, on the MIB-II tree MibInit seeds from conf/mib. */
public class MibLoaderTest {

	/**
	 * Uploads are read from the application home's data/mibs; each file is copied there before
	 * upload names it.
	 */
	private static final File MIBS = new File(SystemUtil.getAppHome(), "data/mibs");

	@Test
	public void uploadsStoresTheTreeAndUnloadsWhatNothingDependsOn() throws Exception {
		// MibInit restored the default files (type 0, listed by function 12) with their tree
		MibbleBrowserBean list = new MibbleBrowserBean();
		// Function 12 lists the default files, 20 per page, and RFC1213-MIB must be among them.
		list.setFunction((byte) 12);
		list.setPage(1);
		list.setRows(20);
		List<String> defaults = new ArrayList<String>();
		for (MibFile f : ((MibbleBrowserBean) ok(40605, 2, list)).getFilelist())
			defaults.add(f.getMibModuleName());
		assertTrue(defaults.toString(), defaults.contains("RFC1213-MIB"));
		assertEquals("ifInOctets", node("1.3.6.1.2.1.2.2.1.10").getName());

		// the web application stores uploads in data/mibs, beside the modules they import; Erlang's
		// SNMPv2-SMI tags Integer32 [UNIVERSAL 2], which jsmiparser cannot read, RFC 2578 does not
		for (String name : new String[] { "SNMPv2-TC", "SNMPv2-CONF", "SNMP-FRAMEWORK-MIB", "OTP-REG", "OTP-TC" })
			FileUtils.copyFileToDirectory(new File(Ui.mibDir(), name + ".mib"), MIBS);
		// The SMI file is written rather than copied, with the universal tag and IMPLICIT removed
		// by the regex.
		FileUtils.writeStringToFile(new File(MIBS, "SNMPv2-SMI.mib"), FileUtils.readFileToString(
				new File(Ui.mibDir(), "SNMPv2-SMI.mib")).replaceAll("\\[UNIVERSAL 2\\]\\s*IMPLICIT", ""));
		// Operation 3 answers 0 for OTP-REG before operation 16 loads it, and 2164 once it is
		// loaded. OTP-TC follows, so its node can hang under otpModules.
		assertEquals(0, upload(3, "OTP-REG.mib"));
		assertEquals(0, upload(16, "OTP-REG.mib"));
		assertEquals(0, upload(16, "OTP-TC.mib"));
		// otpTcModule's node records its own module file and a parent node of another name.
		MibTreeNode module = node("1.3.6.1.4.1.193.19.1.1.2");
		assertEquals("otpTcModule", module.getName());
		assertEquals("OTP-TC", module.getMibFile().getMibModuleName());
		assertEquals("otpModules", module.getParentTreeNode().getName());
		// a file loaded already
		assertEquals(2164, upload(3, "OTP-REG.mib"));
		assertEquals(2164, upload(16, "OTP-TC.mib"));

		// refused while a custom table holds its nodes, or another file extends it
		CustomTable table = new CustomTable();
		table.setTableName("test-otp");
		// The table holds two nodes under 1.3.6.1.4.1.193.19, so unloading OTP-REG is refused
		// while the table exists.
		table.setSelectedNodeIds(new String[] { node("1.3.6.1.4.1.193.19.2").getId().toString(),
				node("1.3.6.1.4.1.193.19.3").getId().toString() });
		ok(40602, 101, table);
		assertEquals(2161, unload("OTP-REG"));
		List<CustomTable> tables = new ArrayList<CustomTable>();
		tables.add(table);
		ok(40602, 103, tables);
		// With the table deleted, OTP-REG alone is still refused, while unloading both modules in
		// one call succeeds.
		assertEquals(2161, unload("OTP-REG"));
		assertEquals(0, unload("OTP-REG", "OTP-TC"));
		// The whole subtree under 1.3.6.1.4.1.193 leaves the tree, and the uploaded file leaves
		// data/mibs.
		assertTrue(((MibTreeDao) Ui.bean("mibTreeDao")).getMibTreeNodeByOid("1.3.6.1.4.1.193").isEmpty());
		assertFalse(new File(MIBS, "OTP-REG.mib").exists());

		// SMIv2 object types of Debian's libsnmp-base
		for (String name : new String[] { "NET-SNMP-MIB", "NET-SNMP-AGENT-MIB" })
			FileUtils.copyFileToDirectory(new File("/usr/share/snmp/mibs", name + ".txt"), MIBS);
		// NET-SNMP-MIB is uploaded before NET-SNMP-AGENT-MIB, after which the agent MIB's scalar
		// nsCacheDefaultTimeout is in the tree.
		assertEquals(0, upload(16, "NET-SNMP-MIB.txt"));
		assertEquals(0, upload(16, "NET-SNMP-AGENT-MIB.txt"));
		assertEquals("nsCacheDefaultTimeout", node("1.3.6.1.4.1.8072.1.5.1.0").getName());
		// refused while a monitor library (40705) polls its objects
		PerformanceMonitorTemplateBean library = new PerformanceMonitorTemplateBean();
		library.setName("test-nscache");
		// The library takes a node of the agent MIB, so that module cannot be unloaded while the
		// library exists.
		library.setMibNodeId(node("1.3.6.1.4.1.8072.1.5.3.1").getId());
		String id = ((PerformanceMonitorTemplate) ok(40705, 101, library)).getId().toString();
		assertEquals(2161, unload("NET-SNMP-AGENT-MIB"));
		// Operation 103 of 40705 deletes the library by its id string, after which both modules
		// unload together.
		ok(40705, 103, id);
		assertEquals(0, unload("NET-SNMP-MIB", "NET-SNMP-AGENT-MIB"));
	}

	/**
	 * Names a file in data/mibs; it uses call rather than ok, so a refusal returns its code.
	 */
	private static int upload(int opType, String file) throws Exception {
		MibbleBrowserBean bean = new MibbleBrowserBean();
		bean.setFileDir(file);
		return code(call(40605, opType, bean));
	}

	/**
	 * Builds MibFile entries that hold only module names; operation 103 unloads all of them in one
	 * call.
	 */
	private static int unload(String... modules) throws Exception {
		MibbleBrowserBean bean = new MibbleBrowserBean();
		List<MibFile> files = new ArrayList<MibFile>();
		for (String m : modules) {
			MibFile f = new MibFile();
			f.setMibModuleName(m);
			files.add(f);
		}
		bean.setFilelist(files);
		return code(call(40605, 103, bean));
	}
}
