/*
 * Polls the server for one order's status: each timer run queries with the config's cpKey and
 * visitKey plus the order number, and posts the returned map to the recharge activity's handler as
 * message code 7.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * 
 * 类的描述：查询订单
 */
final class RechargePollTask extends TimerTask {
	/** 充值界面 */
	private RechargeActivity activity;

	/** 订单号 */
	private final String orderNo;

	/**
	 * 
	 * 函数功能说明：构造函数
	 * 
	 * @param activity
	 *            充值界面
	 * @param orderNo
	 *            订单号
	 */
	RechargePollTask(final RechargeActivity activity, final String orderNo) {
		this.activity = activity;
		this.orderNo = orderNo;
	}

	/**
	 * 
	 * 函数功能说明：线程执行方法
	 */
	@Override
	public final void run() {
		HashMap<String, String> orderStatus = SdkSoapClient.queryOrder(activity.config.getCpKey(), activity.config.getVisitKey(), orderNo);

		// 创建结果消息，加入到消息队列中
		Message msg = new Message();
		msg.what = 7;
		msg.obj = orderStatus;
		activity.handler.sendMessage(msg);
	}
}
