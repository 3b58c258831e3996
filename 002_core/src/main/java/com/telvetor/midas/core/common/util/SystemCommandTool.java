/*
 * Starts an external program without waiting for it or reading its output; failures to start are
 * printed, not thrown.
 */
package com.telvetor.midas.core.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemCommandTool {
	private static final Logger logger = LoggerFactory.getLogger(SystemCommandTool.class);
	
	public static void RunCmd(String comandName,String commandArgs ) {
		try {
			List<String> cmds = new ArrayList<>();
			cmds.add(comandName);
			if (commandArgs!=null){
				// Arguments split on single spaces, so "-a  -b" gives "-a", "" and "-b", and the
				// empty piece is skipped; quoted arguments are split too.
				String[] cmdArgs = commandArgs.split(" ");
				for (String attr : cmdArgs) {
					if (!"".equals(attr)) cmds.add(attr);
				}
			}
			
			logger.debug("sytem command["+Arrays.toString(cmds.toArray())+"]");
			ProcessBuilder pb = new ProcessBuilder(cmds);
	        pb.start();
		} catch (Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	public static void RunCmd(String comandName ) {
		RunCmd(comandName, null);
	}
}
