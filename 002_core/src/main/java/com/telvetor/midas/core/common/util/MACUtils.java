package com.telvetor.midas.core.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class MACUtils {

    public static final int MAC_LENGTH = 12;

    /**
     * Both cases are listed, so the strict check accepts any mix of upper and lower case.
     */
    private static final char[] HEX_CHAR = new char[] {
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'a',
        'b',
        'c',
        'd',
        'e',
        'f',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F',
    };

    /**
     * Check the input String is a legal MAC address by strict MAC rule.
     * <pre>
     *  MAC在 Java 內普遍採用 12 個英文字母或數字組成的字串表示，
     *  其中由"數字"0-9 或"英文"a-f 和 A-F組成。
     *  英文字母: [a-f A-F]
     *  數字:     [0-9]
     * </pre>
     * @param mac
     *            MAC
     * @return legal
     */
    public static boolean isLegalByStrict( String mac ) {
        if ( StringUtils.isEmpty(mac) ) {
            return false;
        }
        if( mac.length() != MAC_LENGTH ) {
            return false;
        }
        for( int i=0; i<MAC_LENGTH; i++ ) {
            final char ch = mac.charAt(i);
            
            if( !ArrayUtils.contains(HEX_CHAR, ch) ) {
                return false;
            }

        }
        return true;
    }

    /**
     * 
     * 可通常法法的MAC主要是允許 "xx:xx:xx:xx:xx:xx"和 "xx-xx-xx-xx-xx-xx" <br>
     * 以應付前端不同的轉換邏輯
     * @param mac
     * @return
     */
    public static boolean isLegalByGeneralized(String mac) {
    	if (StringUtils.isEmpty(mac)) {
            return false;
        }
    	
    	// Accepts 12 bare digits, or six pairs joined all by ':' or all by '-'. Mixed separators
    	// fail.
    	String regexp = "(^[a-fA-F0-9]{12}$)|(^[a-fA-F0-9]{2}(:{1}[a-fA-F0-9]{2}){5}$)|(^[a-fA-F0-9]{2}(-{1}[a-fA-F0-9]{2}){5}$)";
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(mac);
        
        return m.matches();
    }

    /**
     * Check the input mac1 and mac2 are the same.
     * 
     * @param mac1
     *            mac1
     * @param mac2
     *            mac2
     * @return equal
     */
    public static boolean equals( String mac1, String mac2 ) {
        // Both values must be in the strict form, so colon or hyphen forms never compare equal,
        // even to themselves.
        if( isLegalByStrict(mac1) && isLegalByStrict(mac2) ) {
            return mac1.equalsIgnoreCase(mac2);
        } else {
            return false;
        }
    }

    /**
     * 請注意有判斷null，但沒有判斷連續特殊符號
     * @param originMAC - 12字元(無冒號,大小寫英數字混合)
     * @return
     */
    public static String converterMAC(String originMAC ) {
       if( originMAC == null ){
           return null;
       }
       
       String returnString;
       
       if ( StringUtils.contains(originMAC, ':') ) {
           // 12:34:56:78:9:A
           returnString = StringUtils.remove(originMAC, ':');
       } else if ( StringUtils.contains(originMAC, '-') ) {
           // 12-34-56-78-9-A
           returnString = StringUtils.remove(originMAC, '-');
       } else {
           // 123456789A00
           returnString = originMAC;
       }
       return returnString.toUpperCase();
    }

	public static String removeHexPrefix(String mac) {
		// Null input throws NullPointerException.
		if (mac.startsWith("0x") || mac.startsWith("0X"))
			return mac.substring(2);
		else
			return mac;
	}

}
