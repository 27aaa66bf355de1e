/*
 * Converts bytes to lowercase hex, two digits per byte; masking after the shift keeps sign bits
 * out, so (byte) 0xAB becomes "ab".
 */
package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：字节数组转十六进制字符串
 */
final class HexUtils {

	private HexUtils() {
	}

	/**
	 * @param bytes
	 *            字节数组
	 * @return 小写十六进制字符串，每个字节两位
	 */
	static String toHex(final byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(Character.forDigit((b >> 4) & 0xF, 16));
			builder.append(Character.forDigit(b & 0xF, 16));
		}
		return builder.toString();
	}
}
