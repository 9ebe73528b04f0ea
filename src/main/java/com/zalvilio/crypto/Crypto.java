/*
 * Computes the MD5 digest of a byte array with the platform MessageDigest and formats it as hex;
 * returns null when the runtime has no MD5 implementation.
 */
package com.zalvilio.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {
	/** MD5 digest of the data as 32 lowercase hex characters */
	public static String getMD5(byte[] data) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// & 0xff turns a negative byte into 0 to 255, so each byte prints as exactly two
				// digits, e.g. -1 as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
