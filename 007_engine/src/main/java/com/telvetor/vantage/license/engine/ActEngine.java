package com.telvetor.vantage.license.engine;

import cryptix.provider.Cryptix;
import cryptix.provider.key.RawSecretKey;
import cryptix.util.core.BI;
import cryptix.util.core.Hex;

import java.math.BigInteger;
import java.security.Security;

import xjava.security.Cipher;

public class ActEngine {
	
	private final int Slength = 8;
	private final int Nlength = 4;
	private String strResult;
	private static ActEngine instance = null;
	
	public ActEngine(){
		Security.addProvider(new Cryptix());	//use Cryptix in security API
	}
	
	/**
	 * Get the instance of ActEngine
	 */
	public static ActEngine getInstance(){
      	if(instance==null){
      		instance = new ActEngine();
      	}	
      	return instance;
	}
	
	/**
	 * Encode the msg by DES algorithem
	 * 
	 * @param DESstr The message needed to be encrypted
	 * @param Keys The index of the secret code
	 * 
	 * @return The encrypted msg
	 */
	
	public String DESEncrypt(String DESstr,int Keys){
		
		byte[] byteDES = null;	//Store Temporary encryption result
		DESstr = DESstr.trim();

		if(DESstr.length() < 12){
			System.out.println("The string length is " + DESstr.length());
			System.out.println("The length of RC or Device number is incorrect. Please check it!");
		}
		else{
			String secretCode = "";
			if(Keys > 15){
				return null;
			}else{
				switch(Keys){
					case 0:
						secretCode = SecertCode.secretCode[0];
						break;
					case 1:
						secretCode = SecertCode.secretCode[1];
						break;
					case 2:
						secretCode = SecertCode.secretCode[2];
						break;
					case 3:
						secretCode = SecertCode.secretCode[3];
						break;
					case 4:
						secretCode = SecertCode.secretCode[4];
						break;
					case 5:
						secretCode = SecertCode.secretCode[5];
						break;
					case 6:
						secretCode = SecertCode.secretCode[6];
						break;
					case 7:
						secretCode = SecertCode.secretCode[7];
						break;
					case 8:
						secretCode = SecertCode.secretCode[8];
						break;
					case 9:
						secretCode = SecertCode.secretCode[9];
						break;
					case 10:
						secretCode = SecertCode.secretCode[10];
						break;
					case 11:
						secretCode = SecertCode.secretCode[11];
						break;
					case 12:
						secretCode = SecertCode.secretCode[12];
						break;
					case 13:
						secretCode = SecertCode.secretCode[13];
						break;
					case 14:
						secretCode = SecertCode.secretCode[14];
						break;
					case 15:
						secretCode = SecertCode.secretCode[15];	
						break;
					default:
						break;
				}
			}
			
			String encryKey = paddingKey(secretCode);		//padding this key to eight bytes
			RawSecretKey rawSKey = new RawSecretKey("DES",encryKey.getBytes()); //set raw secret key 
	
			try{
				Cipher des = Cipher.getInstance ("DES/ECB/OneAndZeroes", "Cryptix");
				DESstr = DESstr.trim() + secretCode.trim();		//merge the key string and this string you need to encrypt
				
				des.initEncrypt(rawSKey);		//initial the DES encrypt engine using the key you have produced before
				
				byteDES = des.crypt(DESstr.getBytes());	//Encrypt this string by DES algorithm
				
				BigInteger bigCipher = new BigInteger(byteDES);	
				strResult = BI.dumpString(bigCipher);
				return strResult;
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}	
		return null;
	}
	
	/**
	 * Reverse the string from head to tail order.
	 */	
	private String strReverse(String originalStr){
		int length = originalStr.length();
		String tmpStr = "";
		for(int i = 0; length > 0; i++){
			tmpStr = tmpStr + originalStr.charAt(--length);
		}
		return tmpStr;
	}
	
	/**
	 * Padding the secret code if it's less than 8 byte. First Padding the key=key + strReverse(key),
	 * then using the substring method, get first eight byte string of key.
	 * If the key was eligible, the first eight byte will be the key self.
	 */		
	private String paddingKey(String key){
		
		if(key.length() < 8){
			while(8 > key.length()){
				key = key + strReverse(key);
			}	
		}	
		return key.substring(0, 8);
	}
	
	/**
	 * Decode the msg by DES algorithem
	 * 
	 * @param DESstr The hex message needed to be decrypted
	 * @param Keys The index of the secret code
	 * 
	 * @return The decrypted msg
	 */
	 
	public String DESDecrypt(String DESstr,int Keys){
				
		byte[] byteDES = null;	//Store Temporary decryption result
		DESstr = DESstr.trim();

		if(DESstr.length() < 12){
			System.out.println("The string length is " + DESstr.length());
			System.out.println("The length of RC or Device number is incorrect. Please check it!");
		}
		else{
			String secretCode = "";			
			if(Keys > 15){
				return null;
			}
			else{
				switch(Keys){
					case 0:
						secretCode = SecertCode.secretCode[0];
						break;
					case 1:
						secretCode = SecertCode.secretCode[1];
						break;
					case 2:
						secretCode = SecertCode.secretCode[2];
						break;
					case 3:
						secretCode = SecertCode.secretCode[3];
						break;
					case 4:
						secretCode = SecertCode.secretCode[4];
						break;
					case 5:
						secretCode = SecertCode.secretCode[5];
						break;
					case 6:
						secretCode = SecertCode.secretCode[6];
						break;
					case 7:
						secretCode = SecertCode.secretCode[7];
						break;
					case 8:
						secretCode = SecertCode.secretCode[8];
						break;
					case 9:
						secretCode = SecertCode.secretCode[9];
						break;
					case 10:
						secretCode = SecertCode.secretCode[10];
						break;
					case 11:
						secretCode = SecertCode.secretCode[11];
						break;
					case 12:
						secretCode = SecertCode.secretCode[12];
						break;
					case 13:
						secretCode = SecertCode.secretCode[13];
						break;
					case 14:
						secretCode = SecertCode.secretCode[14];
						break;
					case 15:
						secretCode = SecertCode.secretCode[15];	
						break;
					default:
						break;
				}
			}
			
			String encryKey = paddingKey(secretCode);		//padding this key to eight bytes
			RawSecretKey rawSKey = new RawSecretKey("DES",encryKey.getBytes()); //set raw secret key
		
			try
			{
				Cipher des = Cipher.getInstance("DES/ECB/OneAndZeroes", "Cryptix");
				DESstr = DESstr.trim();
				
				des.initDecrypt(rawSKey);
				byteDES = des.crypt(Hex.fromString(DESstr));
			
				StringBuffer strBuff = new StringBuffer();
				for(int i = 0; i < byteDES.length; i++){
					strBuff.append((char)byteDES[i]);
				}
				
				//Decrypt result stored in strResult
				strResult = strBuff.toString();
				
				return strResult;
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}	
		return null;
	}
	
}
