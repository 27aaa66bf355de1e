package com.galnelia.jdsdk;

// SKELETON: to be written
final class SmsRequestTask implements Runnable {

	SmsRequestTask(final ChangePasswordDialog dialog, final String phone) {
	}

	@Override
	public final void run() {
	}
}
