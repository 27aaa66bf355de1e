package com.galnelia.jdsdk;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	private final CountdownHandler2 handler;
	
	CountdownTask(CountdownHandler2 handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.sendMessage(new Message());
	}
}
