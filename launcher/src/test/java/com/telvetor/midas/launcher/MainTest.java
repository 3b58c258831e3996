package com.telvetor.midas.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.Test;
import org.osgi.framework.Bundle;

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
}
