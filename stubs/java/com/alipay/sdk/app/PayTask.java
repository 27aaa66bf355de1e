package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service that can't be had here). It takes no
 * money and answers unpaid, in Alipay's result form; only a test's own call to answerPaid(true)
 * makes it answer paid.
 */
public class PayTask {

	private static boolean paid = false;

	/** For tests only: whether the next payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
