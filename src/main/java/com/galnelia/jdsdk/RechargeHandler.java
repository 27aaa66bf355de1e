package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 
 * 支付针对各种服务器返回的结果进行处理响应
 *
 */
final class RechargeHandler extends Handler {

	private RechargeActivity  activity;
	RechargeHandler(RechargeActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		if (activity.waitDialog.isShowing()) {
			activity.waitDialog.hide();
		}
		try {
			switch (msg.what) {
			case 0:
				HashMap map = (HashMap) msg.obj;
				if (map.get("Success").equals("true")) {
					activity.pay(map.get("AliPayInfo").toString());
				} else {
					activity.enableSubmitButton(false);
					Toast.makeText(activity, (String) map.get("Message"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				AlipayResult r = new AlipayResult(msg.obj.toString());
				String resultStatus = r.getResultStatus();
				if (resultStatus.equals("9000")) {
					Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show();
					activity.finish();
					activity.session.getPayResultListener().paySuccess();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					activity.createPromptDialog("支付失败:" + r.getMemo()).show();
					activity.enableSubmitButton(false);
				}
				break;
			case 2:
				activity.handleOrderResult((HashMap) msg.obj);
				break;
			case 3:
				activity.handleBalanceResult((HashMap) msg.obj);
				break;
			case 4:
				activity.handleCardPayResult((HashMap) msg.obj);
				break;
			case 5:
				activity.handlePlatformPayResult((HashMap) msg.obj);
				break;
			case 6:
				activity.handleWechatPayResult((HashMap) msg.obj);
				break;
			case 7:
				activity.handlePayStateResult((HashMap) msg.obj);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
