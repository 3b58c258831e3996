/*
 * Checks in one test that the whole server from StartedServer.get is up: every OSGi bundle is
 * active, the Spring beans are in place, the UDP, HTTP and JMX endpoints answer, and the web
 * application's UIServiceAdapter lists the root account. Two helpers probe endpoints: assertBound
 * proves a UDP port is taken by failing to bind it, and post sends an empty text/xml POST and
 * returns the HTTP status. The system properties udp.port, tr069.port and web.port must be set
 * before the test runs.
 */
package com.telvetor.midas.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.catalina.Context;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.protocol.ProtocolActivator;
import com.telvetor.midas.web.common.UIServiceAdapter;

public class MainTest {

	@Test
	public void startsTheWholeServer() throws Exception {
		// The server is started on the first call in the JVM and shared afterwards, so the bundle
		// count below holds only while no other test of this JVM has left a bundle installed.
		Main main = StartedServer.get();
		Bundle[] bundles = main.framework.getBundleContext().getBundles();
		// getBundles includes the framework's system bundle, so it is part of this total.
		assertEquals(6 + 5 + 1, bundles.length);
		for (Bundle b : bundles) {
			// The symbolic name is the failure message, so a failure names the bundle that is not
			// ACTIVE.
			assertEquals(b.getSymbolicName(), Bundle.ACTIVE, b.getState());
		}
		assertNotNull(ProtocolActivator.getContext());
		IExtensionRegistry registry = (IExtensionRegistry) main.context.getBean("extensionRegistry");
		// Only the first extension of the extension point is checked, and it must carry exactly
		// two configuration elements.
		assertEquals(2, registry.getExtensionPoint("com.telvetor.midas.protocol.Tr069Extension").getExtensions()[0]
				.getConfigurationElements().length);
		// The SessionFactory holds the model classes of the HibernateExtension.
		assertTrue(((SessionFactory) main.context.getBean("sessionFactory")).getAllClassMetadata().size() > 100);
		assertTrue(((Thread) main.context.getBean("syncDaemon")).isAlive());
		// Trap listener and UDP device listener hold their ports.
		assertBound(162);
		// Without udp.port, Integer.parseInt receives null and throws NumberFormatException.
		assertBound(Integer.parseInt(System.getProperty("udp.port")));
		// The TR-069 servlet answers an empty POST outside a CPE session with a SOAP fault (8001).
		assertEquals(500, post("http://127.0.0.1:" + System.getProperty("tr069.port") + "/tr069"));
		// The download servlet sends files of the data folder only.
		assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("web.port")
				+ "/midas/servlet/download?fp=../conf/framework/midas.properties").openConnection()).getResponseCode());
		// Connecting proves the RMI registry on 1099 serves the connector; only reachability
		// matters, so it is closed at once.
		JMXConnector jmx = JMXConnectorFactory.connect(new JMXServiceURL(
				"service:jmx:rmi://localhost/jndi/rmi://localhost:1099/midasConnectorServer1"));
		jmx.close();

		// The web application's adapter lists the accounts: the default root account from PostgreSQL.
		Context app = (Context) main.tomcat.getHost().findChild("/midas");
		WebApplicationContext web = WebApplicationContextUtils.getWebApplicationContext(app.getServletContext());
		// Asks for a first page of 10 rows sorted by name with a null order; the row at index 0
		// must be root.
		UiData data = new UiData(40101, 2);
		data.setData(Ui.page(10, "name", null));
		data = ((UIServiceAdapter) web.getBean("uiServiceAdapter")).service(data);
		List<?> accounts = ((TableListBean) data.getData()).getList();
		assertEquals("root", ((Account) accounts.get(0)).getName());
	}

	private static void assertBound(int port) throws Exception {
		try {
			// Binding succeeds only on a free port, which fails the test; a BindException means
			// another socket holds the port and is swallowed as the passing case.
			new DatagramSocket(port).close();
			fail("nothing listens on UDP " + port);
		} catch (BindException expected) {
		}
	}

	private static int post(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml");
		c.setDoOutput(true);
		// Closing the stream unwritten sends an empty body; getResponseCode returns 4xx and 5xx
		// statuses without throwing.
		c.getOutputStream().close();
		return c.getResponseCode();
	}
}
