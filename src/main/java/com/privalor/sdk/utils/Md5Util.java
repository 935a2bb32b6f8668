/*
 * Hashes UTF-8 text with MD5 into lowercase hex.
 */
package com.privalor.sdk.utils;

import java.security.MessageDigest;

/**
 * md5 工具类
 */
public class Md5Util {

	/**
	 * 32位小写md5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives a value from 0 to 255, so each of the 16 bytes becomes exactly two
				// hex digits: -1 gives "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
