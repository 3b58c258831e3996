/*
 * Byte codes for picking a time range; the two custom codes sit at 9 and 10, apart from 1 to 5.
 */
package com.telvetor.midas.core.pojo;

public interface TimeLastType {
	byte LAST_24_HOUR = 1;
	byte LAST_48_HOUR = 2;
	byte LAST_5_DAY = 3;
	byte LAST_7_DAY = 4;
	byte LAST_30_DAY = 5;
	byte CUSTOM = 9;
	byte CUSTOM_TIME_IN_MILSEC = 10;

}
