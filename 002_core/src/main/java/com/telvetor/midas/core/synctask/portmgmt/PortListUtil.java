/*
 * Converts between SNMP port-list octet strings and 1-based port numbers. Device text, either one
 * raw character or colon-separated hex pairs with an optional 0x prefix, is expanded to eight
 * binary digits per octet, and the first set bit gives the lowest port. In the other direction a
 * port number becomes a bit string with only that bit set, packed into 0x-prefixed hex.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public class PortListUtil {
    
    /**
     * One character uses its char code ('A' is 65, giving 01000001). Two characters are parsed as
     * hex ('a5' gives 10100101). Any other length gives 00000000.
     */
    public static String toBinary(String hexStr) {
        String binary = "";
        if (hexStr.length() == 1) {
            // a single character is taken as the raw octet value
            char c = hexStr.charAt(0);
            binary = Integer.toBinaryString(c);
        } else if(hexStr.length() == 2) {
            Integer i = Integer.valueOf(hexStr, 16); 
            binary = Integer.toBinaryString(i);
        }
        return StringUtils.leftPad(binary, 8, '0');
    }    
    
    public static String parsePortList(String portList) {
        String port = "";
        // Null or empty input returns an empty string, which makes the leftmost index 0.
        if(!StringUtils.isEmpty(portList)) {
            if (portList.length() == 1) {
                port = toBinary(portList);
            } else {
                portList = StringUtils.removeStart(portList, "0x");
                StringBuilder sb = new StringBuilder();
                // For "0x80:01" the fields 80 and 01 give 1000000000000001, that is, ports 1 and
                // 16.
                String[] temp = portList.split(":");    
                for (String str : temp) {
                    String binaryStr = toBinary(str);
                    sb.append(binaryStr);
                }
                port = sb.toString();
            }
        }
        return port;
    }
    
    public static int leftMostBitSetIndex(String binaryStr) {
        // 1-based position of the first '1'; 0 when no bit is set.
        return binaryStr.indexOf("1") + 1; 
    }
    
    public static int getLeftMostPortNumber(String portList) {
        String binaryStr = parsePortList(portList);
        return leftMostBitSetIndex(binaryStr);
    }
    
    public static String toBinary(int port) {
        // Rounds the length up to whole octets: port 21 gives 24 digits with index 20 set. port
        // must be at least 1, since 0 starts the fill at index -1 and throws.
        int length = (port % 8 == 0 ? port : (port / 8 + 1) * 8);
        char[] chars = new char[length];
        Arrays.fill(chars, '0');
        Arrays.fill(chars, port - 1, port, '1');
        return new String(chars);
    }
    
    public static String toHex(int port) {
        String binaryStr = toBinary(port);
        StringBuilder sb = new StringBuilder();
        sb.append("0x");
        // Each 8-digit group becomes two hex digits, so toHex(21) returns 0x000008.
        int index = binaryStr.length() / 8;
        for (int i = 0; i < index; i++) {
            String subStr = binaryStr.substring(i * 8, i * 8 + 8);  
            Integer bin = Integer.valueOf(subStr, 2);
            String hex = Integer.toHexString(bin);
            sb.append(StringUtils.leftPad(hex, 2, '0'));
        }
        return sb.toString();
    }
    
    public static void main(String[] args) {
        System.out.println(PortListUtil.toHex(21));
    }

}
