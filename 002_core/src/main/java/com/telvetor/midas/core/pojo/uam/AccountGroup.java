package com.telvetor.midas.core.pojo.uam;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A named group of accounts; functions and devices refer to the groups allowed to use them.
 */
public class AccountGroup extends Persistent {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
