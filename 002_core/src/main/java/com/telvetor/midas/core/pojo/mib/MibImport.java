package com.telvetor.midas.core.pojo.mib;

import org.jsmiparser.smi.SmiImports;

/**
 * One IMPORTS clause of a MIB module, over jsmiparser's SmiImports.
 */
public class MibImport {
	private final SmiImports imports;

	public MibImport(SmiImports imports) {
		this.imports = imports;
	}

	/** The name of the imported module. */
	public String getName() {
		return imports.getModuleToken().getId();
	}
}
