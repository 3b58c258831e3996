/*
 * Contract for one startup step: init returns false to report failure.
 */
package com.telvetor.midas.core.service.startup;

public interface MidasInitialize {

	public boolean init();
	
}
