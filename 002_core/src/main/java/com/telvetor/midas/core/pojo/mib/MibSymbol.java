package com.telvetor.midas.core.pojo.mib;

/**
 * A named symbol defined in a MIB module.
 */
public abstract class MibSymbol {

	public abstract String getName();
}
