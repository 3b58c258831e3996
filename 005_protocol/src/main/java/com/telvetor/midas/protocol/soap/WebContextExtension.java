/*
 * Reads web context aliases and servlet class names from the "Tr069Extension" extension point and
 * registers one servlet instance per alias with the OSGi HttpService. The setters for device-id
 * parsers, event admin and context pool also pass each value on to static setters on Tr069Servlet.
 * init needs both registry and httpService set first. It loads the table, registers every entry,
 * then listens for registry changes. Later ADDED deltas register new aliases and REMOVED deltas
 * unregister them, keeping the table in step.
 */
package com.telvetor.midas.protocol.soap;

import com.telvetor.midas.protocol.soap.tr069.ITr069ContextPool;
import com.telvetor.midas.protocol.soap.tr069.Tr069Servlet;

import java.util.Hashtable;
import java.util.Set;

import javax.servlet.http.HttpServlet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.http.HttpService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**

 * Initialize Web Context Extension
 * 
 */

public class WebContextExtension implements IRegistryChangeListener {
	private static final Logger logger = LoggerFactory.getLogger(WebContextExtension.class);
	
	/**
	 * Joined with EXTENSION_POINT this gives the full id
	 * "com.telvetor.midas.protocol.Tr069Extension" used by initExtensions; registryChanged passes
	 * the two parts separately.
	 */
	private static String NAMESPACE = "com.telvetor.midas.protocol";
	private static String EXTENSION_POINT = "Tr069Extension";
	
	private HttpService httpService;
	private IExtensionRegistry registry;
	
	/**
	 * Maps alias to servlet class name. Hashtable rejects null keys and values, so an element
	 * missing either attribute makes put throw NullPointerException.
	 */
	private Hashtable<String, String> webcontexts = new Hashtable<String, String>();

	private Set<IDeviceIdParser> deviceIdParser;
	private EventAdmin eventAdmin;
	private ITr069ContextPool pool;

	// All osgi service dependencies should be here
	public Set<IDeviceIdParser> getDeviceIdParser() {
		return this.deviceIdParser;
	}

	public void setDeviceIdParser(Set<IDeviceIdParser> deviceIdParser) {
		this.deviceIdParser = deviceIdParser;
		// Tr069Servlet is given the value through a static setter, so every Tr069Servlet sees the
		// last set that was injected.
		Tr069Servlet.setDeviceIdParser(this.deviceIdParser);
	}

	public EventAdmin getEventAdmin() {
		return this.eventAdmin;
	}

	public void setEventAdmin(EventAdmin eventAdmin) {
		this.eventAdmin = eventAdmin;
		Tr069Servlet.setEventAdmin(this.eventAdmin);
	}

	public ITr069ContextPool getPool() {
		return this.pool;
	}

	public void setPool(ITr069ContextPool pool) {
		this.pool = pool;
		Tr069Servlet.setPool(this.pool);
	}

	/**
	 * The table must be filled before registerControllers walks it. The listener is added last, so
	 * deltas are only handled after the initial registration.
	 */
	public void init() {
		initExtensions();
		registerControllers();
		registry.addRegistryChangeListener(this, NAMESPACE);
	}

	public HttpService getHttpService() {
		return httpService;
	}

	public void setHttpService(HttpService httpService) {
		this.httpService = httpService;
	}

	public IExtensionRegistry getRegistry() {
		return this.registry;
	}

	public void setRegistry(IExtensionRegistry registry) {
		this.registry = registry;
	}

	// parse extension and store into hashtable
	private void initExtensions() {
		IExtension[] extensions = registry.getExtensionPoint(NAMESPACE + "." + EXTENSION_POINT).getExtensions();

		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configurations = extensions[i].getConfigurationElements();

			for (int j = 0; j < configurations.length; j++) {
				// If two elements share a webcontext, the later put replaces the earlier class, so
				// only one servlet is registered for that alias.
				webcontexts.put(configurations[j].getAttribute("webcontext"), // key
						configurations[j].getAttribute("servlet")); // value
			}
		}
	}

	/**
	 * this method will be invoked if there is any change in extension - add web
	 * context - remove web context
	 */
	public void registryChanged(IRegistryChangeEvent event) {

		// Only deltas for this extension point are returned; other changes in the namespace are
		// ignored.
		IExtensionDelta[] deltas = event.getExtensionDeltas(NAMESPACE, EXTENSION_POINT);
		
		for(int i = 0 ; i < deltas.length; i++) {
			//get the affected elements
			IConfigurationElement[] elements = deltas[i].getExtension().getConfigurationElements();

			switch (deltas[i].getKind()) {

			case IExtensionDelta.ADDED:
				for (int j = 0; j < elements.length; j++) {
					String webcontext = elements[j].getAttribute("webcontext");
					String servClass  = elements[j].getAttribute("servlet");
					// Registration failures are only logged, so the alias is still stored in the
					// table.
					registerController(webcontext, servClass);
					webcontexts.put(webcontext, servClass);
				}
				break;
			case IExtensionDelta.REMOVED:
				for (int j = 0; j < elements.length; j++) {
					String webcontext = elements[j].getAttribute("webcontext");
					// unregisterController also drops the alias from the table.
					unregisterController(webcontext);
				}
				break;
			}
		}
	}

	private void registerControllers() {  // please make sure exception handling
		for (String context : this.webcontexts.keySet()) {
			registerController(context, this.webcontexts.get(context));
		}
	}

	private void unregisterControllers() { // please make sure exception handling
		for (String context : this.webcontexts.keySet()) {
			unregisterController(context);
		}
	}
	
	private void registerController(String webcontext, String servletClass) {
		// create servlet instance
		try {
			// The class must be loadable from this class's loader, extend HttpServlet and have a
			// public no-argument constructor. Any failure, including the HttpService rejecting an
			// alias already in use, is caught and logged.
			HttpServlet servlet = (HttpServlet) Class.forName(servletClass).newInstance();
			//register servlet
			httpService.registerServlet(webcontext, servlet, null, null);
			logger.debug(">>>register web url: >>>" +  webcontext);
		} catch (Exception e) {
			logger.warn("RegisterServlet (" + webcontext + ") fail:" +e.getMessage(), e);
		}
	}
	
	private void unregisterController(String webcontext) {
		// HttpService throws IllegalArgumentException for an alias it does not hold. In that case
		// the failure is logged and the map entry is still removed.
		try {
			httpService.unregister(webcontext);
		} catch (IllegalArgumentException e) {
			logger.warn("UnregisterServlet (" + webcontext + ") fail:" + e.getMessage(), e);
		}
		webcontexts.remove(webcontext);
	}
}
