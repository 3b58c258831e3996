/*
 * Empty abstract base type that SnmpSettingBean extends; it adds no state.
 */
package com.telvetor.midas.core.bean.devicemgmt;

public abstract class AbstractSettingBean {

	public AbstractSettingBean(){}
}
