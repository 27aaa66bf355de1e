/*
 * Places an order paid from the account balance. On a background thread it sends the config's
 * order fields, with "3" in the slot where the Alipay task sends "1", and posts the result to the
 * activity's handler as message code 3.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

/**
 * 
 * 类的描述：向服务端提交订单
 */
final class ConsumeOrderTask implements Runnable {
	/** 充值操作界面 */
	private RechargeActivity activity;

	/**
	 * 
	 * 函数功能说明：构造函数
	 * 
	 * @param activity
	 *            充值界面
	 */
	ConsumeOrderTask(final RechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * 函数功能说明：线程执行方法,向服务端提交订单
	 */
	@Override
	public final void run() {
		HashMap<String, String> result = SdkSoapClient.createConsumeOrder(activity.config.getCpKey(), activity.config.getGameKey(), activity.config.getVisitKey(),
				activity.config.getPlayerId(), activity.config.getOrderId(), activity.config.getExtra(), "3", activity.config.getAmount(),
				activity.config.getRoleId(), activity.config.getServerId());

		// 创建结果消息，加入到消息队列中
		Message msg = new Message();
		msg.what = 3;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
