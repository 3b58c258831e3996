/*
 * Extracts a percentage from text. It first looks for a number directly followed by %, and
 * otherwise for a count/total pair, which it turns into a whole percentage. Any other text raises
 * NumberFormatException.
 */
package com.telvetor.midas.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentageParser {
	
    private static String regx1 = "(\\d+(?:\\.\\d+)?)%";
	private static String regx2 = "(\\d+)/(\\d+)\\s*.";
    private static Pattern pattern1 = Pattern.compile(regx1);
    private static Pattern pattern2 = Pattern.compile(regx2);
    
    public static Double parse(String str) throws NumberFormatException{
    	Matcher matcher= pattern1.matcher(str);
    	if (matcher.find()) {
    		return Double.valueOf(matcher.group(1));
    	}
    	
    	
    	matcher= pattern2.matcher(str);    	    	
        if (matcher.find()) {
            // Integer division truncates before the result becomes a double: 23/64 gives 2300/64 =
            // 35, not 35.94. A zero total throws ArithmeticException.
            return (double) (Integer.valueOf(matcher.group(1)) * 100 / Integer.valueOf(matcher.group(2)));
        } 
    	throw new NumberFormatException("Wrong Number Format:" + str);
    }
    
    public static void main(String[] args) {       
        String src = "23/64  MB";
        try {
			System.out.println(parse(src));
		} catch (Exception e) {
			e.printStackTrace();
		}    
    }
   
}
