/*
 * Payment screen opened by JdSdk.pay. It shows the product and amount from SdkConfig, fetches the
 * balance in the background, and when a payment button is pressed it starts the matching order
 * task on a new thread; each task posts its result map to handler. Balance payments finish
 * straight from the order reply. WeChat, bank and card orders open the returned page and start a
 * timer that polls the order until a success reply stops it. Success shows a toast, closes the
 * activity and notifies the game's PayResultListener.
 */
package com.galnelia.jdsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Timer;

/**
 * 
 * 类的描述：充值界面，显示商品、金额和账户余额，选择支付宝、微信、银行卡、充值卡或余额支付
 */
public final class RechargeActivity extends Activity implements View.OnClickListener {
	/** 配置信息单例类 */
	SdkConfig config = SdkConfig.getInstance();
	/** 支付结果消息处理器 */
	RechargeHandler handler;
	/** 等待框 */
	Dialog waitDialog;

	/** 账户余额 */
	private TextView balanceTextView;
	/** 支付方式按钮：支付宝、微信、银行卡、余额、充值卡 */
	private Button alipayButton;
	private Button wechatButton;
	private Button bankButton;
	private Button moneyButton;
	private Button cardButton;
	/** 充值卡的充值方式、类型、卡号、密码 */
	private EditText payTypeEditText;
	private EditText cardTypeEditText;
	private EditText cardNumEditText;
	private EditText cardPassEditText;
	/** 订单查询定时器 */
	private Timer pollTimer;

	/**
	 * 
	 * 函数功能说明：初始化界面，开启余额请求线程
	 * 
	 * @param savedInstanceState
	 *            保存的实例
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SdkSoapClient.getLayoutResourceId(this, "asyx_recharge"));
		((TextView) find("asyx_recharge_product")).setText("商品：" + config.getProductName());
		((TextView) find("asyx_recharge_amount")).setText("金额：" + config.getAmount());
		balanceTextView = (TextView) find("asyx_recharge_balance");
		alipayButton = (Button) find("asyx_recharge_alipay");
		wechatButton = (Button) find("asyx_recharge_wechat");
		bankButton = (Button) find("asyx_recharge_bank");
		moneyButton = (Button) find("asyx_recharge_money");
		cardButton = (Button) find("asyx_recharge_card");
		payTypeEditText = (EditText) find("asyx_recharge_pay_type");
		cardTypeEditText = (EditText) find("asyx_recharge_card_type");
		cardNumEditText = (EditText) find("asyx_recharge_card_num");
		cardPassEditText = (EditText) find("asyx_recharge_card_pass");
		alipayButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		bankButton.setOnClickListener(this);
		moneyButton.setOnClickListener(this);
		cardButton.setOnClickListener(this);

		waitDialog = LoginDialog.createWaitDialog(this);

		// The handler must exist before the balance task starts, because that task posts its
		// result to activity.handler.
		handler = new RechargeHandler(this);
		new Thread(new AccountMoneyTask(this)).start();
	}

	private View find(final String name) {
		return findViewById(SdkSoapClient.getIdResourceId(this, name));
	}

	/**
	 * 
	 * 函数功能说明：点击支付方式，提交订单
	 */
	@Override
	public final void onClick(final View view) {
		if (!SdkUtils.isNetworkAvailable(this)) {
			createPromptDialog("亲,网络好像不通啊...").show();
			return;
		}
		Runnable task;
		if (view == alipayButton) {
			task = new AlipayOrderTask(this);
		} else if (view == wechatButton) {
			task = new WeixinOrderTask(this);
		} else if (view == bankButton) {
			task = new UnionPayOrderTask(this);
		} else if (view == moneyButton) {
			task = new ConsumeOrderTask(this);
		} else {
			task = new CardOrderTask(this, payTypeEditText.getText().toString().trim(), cardTypeEditText.getText().toString().trim(),
					cardNumEditText.getText().toString().trim(), cardPassEditText.getText().toString());
		}
		// Disables every payment button so a second tap cannot submit another order while this one
		// is pending; payFailed enables them again.
		setSubmitting(true);
		TextView message = (TextView) waitDialog.findViewById(SdkSoapClient.getIdResourceId(this, "id_wait_progressbar_message"));
		message.setText("提交中...");
		waitDialog.show();
		new Thread(task).start();
	}

	/**
	 * 
	 * 函数功能说明：调用支付宝支付
	 * 
	 * @param payInfo
	 *            支付宝订单字符串参数
	 */
	final void pay(final String payInfo) {
		new Thread(new AlipayPayTask(this, payInfo)).start();
	}

	/**
	 * 
	 * 函数功能说明：设置支付按钮，提交中不可用，false时恢复可用以便重新选择
	 * 
	 * @param submitting
	 *            是否正在提交
	 */
	final void setSubmitting(final boolean submitting) {
		alipayButton.setEnabled(!submitting);
		wechatButton.setEnabled(!submitting);
		bankButton.setEnabled(!submitting);
		moneyButton.setEnabled(!submitting);
		cardButton.setEnabled(!submitting);
	}

	final PromptDialog createPromptDialog(final String message) {
		return new PromptDialog(this, SdkSoapClient.getStyleResourceId(this, "AsyxDialogStyle"), message);
	}

	/**
	 * 
	 * 函数功能说明：账户余额结果
	 */
	final void handleAccountMoneyResult(final HashMap result) {
		// "true".equals treats a missing Success entry as failure.
		if ("true".equals(result.get("Success"))) {
			balanceTextView.setText("余额：" + result.get("AccountMoney"));
		} else {
			createPromptDialog((String) result.get("Message")).show();
		}
	}

	/**
	 * 
	 * 函数功能说明：余额支付结果
	 */
	final void handleConsumeOrderResult(final HashMap result) {
		if ("true".equals(result.get("Success"))) {
			// Balance payments succeed straight from the order reply, without the polling used for
			// page payments.
			paySucceeded();
		} else {
			payFailed(result);
		}
	}

	/**
	 * 
	 * 函数功能说明：银行卡订单结果
	 */
	final void handleUnionPayOrderResult(final HashMap result) {
		handlePageOrderResult(result);
	}

	/**
	 * 
	 * 函数功能说明：微信订单结果
	 */
	final void handleWeixinOrderResult(final HashMap result) {
		handlePageOrderResult(result);
	}

	/**
	 * 
	 * 函数功能说明：充值卡订单结果
	 */
	final void handleCardOrderResult(final HashMap result) {
		handlePageOrderResult(result);
	}

	/**
	 * 
	 * 函数功能说明：订单查询结果，已支付则支付成功，否则继续查询
	 */
	final void handlePayStateResult(final HashMap result) {
		// A non-success reply leaves the timer running, so polling continues. The null check
		// ignores replies that arrive after the timer was stopped, so paySucceeded runs once per
		// timer.
		if ("true".equals(result.get("Success")) && pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
			paySucceeded();
		}
	}

	/**
	 * 
	 * 函数功能说明：订单已创建则打开支付页面，定时查询订单直到支付完成
	 */
	private void handlePageOrderResult(final HashMap result) {
		if (!"true".equals(result.get("Success"))) {
			payFailed(result);
			return;
		}
		// String.valueOf turns a missing DataInfo into "null", which is not a network URL, so no
		// page opens but polling still starts.
		String page = String.valueOf(result.get("DataInfo"));
		if (URLUtil.isNetworkUrl(page)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
		}
		if (pollTimer == null) {
			// A daemon timer does not keep the process alive, and the null check means a second
			// order on this screen reuses the existing poller.
			pollTimer = new Timer(true);
			// First poll after 1000 ms, then every 2000 ms (at 1 s, 3 s, 5 s and so on), each
			// querying the order ID stored in config.
			pollTimer.schedule(new RechargePollTask(this, config.getOrderId()), 1000, 2000);
		}
	}

	private void paySucceeded() {
		Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
		// finish is called before the listener, so the game is notified while this screen is
		// already closing.
		finish();
		config.getPayResultListener().paySuccess();
	}

	private void payFailed(final HashMap result) {
		createPromptDialog((String) result.get("Message")).show();
		setSubmitting(false);
	}

	@Override
	protected final void onDestroy() {
		if (pollTimer != null) {
			// Stops polling when the screen goes away, so no poll task keeps posting to a
			// destroyed activity. The wait dialog is dismissed so its window is not leaked.
			pollTimer.cancel();
			pollTimer = null;
		}
		waitDialog.dismiss();
		super.onDestroy();
	}
}
