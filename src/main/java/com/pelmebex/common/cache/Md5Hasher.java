/*
 * Turns a string into a short base-36 key from its MD5 digest.
 */
package com.pelmebex.common.cache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

	public  Md5Hasher() {
		
	}

	public String hash(String source) {
		try {
			byte[] bytes = md5Digest(source.getBytes());
			// The 16 digest bytes are read as a signed number and made positive, and leading zeros
			// vanish, so keys vary in length. Any failure returns an empty string.
			return new BigInteger(bytes).abs().toString(36);
		} catch (      Exception       e) {
			e.printStackTrace();
			return "";
		}
	}


	private byte[] md5Digest(byte[] data) {
		byte[] result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			result = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
}
