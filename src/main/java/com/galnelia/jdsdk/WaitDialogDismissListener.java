/*
 * Reports login failure once the error prompt opened by WaitDialog.showError is dismissed; the
 * wait dialog reference serves only to reach the shared config's login listener, which must
 * already be set.
 */
package com.galnelia.jdsdk;

import android.content.DialogInterface;

/**
 * 类的描述：提示框取消事件监听类
 */
final class WaitDialogDismissListener implements DialogInterface.OnDismissListener {
	/** 等待请求线程框，有对配置信息类单例对象的引用 */
	private WaitDialog waitDialog;

	/**
	 * 
	 * 函数功能说明：构造函数，点击后操作waitDialog
	 * 
	 * @param waitDialog
	 *            请求线程框
	 */
	WaitDialogDismissListener(final WaitDialog waitDialog) {
		this.waitDialog = waitDialog;
	}

	/**
	 * 
	 * 函数功能说明：设置取消监听返回登录失败信息
	 * 
	 * @param dialog
	 *            取消的界面
	 */
	@Override
	public final void onDismiss(final DialogInterface dialog) {
        // 登录操作结果监听器，返回登录失败信息
        waitDialog.config.getLoginListener().loginFail();
    }
}
