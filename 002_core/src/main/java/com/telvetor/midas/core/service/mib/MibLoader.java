package com.telvetor.midas.core.service.mib;

import com.telvetor.midas.core.bean.mib.MibbleBrowserConstant;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.mib.Mib;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.SmiImports;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.util.problem.AbstractProblemEventHandler;
import org.jsmiparser.util.problem.ProblemEvent;
import org.jsmiparser.util.problem.annotations.ProblemSeverity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a MIB file with jsmiparser. The modules it imports are looked up by name in the added
 * directories (as NAME, NAME.txt, NAME.mib or NAME.my) and parsed with it.
 */
public class MibLoader {
	private static final Logger logger = LoggerFactory.getLogger(MibLoader.class);
	private static final String[] EXTENSIONS = { "", ".txt", ".mib", ".my" };

	private final List<File> dirs = new ArrayList<File>();

	public void addDir(File dir) {
		dirs.add(dir);
	}

	/**
	 * Returns the module defined in file. An error found in the file itself (syntax, a module or
	 * symbol it imports that cannot be found) sets result's error code and gives null; errors
	 * inside imported files are only logged.
	 */
	public Mib load(File file, ValidationResult result) throws MalformedURLException {
		if (!file.isFile()) {
			fail(result, ErrorCode.MIB_BROWSER_FILE_NOT_FOUND, "File not found: " + file);
			return null;
		}
		URL url = file.toURI().toURL();
		// jsmiparser names the locations in a file so
		String source = "file://" + url.getPath();
		List<URL> urls = new ArrayList<URL>();
		urls.add(url);
		List<ProblemEvent> problems;
		SmiMib smiMib;
		do {
			problems = new ArrayList<ProblemEvent>();
			smiMib = parse(urls, problems);
		} while (addImportedFiles(smiMib, urls));

		for (ProblemEvent problem : problems) {
			if (problem.getSeverity().compareTo(ProblemSeverity.ERROR) >= 0 && problem.toString().contains(source + ":")) {
				fail(result, ErrorCode.MIB_BROWSER_PARSER_ERROR, problem.getLocalizedMessage());
				return null;
			}
			logger.debug("MIB problem outside " + file + ": " + problem.getLocalizedMessage());
		}
		for (SmiModule module : smiMib.getModules()) {
			if (module.getIdToken() != null && source.equals(module.getIdToken().getLocation().getSource()))
				return new Mib(module);
		}
		fail(result, ErrorCode.MIB_BROWSER_PARSER_ERROR, "No MIB module in " + file.getName());
		return null;
	}

	private SmiMib parse(List<URL> urls, final List<ProblemEvent> problems) {
		SmiDefaultParser parser = new SmiDefaultParser(new AbstractProblemEventHandler() {
			public void handle(ProblemEvent event) {
				super.handle(event);
				problems.add(event);
			}
		});
		parser.getFileParserPhase().setInputUrls(urls);
		return parser.parse();
	}

	// Adds the files of imported modules not yet parsed; false when there is none to add.
	private boolean addImportedFiles(SmiMib smiMib, List<URL> urls) throws MalformedURLException {
		boolean added = false;
		for (SmiModule module : smiMib.getModules()) {
			for (SmiImports imports : module.getImports()) {
				if (imports.getModule() != null)
					continue;
				File found = findModuleFile(imports.getModuleToken().getId());
				if (found != null && !urls.contains(found.toURI().toURL())) {
					urls.add(found.toURI().toURL());
					added = true;
				}
			}
		}
		return added;
	}

	private File findModuleFile(String name) {
		for (File dir : dirs) {
			for (String extension : EXTENSIONS) {
				File file = new File(dir, name + extension);
				if (file.isFile())
					return file;
			}
		}
		return null;
	}

	private void fail(ValidationResult result, int code, String message) {
		result.setErrorCode(code);
		result.setMsgKey(MibbleBrowserConstant.ERROR_CODE_PREFIX + code);
		result.setMessage(message);
	}
}
