/*
 * Submits a prepaid-card order on a background thread. The card details are fixed when the task is
 * built from the recharge form, while the order fields are read from config when it runs. The
 * result map goes to the activity's handler as message code 6.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

/**
 * 
 * 类的描述：充值客户端向服务端提交充值卡订单
 */
final class CardOrderTask implements Runnable {
	/** RechargeActivity */
	private RechargeActivity activity;
	
	/** 充值方式 */
	private final String payType;

	/** 充值卡类型 */
	private final String cardType;
	
	/** 充值卡卡号 */
	private final String cardNum;
	
	/** 充值卡密码 */
	private final String cardPass;

	/**
	 * 
	 * 函数功能说明：构造函数
	 * 
	 * @param activity
	 *            充值界面
	 * @param payType
	 *            充值方式
	 * @param cardType
	 *            充值卡类型
	 * @param cardNum
	 *            充值卡卡号
	 * @param cardPass
	 *            充值卡密码
	 */
	CardOrderTask(final RechargeActivity activity, final String payType, final String cardType, final String cardNum, final String cardPass) {
		this.activity = activity;
		this.payType = payType;
		this.cardType = cardType;
		this.cardNum = cardNum;
		this.cardPass = cardPass;
	}

	/**
	 * 
	 * 函数功能说明：线程执行方法,充值客户端向服务端提交订单
	 */
	@Override
	public final void run() {
		// Sends the same order fields as the Alipay task, with payType, cardType, cardNum and
		// cardPass appended at the end.
		HashMap<String, String> result = SdkSoapClient.createCardOrder(activity.config.getCpKey(), activity.config.getGameKey(), activity.config.getVisitKey(),
				activity.config.getPlayerId(), activity.config.getOrderId(), activity.config.getExtra(), "1", activity.config.getAmount(),
				activity.config.getRoleId(), activity.config.getServerId(), payType, cardType, cardNum, cardPass);

		// 创建获取请求消息
		Message msg = new Message();
		msg.what = 6;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
