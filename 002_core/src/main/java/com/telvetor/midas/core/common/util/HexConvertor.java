package com.telvetor.midas.core.common.util;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to convert hex format.
 * This class can be used and extended as a commonly used tool.
 */
public class HexConvertor {
    public static final Logger logger =LoggerFactory.getLogger(HexConvertor.class);
    
    public HexConvertor(){
    }
    
    /*
     * transfer hex string to integer according to the corresponding bit, up to 8 bits.
     */
    public static Integer convertHexString(String line){
        // Every x or X becomes 0, so "0x1F" parses as "001F" = 31 and "1x" as 0x10 = 16. Values
        // above 0x7FFFFFFF throw NumberFormatException.
        String number=line.replace('X','0');
        number=number.replace('x', '0');

        return Integer.valueOf(number, 16);
    }
    
    /*
     * transfer hex integer to integer according to the corresponding bit, up to 8 bits.
     */
    public static Integer convertHexInteger(Integer hexInterger){
        // Non-negative input comes back unchanged. Negative input yields eight hex digits above
        // 0x7FFFFFFF, which throws.
        return convertHexString(Integer.toHexString(hexInterger).toString());
    }

	/*
     * transfer  a hex long string to long integer according to the corresponding bit.
     */
    public static Long convertLongHexString(String line){
        String number = line.replace('X', '0');
        number = number.replace('x', '0');
        return Long.valueOf(number, 16);
    }
    
	public static char[] longToCharArray(long value) {
        // No leading zeros, so 5 gives "101". A negative value gives 64 chars.
        String string = Long.toBinaryString(value); 

    	return string.toCharArray();	
    }
    
	/**
	 * Returns four binary chars per hex digit, most significant first, so "0x1F" gives "00011111".
	 * Null or empty input returns null. A non-hex char throws NumberFormatException.
	 */
	public static char[] hexStringToCharArray(String hexString) {
		if (hexString == null || hexString.isEmpty())
			return null;
		
		if (hexString.startsWith("0x") || hexString.startsWith("0X"))
			hexString = hexString.substring(2);
		
        char[] portChars= new char[hexString.length() * 4]; 
        
        int i = 0;
        char[] byteString = hexString.toCharArray(); 
        
        // each hex digit expands to four binary chars
        for (char c : byteString) {		
        	char[] result = hexCharToCharArray(c);
            for (int j=0; j<result.length; j++) 
            	portChars[i * 4 + j] = result[j];
            i++;
        }
        
        for (i=0; i<portChars.length; i++) {
        	logger.debug("-----------------------add by alex, 2011/03/09, i: " + i + ", value:" + portChars[i]);
        }
	        
        return portChars;
    }
    public static char[] hexCharToCharArray(char c) {
    	 char[] result = new char[4];

         long longValue = Long.valueOf(String.valueOf(c), 16); 
         
         String binaryStr = Long.toBinaryString(longValue); 
         
         char[] charArray = binaryStr.toCharArray();
         
         int restHighBitNumber=0;
         // Left-pads to four bits, so '5' ("101") gets one leading zero and becomes "0101".
         if (charArray.length % 4 != 0) 
         	restHighBitNumber = 4 - charArray.length % 4;

         Arrays.fill(result, '0');
         
         for(int i=restHighBitNumber, j=0; i<result.length; i++ ) {
           	result[i]=charArray[j];
           	j++;
           }
         
         return result;
    }

} // end of Class HexConvertor
