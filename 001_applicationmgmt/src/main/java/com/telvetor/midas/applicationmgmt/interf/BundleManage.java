package com.telvetor.midas.applicationmgmt.interf;

import org.osgi.framework.Bundle;

/**
 * Works on single OSGi bundles by bundle id; one application may span several of these bundles.
 */
public interface BundleManage {

	/**
	 * Install a bundle with a specified location.
	 * @param location file path which is used to install the new bundle.
	 * @return bundle object
	 */
	Bundle installBundle(String location);
	
	/**
	 * Uninstall a bundle.
	 * @param bundleId  uninstall a bundle with specified id 
	 * @return bundle object
	 */
	Bundle uninstallBundle(long bundleId);
	
	/**
	 * Start a bundle with specified bundle id. 
	 * @return A bundle object.
	 */
	Bundle startBundle(long bundleId);
	
	
	/**
	 * Stop a bundle with specified bundle id.
	 * @return A bundle object.
	 */
	Bundle stopBundle(long bundleId);
	
	
	
}
