package com.telvetor.midas.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.catalina.Context;
import org.apache.catalina.Session;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.log.SystemLogImpl;
import com.telvetor.midas.core.task.UiInterfaceImpl;
import com.telvetor.midas.web.common.SystemLogUtil;
import com.telvetor.midas.web.common.UIServiceAdapterImpl;

public class MainTest {

	@Test
	public void startsBundlesRegistryAndHttpService() throws Exception {
		Main main = new Main();
		main.start();
		try {
			Bundle[] bundles = main.framework.getBundleContext().getBundles();
			assertEquals(6 + 5 + 1, bundles.length);
			for (Bundle b : bundles) {
				assertEquals(b.getSymbolicName(), Bundle.ACTIVE, b.getState());
			}
			IExtensionRegistry registry = (IExtensionRegistry) main.context.getBean("extensionRegistry");
			assertNotNull(registry.getExtensionPoint("com.telvetor.midas.HibernateModule.HibernateExtension"));
			assertEquals(2, registry.getExtensionPoint("com.telvetor.midas.protocol.Tr069Extension").getExtensions()[0]
					.getConfigurationElements().length);
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("tr069.port") + "/")
					.openConnection();
			assertTrue(c.getResponseCode() > 0);
		} finally {
			main.stop();
		}
	}

	/** Tomcat on web.port with the web application context over a small root context of the core's classes. */
	@Test
	public void startsWebApplication() throws Exception {
		GenericApplicationContext root = new GenericApplicationContext();
		root.getBeanFactory().registerSingleton("uiInterface", new UiInterfaceImpl());
		root.getBeanFactory().registerSingleton("systemLog", new SystemLogImpl());
		root.refresh();
		Main.loadSettings();
		Main main = new Main();
		main.startWeb(root);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("web.port") + "/")
					.openConnection();
			assertEquals(404, c.getResponseCode());
			Context app = (Context) main.tomcat.getHost().findChild("");
			WebApplicationContext web = WebApplicationContextUtils.getWebApplicationContext(app.getServletContext());
			assertTrue(web.getBean("uiServiceAdapter") instanceof UIServiceAdapterImpl);
			assertSame(root.getBean("systemLog"), ((SystemLogUtil) web.getBean("systemLogUtil")).getSystemLog());
			// An invalidated session holding an account reaches MidasSessionListener, which marks it offline.
			Session session = app.getManager().createSession(null);
			Account account = new Account();
			account.setStatus(true);
			session.getSession().setAttribute("account", account);
			session.getSession().invalidate();
			assertFalse(account.getStatus());
		} finally {
			main.stop();
		}
	}
}
