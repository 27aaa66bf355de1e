package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;

// SKELETON: to be written
final class MainHandler extends Handler {

	MainHandler(final ChangePasswordDialog dialog, final byte unused) {
	}

	@Override
	public final void handleMessage(final Message msg) {
	}
}
