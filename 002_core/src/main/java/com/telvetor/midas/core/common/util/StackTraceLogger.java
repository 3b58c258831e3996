/*
 * Turns a throwable's full stack trace into one string with Commons Lang and logs it at error
 * level.
 */
package com.telvetor.midas.core.common.util;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;

public class StackTraceLogger {

	public static void logStackTrace(Logger logger, Throwable throwable) {
		logger.error(getStackTraceFrom(throwable));
	}

	public static String getStackTraceFrom(Throwable throwable) {
		return ExceptionUtils.getStackTrace(throwable);
	}

}
