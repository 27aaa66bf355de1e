package com.galnelia.jdsdk;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;

// SKELETON: to be written
public final class RechargeActivity extends Activity {
	SdkConfig config = SdkConfig.getInstance();
	SdkConfig session = config;
	RechargeHandler handler;
	Dialog waitDialog;

	final void pay(final String payInfo) {
	}

	final void enableSubmitButton(final boolean enabled) {
	}

	final PromptDialog createPromptDialog(final String message) {
		return null;
	}

	final void handleOrderResult(final HashMap result) {
	}

	final void handleBalanceResult(final HashMap result) {
	}

	final void handleCardPayResult(final HashMap result) {
	}

	final void handlePlatformPayResult(final HashMap result) {
	}

	final void handleWechatPayResult(final HashMap result) {
	}

	final void handlePayStateResult(final HashMap result) {
	}
}
