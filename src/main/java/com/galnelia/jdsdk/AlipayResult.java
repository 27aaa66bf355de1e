/*
 * Pulls the resultStatus and memo values out of an Alipay result string once, in the constructor,
 * and exposes them through getters.
 */
package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：支付宝支付结果，解析 resultStatus={…};memo={…};result={…} 形式的结果字符串
 */
final class AlipayResult {
	/** 结果状态码，"9000"为支付成功 */
	private final String resultStatus;

	/** 结果描述 */
	private final String memo;

	/**
	 * 
	 * 函数功能说明：构造函数，解析结果字符串
	 * 
	 * @param result
	 *            支付宝返回的结果字符串
	 */
	AlipayResult(final String result) {
		resultStatus = getValue(result, "resultStatus");
		memo = getValue(result, "memo");
	}

	/**
	 * 
	 * 函数功能说明：取出 key={…} 中的值，值到 "};" 或最后一个 "}" 为止，没有该项则为""
	 */
	private static String getValue(final String result, final String key) {
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		// Skips past the key and its "={". For "resultStatus={9000};memo={ok}", start moves from 0
		// to 14 and the next "};" is at 18, giving "9000". A last field with no "};" ends at the
		// final '}'.
		start += key.length() + 2;
		int end = result.indexOf("};", start);
		return result.substring(start, end < 0 ? result.lastIndexOf('}') : end);
	}

	String getResultStatus() {
		return resultStatus;
	}

	String getMemo() {
		return memo;
	}
}
