/*
 * Background job that fetches the account balance with the cp key, visit key and player ID from
 * config, then posts the result map to the recharge activity's handler.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

/**
 * 
 * 类的描述：账户余额请求任务
 */
final class AccountMoneyTask implements Runnable {

	/** RechargeActivity */
	private RechargeActivity activity;

	/**
	 * 
	 * 函数功能说明：构造函数
	 * 
	 * @param activity
	 *            充值界面
	 */
	AccountMoneyTask(final RechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * 函数功能说明：线程执行方法，获取账户余额
	 */
	@Override
	public final void run() {
		HashMap<String, String> accountResult = SdkSoapClient.getAccountMoney(activity.config.getCpKey(), activity.config.getVisitKey(), activity.config.getPlayerId());

		// 创建结果消息，加入到消息队列中
		Message msg = new Message();
		// Code 2 marks this as the balance result; the order tasks post with codes 0, 3 and 6.
		msg.what = 2;
		msg.obj = accountResult;
		activity.handler.sendMessage(msg);
	}

}
