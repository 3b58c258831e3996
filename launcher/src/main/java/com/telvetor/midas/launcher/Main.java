/*
 * Boots the server in a fixed order. The settings from midas.properties become system properties.
 * An Equinox framework then starts with boot delegation, the served bundles and the parts'
 * bundles. One Spring context is built from every part's XML, with OSGi services injected as
 * beans. Finally an embedded Tomcat hosts the web application, whose Spring context is a child of
 * that one. The fields keep each piece so stop can shut them down: Spring first, then Tomcat, and
 * the framework last.
 */
package com.telvetor.midas.launcher;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.jar.Manifest;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.TomcatURLStreamHandlerFactory;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.osgi.context.BundleContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import com.telvetor.midas.web.common.DownloadServlet;
import com.telvetor.midas.web.common.MidasSessionListener;

/**
 * Starts the server: settings, an Equinox host
 * with the served bundles and the parts, one Spring context, the web application.
 */
public class Main {

	private static final Logger logger = LoggerFactory.getLogger(Main.class);

	/** Served bundles kept off the class path, shipped in the launcher under bundles/, in start order. */
	private static final String[] SERVED = { "org.apache.felix.http.servlet-api", "org.apache.felix.eventadmin",
			"org.apache.felix.http.jetty" };

	public Framework framework;
	public GenericApplicationContext context;
	public Tomcat tomcat;
	public XmlWebApplicationContext web;
	/** The parts' bundles (com.telvetor.midas.*). */
	final List<Bundle> parts = new ArrayList<Bundle>();

	/**
	 * The shutdown hook is registered only after start has succeeded.
	 */
	public static void main(String[] args) throws Exception {
		final Main main = new Main();
		main.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				main.stop();
			}
		});
		// A timeout of 0 waits with no limit, so the main thread blocks until the framework stops,
		// for example from stop in the hook.
		main.framework.waitForStop(0);
	}

	public void start() throws Exception {
		loadSettings();
		startFramework();
		// Spring needs the framework's services and the web context needs Spring as its parent, so
		// these steps must run in this order.
		context = startSpring(framework.getBundleContext());
		startWeb(context);
	}

	public void stop() {
		try {
			if (context != null) {
				context.close();
			}
			if (tomcat != null) {
				tomcat.stop();
				tomcat.destroy();
				// web is closed only inside this branch; startWeb creates it together with tomcat.
				web.close();
			}
			if (framework != null) {
				framework.stop();
				// Waits up to 30 seconds for the bundles to stop.
				framework.waitForStop(30000);
			}
			// Cleared so that bundle lookups no longer resolve bundles of the stopped framework.
			ClassPathBundleHelper.context = null;
		} catch (Exception e) {
			// A failure ends the shutdown at the failing step and is only logged, so the later
			// steps are skipped.
			logger.error("Stop failed", e);
		}
	}

	/** Every key of midas.properties becomes a system property unless -Dkey=value set it. */
	static void loadSettings() throws Exception {
		Properties settings = new Properties();
		// midas.properties must be on the class path; without it in is null and loading fails.
		InputStream in = Main.class.getResourceAsStream("/midas.properties");
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		for (String key : settings.stringPropertyNames()) {
			// A value already given on the command line wins over the file.
			if (System.getProperty(key) == null) {
				System.setProperty(key, settings.getProperty(key));
			}
		}
	}

	/** Equinox loading every class from the class path, the served bundles, then the parts. */
	void startFramework() throws Exception {
		// tr069.port is the HTTP service's port and also part of the default storage folder name,
		// for example midas-osgi-8080 under the temp folder for port 8080.
		String port = System.getProperty("tr069.port");
		Map<String, String> props = new HashMap<String, String>();
		// Boot delegation of every package, with the application class loader as parent, makes
		// bundles take their classes from the class path, the same Class objects that Spring and
		// Tomcat use.
		props.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		props.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		props.put(Constants.FRAMEWORK_STORAGE, System.getProperty("osgi.storage",
				new File(System.getProperty("java.io.tmpdir"), "midas-osgi-" + port).getPath()));
		// Storage is wiped on the framework's first init, so each launch installs its bundles
		// afresh.
		props.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		props.put("eclipse.noRegistryCache", "true");
		props.put("org.osgi.service.http.port", port);
		// Uses the first FrameworkFactory that ServiceLoader finds; if there is none, next throws
		// NoSuchElementException.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(props);
		framework.start();
		BundleContext bc = framework.getBundleContext();
		// Set right after start, so ClassPathBundleHelper can map classes to bundles while they
		// are installed.
		ClassPathBundleHelper.context = bc;

		List<Bundle> served = new ArrayList<Bundle>();
		for (String name : SERVED) {
			// Each served bundle is installed from its jar inside the launcher, under the location
			// bundles/ plus its name, in SERVED order.
			served.add(bc.installBundle("bundles/" + name, Main.class.getResourceAsStream("/bundles/" + name + ".jar")));
		}
		// Bundles on the class path are installed where they lie, found by their manifests.
		Enumeration<URL> manifests = Main.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		// Walks every MANIFEST.MF on the class path, from jars and folders alike.
		while (manifests.hasMoreElements()) {
			URL url = manifests.nextElement();
			InputStream in = url.openStream();
			String name;
			try {
				name = new Manifest(in).getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
			} finally {
				in.close();
			}
			// Jars whose manifest has no Bundle-SymbolicName are not bundles and are skipped.
			if (name == null) {
				continue;
			}
			// Cuts META-INF/MANIFEST.MF off the URL. For a jar,
			// jar:file:/lib/x.jar!/META-INF/MANIFEST.MF leaves jar:file:/lib/x.jar!/, and the step
			// below turns that into file:/lib/x.jar.
			String root = url.toString().substring(0, url.toString().length() - "META-INF/MANIFEST.MF".length());
			if (root.startsWith("jar:")) {
				// 4 is the length of "jar:" and 2 is the length of the trailing "!/".
				root = root.substring(4, root.length() - 2);
			}
			if (name.startsWith("com.telvetor.midas.")) {
				// reference: installs the jar or folder in place, and ClassPathBundleHelper
				// matches this same location string when it maps a class to its bundle.
				parts.add(bc.installBundle("reference:" + root));
			} else if (name.startsWith("org.eclipse.equinox.common") || name.startsWith("org.eclipse.equinox.registry")) {
				// The Equinox common and registry bundles join the served list, so they start
				// before any part.
				served.add(bc.installBundle("reference:" + root));
			}
		}
		// Served bundles start in the order they were added, all before the first part starts.
		for (Bundle b : served) {
			b.start();
		}
		for (Bundle b : parts) {
			b.start();
			logger.info("Started bundle " + b.getSymbolicName());
		}
	}

	/**
	 * One context from every part's META-INF/spring/*.xml, the OSGi services put in as
	 * beans, published as an ApplicationContext service from each part's bundle as Spring DM did.
	 */
	GenericApplicationContext startSpring(final BundleContext bc) throws Exception {
		// Every part's bean definitions share this single context and factory.
		GenericApplicationContext ctx = new GenericApplicationContext();
		final ConfigurableListableBeanFactory factory = ctx.getBeanFactory();
		// These singletons let the parts' XML refer to the framework and its services by bean
		// name.
		factory.registerSingleton("bundleContext", bc);
		// Each service lookup blocks for up to 30 seconds and throws if the service never appears.
		factory.registerSingleton("eventAdmin", service(bc, EventAdmin.class));
		factory.registerSingleton("httpService", service(bc, HttpService.class));
		factory.registerSingleton("extensionRegistry", service(bc, IExtensionRegistry.class));
		factory.addBeanPostProcessor(new BeanPostProcessor() {
			public Object postProcessBeforeInitialization(Object bean, String name) {
				// This runs before init methods, so a BundleContextAware bean already has its
				// context when its initialization runs.
				if (bean instanceof BundleContextAware) {
					((BundleContextAware) bean).setBundleContext(bc);
				}
				return bean;
			}

			// Beans without a definition, such as the singletons registered above, are skipped and
			// never published. The rest are checked for the osgi.service attribute.
			public Object postProcessAfterInitialization(Object bean, String name) {
				// A bean with <meta key="osgi.service" value="interface"/> is published as that OSGi
				// service, with its other meta entries (e.g. event.topics) as service properties.
				if (factory.containsBeanDefinition(name)) {
					BeanDefinition def = factory.getBeanDefinition(name);
					Object type = def.getAttribute("osgi.service");
					if (type != null) {
						Hashtable<String, Object> props = new Hashtable<String, Object>();
						// All attributes are copied and osgi.service is then removed, so only the
						// other entries become service properties.
						for (String key : def.attributeNames()) {
							props.put(key, def.getAttribute(key));
						}
						props.remove("osgi.service");
						// Registered after initialization, so other bundles only ever see a ready
						// bean.
						bc.registerService((String) type, bean, props);
					}
				}
				return bean;
			}
		});
		// classpath*: gathers the matching files from every jar and folder into this one context.
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions("classpath*:META-INF/spring/*.xml");
		// refresh creates the singletons, and that runs the publishing above for each of them.
		ctx.refresh();
		for (Bundle b : parts) {
			// Each part's bundle publishes the same context, with no service properties.
			b.getBundleContext().registerService(ApplicationContext.class.getName(), ctx, null);
		}
		return ctx;
	}

	/**
	 * Embedded Tomcat on web.port of every address with 006_web's web application at /midas
	 * (where the code's links point), its session listener and the download servlet.
	 */
	void startWeb(ApplicationContext root) throws Exception {
		// A JVM allows only one URL stream handler factory, and Equinox has already set it, so
		// Tomcat must not try to install its own.
		TomcatURLStreamHandlerFactory.disable();
		String port = System.getProperty("web.port");
		web = new XmlWebApplicationContext();
		tomcat = new Tomcat();
		// One base folder per port under the temp folder, for example midas-tomcat-8080 for
		// web.port 8080.
		tomcat.setBaseDir(new File(System.getProperty("java.io.tmpdir"), "midas-tomcat-" + port).getPath());
		// web.port must hold a number: parseInt throws NumberFormatException for any other text
		// and for null.
		tomcat.setPort(Integer.parseInt(port));
		tomcat.getConnector(); // made on first call, on every address
		// A null docBase means the context serves no static files from disk.
		Context app = tomcat.addContext("/midas", null);
		app.addApplicationListener(MidasSessionListener.class.getName());
		Tomcat.addServlet(app, "download", new DownloadServlet());
		app.addServletMappingDecoded("/servlet/download", "download");
		tomcat.start();
		// The web context's beans are created only after Tomcat is running, with the root Spring
		// context as parent so they can use its beans.
		web.setParent(root);
		web.setServletContext(app.getServletContext());
		web.setConfigLocation("classpath:META-INF/web/midas-web.xml");
		web.refresh();
		// Stored under Spring's root attribute, so helpers that look the application context up
		// from the ServletContext find this child context.
		app.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
	}

	private static Object service(BundleContext bc, Class<?> type) throws InterruptedException {
		ServiceTracker tracker = new ServiceTracker(bc, type.getName(), null);
		// Opening the tracker makes it see services that are already registered as well as later
		// ones.
		tracker.open();
		// Waits at most 30 seconds and returns null if no such service appears in time.
		Object service = tracker.waitForService(30000);
		if (service == null) {
			throw new IllegalStateException("No OSGi service " + type.getName());
		}
		return service;
	}
}
