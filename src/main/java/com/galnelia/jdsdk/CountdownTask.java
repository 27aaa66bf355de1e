package com.galnelia.jdsdk;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	private final CountdownHandler2 handler;
	
	CountdownTask(RegisterDialog registerDialog, CountdownHandler2 handler2) {
		handler = handler2;
	}

	@Override
	public final void run() {
		handler.sendMessage(new Message());
	}
}
