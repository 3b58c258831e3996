package com.telvetor.midas.core.tool;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

/**
 * AppTools Object
 */
public class AppTools {

	/**
	 * getRandStr
	 * random digit string
	 * @param length number of digits, 1 to 16
	 * @return string, or null if length is out of range
	 */
	public static String getRandStr(int length) {
		// Lengths outside 1 to 16 return null.
		if((length<1)||(length>16))
			return null;
		//1. generate random number
		Random random = new Random();
		// Each new generator gets its own seed, so calls in the same millisecond return
		// different digits.
		String doub=String.format(Locale.ROOT, "%.16f", random.nextDouble());
		//2. take the digits after "0."
		return doub.substring(2, 2+length);
	}

	/**
	 * getByAccuracy
	 * input Double and accuracy, rounded half up
	 * @param tarDouble
	 * @param accuracy
	 * @return Double
	 */
	public static Double getByAccuracy(double tarDouble,  int accuracy) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 is held as 2.67499999...
		// and gives 2.67 at accuracy 2.
		BigDecimal bd = new BigDecimal(tarDouble);
		BigDecimal bd1 = bd.setScale(accuracy, BigDecimal.ROUND_HALF_UP);  
		Double pDouble =bd1.doubleValue();
		return pDouble;
	}
	
	/**
	 * getByAccuracyString
	 * input String and accuracy, rounded half up
	 * @param tarString
	 * @param accuracy
	 * @return String
	 */
	public static String getByAccuracyString(String tarString,  int accuracy) {
		// The string form keeps the decimal exactly: "2.675" at accuracy 2 gives "2.68".
		// Non-numeric text throws NumberFormatException.
		BigDecimal bd = new BigDecimal(tarString);
		BigDecimal bd1 = bd.setScale(accuracy, BigDecimal.ROUND_HALF_UP);  
		return bd1.toString();
	}
	
	/**
	 * main to test
	 * @param args
	 */
	public static void main(String[] args) {
		AppTools test = new AppTools();
		System.out.println(test.getRandStr(1));
		System.out.println(test.getRandStr(2));
		System.out.println(test.getRandStr(10));
		System.out.println(test.getRandStr(15));
		System.out.println(test.getRandStr(16));
		System.out.println(test.getRandStr(0));
		System.out.println(test.getRandStr(-1));
		System.out.println(test.getRandStr(17));
	}

}
