/*
 * Exercises the custom icon, device type, model and network functions through the UI call layer.
 * Each item is added, a duplicate add is shown to be refused, the item is read back through
 * several lookups, and it is deleted in a finally block. Names get a suffix from System.nanoTime()
 * modulo 100000, a number from 0 to 99999, so repeated runs rarely clash with leftovers. The icon
 * test also works on the icon folder on disk and removes the files the delete call reports.
 */
package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.telvetor.midas.core.dao.CustomIconDao;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.customicons.Networks;
import com.telvetor.midas.core.service.customicons.CommonInfo;

/**
 * 40901 custom icons, 40902 device types, 40903 models, 40904 networks.
 */
public class CustomIconsTest {

	@Test
	public void customIconWithItsGeneratedSmallIcon() throws Exception {
		String name = "j8icon" + System.nanoTime() % 100000;
		String dir = CommonInfo.getInstance().getIconDir();
		// the uploaded image, as the web application stores it in the icon folder
		Files.copy(new File(dir, "Host.gif").toPath(), new File(dir, name + ".gif").toPath());
		CustomIcon icon = new CustomIcon();
		icon.setName(name);
		icon.setType(1);
		icon.setSize(2);
		icon.setIconType("CUSTOM");
		// The stored path is relative to the icon folder; the small icon's file is read back by
		// joining the folder and its stored path the same way.
		icon.setFile(File.separator + name + ".gif");
		icon.setImage_width(48);
		icon.setImage_height(48);
		icon = (CustomIcon) Ui.ok(40901, 101, icon);
		try {
			// Adding the same icon a second time is refused with error code 2010; Ui.call is used
			// because it returns the whole answer with its validation result.
			assertEquals(2010, Ui.call(40901, 101, icon).getValidationResult().getErrorCode());
			// Call 434 answers whether the name is taken: true here, false after the delete at the
			// end.
			assertTrue((Boolean) Ui.ok(40901, 434, name));
			// Call 429 produces a 16-pixel companion icon, stored as its own CustomIcon whose
			// baseIcon is this one.
			Ui.ok(40901, 429, icon);
			CustomIconDao dao = Ui.bean("customIconDao");
			CustomIcon small = (CustomIcon) dao.find("from CustomIcon where baseIcon.id = ?", new Object[] { icon.getId() }).get(0);
			assertEquals(name + "_16", small.getName());
			assertEquals(16, ImageIO.read(new File(dir + small.getFile())).getWidth());
			assertFalse(((List<?>) Ui.ok(40901, 432, null)).isEmpty());
		} finally {
			// The delete answers with the paths of the main and small image files, which the test
			// then removes from the folder itself.
			HashMap<?, ?> files = (HashMap<?, ?>) Ui.ok(40901, 103, icon.getId());
			new File((String) files.get("filePath")).delete();
			new File((String) files.get("subFilePath")).delete();
		}
		assertFalse((Boolean) Ui.ok(40901, 434, name));
	}

	@Test
	public void deviceTypesModelsAndNetworks() throws Exception {
		DeviceType host = (DeviceType) Ui.ok(40902, 441, "Host");
		assertTrue(ids(Ui.ok(40902, 2, null)).contains(host.getId()));
		HashMap<String, Object> add = new HashMap<String, Object>();
		add.put("dt", host);
		// Adding a device type that already exists is refused with 4102.
		assertEquals(4102, Ui.call(40902, 101, add).getValidationResult().getErrorCode());
		// an add without the type fails, and says so
		assertEquals(1, Ui.call(40902, 101, new HashMap<String, Object>()).getValidationResult().getErrorCode());

		String name = "j8model" + System.nanoTime() % 100000;
		Model model = new Model();
		model.setName(name);
		model.setSysOid("1.3.6.1.4.1.8072.3.2.99");
		model.setModelType(1);
		model.setDeviceType(host);
		model = (Model) Ui.ok(40903, 101, model);
		try {
			assertEquals(2010, Ui.call(40903, 101, model).getValidationResult().getErrorCode());
			// The model must be found by name (443), by its device type id (422), in the full list
			// (430) and by a list of names (431).
			assertEquals(model.getId(), ((Model) Ui.ok(40903, 443, name)).getId());
			assertTrue(ids(Ui.ok(40903, 422, host.getId().toString())).contains(model.getId()));
			assertTrue(ids(Ui.ok(40903, 430, null)).contains(model.getId()));
			assertEquals(1, ((List<?>) Ui.ok(40903, 431, Collections.singletonList(name))).size());
			model.setSysOid("1.3.6.1.4.1.8072.3.2.98");
			Ui.ok(40903, 102, model);
			assertEquals("1.3.6.1.4.1.8072.3.2.98", ((Model) Ui.ok(40903, 1, model.getId().toString())).getSysOid());
		} finally {
			// The delete answers with the names it removed, so a one-element list holding this
			// name proves the model went.
			assertEquals(Collections.singletonList(name), Ui.ok(40903, 103, model.getId().toString()));
		}

		Networks net = new Networks();
		net.setName("j8net" + System.nanoTime() % 100000);
		net = (Networks) Ui.ok(40904, 101, net);
		try {
			// A duplicate network name is refused with 4102, the same code as a duplicate device
			// type.
			assertEquals(4102, Ui.call(40904, 101, net).getValidationResult().getErrorCode());
			net.setName(net.getName() + "x");
			Ui.ok(40904, 102, net);
			assertEquals(net.getName(), ((Networks) Ui.ok(40904, 1, net.getId().toString())).getName());
			assertTrue(ids(Ui.ok(40904, 2, null)).contains(net.getId()));
		} finally {
			Ui.ok(40904, 103, net.getId());
		}
		// After the delete the network list must no longer hold its id.
		assertFalse(ids(Ui.ok(40904, 2, null)).contains(net.getId()));
	}

	/**
	 * Takes Object so UI answers can be passed without a cast; each element must be a Persistent.
	 */
	private static List<Integer> ids(Object list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : (List<?>) list) {
			ids.add(((Persistent) o).getId());
		}
		return ids;
	}
}
