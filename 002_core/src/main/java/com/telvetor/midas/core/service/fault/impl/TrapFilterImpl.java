/*
 * Implements TrapFilter with only an empty no-argument constructor and no other members.
 */
package com.telvetor.midas.core.service.fault.impl;

import com.telvetor.midas.core.service.fault.TrapFilter;

/**
 * 篩選 trap 封包
 */
public class TrapFilterImpl implements TrapFilter {
	public TrapFilterImpl() {
	}

}
