package com.telvetor.midas.launcher;

import java.security.CodeSource;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Under boot delegation every class comes from the class path, so FrameworkUtil.getBundle asks
 * here: the bundle is the installed one whose location is the jar or folder holding the class.
 */
public class ClassPathBundleHelper implements FrameworkUtilHelper {

	static volatile BundleContext context;

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		BundleContext bc = context;
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		if (bc != null && source != null && source.getLocation() != null) {
			String location = "reference:" + source.getLocation();
			for (Bundle bundle : bc.getBundles()) {
				if (location.equals(bundle.getLocation())) {
					return Optional.of(bundle);
				}
			}
		}
		return Optional.empty();
	}
}
