/*
 * Publishes OSGiStartProgress for remote JMX access. It creates an RMI registry on port 1099, a
 * fresh MBeanServer holding the progress MBean, and an RMI connector server bound in that registry
 * under midasConnectorServer1. The constructor tries to create the registry and start() retries if
 * that failed. start() returns at once while the static flag is set. stop() must follow a
 * successful start(), since it stops the connector and releases the server without null checks,
 * then unexports the registry and clears the flag.
 */
package com.telvetor.midas.jmx;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Setup the JMX beans and servers to get the progress of the OSGi bundles'
 * start.
 */
public class OSGiStartProgressMonitor {

  private static final Logger logger = LoggerFactory.getLogger(OSGiStartProgressMonitor.class);

  private BundleContext bc;
  private Registry registry;
  private final int jndiPort = 1099;
  private MBeanServer server;
  private JMXConnectorServer midasConnectorServer1;

  /**
   * Static, so it is shared by every monitor instance loaded by the same class loader.
   */
  private static boolean isStarted = false;

  public OSGiStartProgressMonitor(BundleContext bc) {
    this.bc = bc;
    try {
      // A failure is only logged; registry stays null so start() tries again.
      this.registry = LocateRegistry.createRegistry(jndiPort);
    } catch (RemoteException ex) {
      logger.error("create JNDI registry error : " + ex.getMessage());
    }
  }

  public void start() throws Exception {
    if (isStarted) return;

    logger.info("Start OSGiStartProgressMonitor ..." + "\n" + "BundleContext = " + bc + "\n");
    if (registry == null) {
      try {
        registry = LocateRegistry.createRegistry(jndiPort);
      } catch (RemoteException ex) {
        logger.error("create JNDI registry error : " + ex.getMessage());
      }
    }
    // MBeanServerFactory keeps a reference to servers it creates, which is why stop() releases
    // this one.
    server = MBeanServerFactory.createMBeanServer();
    server.registerMBean(new OSGiStartProgress(bc), new ObjectName(
        "midas_jmx:type=OSGiStartProgress,name=OSGiStartProgress"));

    // The jndi URL form binds the connector stub into the registry at localhost:1099, so that
    // registry must exist before the start() call below; clients connect with this same URL.
    midasConnectorServer1 =
        JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
            "service:jmx:rmi://localhost/jndi/rmi://localhost:" + jndiPort
                + "/midasConnectorServer1"), null, null);
    server.registerMBean(midasConnectorServer1, new ObjectName(
        "midas_jmx:type=JMXConnectorServer,name=midasConnectorServer1"));
    midasConnectorServer1.start();
    logger.info("Start OSGiStartProgressMonitor Over");
    // Set only after every step succeeded, so a failed start can be attempted again.
    isStarted = true;
  }

  public void stop() throws Exception {
    midasConnectorServer1.stop();
    MBeanServerFactory.releaseMBeanServer(server);
    server = null;
    if (registry != null) {
      // Forced unexport closes the registry even with calls in progress, freeing the port for a
      // later start().
      UnicastRemoteObject.unexportObject(registry, true);
    }
    registry = null;
    isStarted = false;
  }

}
