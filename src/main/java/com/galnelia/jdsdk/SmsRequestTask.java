/*
 * Runs off the UI thread: it asks the server for a phone captcha for the given number and hands
 * only the reply's Message text, as what 0, to the change-password dialog's handler.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

/**
 * 修改密码界面获取验证码的请求
 */
final class SmsRequestTask implements Runnable {

	private ChangePasswordDialog dialog;
	private final String phone;

	SmsRequestTask(final ChangePasswordDialog dialog, final String phone) {
		this.dialog = dialog;
		this.phone = phone;
	}

	@Override
	public final void run() {
		HashMap hashMap = SdkSoapClient.requestPhoneCaptcha(dialog.config
				.getCpKey(), dialog.config.getVisitKey(), phone, 0);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = hashMap.get("Message");
		dialog.handler.sendMessage(msg);
	}
}
