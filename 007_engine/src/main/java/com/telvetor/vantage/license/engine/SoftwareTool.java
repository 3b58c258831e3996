package com.telvetor.vantage.license.engine;

public class SoftwareTool {

    public SoftwareTool() {

    }

    public static String appendChecksum(String strin) {
    	strin = strin.toUpperCase();
        StringBuffer strout = new StringBuffer(strin);
        int checksum = (int) strin.charAt(0);
        int Len = strin.length();
        int temp = 0;
        for (int  i=1;i<Len;i++) {
            temp = (int) strin.charAt(i);
            checksum = checksum ^ temp;
        }
        
        if((checksum & 0xFF)<0x10)
        	strout.append("0");
        
        strout.append(Long.toString(checksum & 0xFF, 16).toUpperCase());
        return strout.toString();
    }

    public static boolean validateChecksum(String strin) {
    	if(strin.length() < 3) return false;
    	strin = strin.toUpperCase();
        int checksum = (int) strin.charAt(0);
        int Len = strin.length();
        int temp = 0;
        for (int  i=1;i<Len-2;i++) {
            temp = (int) strin.charAt(i);
            checksum = checksum ^ temp;
        }
        
        return checksum==Long.parseLong(strin.substring(Len-2, Len),16);
    }
    
    public static void main(String args[]){
    	String strin = "00aaCCDDFF%@#$500114h";
        
    	strin = appendChecksum(strin);
        
        System.out.println(validateChecksum(strin));

    }
   
}
