/*
 * Runs phone-number registration in the background. It calls the server with the dialog's config
 * keys, the phone, password, SMS code and device id, then posts the result map to the handler.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

final class PhoneRegisterRequest implements Runnable {

	private RegisterDialog dialog;
	private final String phone;
	private final String password;
	private final String smsCode;
	private final RegisterResultHandler resultHandler;

	PhoneRegisterRequest(RegisterDialog registerDialog, String phone, String password, String smsCode, RegisterResultHandler handler) {
		this.dialog = registerDialog;
		this.phone = phone;
		this.password = password;
		this.smsCode = smsCode;
		resultHandler = handler;
	}

	@Override
	public final void run() {
		HashMap hashMap = SdkSoapClient.registerByPhone(dialog.config
				.getCpKey(), dialog.config.getGameKey(), dialog.config
				.getVisitKey(), dialog.config.getChannelKey(), phone,
				password, smsCode, SdkUtils.getDeviceId(dialog.getContext()));
		// Posting through the handler delivers the map on the handler's thread. what = 1 marks it
		// as the phone-registration reply, apart from 0 for SMS codes and 2 for username
		// registration.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = hashMap;
		resultHandler.sendMessage(msg);
	}
}
