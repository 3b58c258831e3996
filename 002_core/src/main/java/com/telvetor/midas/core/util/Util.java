/*
 * Turns JDBC row values into Java types. A Number is narrowed by its own intValue, longValue and
 * the like, so fractions are cut and a Long 3000000000 read as int wraps to -1294967296. getString
 * alone keeps null.
 */
package com.telvetor.midas.core.util;

/**
 * Reads a value of a JDBC result row (a Number, or text) as the asked type; null reads as 0.
 */
public class Util {

	public static String getString(Object value) {
		return value == null ? null : value.toString();
	}

	public static int getInteger(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Text is trimmed first, so " 42 " reads as 42, and text that is not a number throws
		// NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.toString().trim());
	}

	public static long getLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null ? 0 : Long.parseLong(value.toString().trim());
	}

	public static short getShort(Object value) {
		if (value instanceof Number) {
			return ((Number) value).shortValue();
		}
		return value == null ? 0 : Short.parseShort(value.toString().trim());
	}

	public static float getFloat(Object value) {
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		return value == null ? 0 : Float.parseFloat(value.toString().trim());
	}
}
