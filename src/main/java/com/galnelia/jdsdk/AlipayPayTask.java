/*
 * Runs an Alipay payment off the UI thread: the SDK's PayTask is built on the recharge activity,
 * its blocking pay call returns a result string, and that string is posted to the activity's
 * handler as message code 1.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 
 * 类的描述：客户端调用支付宝sdk的工具类
 */
final class AlipayPayTask implements Runnable {
	/** RechargeActivity */
	private RechargeActivity activity;

	/** 支付宝订单字符串参数 */
	private final String payInfo;

	/**
	 * 
	 * 函数功能说明：构造函数
	 * 
	 * @param activity
	 *            充值界面
	 * @param payInfo
	 *            支付宝订单字符串参数
	 */
	AlipayPayTask(final RechargeActivity activity, final String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	/**
	 * 
	 * 函数功能说明：线程执行方法，调用Alipay支付
	 */
	@Override
	public final void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(payInfo, true);

		// 构造结果消息，加入消息队列中
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
