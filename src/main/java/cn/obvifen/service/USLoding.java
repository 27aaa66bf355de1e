/*
 * Builds a cancelable ProgressDialog with a fixed loading message and the caller's cancel
 * listener, and returns it without showing it.
 */
package cn.obvifen.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

/**
 * 客服页加载等待框
 */
public class USLoding {

	/**
	 * @return 可取消的等待框（未显示），取消时调用listener
	 */
	public static ProgressDialog showWaitingDialog(Context context, OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(listener);
		return dialog;
	}
}
