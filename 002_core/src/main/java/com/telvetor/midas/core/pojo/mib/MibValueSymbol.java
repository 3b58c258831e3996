package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.mib.type.SnmpObjectType;
import com.telvetor.midas.core.pojo.mib.value.ObjectIdentifierValue;

import org.jsmiparser.smi.SmiIndex;
import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiRow;
import org.jsmiparser.smi.SmiTable;
import org.jsmiparser.smi.SmiVariable;

/**
 * A symbol with an OBJECT IDENTIFIER value (a plain OID, an OBJECT-TYPE, a NOTIFICATION-TYPE ...),
 * over jsmiparser's SmiOidValue.
 */
public class MibValueSymbol extends MibSymbol {
	private final SmiOidValue symbol;

	public MibValueSymbol(SmiOidValue symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return symbol.getId();
	}

	public MibValue getValue() {
		return new ObjectIdentifierValue(symbol.getOidStr());
	}

	/** An SnmpObjectType for an OBJECT-TYPE, else null. */
	public MibType getType() {
		return symbol instanceof SmiObjectType ? new SnmpObjectType((SmiObjectType) symbol) : null;
	}

	/** The number of OIDs directly below this one, from all loaded modules. */
	public int getChildCount() {
		return symbol.getNode() == null ? 0 : symbol.getNode().getChildren().size();
	}

	public boolean isScalar() {
		return symbol instanceof SmiVariable && ((SmiVariable) symbol).isScalar();
	}

	public boolean isTable() {
		return symbol instanceof SmiTable;
	}

	public boolean isTableRow() {
		return symbol instanceof SmiRow;
	}

	public boolean isTableColumn() {
		return symbol instanceof SmiVariable && ((SmiVariable) symbol).isColumn();
	}

	/** An object whose syntax is encoded as an integer: INTEGER, Counter, Gauge, TimeTicks, Counter64. */
	public boolean isInteger() {
		MibType type = getType();
		if (type == null)
			return false;
		MibType syntax = ((SnmpObjectType) type).getSyntax();
		return syntax.hasTag(0, 2) || syntax.hasTag(1, 1) || syntax.hasTag(1, 2) || syntax.hasTag(1, 3)
				|| syntax.hasTag(1, 6);
	}

	/** A column named in its row's INDEX clause. */
	public boolean isIndex() {
		if (!isTableColumn() || ((SmiVariable) symbol).getRow() == null)
			return false;
		for (SmiIndex index : ((SmiVariable) symbol).getRow().getIndexes()) {
			if (index.getColumn() == symbol)
				return true;
		}
		return false;
	}
}
