package com.telvetor.vantage.license.engine;

import cryptix.util.core.Hex;

import java.security.MessageDigest;

public class SerEngine {
    private String MD5Result = null;

    private static SerEngine instance = null;

    public static SerEngine getInstance() {
        if(instance == null){
          instance = new SerEngine();
        }
        
        return instance;
    }

    /**
     * this method will trim the serial and then MD5 encryption
     */
    public void SerCreate(String ser) {
        ser = ser.trim();
        MDEncrypt(ser);
    }

    /**
     * this method will modify the serial according to the index of secret code
     * and then MD5 encryption
     */
    public void SerCreate(String ser, int SCindex) {
        String secertCode = null;
        if (SCindex <= 0xF) {
            switch (SCindex) {
                case 0x0:
                    secertCode = SecertCode.secretCode[0x0];
                    break;
                case 0x1:
                    secertCode = SecertCode.secretCode[0x1];
                    break;
                case 0x2:
                    secertCode = SecertCode.secretCode[0x2];
                    break;
                case 0x3:
                    secertCode = SecertCode.secretCode[0x3];
                    break;
                case 0x4:
                    secertCode = SecertCode.secretCode[0x4];
                    break;
                case 0x5:
                    secertCode = SecertCode.secretCode[0x5];
                    break;
                case 0x6:
                    secertCode = SecertCode.secretCode[0x6];
                    break;
                case 0x7:
                    secertCode = SecertCode.secretCode[0x7];
                    break;
                case 0x8:
                    secertCode = SecertCode.secretCode[0x8];
                    break;
                case 0x9:
                    secertCode = SecertCode.secretCode[0x9];
                    break;
                case 0xa:
                    secertCode = SecertCode.secretCode[0xa];
                    break;
                case 0xb:
                    secertCode = SecertCode.secretCode[0xb];
                    break;
                case 0xc:
                    secertCode = SecertCode.secretCode[0xc];
                    break;
                case 0xd:
                    secertCode = SecertCode.secretCode[0xd];
                    break;
                case 0xe:
                    secertCode = SecertCode.secretCode[0xe];
                    break;
                case 0xf:
                    secertCode = SecertCode.secretCode[0xf];
                    break;
                default:
                    break;
            }
            ser = new StringBuffer().append(ser.trim())
                                    .append(secertCode.trim())
                                    .toString();
            MDEncrypt(ser);
        } else
            System.out
                  .println("The index overflow! It should between 0-F in HEX format.");
        return;
    }

    /**
     * this method will modify the serial according to the index of secret code
     * and then MD5 encryption
     */
    public void SerCreate(String ser, char SCindex) {
        String secertCode = null;
        SCindex = Character.toUpperCase(SCindex);
        if (Character.getNumericValue(SCindex) <= 0xF) {
            switch (SCindex) {
                case '0':
                    secertCode = SecertCode.secretCode[0x0];
                    break;
                case '1':
                    secertCode = SecertCode.secretCode[0x1];
                    break;
                case '2':
                    secertCode = SecertCode.secretCode[0x2];
                    break;
                case '3':
                    secertCode = SecertCode.secretCode[0x3];
                    break;
                case '4':
                    secertCode = SecertCode.secretCode[0x4];
                    break;
                case '5':
                    secertCode = SecertCode.secretCode[0x5];
                    break;
                case '6':
                    secertCode = SecertCode.secretCode[0x6];
                    break;
                case '7':
                    secertCode = SecertCode.secretCode[0x7];
                    break;
                case '8':
                    secertCode = SecertCode.secretCode[0x8];
                    break;
                case '9':
                    secertCode = SecertCode.secretCode[0x9];
                    break;
                case 'A':
                    secertCode = SecertCode.secretCode[0xa];
                    break;
                case 'B':
                    secertCode = SecertCode.secretCode[0xb];
                    break;
                case 'C':
                    secertCode = SecertCode.secretCode[0xc];
                    break;
                case 'D':
                    secertCode = SecertCode.secretCode[0xd];
                    break;
                case 'E':
                    secertCode = SecertCode.secretCode[0xe];
                    break;
                case 'F':
                    secertCode = SecertCode.secretCode[0xf];
                    break;
                default:
                    break;
            }
            ser = new StringBuffer().append(ser.trim())
                                    .append(secertCode.trim())
                                    .toString();
            MDEncrypt(ser);
        } else
            System.out
                  .println("The index overflow! It should between 0-F in HEX format.");
        return;
    }

    /**
     * this method is an internal refactor method. it will be used to encrypt
     * the serial.
     */
    private void MDEncrypt(String ser) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest(ser.getBytes()); // Calculate the hash
            MD5Result = Hex.dumpString(hash);
        } catch (Exception e) {
            // Handle an exception..
            System.err
                  .println(new StringBuffer().append("Caught exception ")
                                             .append(e.toString())
                                             .toString());
        }
    }

    public String getMDResult(int length) {
        if (length < 32)
           return MD5Result.substring(0, length);
        else
           return MD5Result;
    }
}
