/*
 * Exercises application management (function 10101) on the shared server, with each op type sent
 * through the private call and ok helpers. Test applications are zips built on the fly by app and
 * jar; listed finds an application by name in the op-2 list, and bc reaches the OSGi host through
 * the bundleContext bean. Each test removes what it made in its finally block through cleanUp.
 * cleanUp deletes the record, any bundle of that symbolic name and the files under apps and lib,
 * so a failed test leaves no application for later ones.
 */
package com.telvetor.midas.launcher.applicationmgmt;

import static com.telvetor.midas.launcher.Ui.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

import com.telvetor.midas.applicationmgmt.ApplicationStartup;
import com.telvetor.midas.core.dao.ApplicationMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationBean;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationListBean;
import com.telvetor.midas.launcher.Main;
import com.telvetor.midas.launcher.StartedServer;
import com.telvetor.midas.launcher.Ui;

/**
 * Applications (10101) of the started server: a zip made here holding info.properties and one
 * bundle jar, uploaded, installed, started, stopped and uninstalled in the OSGi host; the start's
 * ApplicationStartup.init; the BundleMonitor timer.
 */
public class ApplicationMgmtTest {

	/**
	 * The time suffix gives each run its own names, so records or files left by an earlier run do
	 * not clash.
	 */
	private static final String TAG = "j17app" + System.currentTimeMillis();
	/**
	 * midas.home must be set; new File with a null path throws NullPointerException.
	 */
	private static final File HOME = new File(System.getProperty("midas.home"));
	private static Main main;

	@BeforeClass
	public static void start() throws Exception {
		main = StartedServer.get();
	}

	@Test
	public void uploadInstallStartStopUninstall() throws Exception {
		String name = TAG + "a";
		File zip = app(new File(HOME, "apps/external"), name);
		try {
			ApplicationListBean upload = new ApplicationListBean();
			upload.setUploadApplicationUrl(zip.getPath());
			// The first upload succeeds; the same zip uploaded again is answered 1001.
			ok(300, upload);
			assertEquals(1001, code(call(300, upload)));
			// Only uploaded, so the record is NOTINSTALLED and no bundle exists yet.
			ApplicationBean app = listed(name);
			assertEquals(Byte.valueOf(ApplicationBean.APP_STATE_NOTINSTALLED), app.getStatus());

			ok(302, app);
			app = listed(name);
			assertEquals(Byte.valueOf(ApplicationBean.APP_STATE_INSTALLED), app.getStatus());
			// The record's first bundle id finds the host bundle, whose symbolic name is the
			// application name because jar(name) wrote it.
			Bundle bundle = bc().getBundle(app.getBundles().get(0).getBundleId());
			assertEquals(name, bundle.getSymbolicName());
			assertEquals(Bundle.INSTALLED, bundle.getState());
			// 303 makes the bundle ACTIVE and the record START; 305 brings it to RESOLVED and the
			// record to INSTALLED; 304 makes it ACTIVE again.
			ok(303, app);
			assertEquals(Bundle.ACTIVE, bundle.getState());
			assertEquals(Byte.valueOf(ApplicationBean.APP_STATE_START), listed(name).getStatus());
			ok(305, app);
			assertEquals(Bundle.RESOLVED, bundle.getState());
			assertEquals(Byte.valueOf(ApplicationBean.APP_STATE_INSTALLED), listed(name).getStatus());
			ok(304, app);
			assertEquals(Bundle.ACTIVE, bundle.getState());
			// Download and list synchronisation are not written: the task throws, answered 1.
			assertEquals(1, code(call(301, app)));
			assertEquals(1, code(call(307, upload)));

			// The jar's location is taken before 306 so that its deletion can be checked
			// afterwards.
			File jar = new File(app.getBundles().get(0).getLocation());
			assertTrue(jar.isFile());
			ok(306, app);
			assertEquals(Bundle.UNINSTALLED, bundle.getState());
			assertFalse(jar.exists());
			assertNull(listed(name));
		} finally {
			cleanUp(name);
		}
	}

	/** A zip without info.properties is refused (1003); an unknown application can't be installed (1). */
	@Test
	public void mistakesAnswerTheirCodes() throws Exception {
		// The zip holds only readme.txt, lacking info.properties.
		File zip = new File(HOME, "apps/external/" + TAG + "bad.zip");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
		entry(z, "readme.txt", "no info");
		z.close();
		try {
			ApplicationListBean upload = new ApplicationListBean();
			upload.setUploadApplicationUrl(zip.getPath());
			assertEquals(1003, code(call(300, upload)));
			ApplicationBean unknown = new ApplicationBean();
			unknown.setId(TAG);
			// No record has the id TAG, so install is answered 1.
			assertEquals(1, code(call(302, unknown)));
		} finally {
			zip.delete();
		}
	}

	/**
	 * At start, recorded applications come back into the (new, empty) host: started ones active,
	 * installed ones installed; a zip in apps/internal is installed, started, recorded and removed.
	 */
	@Test
	public void startupReinstallsRecordedAndInternalApps() throws Exception {
		String name = TAG + "s", internal = TAG + "i";
		ApplicationStartup startup = (ApplicationStartup) main.context.getBean("applicationStartup");
		try {
			ApplicationListBean upload = new ApplicationListBean();
			upload.setUploadApplicationUrl(app(new File(HOME, "apps/external"), name).getPath());
			ok(300, upload);
			ok(302, listed(name));
			ok(303, listed(name));
			File zip = app(new File(HOME, "apps/internal"), internal);
			// The bundle leaves the host but its record stays, as after a restart; the old id
			// shows that init installs a new bundle.
			long old = uninstall(name);

			// init reinstalls the recorded application as ACTIVE because it was started; it also
			// installs, starts and records the internal zip, then deletes it.
			assertTrue(startup.init());
			ApplicationBean app = listed(name);
			long id = app.getBundles().get(0).getBundleId();
			assertTrue(id != old);
			assertEquals(Bundle.ACTIVE, bc().getBundle(id).getState());
			ApplicationBean added = listed(internal);
			assertEquals(Byte.valueOf(ApplicationBean.APP_STATE_START), added.getStatus());
			assertEquals(Bundle.ACTIVE, bc().getBundle(added.getBundles().get(0).getBundleId()).getState());
			assertFalse(zip.exists());

			// Once stopped, the record says INSTALLED, so the second init installs the bundle
			// without starting it.
			ok(305, app);
			old = uninstall(name);
			assertTrue(startup.init());
			id = listed(name).getBundles().get(0).getBundleId();
			assertTrue(id != old);
			assertEquals(Bundle.INSTALLED, bc().getBundle(id).getState());
		} finally {
			cleanUp(name);
			cleanUp(internal);
		}
	}

	/** BundleMonitor starts a resolved "org.springframework.osgi.web.extender" (absent here) on its 20 s timer. */
	@Test
	public void monitorStartsTheWebExtender() throws Exception {
		File jar = new File(HOME, TAG + "extender.jar");
		FileUtils.writeByteArrayToFile(jar, jar("org.springframework.osgi.web.extender"));
		Bundle extender = bc().installBundle(jar.toURI().toString());
		try {
			// Resolving through the system bundle's FrameworkWiring leaves the bundle in RESOLVED,
			// the state the monitor acts on.
			bc().getBundle(0).adapt(FrameworkWiring.class).resolveBundles(Collections.singleton(extender));
			assertEquals(Bundle.RESOLVED, extender.getState());
			// Waits up to 250 × 100 ms, 25 s, which covers one 20 s timer period.
			for (int i = 0; i < 250 && extender.getState() != Bundle.ACTIVE; i++) {
				Thread.sleep(100);
			}
			assertEquals(Bundle.ACTIVE, extender.getState());
		} finally {
			extender.uninstall();
			jar.delete();
		}
	}

	/**
	 * An application zip as the code reads it: info.properties and a bundle jar whose manifest
	 * names the dashboard and log-event files BundleScanner reads.
	 */
	private static File app(File dir, String name) throws Exception {
		dir.mkdirs();
		File zip = new File(dir, name + ".zip");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
		// info.properties gives name, version and releaseDate, and the bundle jar entry is named
		// after the application.
		entry(z, "info.properties", "name=" + name + "\nversion=1.0\nreleaseDate=2012-03-04\n");
		z.putNextEntry(new ZipEntry(name + ".jar"));
		z.write(jar(name));
		z.close();
		return zip;
	}

	/**
	 * Bundle-ManifestVersion 2 makes Bundle-SymbolicName required; Dashboard-File and
	 * Log-Event-File name the two entries written below. JarOutputStream writes the manifest as
	 * the first entry.
	 */
	private static byte[] jar(String symbolicName) throws Exception {
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", symbolicName);
		a.putValue("Dashboard-File", "dashboard.xml");
		a.putValue("Log-Event-File", "logevent.xml");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JarOutputStream j = new JarOutputStream(out, mf);
		entry(j, "dashboard.xml", "<dashboard><isInDashboard>true</isInDashboard><height>2</height><url>a.html</url>"
				+ "<priority>1</priority><isSystemDashboard>false</isSystemDashboard></dashboard>");
		entry(j, "logevent.xml", "<log><category name=\"App\"><event notification=\"1\" storeFlag=\"true\">Started</event></category></log>");
		j.close();
		return out.toByteArray();
	}

	/**
	 * The entry is left open: the next putNextEntry or close finishes it.
	 */
	private static void entry(ZipOutputStream z, String name, String text) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(text.getBytes("UTF-8"));
	}

	/** Takes the application's bundle out of the host, as a restarted host lacks it; its old id. */
	private static long uninstall(String name) throws Exception {
		long id = listed(name).getBundles().get(0).getBundleId();
		bc().getBundle(id).uninstall();
		return id;
	}

	/** Removes what a test left: the application (306, else its record), its bundle and files. */
	private static void cleanUp(String name) throws Exception {
		// Uninstall through 306 comes first; if the record is still listed after that, it is
		// deleted through the DAO directly.
		ApplicationBean app = listed(name);
		if (app != null) {
			call(306, app);
			if (listed(name) != null) {
				((ApplicationMgmtDao) main.context.getBean("applicationMgmtDao")).delete(app);
			}
		}
		// Any bundle still carrying the name is uninstalled, including ones no record points to.
		for (Bundle b : bc().getBundles()) {
			if (name.equals(b.getSymbolicName())) {
				b.uninstall();
			}
		}
		// Each path is deleted both as it stands and with .zip, covering the app zips, their
		// unpacked folders and lib/name.jar.
		for (String path : new String[] { "apps/external/" + name, "apps/internal/" + name, "lib/" + name + ".jar" }) {
			FileUtils.deleteQuietly(new File(HOME, path));
			FileUtils.deleteQuietly(new File(HOME, path + ".zip"));
		}
	}

	/** The application of this name in the list (op 2), or null. */
	private static ApplicationBean listed(String name) throws Exception {
		ApplicationListBean query = new ApplicationListBean();
		// The list also holds applications in other states, as the tests find NOTINSTALLED ones
		// through it.
		query.setStatusType(ApplicationBean.APP_STATE_START);
		ApplicationListBean list = (ApplicationListBean) ok(2, query);
		// A missing list fails the test instead of counting as "not listed".
		assertNotNull(list.getApplicationBeanList());
		for (ApplicationBean app : list.getApplicationBeanList()) {
			if (name.equals(app.getName())) {
				return app;
			}
		}
		return null;
	}

	private static BundleContext bc() {
		return (BundleContext) main.context.getBean("bundleContext");
	}

	private static UiData call(int opType, Object data) {
		return Ui.call(10101, opType, data);
	}

	private static Object ok(int opType, Object data) {
		return Ui.ok(10101, opType, data);
	}
}
