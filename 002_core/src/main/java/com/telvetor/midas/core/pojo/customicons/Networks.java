/*
 * Adds nothing to BindObject, so it carries only a name and two icons.
 */
package com.telvetor.midas.core.pojo.customicons;

public class Networks extends BindObject  {
	
}
