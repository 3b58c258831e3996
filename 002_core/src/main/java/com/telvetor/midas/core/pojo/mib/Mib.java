package com.telvetor.midas.core.pojo.mib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jsmiparser.smi.SmiImports;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiOidValue;

/**
 * A loaded MIB module, over jsmiparser's SmiModule.
 */
public class Mib {
	private final SmiModule module;
	private final List<MibSymbol> symbols = new ArrayList<MibSymbol>();

	/**
	 * The symbol list holds the module's OID symbols in the order of the file, moved so that a
	 * parent defined in the module comes before its children (a MODULE-IDENTITY comes first in
	 * the file).
	 */
	public Mib(SmiModule module) {
		this.module = module;
		for (SmiOidValue value : module.getOidValues()) {
			MibSymbol symbol = new MibValueSymbol(value);
			symbols.add(firstDescendant(symbol), symbol);
		}
	}

	private int firstDescendant(MibSymbol symbol) {
		String prefix = ((MibValueSymbol) symbol).getValue().toString() + ".";
		for (int i = 0; i < symbols.size(); i++) {
			if (((MibValueSymbol) symbols.get(i)).getValue().toString().startsWith(prefix)) {
				return i;
			}
		}
		return symbols.size();
	}

	private static int depth(MibSymbol symbol) {
		return ((MibValueSymbol) symbol).getValue().toString().split("\\.").length;
	}

	public String getName() {
		return module.getId();
	}

	public List<MibImport> getAllImports() {
		List<MibImport> imports = new ArrayList<MibImport>();
		for (SmiImports i : module.getImports()) {
			imports.add(new MibImport(i));
		}
		return imports;
	}

	public List<MibSymbol> getSymbolList() {
		return symbols;
	}
}
