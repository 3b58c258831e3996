package com.telvetor.vantage.license.engine;

import cryptix.provider.Cryptix;
import cryptix.util.core.Hex;

import java.security.Security;

public class ActKeyGenerator {
	private final int lengthAK = 49;
	private static ActKeyGenerator instance = null;
	
	public ActKeyGenerator(){
		Security.addProvider(new Cryptix());	//use Cryptix in security API
	}
	
	/**
	 * Get the instance of ActKeyGenerator
	 */
	public static ActKeyGenerator getInstance(){
      	if(instance==null){
      		instance = new ActKeyGenerator();
      	}	
      	return instance;
	}
	
	/**
	 * Generates the Activation Key
	 * 
	 * @param authCode Authentication Code
	 * @return Activation Key, or "ERROR" on failure
	 */	
	public String getAK(String authCode) {
		try {
			Tools fileTool = Tools.getInstance(); //get tools instance!
			authCode = fileTool.trimSpaceDash(authCode); //get clean AuthCode!
			String result = null;
			AuthCodeGenerator.getInstance();
		
			ActEngine des = ActEngine.getInstance();

			while(true){
				int secretIndex = fileTool.getRandom(2); // get secret code index!!!
				String ak = des.DESEncrypt(authCode,secretIndex);
				ak = ak.substring(ak.lastIndexOf(':')+1);
				result = fileTool.trimSpaceDash(fileTool.getChar(secretIndex) + ak); //prefix the secret code index; retry until the key is 49 chars long
				if(result.length() == 49)
					break;
			}
		
			return result;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return "ERROR";
	}

	/* validate actKey
	 * 1. check the length
	 * 2. decode it with the secret code given by the index
	 * 3. validate the secret code
	 */
	public boolean validateAK(String actKey) {
		if(actKey.length()!=lengthAK) return false;
		
		String deServCode;
		try {
			deServCode = decode(actKey); //get plain serial code!
			if(deServCode.equals("ERROR")) return false;
		} catch (Exception e) {
			return false;
		}
		
		char indexSC = actKey.charAt(0);
		int intIndex = Hex.fromDigit(indexSC);
		String sceretCode = SecertCode.secretCode[intIndex]; // get sceret code
		
		// compare the secret code with the tail of the decoded code
		if( sceretCode.equals( deServCode.substring(deServCode.length() - sceretCode.length()) )) {
			return true;
		}
		else return false;
	}
	
	public boolean isMatch(String authCode, String actKey) {
		Tools tool = Tools.getInstance(); //for clean the typing error string
		actKey = tool.trimSpaceDash(actKey); //clean it!
		authCode = tool.trimSpaceDash(authCode); //clean it!
		
		String checkResult = decode(actKey); //decode it;
		checkResult = checkResult.substring(0, 12); //get the AC part
		if(checkResult.equals(authCode)) {
			return true;
		}
		return false;
	}

    private String decode(String actkey) {
        // get secret key!!
      	Tools tool = Tools.getInstance(); //for clean the typing error string	
        actkey = tool.trimSpaceDash(actkey);
        char indexSC = actkey.charAt(0);
        int intIndex = Hex.fromDigit(indexSC);
		ActEngine des = ActEngine.getInstance();
		actkey = actkey.substring(1); //take off the index!
        String deServCode = des.DESDecrypt(actkey, intIndex);
		
        return deServCode;
    }
	
	
}
