package com.telvetor.vantage.license.engine;

import cryptix.provider.Cryptix;

import java.security.Security;

public class AuthCodeGenerator {
	
	private final int lengthAC = 12;
	private static AuthCodeGenerator instance = null;

	
	public AuthCodeGenerator(){
		Security.addProvider(new Cryptix());	//use Cryptix in security API
	}
	
	/**
	 * Get the instance of AuthCodeGenerator
	 */
	public static AuthCodeGenerator getInstance(){
      	if(instance==null){
      		instance = new AuthCodeGenerator();
      	}	
      	return instance;
	}
	
	/**
	 * Generates the Authentication Code
	 * 
	 * @return Authentication Code, or "ERROR" on failure
	 */	
    public String getAC(){
		try{
			Tools fileTool = Tools.getInstance();
			
			String time = String.valueOf(System.currentTimeMillis());
			SerEngine serEngine = SerEngine.getInstance();
			int timeIndex = fileTool.getRandom(2);			
			serEngine.SerCreate(time,timeIndex);
			String ac1 = serEngine.getMDResult(7);
			int secretIndex = fileTool.getRandom(2); 
			serEngine.SerCreate(ac1, secretIndex);
			String ac2 = serEngine.getMDResult(4);
			
			Thread.sleep(100);
			return ac1 + fileTool.getChar(secretIndex) + ac2;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return "ERROR";
	}

	public boolean validateAC(String authCode) {
		//1. check length
		//2. get first 7 letters encrypte again, get 4 letter
		//3. compare it
		Tools tool = Tools.getInstance(); //for clean the typing error string
		
		authCode = tool.trimSpaceDash(authCode); //clean it!
		
		//filt typing error
		authCode = authCode.trim();
		
		if(authCode.length() != lengthAC) return false;

		String ac1 = authCode.substring(0, 7);
		String ac2 = authCode.substring(8, 12);
		char index = authCode.charAt(7);

		SerEngine checkEngine = SerEngine.getInstance();
		checkEngine.SerCreate(ac1, index);
		String checkResult = checkEngine.getMDResult(4);
		if(checkResult.equals(ac2))
			return true;
		else 
			return false;
	}
}
