/*
 * Adds the snmpd device once for the class, then exercises the MIB browser, custom tables and
 * table and graph views against it. browse and answer build a request on top of target, the
 * device's SNMP object from 40601 operation 2, and set its OID, value, type byte and max
 * repetitions. browse returns the reply object, while answer returns only the error code, so
 * refused operations can be asserted. Every test uses the static device, so each must run after
 * addDevice and before removeDevice.
 */
package com.telvetor.midas.launcher.mib;

import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.mib.Ui.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telvetor.midas.core.bean.mib.CustomTableList;
import com.telvetor.midas.core.bean.mib.MibViewBean;
import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.SnmpObject;

/** 40601 MIB browser, 40602 custom tables, 40603 table view and 40604 graph view on snmpd. */
public class MibBrowserTest {

	/**
	 * Set in addDevice and removed in removeDevice; data, browse, answer and target all read its
	 * id, so none of them works before addDevice.
	 */
	private static Device device;

	@BeforeClass
	public static void addDevice() throws Exception {
		device = Ui.addDevice("test-mib");
	}

	@AfterClass
	public static void removeDevice() throws Exception {
		Ui.removeDevice(device);
	}

	@Test
	public void browsesSnmpdByTheNamesOfTheTree() throws Exception {
		MibbleBrowserBean tree = new MibbleBrowserBean();
		// With function 7 the call returns a node whose children are the tree's roots, compared by
		// name below.
		tree.setFunction((byte) 7);
		List<String> roots = new ArrayList<String>();
		for (MibTreeNode n : ((MibTreeNode) ok(40601, 1, tree)).getChildTreeNode())
			roots.add(n.getName());
		assertEquals("[Custom Table, iso]", roots.toString());

		// With function 0 the name resolves to the scalar instance, as the OID check shows.
		SnmpObject contact = browse(0, "sysContact", null);
		assertEquals("1.3.6.1.2.1.1.4.0", contact.getOid());
		// The current value is kept so the write below can be undone and snmpd left as it was.
		String was = contact.getResponse().getValue(0);
		// Function 2 writes the value; the next read shows that an error code of 0 goes with the
		// write taking effect.
		assertEquals(0, answer(2, "sysContact", "test <test@127.0.0.1>"));
		assertEquals("test <test@127.0.0.1>", browse(0, "sysContact", null).getResponse().getValue(0));
		assertEquals(0, answer(2, "sysContact", was));
		// Function 1 on sysContact returns the following object, sysName.0.
		assertEquals("1.3.6.1.2.1.1.5.0", browse(1, "sysContact", null).getResponse().getOid(0));
		// a walk of the system group in one GETBULK
		SnmpObject walk = browse(9, "system", null);
		// request asks for five repetitions, so five OIDs come back, starting at sysDescr.0.
		assertEquals(5, walk.getResponse().getOids().size());
		assertEquals("1.3.6.1.2.1.1.1.0", walk.getResponse().getOid(0));
		// snmpd refuses to write a read-only object: notWritable
		assertEquals(2184, answer(2, "sysDescr", "x"));
	}

	@Test
	public void keepsCustomTablesOfNodesUnderOneParent() throws Exception {
		// The first table holds sysContact.0 and sysName.0, both in the system group; the finally
		// deletes it even if a check fails.
		CustomTable table = table("test-system", "1.3.6.1.2.1.1.4.0", "1.3.6.1.2.1.1.5.0");
		ok(40602, 101, table);
		try {
			// The name test-system is used again with another system node, and the call must fail
			// with 2163.
			assertEquals(2163, code(call(40602, 101, table("test-system", "1.3.6.1.2.1.1.6.0"))));
			// A new name, but the nodes come from the system group and ifTable together, and the
			// call must fail with 2162.
			assertEquals(2162, code(call(40602, 101, table("test-mixed", "1.3.6.1.2.1.1.5.0", "1.3.6.1.2.1.2.2.1.2"))));
			CustomTableList page = new CustomTableList();
			// One page of up to 1000 rows, large enough that the new table shows up among the
			// others.
			page.setPage(1);
			page.setRows(1000);
			List<String> names = new ArrayList<String>();
			for (CustomTable t : ((CustomTableList) ok(40602, 2, page)).getCustomTables())
				names.add(t.getTableName());
			assertTrue(names.toString(), names.contains("test-system") && !names.contains("test-mixed"));
			// Operation 3 looks tables up by an array of id strings.
			CustomTableList byId = (CustomTableList) ok(40602, 3, new String[] { table.getId().toString() });
			assertEquals("test-system", byId.getCustomTables().get(0).getTableName());
			// Operation 18 with the name returns TRUE while the table exists and FALSE after its
			// deletion at the end.
			assertEquals(Boolean.TRUE, ok(40602, 18, "test-system"));
			// Operation 102 replaces the table's nodes with three system scalars, which the view
			// below counts.
			ok(40602, 102, table("test-system", "1.3.6.1.2.1.1.4.0", "1.3.6.1.2.1.1.5.0", "1.3.6.1.2.1.1.6.0"));
			// the table's node lists its columns in the table view
			MibViewBean view = new MibViewBean();
			// The custom table is stored as a MIB node named after it, found under the path '@'.
			view.setIds(new String[] { ((MibTreeDao) Ui.bean("mibTreeDao")).getMibNodeByNameAndPath("test-system", "@")
					.get(0).getId().toString() });
			assertEquals(3, ((MibViewBean) ok(40603, 1, view)).getViewNodes().size());
		} finally {
			List<CustomTable> tables = new ArrayList<CustomTable>();
			tables.add(table);
			// Operation 103 deletes a list of tables; it runs in finally so that test-system is
			// not left for later runs.
			ok(40602, 103, tables);
		}
		assertEquals(Boolean.FALSE, ok(40602, 18, "test-system"));
	}

	@Test
	public void viewsTablesAndGraphsOfSnmpd() throws Exception {
		MibViewBean view = new MibViewBean();
		view.setObject(target());
		// ifEntry; operation 1 lists its 22 column nodes.
		MibTreeNode entry = node("1.3.6.1.2.1.2.2.1");
		view.setIds(new String[] { entry.getId().toString() });
		assertEquals(22, ((MibViewBean) ok(40603, 1, view)).getViewNodes().size());
		// Only ifIndex and ifDescr are read, so each row holds two values; the first row is the
		// loopback interface with index 1.
		view.setOids(new String[] { "1.3.6.1.2.1.2.2.1.1", "1.3.6.1.2.1.2.2.1.2" });
		List<ViewResultItem> rows = ((MibViewBean) data(40603, 2, view)).getViewResults();
		assertEquals("[1, lo]", rows.get(0).getResults().toString());

		// the integer columns of ifEntry, walked as a table
		view = (MibViewBean) data(40604, 1, view);
		// The bean from the table read is reused, so its ids still name ifEntry, and the graph
		// read returns as many rows as the table read did.
		assertTrue(view.isTableIntForGraph());
		assertEquals(rows.size(), view.getViewResults().size());
		assertEquals("ifIndex", view.getViewNodes().get(0).getName());
		assertEquals(rows.size(), ((MibViewBean) data(40604, 2, view)).getViewResults().size());
		// a scalar is read with a GET
		view.setIds(new String[] { node("1.3.6.1.2.1.1.3.0").getId().toString() });
		// sysUpTime.0 replaces the ids; a scalar gives one result, and the table flag turns false.
		view = (MibViewBean) data(40604, 1, view);
		assertFalse(view.isTableIntForGraph());
		assertEquals(1, view.getViewResults().size());
	}

	/**
	 * Each request starts from a fresh copy of the device's SNMP object, so the settings of one
	 * call do not carry into the next.
	 */
	private static SnmpObject target() throws Exception {
		return (SnmpObject) data(40601, 2, null);
	}

	/**
	 * Puts the shared device's id before the data, as the device-scoped operations take it.
	 */
	private static Object data(int functionId, int opType, Object data) throws Exception {
		return ok(functionId, opType, device.getId(), data);
	}

	private static SnmpObject browse(int function, String oid, String value) throws Exception {
		return (SnmpObject) data(40601, 1, request(function, oid, value));
	}

	/**
	 * Uses call rather than ok, so a refused operation yields its error code instead of failing
	 * the test.
	 */
	private static int answer(int function, String oid, String value) throws Exception {
		return call(40601, 1, device.getId(), request(function, oid, value)).getValidationResult().getErrorCode();
	}

	/**
	 * Type byte 2 and five max repetitions are set on every request; only the function, OID and
	 * value vary.
	 */
	private static MibbleBrowserBean request(int function, String oid, String value) throws Exception {
		SnmpObject object = target();
		object.setOid(oid);
		object.setValue(value);
		object.setSnmpByteType((byte) 2);
		object.setMaxrepititions(5);
		MibbleBrowserBean bean = new MibbleBrowserBean();
		bean.setFunction((byte) function);
		bean.setObject(object);
		return bean;
	}

	/**
	 * Turns each OID into the id string of its MIB tree node, the form setSelectedNodeIds takes;
	 * node takes the first match and throws if there is none.
	 */
	private static CustomTable table(String name, String... oids) throws Exception {
		CustomTable table = new CustomTable();
		table.setTableName(name);
		String[] ids = new String[oids.length];
		for (int i = 0; i < oids.length; i++)
			ids[i] = node(oids[i]).getId().toString();
		table.setSelectedNodeIds(ids);
		return table;
	}
}
