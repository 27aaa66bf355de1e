/*
 * Thin wrappers that pass debug, info and error messages to android.util.Log with tag and text
 * unchanged.
 */
package cn.obvifen.service;

import android.util.Log;

/**
 * 客服模块日志输出
 */
public class USMakeLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
