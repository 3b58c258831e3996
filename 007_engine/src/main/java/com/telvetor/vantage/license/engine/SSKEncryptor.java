/*
 * Does the same packing as SKUEncryptor, but for a 36-character authentication code. encryptSKU
 * DES-encrypts authCode plus sku through ActEngine under a random secret-code index. It joins the
 * runs of the dump text between its offset markers and prefixes the index character. decode
 * reverses this by reading the prefix as a hex digit and decrypting the rest. validateSKU checks
 * the decrypted tail against the secret code, while isMatch and decodeSKU split the plain text at
 * offset 36.
 */
package com.telvetor.vantage.license.engine;

import cryptix.provider.Cryptix;
import cryptix.util.core.Hex;

import java.security.Security;

public class SSKEncryptor {
	/**
	 * The length of the secret code index prefix, one hex digit.
	 */	
	private final int lengthIndex = 1;
	/**
	 * Width of the authentication code at the front of the decrypted text; isMatch and decodeSKU
	 * split the plain text here.
	 */
	private final int AC_LENGTH=36;
	private static SSKEncryptor instance = null;
	
	public SSKEncryptor(){
		Security.addProvider(new Cryptix());	//use Cryptix in security API
	}
	
	/**
	 * Get the instance of SSKEncryptor
	 */
	public static SSKEncryptor getInstance(){
      	if(instance==null){
      		instance = new SSKEncryptor();
      	}	
      	return instance;
	}
	
	public String encryptSKU(String authCode, String sku) {
		String preEnc = new String();
		String partE = new String();
		String part1 = new String();
		String part2 = new String();
		String part3 = new String();
		String part4 = new String();
		
		Tools tool = Tools.getInstance();
		int SecretCode = tool.getRandom(2);
		authCode = tool.trimSpaceDash(authCode);
		
		preEnc = authCode + sku;
		
		//DES encrypt
		ActEngine des = ActEngine.getInstance();
		// A null result for input under 12 characters makes the substring calls below throw.
		preEnc = des.DESEncrypt(preEnc, SecretCode);

		// partE is the text after the last colon; parts 1 to 4 are the runs between the 0:, 32:,
		// 64:, 96: and 128: markers, each empty when its closing marker is absent.
		partE = preEnc.substring(preEnc.lastIndexOf(':')+1); // E

		// 1~4
		if (-1 != preEnc.indexOf("32:") )  part1 = preEnc.substring(preEnc.indexOf("0:")+2,preEnc.indexOf("32:"));
		if (-1 != preEnc.indexOf("64:") )  part2 = preEnc.substring(preEnc.indexOf("32:")+3,preEnc.indexOf("64:"));
    	if (-1 != preEnc.indexOf("96:") )  part3 = preEnc.substring(preEnc.indexOf("64:")+3,preEnc.indexOf("96:"));
    	if (-1 != preEnc.indexOf("128:") ) part4 = preEnc.substring(preEnc.indexOf("96:")+3,preEnc.indexOf("128:"));
		

		String value = tool.getChar(SecretCode) + part1 + part2 + part3 + part4 + partE;
		return tool.trimSpaceDash(value);
	}
	
	public boolean validateSKU(String sku) {
		String deServCode = decode(sku);
		// A failed decryption gives null, which counts as invalid instead of throwing.
		if(deServCode == null || deServCode.equals("ERROR")) return false;
		
		char indexSC = sku.charAt(0);
		int intIndex = Hex.fromDigit(indexSC);
		
		String sceretCode = SecertCode.secretCode[intIndex];
		
		// DESEncrypt appended the secret code, so a correct decryption must end with the code
		// chosen by the first character.
		if( sceretCode.equals( deServCode.substring(deServCode.length() - sceretCode.length()) )) {
			return true;
		} else return false;
	}
	
	public boolean isMatch(String authCode, String sku) {
		Tools tool = Tools.getInstance();
		authCode = tool.trimSpaceDash(authCode);
		String result = decode(sku).substring(0, AC_LENGTH); //get the AC part
		if(authCode.equals(result)) {
			return true;
		}
		return false;
	}
	
	public String decodeSKU(String sku) {
		String deServCode = decode(sku);
		// Drops the 36-character code in front and the last six characters; a null from decode
		// throws here.
		String value = deServCode.substring(AC_LENGTH, deServCode.length()-6); //get the SKU
		return value;
	}
	
    private String decode(String sku) {
        // get secret key!!
      	Tools tool = Tools.getInstance(); //for clean the typing error string
		
        sku = tool.trimSpaceDash(sku);
        char indexSC = sku.charAt(0);
        int intIndex = Hex.fromDigit(indexSC);
		ActEngine des = ActEngine.getInstance();
		sku = sku.substring(1); //take off the index!
        String deServCode = des.DESDecrypt(sku, intIndex);

        return deServCode;
    }

	public static void main(String args[]){
		SSKEncryptor handle = getInstance();
		// A 36-digit code plus the 8-character sku gives 44 characters before DESEncrypt appends
		// the secret code. Upper-casing the digit-only code leaves it unchanged, so isMatch
		// compares it as given.
		String ac = "123456789123456789123456789123456789";
		String sku = "VTDN=100";
		String ensku = handle.encryptSKU(ac, sku);
		System.out.println("len= " +ensku.length()+"\nensku = "+ ensku);
		System.out.println("decode sku = " + handle.decodeSKU(ensku));
		System.out.println("isMatch = " + handle.isMatch(ac.toUpperCase(),ensku));
	}
	
	
}
