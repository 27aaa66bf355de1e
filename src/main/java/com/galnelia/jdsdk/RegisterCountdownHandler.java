/*
 * Ticks the registration dialog's SMS-code countdown once per message: the button shows the
 * seconds left, and at zero the button is marked idle, the timer cancelled and the count reset to
 * 60.
 */
package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;

final class RegisterCountdownHandler extends Handler {

	private RegisterDialog dialog;

	RegisterCountdownHandler(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		dialog.smsCountdown -= 1;//倒计时减一秒
		if (dialog.smsCountdown == 0) {//倒计时结束
			dialog.smsIdle = true;
			dialog.smsButton.setText("获取验证码");
			dialog.smsTimer.cancel();//取消倒计时
			dialog.smsCountdown = 60;//倒计时重置
		} else {
			String interval = "重新获取(" + dialog.smsCountdown + ")秒";
			dialog.smsButton.setText(interval);
		}
	}
}
