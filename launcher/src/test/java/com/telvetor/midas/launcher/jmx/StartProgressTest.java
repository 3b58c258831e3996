/*
 * Connects a JMX client to the running server's RMI connector and reads the OSGi start progress
 * string through an MBean proxy. It then checks that the string names six module bundles, each
 * followed by a semicolon, and that it ends with a fraction after the '@'.
 */
package com.telvetor.midas.launcher.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

import com.telvetor.midas.jmx.OSGiStartProgressMBean;
import com.telvetor.midas.launcher.StartedServer;

/** The start progress of the started server, read by a JMX client. */
public class StartProgressTest {

	@Test
	public void progressNamesThePartsOverJmx() throws Exception {
		// The server is obtained first because the connection below needs its connector on port
		// 1099.
		StartedServer.get();
		JMXConnector jmx = JMXConnectorFactory.connect(new JMXServiceURL(
				"service:jmx:rmi://localhost/jndi/rmi://localhost:1099/midasConnectorServer1"));
		try {
			String progress = JMX.newMBeanProxy(jmx.getMBeanServerConnection(),
					new ObjectName("midas_jmx:type=OSGiStartProgress,name=OSGiStartProgress"), OSGiStartProgressMBean.class)
					.calcStartProgress();
			for (String part : new String[] { "applicationmgmt", "core", "HibernateModule", "jmx", "protocol", "web" }) {
				// The whole progress string is the assertion message, so a failure shows every
				// part it named.
				assertTrue(progress, progress.contains("com.telvetor.midas." + part + ";"));
			}
			// Every part but the two Catalina bundles (Tomcat is embedded here, not a bundle): 90 %.
			assertEquals(0.9, Double.parseDouble(progress.substring(progress.indexOf('@') + 1)), 1e-9);
		} finally {
			// Closed in finally, so a failed assertion does not leave the connection open.
			jmx.close();
		}
	}
}
