/*
 * Exercises the event settings function 50002 through the running server. One test reads the alarm
 * store days, raises them by one and restores them in a finally block. The other creates two
 * custom version 1 trap events, then edits, toggles, correlates and deletes them. A custom event's
 * trap OID is built from its specific type and enterprise OID, and EventSettingParser's in-memory
 * map, keyed by trap OID, is checked after each add, edit and delete.
 */
package com.telvetor.midas.launcher.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.telvetor.midas.core.bean.event.EventConfigBean;
import com.telvetor.midas.core.pojo.event.CorrelateEvt;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.service.fault.EventSettingParser;

/**
 * 50002 event settings: the list with the alarm store days (2, 390, 399, 3), and custom trap
 * events added, edited, switched, correlated and removed (101-103, 391, 392, 394-396).
 */
public class EventSettingTest {

	@Test
	public void storeDaysAndCategories() throws Exception {
		EventConfigBean list = (EventConfigBean) Ui.ok(50002, 2, null);
		int days = list.getStoreDays();
		// Operation 399 returns the store days as a string, which must agree with the list's
		// value.
		assertEquals(String.valueOf(days), Ui.ok(50002, 399, null));
		assertTrue(names(list.getEventList()).contains("Link Up Trap"));
		EventConfigBean set = new EventConfigBean();
		set.setStoreDays(days + 1);
		set.setEventList(new ArrayList<EventBaseConf>());
		Ui.ok(50002, 390, set);
		try {
			assertEquals(String.valueOf(days + 1), Ui.ok(50002, 399, null));
		} finally {
			set.setStoreDays(days);
			// Restores the original days even when the check above fails.
			Ui.ok(50002, 390, set);
		}
		HashMap<String, List<String>> column = new HashMap<String, List<String>>();
		column.put("COLUMN", Arrays.asList("Category"));
		// Asking for the Category column returns its values, which must include SNMP Traps.
		assertTrue(((List<?>) Ui.ok(50002, 3, column)).contains("SNMP Traps"));
	}

	@Test
	public void customEventsAreAddedCorrelatedAndRemoved() throws Exception {
		String name = "test-event-" + System.nanoTime();
		EventBaseConf a = event(name + "a", 9);
		EventBaseConf b = event(name + "b", 10);
		Ui.ok(50002, 101, a);
		Ui.ok(50002, 101, b);
		// Custom events get ids from 65536 upward; the end of the test shows that lower ids belong
		// to the program's own events.
		assertTrue(a.getEventId() >= 65536);
		// The OID is the fixed prefix, then specific type 9, then the enterprise OID
		// 1.3.6.1.4.1.8072.4.
		assertEquals("1.3.6.1.6.3.1.1.5.7.9.1.3.6.1.4.1.8072.4", a.getTrapOID());
		assertEquals(name + "a", EventSettingParser.getInstance().getEventSettings().get(a.getTrapOID()).getName());
		// Reusing name a with another specific type is refused with 2010.
		assertEquals(2010, Ui.call(50002, 101, event(name + "a", 11)).getValidationResult().getErrorCode());
		assertTrue(names(((EventConfigBean) Ui.ok(50002, 391, null)).getEventList()).contains(name + "b"));
		// The list for a names the events it can correlate with: b is there and a itself is not.
		List<String> available = names(((EventConfigBean) Ui.ok(50002, 392, name + "a")).getEventList());
		assertTrue(available.contains(name + "b") && !available.contains(name + "a"));

		a.setSpecificType((byte) 12);
		Ui.ok(50002, 102, a);
		// Editing the specific type to 12 rebuilds the OID, and the old key with 9 leaves the
		// parser's map.
		assertEquals("1.3.6.1.6.3.1.1.5.7.12.1.3.6.1.4.1.8072.4", a.getTrapOID());
		assertNull(EventSettingParser.getInstance().getEventSettings().get("1.3.6.1.6.3.1.1.5.7.9.1.3.6.1.4.1.8072.4"));
		// Each call of 395 flips the status, false then true, so a ends enabled as before.
		assertFalse(((EventBaseConf) Ui.ok(50002, 395, a.getId())).isStatus());
		assertTrue(((EventBaseConf) Ui.ok(50002, 395, a.getId())).isStatus());

		// correlated events that both clear each other are kept (2308) until the correlation goes
		CorrelateEvt link = new CorrelateEvt(a, b, "default");
		Ui.ok(50002, 394, new ArrayList<CorrelateEvt>(Arrays.asList(link)));
		// While the correlation exists, deleting a is refused with 2308.
		assertEquals(2308, Ui.call(50002, 103, a.getId().toString()).getValidationResult().getErrorCode());
		Ui.ok(50002, 396, new ArrayList<String>(Arrays.asList(link.getId().toString())));
		// Ids separated by a comma delete both events in one request.
		Ui.ok(50002, 103, a.getId() + "," + b.getId());
		assertFalse(names(((EventConfigBean) Ui.ok(50002, 391, null)).getEventList()).contains(name + "b"));
		assertNull(EventSettingParser.getInstance().getEventSettings().get(a.getTrapOID()));
		// events of the program (ids below 65536) are not removed
		EventBaseConf linkUp = EventSettingParser.getInstance().getEventSettings().get("1.3.6.1.6.3.1.1.5.4");
		assertEquals(2303, Ui.call(50002, 103, linkUp.getId().toString()).getValidationResult().getErrorCode());
	}

	/**
	 * Generic type 6 with an enterprise OID marks an enterprise-specific version 1 trap;
	 * enableClear lets the two correlated events clear each other.
	 */
	private static EventBaseConf event(String name, int specific) {
		EventBaseConf e = new EventBaseConf();
		e.setName(name);
		e.setCategory("SNMP Traps");
		e.setDescription("custom trap");
		e.setMessage("$*");
		e.setSeverity((byte) 3);
		e.setSnmpVersion((byte) 1);
		e.setGenericType((byte) 6);
		e.setSpecificType((byte) specific);
		e.setEnterpriseOID("1.3.6.1.4.1.8072.4");
		e.setEnableClear(true);
		return e;
	}

	private static List<String> names(List<EventBaseConf> events) {
		List<String> names = new ArrayList<String>();
		for (EventBaseConf e : events) {
			names.add(e.getName());
		}
		return names;
	}
}
