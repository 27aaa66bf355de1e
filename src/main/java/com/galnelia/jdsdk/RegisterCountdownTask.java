/*
 * Posts one empty message per timer run, so the countdown handler does the button updates on its
 * own thread.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.TimerTask;

final class RegisterCountdownTask extends TimerTask {

	private final RegisterCountdownHandler handler;
	
	RegisterCountdownTask(RegisterCountdownHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.sendMessage(new Message());
	}
}
