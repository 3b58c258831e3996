/*
 * Builds a host fingerprint string and passes it to MD5Security.getMD5ofStr. When
 * SystemUtil.isLinux is false, it joins a product id with the system volume serial from the vol
 * command. The product id comes from an exported registry key, or else from the MAC address in
 * ipconfig output. Otherwise it takes the first hwaddr value from ifconfig -a. All data comes from
 * external processes whose output is parsed line by line, and each step logs and swallows its own
 * errors, returning null or an empty string instead.
 */
package com.telvetor.midas.core.common.util;

import com.telvetor.midas.core.tool.MD5Security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusUtil {

	private static final Logger logger = LoggerFactory.getLogger(StatusUtil.class);

	/**
	 * Temporary export file shared by generatorRegFile, which writes it, and getWindowsProductID,
	 * which reads and then deletes it; the path is built from SystemUtil.getConfPath when the
	 * class loads.
	 */
	private static String fileName = SystemUtil.getConfPath() + File.separator + "reg.txt";
	
	//MAC address pattern
	private static String  MAC_PATTERN ="^([0-9a-fA-F]{2})(([-][0-9a-fA-F]{2}){5})$";

	/**
	 * get the MD5 digest value of product id and volume on Windows,
	 * or of the MAC address on Linux.
	 */		  
	public static String getSystemHash() {

		String ret = null;
		  
		if (!SystemUtil.isLinux()) {
			try {
				String productLabel = getProductId();
				logger.debug("productLabel:" + productLabel);
				String volume = getWindowsVolume();
				logger.debug("volume:" + volume);
				
				// Null parts become empty so that one missing part still leaves a fingerprint;
				// null is returned only when both parts are empty.
				if (productLabel == null) {
					productLabel = "";
				}
				
				if (volume == null) {
					volume = "";
				}
			
				if (((productLabel.length() + volume.length()) == 0)) {
					logger.error("Getting productLabel and volume failed.");
					return null;
				} else {
					ret = productLabel + volume;
				}
			} catch (Exception xe) {
				logger.error("Getting AC failed--Generally.");
				return null;
			}
		}	else {
			// On Linux an empty MAC still reaches the hash, because getMacOnLinux returns an empty
			// string rather than null on failure.
			ret = getMacOnLinux();
		}
	  
	    return MD5Security.getMD5ofStr(ret);
	}

	/**
	 * Get the volume of system disk.
	 * its format is XXXX-XXXX
	 * this function can only be excuted on Windows OS successfully.
	 */
	private static String getWindowsVolume() {
		String volume = null;
		
		// The /k switch keeps the shell open after chcp 437, so the vol command written to its
		// stdin runs in that same shell.
		String cmdwin = "cmd.exe /k chcp 437";
		
		Map<String,String> map = System.getenv();
		String windir = map.get("windir");// get the windows directory
		try {
			Process p = Runtime.getRuntime().exec(cmdwin,null,new File(windir));
			PrintStream ps = new PrintStream(p.getOutputStream());
			ps.println("vol");
			
			ps.flush();
			
			InputStream inputStream = p.getInputStream();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line = in.readLine();
			String matchExp = ".*\\p{XDigit}{4}-\\p{XDigit}{4}.*";
			String splitExp = "\\p{XDigit}{4}-\\p{XDigit}{4}";
			while (line != null) {
				// The match test uses the trimmed line but the split uses the raw one. With "
				// Volume Serial Number is 1A2B-3C4D" the split leaves one leading piece, so the
				// serial is the text after it. With "x 1A2B-3C4D y" it leaves "x " and " y", so
				// start is 2, end is 11, and the serial is the text between them.
				if (line.trim().matches(matchExp)) {
					String[] arrays = line.split(splitExp);
					if (arrays.length > 0) {
						if ((arrays.length == 1) && (arrays[0].length() < line.length())) {
							volume = line.substring(arrays[0].length());
						} else {
							int len = arrays.length;
							int start = line.indexOf(arrays[len - 2]) + arrays[len - 2].length();
							int end = line.indexOf(arrays[len - 1], start);
							volume = line.substring(start, end);
						}
						logger.debug(volume);
					}
				}
				
				// There is no more information in this block, return directly.
				if (line.length() < 3 && volume != null) {
					// The /k shell keeps waiting for input, so reading ends through this break on
					// a short line after a serial was found, not through end of stream.
					break;
				}
	
				line = in.readLine();
			}
			
			// A null volume is logged and returned as is.
			p.destroy();
			ps.close();
			
			in.close();
			if (volume == null) {
				logger.error("Getting Windows Volume failed!");
			}
			return volume;
		} catch (Exception xe) {
			logger.error("Getting Windows Volume failed.");
		}
		return volume;
	}   
	
	private static String getProductId() {
		String productLabel = "";//避免null的情況

		try {
			productLabel = getWindowsProductID();
			logger.debug("getWindowsProductID(): " + productLabel);
		} catch (Exception ex) {
			logger.error("get windows product id error.", ex);
		}
		
		// An exception or an empty product id falls back to the MAC address from ipconfig, with
		// its hyphens removed.
		if (productLabel == null || productLabel.equals("")) {
			productLabel = getMacOnWindows();
			logger.debug("getMacOnWindows(): " + productLabel);
		}
		
		return productLabel;
	}
	
	/*********************************************************/
	public static String getWindowsProductID() {
		// The registry export must be written before the file is opened here; generatorRegFile
		// waits for that by draining the process output.
		generatorRegFile();
		String productId = "";
		FileInputStream fileIn = null;
		InputStreamReader in = null;
		BufferedReader reader = null;
		
		try {
			fileIn = new FileInputStream(new File(fileName));
			in = new InputStreamReader(fileIn,"utf-16");
			reader = new BufferedReader(in);
			String content = reader.readLine();
			while (content != null) {
				if (content.contains("ProductId")) {
					String[] parts = content.split("=");
					// An exported line such as "ProductId"="ABC" splits at = into parts[1] "ABC"
					// with quotes, and substring drops the first and last character to give ABC.
					productId = parts[1].substring(1, parts[1].length() - 1);
					return productId;
				}
				content = reader.readLine();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (in != null) {
					in.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
			// The export file is deleted on every path, including the early return inside the
			// loop.
			File file = new File(fileName);
			file.delete();
		}
		
		return productId;
	}

	private static void generatorRegFile() {
		Runtime rt = Runtime.getRuntime();
		String cmd = "";
		
		cmd = "cmd.exe /c regedit /e " + "\"" + fileName + "\"" + " \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\""; 
		
		Process process = null;
		try {
			process = rt.exec(cmd);
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Reading stdout to its end waits for the command to finish, so the export exists
			// before destroy is called and before the caller opens it.
			while (br.readLine() != null) {
				continue;
			}
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (process != null) {
			process.destroy();
		}
	}
	/**************************************************************************/

	/**
	 * Return the MAC address of the windows based host.
	 */
	private static String getMacOnWindows() {
		String address = parseMACByName();
		logger.debug("address parseMACByName: " + address);
		if (address.equals("")) {
			address = parseMACByPattern();
			logger.debug("address parseMACByPattern: " + address);
		}

		// Hyphens are removed, e.g. 00-1A-2B-3C-4D-5E becomes 001A2B3C4D5E; an empty address stays
		// empty.
		String[] strs = address.split("\\-");
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < strs.length; i++) {
			buffer.append(strs[i]);
		}
		return buffer.toString();
	}

	private static String parseMACByName() {
		String address = "";

		try {
			String cmdwin = "cmd.exe /k chcp 437";
			Map<String,String> map = System.getenv();
			String windir = map.get("windir");// get the windows directory
			Process p = Runtime.getRuntime().exec(cmdwin, null, new File(windir));
			PrintStream ps = new PrintStream(p.getOutputStream());
			ps.println("ipconfig /all");
			// Sending exit ends the shell, so readLine reaches end of stream when no line matches.
			ps.println("exit");
			ps.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				// The first line that contains Physical Address after its start wins. The value
				// begins two characters past the first colon, which skips ": ".
				if (line.indexOf("Physical Address") > 0) {
				    int index = line.indexOf(":");
				    index += 2;
				    address = line.substring(index);
				    break;
				}
			}
			p.destroy();
			ps.close();
			br.close();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		address = address.trim();
		return address;
	}

	/**
	 * According the regex pattern to find the MAC address value in all of the
	 * network card interface
	 */
	private static String parseMACByPattern() {
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();
		Pattern pattern = null;
		try {
			pattern = compiler.compile(MAC_PATTERN);
		} catch (MalformedPatternException e) {
			logger.error(e.getMessage());
		}

		String address = "";
		try {
			String cmdwin = "cmd.exe /k chcp 437";
			Map<String, String> map = System.getenv();
			String windir = map.get("windir");// get the windows directory
			Process p = Runtime.getRuntime().exec(cmdwin, null, new File(windir));
			PrintStream ps = new PrintStream(p.getOutputStream());
			ps.println("ipconfig /all");
			ps.println("exit");
			ps.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
			    line = line.trim();
			    // Lines ending in a colon have no value after it and are skipped.
			    if (line.endsWith(":")) {
				continue;
			    }
			    int index = line.indexOf(":");
			    if (index > 0) {
				index += 2;
				String temp = line.substring(index).trim();
				// The first value that is exactly a hyphenated MAC is kept, whatever label
				// precedes it.
				if (matcher.matches(temp, pattern)) {
				    address = temp;
				    break;
				}
			    }
			}
			p.destroy();
			ps.close();
			br.close();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return address;
	}

	/**
	 * Get Mac on Linux.
	 */
	private static String getMacOnLinux() {
		String s = "";
		try {
			String cmd = "ifconfig -a";
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));			
			// Output is lowercased so hwaddr matches regardless of case.
			String line = bufferedreader.readLine().toLowerCase();
			while (line != null) {
				if (line.indexOf("hwaddr") > 0) {
					int i = line.indexOf("hwaddr");
					i += 7; // skip "hwaddr "
					// The rest of the line after hwaddr is taken and trimmed on return, so the
					// first interface line listing a hwaddr supplies the value.
					s = line.substring(i);
					break;
				}
				line = bufferedreader.readLine().toLowerCase();
			}
			bufferedreader.close();
			process.destroy();
		} catch (Exception exception) {
			s = "";
		}
	  return s.trim();
	}
}
