/*
 * Asks the server in the background to send an SMS code to the phone, using the config's CpKey and
 * VisitKey. It then posts the reply text to the result handler with what = 0.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

final class SmsCodeRequest implements Runnable {

	private final String phone;
	private RegisterDialog dialog;
	private final RegisterResultHandler resultHandler;

	SmsCodeRequest(RegisterDialog registerDialog, String phone, RegisterResultHandler handler) {
		dialog = registerDialog;
		this.phone = phone;
		resultHandler = handler;
	}

	@Override
	public final void run() {
		HashMap hashMap = SdkSoapClient.requestPhoneCaptcha(dialog.config
				.getCpKey(), dialog.config.getVisitKey(), phone, 0);
		Message msg = new Message();
		msg.what = 0;
		// Only the map's Message entry is forwarded, not the whole map; if that entry is absent,
		// obj is null.
		msg.obj = hashMap.get("Message");
		resultHandler.sendMessage(msg);
	}
}
