package com.telvetor.midas.core.pojo.mib.value;

import com.telvetor.midas.core.pojo.mib.MibValue;
import com.telvetor.midas.core.pojo.mib.MibValueSymbol;

/**
 * A value given by naming another symbol, as a NamedNumber may hold; it stands for that symbol's
 * value.
 */
public class ValueReference extends MibValue {
	private final MibValueSymbol symbol;

	public ValueReference(MibValueSymbol symbol) {
		this.symbol = symbol;
	}

	public String toString() {
		return symbol.getValue().toString();
	}
}
