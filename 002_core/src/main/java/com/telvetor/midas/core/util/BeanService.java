/*
 * Declares lookup of an application object by its bean identifier.
 */
package com.telvetor.midas.core.util;

/**
 * BeanService.java
 */
public interface BeanService {
	public Object getBeanByName(String beanId);
}
