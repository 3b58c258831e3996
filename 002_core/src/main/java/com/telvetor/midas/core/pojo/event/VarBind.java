/*
 * A serializable key and value pair with value equality, so two VarBinds holding equal texts count
 * as the same in sets, maps and list lookups.
 */
package com.telvetor.midas.core.pojo.event;

import java.io.Serializable;

/**
 * A named variable: the key is the placeholder in a message text, the value its description or
 * content.
 */
@SuppressWarnings("serial")
public class VarBind implements Serializable {
	private String varKey;
	private String varValue;

	public String getVarKey() {
		return varKey;
	}

	public void setVarKey(String varKey) {
		this.varKey = varKey;
	}

	public String getVarValue() {
		return varValue;
	}

	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}

	/**
	 * A null field matches only null.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof VarBind)) {
			return false;
		}
		VarBind other = (VarBind) obj;
		return (varKey == null ? other.varKey == null : varKey.equals(other.varKey))
				&& (varValue == null ? other.varValue == null : varValue.equals(other.varValue));
	}

	/**
	 * Agrees with equals: equal pairs give equal hashes, and a pair with both fields null hashes
	 * to 0.
	 */
	public int hashCode() {
		return 31 * (varKey == null ? 0 : varKey.hashCode()) + (varValue == null ? 0 : varValue.hashCode());
	}
}
