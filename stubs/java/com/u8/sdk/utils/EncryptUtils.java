package com.u8.sdk.utils;

import java.security.MessageDigest;

/**
 * Small replacement for the U8 framework's EncryptUtils: the md5 that GameUpdate signs with.
 */
public class EncryptUtils {

	/** @return md5 of the UTF-8 bytes as lower-case hex, "" on failure */
	public static String md5(String text) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
