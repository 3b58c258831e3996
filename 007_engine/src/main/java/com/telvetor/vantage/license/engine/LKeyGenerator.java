/*
 * Builds license keys from a type and a six-character service code, and checks them by recomputing
 * a digest. getLK hashes the current time through SerEngine into an 8-character part, then hashes
 * the type, the code and that part under a random index into a 7-character tail. validateLK cleans
 * the key with trimSpaceDash and rebuilds the same digest input from fixed offsets.
 */
package com.telvetor.vantage.license.engine;

import cryptix.provider.Cryptix;

import java.security.Security;

public class LKeyGenerator {
	
	private final int lenDevNum  = 6;
	private final int lenCode = 6;
	
	/**
	 * Offset 15 holds the index character: 7 leading characters (type plus code), then the
	 * 8-character time digest.
	 */
	private final int positionOfIndex = lenDevNum + lenCode + 3;
	/**
	 * 23 characters, so the offsets only line up for a one-character type once the dashes are
	 * gone.
	 */
	private final int lenLKey = lenDevNum + lenCode + 3 + 8;
	
	private static LKeyGenerator instance = null;
	
	
	public LKeyGenerator() {
		Security.addProvider(new Cryptix());	//use Cryptix in security API
	}
	
	/**
	 * Get the instance of LKeyGenerator
	 */
	public static LKeyGenerator getInstance() {
      	if(instance==null) {
      		instance = new LKeyGenerator();
      	}	
      	return instance;
	}
	
	public String getLK(String type,String serviceCode) {
		try {
			if(serviceCode.length() != lenCode){
				return "ERROR";
			}
            
            Tools fileTool = Tools.getInstance();
			
			String time = String.valueOf(System.currentTimeMillis());

			SerEngine serEngine = SerEngine.getInstance();
			int timeIndex = fileTool.getRandom(2);			
			serEngine.SerCreate(time,timeIndex);
			String lKey1 = serEngine.getMDResult(8);
			
			int secretIndex = fileTool.getRandom(2);			
			// Hashed without dashes, so validateLK can rebuild this string from the cleaned key.
			String lKey2 = type + serviceCode + lKey1;
			serEngine.SerCreate(lKey2, secretIndex);
			String lKey3 = serEngine.getMDResult(7);		
			
			Thread.sleep(100);
			return type + "-"+ serviceCode + "-" + lKey1 + fileTool.getChar(secretIndex)	+ lKey3;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "ERROR";
	}
	
	public boolean validateLK(String licensekey) {
		Tools tool = Tools.getInstance(); //for clean the typing error string
		licensekey = tool.trimSpaceDash(licensekey); //clean it!
		if(licensekey.length() != lenLKey) return false;
		
		// Positions 7 to 14 are lKey1; joined to the first seven characters they give lKey2 again,
		// and positions 16 to 22 must equal the 7-character digest.
		String licensekey1 = licensekey.substring(lenCode + 1, 	positionOfIndex); //get history serial code
		String licensekey2 = licensekey.substring(0, lenCode + 1) + licensekey1; 
		String licensekey3 = licensekey.substring(positionOfIndex + 1, licensekey.length());

		char index = licensekey.charAt(positionOfIndex);
		
		SerEngine checkEngine = SerEngine.getInstance();
		checkEngine.SerCreate(licensekey2, index);
		String checkResult = checkEngine.getMDResult(7);
		
		if(checkResult.equals(licensekey3)) 
			return true;
		else 
			return false;
	}	
	
	public static void main(String[] arg){
		LKeyGenerator lkGen = new LKeyGenerator();
		if(lkGen.validateLK("S-AV0001-3387D8FB7D3350E5")) System.out.println("OK");
		else System.out.println("fail");
	}
}
