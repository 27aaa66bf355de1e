/*
 * Real-name verification dialog. Submit checks the name and ID number, shows the wait dialog and
 * calls SdkSoapClient.verifyRealName on a new thread; the reply comes back to a Handler made in
 * onCreate, which on success dismisses and reports login success. When verification is optional,
 * the close button skips it and reports success at once. When it is mandatory, that button is
 * hidden, and since the dialog is not cancelable the only way out is to verify.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 
 * 类的描述：实名认证界面，认证成功后进入游戏；不强制实名时可跳过
 */
final class RealNameDialog extends Dialog implements View.OnClickListener {
	/** 是否必须实名，true时不认证不能离开 */
	private boolean isRealNameBind;
	/** 玩家ID */
	private String playerId;
	/** 登录帐号 */
	private String loginName;
	/** 真实姓名框 */
	private EditText nameEditText;
	/** 身份证号框 */
	private EditText idNoEditText;
	private Button submitButton;
	private Button closeButton;
	/** 等待框 */
	Dialog waitDialog;
	/** 认证结果处理 */
	Handler handler;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param isRealNameBind
	 *            是否必须实名
	 * @param playerId
	 *            玩家ID
	 * @param loginName
	 *            登录帐号
	 */
	RealNameDialog(final Context context, final boolean isRealNameBind, final String playerId, final String loginName) {
		// The theme is fixed here instead of being passed in by callers.
		super(context, SdkSoapClient.getStyleResourceId(context, "AsyxDialogStyle"));
		this.isRealNameBind = isRealNameBind;
		this.playerId = playerId;
		this.loginName = loginName;
	}

	final PromptDialog createPromptDialog(final String message) {
		return new PromptDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxDialogStyle"), message);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// The wait dialog is created in onCreate, so success and skip both close the two dialogs
		// together.
		waitDialog.dismiss();
	}

	@Override
	public final void onClick(final View view) {
		if (view.getId() == submitButton.getId()) {// 提交认证
			final String realName = nameEditText.getText().toString().trim();
			// Both fields are trimmed, so input made only of spaces counts as empty.
			final String idNo = idNoEditText.getText().toString().trim();
			if (realName.length() == 0) {
				createPromptDialog("请输入真实姓名！").show();
			} else if (idNo.length() == 0) {
				createPromptDialog("请输入身份证号码！").show();
			} else if (SdkUtils.isNetworkAvailable(getContext())) {
				TextView textView = (TextView) waitDialog.findViewById(SdkSoapClient.getIdResourceId(getContext(), "id_wait_progressbar_message"));
				textView.setText("提交中...");
				waitDialog.show();
				// 认证请求线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						SdkConfig config = SdkConfig.getInstance();
						// Verification is keyed by loginName, not playerId. The values are final
						// locals, so the thread sees what was typed at submit time.
						HashMap hashMap = SdkSoapClient.verifyRealName(config.getCpKey(), config.getVisitKey(), loginName, realName, idNo);
						Message msg = new Message();
						msg.obj = hashMap;
						// handler is assigned in onCreate, which runs before any click can reach
						// this point.
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				createPromptDialog("亲,网络好像不通啊...").show();
			}
		} else if (view.getId() == closeButton.getId()) {// 跳过认证，直接进入游戏
			dismiss();
			// Skipping still counts as a successful login for the game.
			SdkConfig.getInstance().getLoginListener().loginSuccess(playerId, loginName);
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_real_name"));
		setCancelable(false);
		nameEditText = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_real_name_name"));
		idNoEditText = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_real_name_idno"));
		submitButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_real_name_submit"));
		submitButton.setOnClickListener(this);
		closeButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_real_name_close"));
		closeButton.setOnClickListener(this);
		// 必须实名时不能跳过
		if (isRealNameBind) {
			closeButton.setVisibility(View.GONE);
		}
		waitDialog = LoginDialog.createWaitDialog(getContext());
		// It is created on the UI thread, so replies posted from the request thread are handled
		// there.
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				if (waitDialog.isShowing()) {
					waitDialog.hide();
				}
				HashMap hashMap = (HashMap) msg.obj;
				if (((String) hashMap.get("Success")).equals("true")) {
					dismiss();
					SdkConfig.getInstance().getLoginListener().loginSuccess(playerId, loginName);
				} else {
					createPromptDialog((String) hashMap.get("Message")).show();
				}
			}
		};
	}
}
