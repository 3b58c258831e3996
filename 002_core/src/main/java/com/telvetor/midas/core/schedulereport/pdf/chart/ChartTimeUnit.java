/*
 * Two distinct byte codes for hour and day chart units.
 */
package com.telvetor.midas.core.schedulereport.pdf.chart;

public class ChartTimeUnit {
	
	public static final byte HOUR = 0x01;
	public static final byte DAY  = 0x02;
}
