/*
 * Loads standard MIB files, and one the test writes itself, through MibLoader, and checks the
 * results against MibLoaderService. The first test checks that the symbol list of RFC1213-MIB puts
 * every node after its parent, that scalars, tables, rows, columns and indexes are marked, and
 * that each syntax maps to a byte code and back to its name. The second checks the error codes for
 * an import that cannot be found and for a file that does not exist.
 */
package com.telvetor.midas.core.service.mib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.mib.Mib;
import com.telvetor.midas.core.pojo.mib.MibImport;
import com.telvetor.midas.core.pojo.mib.MibSymbol;
import com.telvetor.midas.core.pojo.mib.MibValueSymbol;
import com.telvetor.midas.core.pojo.mib.type.SnmpObjectType;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MibLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Used only to turn a syntax into its byte code and back into a name.
	 */
	private final MibLoaderService service = new MibLoaderService();

	// Debian's erlang-snmp ships standard MIBs, the SMIv1 ones under v1/
	private static File mibDir() {
		File[] apps = new File("/usr/lib/erlang/lib").listFiles();
		// listFiles gives null when the directory is absent, which falls through to the
		// AssertionError; the first snmp- directory listed is the one taken.
		if (apps != null)
			for (File app : apps)
				if (app.getName().startsWith("snmp-"))
					return new File(app, "mibs");
		throw new AssertionError("MIB files missing: apt-get install erlang-snmp");
	}

	private String syntaxName(MibValueSymbol symbol) {
		return service.getSnmpObjectType(service.getSnmpByteType(((SnmpObjectType) symbol.getType()).getSyntax()));
	}

	@Test
	public void loadsMib2WithItsImportsInTheOrderParseMibStoresIt() throws Exception {
		File dir = mibDir();
		MibLoader loader = new MibLoader();
		loader.addDir(dir);
		// Both directories are searched, so an import is found in either one.
		loader.addDir(new File(dir, "v1"));
		ValidationResult result = new ValidationResult();
		// RFC-1212 imports RFC1158-MIB, which is not there: an error outside the loaded file
		Mib mib = loader.load(new File(dir, "RFC1213-MIB.mib"), result);
		// result.toString() is the assert message, so a failure prints the loader's errors.
		assertEquals(result.toString(), 0, result.getErrorCode());
		assertEquals("RFC1213-MIB", mib.getName());
		List<String> imports = new ArrayList<String>();
		for (MibImport i : mib.getAllImports())
			imports.add(i.getName());
		assertEquals("[RFC1155-SMI, RFC-1212]", imports.toString());

		// As parseMib: each node's parent is stored before it (mgmt by RFC1155-SMI), scalars with ".0"
		Set<String> stored = new HashSet<String>();
		stored.add("1.3.6.1.2");
		Map<String, MibValueSymbol> byName = new HashMap<String, MibValueSymbol>();
		for (MibSymbol symbol : mib.getSymbolList()) {
			MibValueSymbol value = (MibValueSymbol) symbol;
			String oid = value.getValue().toString();
			String parent = oid.substring(0, oid.lastIndexOf('.'));
			// For sysName, 1.3.6.1.2.1.1.5, the check looks for 1.3.6.1.2.1.1 or 1.3.6.1.2.1.1.0
			// among the nodes stored so far, so a parent listed later fails the test.
			assertTrue(oid, stored.contains(parent) || stored.contains(parent + ".0"));
			stored.add(value.isScalar() ? oid + ".0" : oid);
			byName.put(value.getName(), value);
		}

		MibValueSymbol sysName = byName.get("sysName");
		assertEquals("1.3.6.1.2.1.1.5", sysName.getValue().toString());
		assertTrue(sysName.isScalar());
		SnmpObjectType type = (SnmpObjectType) sysName.getType();
		assertEquals("read-write", type.getAccess().toString());
		assertTrue(type.getAccess().canWrite());
		assertNotNull(type.getDescription());
		assertFalse(((SnmpObjectType) byName.get("sysDescr").getType()).getAccess().canWrite());
		// Each name comes from the syntax's byte code rather than from the MIB text, so these
		// asserts check the mapping in both directions.
		assertEquals("OCTET STRING", syntaxName(sysName));
		assertEquals("OBJECT IDENTIFIER", syntaxName(byName.get("sysObjectID")));
		assertEquals("TimeTicks", syntaxName(byName.get("sysUpTime")));
		assertEquals("Counter", syntaxName(byName.get("ifInOctets")));
		assertEquals("Gauge", syntaxName(byName.get("ifSpeed")));
		assertEquals("IPAddress", syntaxName(byName.get("ipAdEntAddr")));
		assertEquals("INTEGER", syntaxName(byName.get("ifAdminStatus")));

		assertTrue(byName.get("ifTable").isTable());
		assertTrue(byName.get("ifEntry").isTableRow());
		// ifEntry has 22 columns, and a column such as ifDescr has no children of its own.
		assertEquals(22, byName.get("ifEntry").getChildCount());
		assertEquals(0, byName.get("ifDescr").getChildCount());
		MibValueSymbol ifIndex = byName.get("ifIndex");
		assertTrue(ifIndex.isTableColumn() && ifIndex.isIndex() && ifIndex.isInteger());
		MibValueSymbol ifDescr = byName.get("ifDescr");
		assertTrue(ifDescr.isTableColumn() && !ifDescr.isIndex() && !ifDescr.isInteger());
		assertTrue(byName.get("ifInOctets").isInteger());
		// interfaces is a plain node with no object type.
		assertNull(byName.get("interfaces").getType());
	}

	@Test
	public void anImportThatCannotBeFoundFailsTheLoad() throws Exception {
		File file = tmp.newFile("TEST-MIB.txt");
		FileWriter writer = new FileWriter(file);
		writer.write("TEST-MIB DEFINITIONS ::= BEGIN\nIMPORTS enterprises FROM NO-SUCH-MIB;\n"
				+ "test OBJECT IDENTIFIER ::= { enterprises 99999 }\nEND\n");
		writer.close();
		MibLoader loader = new MibLoader();
		loader.addDir(tmp.getRoot());
		ValidationResult result = new ValidationResult();
		// An import that cannot be found makes load return null instead of a partial Mib, with the
		// error code set on result.
		assertNull(loader.load(file, result));
		assertEquals(ErrorCode.MIB_BROWSER_PARSER_ERROR, result.getErrorCode());
		assertTrue(result.getMessage(), result.getMessage().contains("NO-SUCH-MIB"));

		// A fresh result is needed because the earlier one still holds the parser error; the same
		// loader is reused.
		result = new ValidationResult();
		assertNull(loader.load(new File(tmp.getRoot(), "absent.txt"), result));
		assertEquals(ErrorCode.MIB_BROWSER_FILE_NOT_FOUND, result.getErrorCode());
	}
}
