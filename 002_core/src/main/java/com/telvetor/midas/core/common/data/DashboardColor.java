/*
 * Holds fixed traffic in/out colors and maps a usage percentage to a severity label (fail, warn,
 * normal) for display.
 */
package com.telvetor.midas.core.common.data;

/***
 *
 * dashboard color class
 *
 */
public class DashboardColor {
	public final static String COLOR_TRATTIC_IN="00CCFF";
	public final static String COLOR_TRATTIC_OUT="FF9900";
	
	public final static String COLOR_PERCENT_RED="fail";
	public final static String COLOR_PERCENT_ORANGE="warn";
	public final static String COLOR_PERCENT_GREEN="normal";
	
	public static String getColorOfPercent(int percentage){
		String color="normal";
		// 80 and above gives fail, 61 to 79 gives warn, and 60 or below, negatives included, gives
		// normal; e.g. 70 yields warn.
		if(percentage>=80){
			color=COLOR_PERCENT_RED;
		}else if(percentage>60 && percentage<80){
			color=COLOR_PERCENT_ORANGE;
		}else if(percentage <=60){
			color=COLOR_PERCENT_GREEN;
		}
		return color;
	}

}
