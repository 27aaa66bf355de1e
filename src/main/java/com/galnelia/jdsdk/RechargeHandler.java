/*
 * Handles the recharge screen's server and payment replies. Each message first hides the
 * activity's wait dialog, then msg.what picks the case. Codes 0 and 1 are handled here: an order
 * reply that starts the Alipay payment, and the Alipay result itself. Codes 2 to 7 pass their
 * result maps to the matching activity method, and any other code does nothing.
 */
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
		// The dialog is hidden rather than dismissed, so the activity can show it again later.
		if (activity.waitDialog.isShowing()) {
			activity.waitDialog.hide();
		}
		try {
			switch (msg.what) {
			case 0:
				HashMap map = (HashMap) msg.obj;
				// Success is compared as the string "true". On any other value, submitting is
				// re-enabled and the server's Message is toasted.
				if (map.get("Success").equals("true")) {
					activity.pay(map.get("AliPayInfo").toString());
				} else {
					activity.setSubmitting(false);
					Toast.makeText(activity, (String) map.get("Message"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				AlipayResult alipayResult = new AlipayResult(msg.obj.toString());
				String resultStatus = alipayResult.getResultStatus();
				// Only resultStatus 9000 counts as paid: a toast, then the activity closes, then
				// the game is told through paySuccess. Any other status shows the memo in a prompt
				// and re-enables submitting.
				if (resultStatus.equals("9000")) {
					Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show();
					activity.finish();
					activity.config.getPayResultListener().paySuccess();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					activity.createPromptDialog("支付失败:" + alipayResult.getMemo()).show();
					activity.setSubmitting(false);
				}
				break;
			case 2:
				activity.handleAccountMoneyResult((HashMap) msg.obj);
				break;
			case 3:
				activity.handleConsumeOrderResult((HashMap) msg.obj);
				break;
			case 4:
				activity.handleUnionPayOrderResult((HashMap) msg.obj);
				break;
			case 5:
				activity.handleWeixinOrderResult((HashMap) msg.obj);
				break;
			case 6:
				activity.handleCardOrderResult((HashMap) msg.obj);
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
