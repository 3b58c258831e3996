/*
 * Resolves objects by bean name from the Spring application context, which Spring passes in
 * through setApplicationContext before lookups can work.
 */
package com.telvetor.midas.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * BeanServiceImpl.java
 */
public class BeanServiceImpl implements BeanService,ApplicationContextAware{
	private ApplicationContext context;
			
	public Object getBeanByName(String beanId){  
		// Throws a NullPointerException if no context has been set yet.
		return context.getBean(beanId);
	}
	
	//setApplicationContext implements ApplicationContextAware
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		this.context = ctx;  			
	}

}
