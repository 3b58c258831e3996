/*
 * Runs each injected initializer in list order, logging but not stopping on any that returns
 * false, and reports success regardless.
 */
package com.telvetor.midas.core.service.startup;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MidasCoreInitializer {
	
	private static final Logger logger = LoggerFactory.getLogger(MidasCoreInitializer.class);
	

	/**
	 * Set through the setter; init iterates it without a null check, so it must be injected before
	 * init is called.
	 */
	public List<MidasInitialize> midasInitializer;

	public void setMidasInitializer(List<MidasInitialize> midasInitializer) {
		this.midasInitializer = midasInitializer;
	}
	
	protected boolean init(){
		 
		for(MidasInitialize initializer : midasInitializer)
		{						
			if( !initializer.init() )
			{
				logger.error(initializer.getClass() + " initialize failed.");
			}
		}	
		return true;
	}

	protected void destroy() {
	}
}
