/*
 * Wires the license beans by hand on a session factory that maps only License, then calls
 * LicenseInit, LicenseUiTask and LicenseRefreshJob directly. Each test starts and ends with no
 * License rows and stores the one it needs, with an install date some days back. The last test
 * also runs the licence server program in a child JVM.
 */
package com.telvetor.midas.core.service.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvetor.midas.core.common.data.SystemInfoImpl;
import com.telvetor.midas.core.dao.hibernate.LicenseDaoHibernate;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.system.License;
import com.telvetor.midas.core.pojo.system.LicenseStatusBean;
import com.telvetor.midas.core.pojo.system.LicenseStatusConstants;
import com.telvetor.midas.core.service.startup.LicenseInit;
import com.telvetor.midas.core.task.system.LicenseUiTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.Date;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.PostgreSQLDialect;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Against PostgreSQL (scripts/postgres.sh), beans wired by hand as the Spring XML wires them.
public class SystemLicenseManagerTest {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L keeps the product, and the day counts multiplied
	 * by it later, in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static SessionFactory sessionFactory;

	private final LicenseDaoHibernate dao = new LicenseDaoHibernate();
	private final SystemLicenseManager manager = new SystemLicenseManager();
	private final LicenseUiTask task = new LicenseUiTask();

	@BeforeClass
	public static void buildSessionFactory() throws Exception {
		if (System.getProperty("midas.home") == null) {
			// Runs only when the JVM was not given midas.home, so a value set on the command line
			// wins.
			System.setProperty("midas.home", new File("../home").getCanonicalPath());
		}
		sessionFactory = new Configuration()
				.addResource("com/telvetor/midas/core/pojo/system/License.hbm.xml")
				.setProperty(Environment.DIALECT, PostgreSQLDialect.class.getName())
				.setProperty(Environment.DRIVER, "org.postgresql.Driver")
				.setProperty(Environment.URL, "jdbc:postgresql://127.0.0.1:5432/midas")
				.setProperty(Environment.USER, "midas")
				.setProperty(Environment.PASS, "midas")
				.setProperty(Environment.AUTOCOMMIT, "true")
				.setProperty(Environment.HBM2DDL_AUTO, "update")
				.buildSessionFactory();
	}

	@Before
	public void wire() throws Exception {
		dao.setSessionFactory(sessionFactory);
		// Removes rows left by the program or by an aborted run, so each test sees only the row it
		// stores.
		clear();
		Constructor<SystemInfoImpl> sysinfo = SystemInfoImpl.class.getDeclaredConstructor();
		sysinfo.setAccessible(true);
		manager.setDao(dao);
		manager.setSysinfo(sysinfo.newInstance());
		task.setManager(manager);
	}

	// the rows are this test's; the program stores its own at start
	@After
	public void clear() {
		dao.getHibernateTemplate().deleteAll(dao.getHibernateTemplate().loadAll(License.class));
	}

	private void storeLicense(long installedDaysAgo) {
		License license = new License();
		license.setAuthCode("0A1B2C3D4E5F");
		// For example, 10 days back is 864,000,000 ms before now.
		license.setInstallDate(new Date(System.currentTimeMillis() - installedDaysAgo * DAY));
		dao.saveOrUpdate(license);
	}

	private UiData process(int opType, Object data) {
		UiData uiData = new UiData(10005, opType);
		uiData.setData(data);
		// The reply is also a UiData, and the tests read either its data or its validation result.
		return (UiData) task.process(uiData);
	}

	@Test
	public void licenseInitStoresTheMachinesAuthCode() {
		LicenseInit init = new LicenseInit();
		init.setDao(dao);
		init.setManager(manager);
		init.setSysLicenseUtil(new SystemLicenseUtils());
		assertTrue(init.init());
		// The assert needs generateAC to give the same code from a new SystemLicenseUtils as from
		// the one init used.
		assertEquals(new SystemLicenseUtils().generateAC(), dao.getLicense().getAuthCode());
	}

	@Test
	public void statusIsTheTrialWithItsDaysLeftFromTheStoredRow() {
		storeLicense(10);
		LicenseStatusBean status = (LicenseStatusBean) process(361, null).getData();
		assertEquals(LicenseStatusConstants.TRIAL, status.getStatus());
		// Installed 10 days ago leaves 20, and the next test's 30-day-old row is expired, so the
		// stored date puts the trial's end 30 days after install.
		assertEquals(20, status.getExpiringDate());
		assertEquals(LicenseStatusConstants.MAX_NODE_NUMBER, status.getDeviceNumLimitation());
	}

	@Test
	public void refreshJobStoresTheTrialsEndAndAnExpiredTrialTakesNoDevice() {
		storeLicense(30);
		LicenseRefreshJob job = new LicenseRefreshJob();
		job.setManager(manager);
		job.run();
		assertEquals(LicenseStatusConstants.TRIAL_EXPIRED, dao.getLicense().getStatus());
		LicenseStatusBean status = manager.getStatus();
		assertEquals(LicenseStatusConstants.TRIAL_EXPIRED, status.getStatus());
		// An expired trial allows 0 devices, where a running trial gets MAX_NODE_NUMBER.
		assertEquals(0, status.getDeviceNumLimitation());
	}

	@Test
	public void licenceServerRefusesRegisterUpgradeAndRefreshAndCanNotBeReachedWhenDown() throws Exception {
		storeLicense(0);
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"../stubs/licence-server/LicenceServer.java", "8071").redirectErrorStream(true).start();
		try {
			// its first line says it listens
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			assertEquals(ErrorCode.MYZYXEL_RESPONSE_ERROR, process(362, null).getValidationResult().getErrorCode());
			assertEquals(ErrorCode.MYZYXEL_RESPONSE_ERROR, process(364, null).getValidationResult().getErrorCode());
			// a made-up key naming no licence fails checkLicence; one naming a licence is refused
			assertEquals(ErrorCode.EXCEED_NODES_LIMIT,
					process(363, "S-EN0070-0123456789ABCDEF").getValidationResult().getErrorCode());
			assertEquals(ErrorCode.MYZYXEL_RESPONSE_ERROR,
					process(363, "S-EN0100-0123456789ABCDEF").getValidationResult().getErrorCode());
		} finally {
			server.destroy();
			// waitFor makes sure the server has exited and freed the port before the unreachable
			// case below.
			server.waitFor();
		}
		assertEquals(ErrorCode.MYZYXEL_CONNECTION_ERROR, process(364, null).getValidationResult().getErrorCode());
		assertEquals(LicenseStatusConstants.TRIAL, manager.getStatus().getStatus());
	}
}
