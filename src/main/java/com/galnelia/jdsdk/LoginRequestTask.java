/*
 * Fetches the login notice from the server on a worker thread, using the three keys held in the
 * shared config, and posts the resulting map to the wait dialog's handler, where message code 0 is
 * handled.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

/**
 * 
 * 类的描述：登录请求方法类
 */
final class LoginRequestTask implements Runnable {
	/** 等待框 */
	private WaitDialog waitDialog;

	/**
	 * 
	 * 函数功能说明：构造函数
	 * 
	 * @param waitDialog
	 *            请求线程框
	 */
	LoginRequestTask(final WaitDialog waitDialog) {
		this.waitDialog = waitDialog;
	}

	/**
	 * 
	 * 函数功能说明：登录请求方法
	 */
	@Override
	public final void run() {
		HashMap<String, String> result = SdkSoapClient.getNotice(waitDialog.config.getCpKey(), waitDialog.config.getGameKey(), waitDialog.config.getVisitKey());

		// 创建结果消息，加入到消息队列中
		Message msg = new Message();
		msg.what = 0;
		msg.obj = result;
		waitDialog.handler.sendMessage(msg);

	}
}
