/*
 * Drives the SMS button countdown on the change-password dialog: each empty message from
 * ChangePasswordCountdownTask takes one second off the dialog's counter and relabels the button.
 */
package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;

/**
 * 修改密码界面获取验证码按钮的倒计时
 */
final class ChangePasswordCountdownHandler extends Handler {

	private ChangePasswordDialog dialog;

	ChangePasswordCountdownHandler(final ChangePasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		dialog.countdownSeconds -= 1;//倒计时减一秒
		// At zero, smsAllowed is set, the timer is cancelled and the counter goes back to 60, so
		// the next countdown's first tick shows 59.
		if (dialog.countdownSeconds == 0) {//倒计时结束
			dialog.smsAllowed = true;
			dialog.smsButton.setText("获取验证码");
			dialog.countdownTimer.cancel();//取消倒计时
			dialog.countdownSeconds = 60;//倒计时重置
		} else {
			String interval = "重新获取(" + dialog.countdownSeconds + ")秒";
			dialog.smsButton.setText(interval);
		}
	}
}
