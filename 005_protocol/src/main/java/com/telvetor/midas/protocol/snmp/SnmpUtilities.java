package com.telvetor.midas.protocol.snmp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hexadecimal conversions, and the SNMPv3 USM keys, digests and ciphers (RFC 3414, RFC 3826).
 */
public class SnmpUtilities {

	/**
	 * @param hex an even number of hexadecimal digits, e.g. "001a2b"
	 */
	public static byte[] toBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * @return the low byte as two hexadecimal digits
	 */
	public static String toHex(int b) {
		String s = Integer.toHexString(b & 0xff);
		return s.length() == 1 ? "0" + s : s;
	}

	/**
	 * The user's key for an engine: the password stretched to 1 MB and hashed, then hashed again
	 * between two copies of itself around the engine id (RFC 3414 A.2).
	 */
	static byte[] localizeKey(int authProtocol, String password, byte[] engineId) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance(authProtocol == AbstractSnmpContextv3.SHA1_PROTOCOL ? "SHA-1" : "MD5");
			byte[] pw = password.getBytes(StandardCharsets.UTF_8);
			byte[] buf = new byte[64];
			for (int count = 0; count < 1048576; count += 64) {
				for (int i = 0; i < 64; i++) {
					buf[i] = pw[(count + i) % pw.length];
				}
				md.update(buf);
			}
			byte[] ku = md.digest();
			md.update(ku);
			md.update(engineId);
			md.update(ku);
			return md.digest();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the first 12 bytes of the HMAC-MD5 or HMAC-SHA-1 of the message
	 */
	static byte[] digest(int authProtocol, byte[] key, byte[] message) throws IOException {
		try {
			String alg = authProtocol == AbstractSnmpContextv3.SHA1_PROTOCOL ? "HmacSHA1" : "HmacMD5";
			Mac mac = Mac.getInstance(alg);
			mac.init(new SecretKeySpec(key, alg));
			return Arrays.copyOf(mac.doFinal(message), 12);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Encrypts or decrypts a scoped PDU: DES-CBC with the IV made of the key's last 8 bytes and the
	 * salt (RFC 3414 8.1), or AES-128-CFB with the IV made of engine boots, engine time and salt
	 * (RFC 3826). DES input is padded to whole blocks.
	 */
	static byte[] crypt(boolean encrypt, int privProtocol, byte[] key, int boots, int time, byte[] salt, byte[] data)
			throws IOException {
		try {
			int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			Cipher cipher;
			if (privProtocol == AbstractSnmpContextv3.AES_ENCRYPT) {
				byte[] iv = new byte[16];
				for (int i = 0; i < 4; i++) {
					iv[i] = (byte) (boots >> (24 - 8 * i));
					iv[4 + i] = (byte) (time >> (24 - 8 * i));
				}
				System.arraycopy(salt, 0, iv, 8, 8);
				cipher = Cipher.getInstance("AES/CFB/NoPadding");
				cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
			} else {
				byte[] iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (key[8 + i] ^ salt[i]);
				}
				cipher = Cipher.getInstance("DES/CBC/NoPadding");
				cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(iv));
				if (encrypt) {
					data = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
				}
			}
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
