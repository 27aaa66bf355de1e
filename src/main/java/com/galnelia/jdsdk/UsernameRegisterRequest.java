/*
 * Runs username registration in the background. It calls the server with the config keys, the
 * channel key, the username, the password and the device id, then posts the result map to the
 * handler.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

final class UsernameRegisterRequest implements Runnable {

	private RegisterDialog dialog;
	private final String username;
	private final String password;
	private final RegisterResultHandler resultHandler;

	UsernameRegisterRequest(RegisterDialog registerDialog, String username, String password, RegisterResultHandler handler) {
		this.dialog = registerDialog;
		this.username = username;
		this.password = password;
		resultHandler = handler;
	}

	@Override
	public final void run() {
		HashMap hashMap = SdkSoapClient.registerByLoginName(dialog.config
				.getCpKey(), dialog.config.getGameKey(), dialog.config
				.getVisitKey(), username, password, dialog.config
				.getChannelKey(), SdkUtils.getDeviceId(dialog.getContext()));
		Message msg = new Message();
		// what = 2 tells the handler this is a username-registration reply, apart from 0 for SMS
		// codes and 1 for phone registration.
		msg.what = 2;
		msg.obj = hashMap;
		resultHandler.sendMessage(msg);
	}
}
