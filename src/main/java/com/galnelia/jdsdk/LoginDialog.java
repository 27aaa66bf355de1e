/*
 * Login screen dialog, plus two static helpers that other screens reuse: createWaitDialog builds a
 * non-cancelable wait dialog, and login runs the sign-in request. login shows the wait dialog,
 * calls SdkSoapClient.login on a new thread and posts the result map to a Handler created on the
 * calling thread. That Handler saves the credentials, starts the periodic upload, and then either
 * reports success or opens RealNameDialog before dismissing the owner. The buttons lead to login,
 * RegisterDialog, ChangePasswordDialog, or a cancelled login reported through loginFail.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 
 * 类的描述：帐号登录界面，可进入注册、修改密码界面
 */
final class LoginDialog extends Dialog implements View.OnClickListener {
	/** 帐号框 */
	private EditText usernameEditText;
	/** 密码框 */
	private EditText passwordEditText;
	private Button loginButton;
	private Button registerButton;
	private Button changePasswordButton;
	private Button closeButton;
	/** 等待框 */
	Dialog waitDialog;
	/** 配置信息单例类 */
	SdkConfig config;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            样式主题
	 */
	LoginDialog(final Context context, final int theme) {
		super(context, theme);
		config = SdkConfig.getInstance();
	}

	/**
	 * 
	 * 函数功能说明：创建等待框（帐号登录、用户中心、实名认证、充值界面共用）
	 * 
	 * @param context
	 *            上下文
	 * @return 等待框
	 */
	static Dialog createWaitDialog(final Context context) {
		Dialog waitDialog = new Dialog(context, SdkSoapClient.getStyleResourceId(context, "AsyxDialogStyle"));
		waitDialog.setContentView(SdkSoapClient.getLayoutResourceId(context, "asyx_wait_progressdialog"));
		// It is not cancelable, so the back key cannot close it while a request is still pending.
		waitDialog.setCancelable(false);
		return waitDialog;
	}

	/**
	 * 
	 * 函数功能说明：帐号登录（帐号登录界面、用户中心共用）。在线程中请求，成功后保存帐号密码，
	 * 已实名则登录成功，否则进入实名认证界面，并关闭当前界面；失败则提示服务器返回的信息
	 * 
	 * @param owner
	 *            发起登录的界面
	 * @param waitDialog
	 *            等待框
	 * @param username
	 *            帐号或手机号
	 * @param password
	 *            密码
	 */
	static void login(final Dialog owner, final Dialog waitDialog, final String username, final String password) {
		final Context context = owner.getContext();
		TextView textView = (TextView) waitDialog.findViewById(SdkSoapClient.getIdResourceId(context, "id_wait_progressbar_message"));
		textView.setText("登录中...");
		waitDialog.show();

		// 登录结果处理
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				if (waitDialog.isShowing()) {
					// hide rather than dismiss keeps the dialog alive so a retry can reuse it.
					waitDialog.hide();
				}
				HashMap hashMap = (HashMap) msg.obj;
				if (((String) hashMap.get("Success")).equals("true")) {
					SdkUtils.saveUserInfo(context, username, password, false);// 保存用户的帐号密码
					String playerId = (String) hashMap.get("PlayerID");
					String loginName = (String) hashMap.get("Loginname");
					// Both flags are compared against "true", so any other value counts as false.
					boolean isRealName = ((String) hashMap.get("isRealName")).equals("true");
					boolean isRealNameBind = ((String) hashMap.get("isRealNameBind")).equals("true");
					if (isRealName) {// 已经实名制
						SdkConfig.getInstance().getLoginListener().loginSuccess(playerId, loginName);
					} else {// 未实名制,进入实名认证
						new RealNameDialog(context, isRealNameBind, playerId, loginName).show();
					}
					// This runs in both branches, so the upload starts even while real-name
					// verification is still pending.
					SdkUtils.startPeriodicUpload(context, playerId);// 启动定时更新
					// The owner is dismissed after the next screen is shown. For a LoginDialog
					// owner, the override below also dismisses the wait dialog.
					owner.dismiss();
				} else {
					new PromptDialog(context, SdkSoapClient.getStyleResourceId(context, "AsyxDialogStyle"),
							(String) hashMap.get("Message")).show();
				}
			}
		};

		// 登录请求线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkConfig config = SdkConfig.getInstance();
				HashMap hashMap = SdkSoapClient.login(config.getCpKey(), config.getGameKey(), config.getVisitKey(), username, password);
				Message msg = new Message();
				msg.obj = hashMap;
				handler.sendMessage(msg);
			}
		}).start();
	}

	final PromptDialog createPromptDialog(final String message) {
		return new PromptDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxDialogStyle"), message);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Closing the login screen on any path also closes its wait dialog.
		waitDialog.dismiss();
	}

	@Override
	public final void onClick(final View view) {
		if (view.getId() == loginButton.getId()) {// 登录
			String username = usernameEditText.getText().toString().trim();
			// The password is not trimmed, unlike the username, so leading or trailing spaces
			// count as part of it.
			String password = passwordEditText.getText().toString();
			if (username.length() == 0) {
				createPromptDialog("请输入账号！").show();
			} else if (password.length() == 0) {
				createPromptDialog("请输入密码！").show();
			} else if (SdkUtils.isNetworkAvailable(getContext())) {
				login(this, waitDialog, username, password);
			} else {
				createPromptDialog("亲,网络好像不通啊...").show();
			}
		} else if (view.getId() == registerButton.getId()) {// 注册
			// Register opens on the game activity taken from config, while change password below
			// uses this dialog's context. Each path dismisses the login screen after showing the
			// next one.
			new RegisterDialog(config.getActivity(), SdkSoapClient.getStyleResourceId(config.getActivity(), "AsyxWindowStyle")).show();
			dismiss();
		} else if (view.getId() == changePasswordButton.getId()) {// 修改密码
			new ChangePasswordDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxWindowStyle")).show();
			dismiss();
		} else if (view.getId() == closeButton.getId()) {// 关闭按钮
			dismiss();
			// Because the dialog is not cancelable, this button is the only way to leave without
			// logging in, and it tells the game the login failed.
			config.getLoginListener().loginFail();
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_login"));
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sizes the window as a square at 90 percent of the shorter screen side; for example,
		// 1920x1080 landscape gives 972x972.
		if (dm.widthPixels > dm.heightPixels) {
			lp.width = (int) (dm.heightPixels * 0.9F);
			lp.height = (int) (dm.heightPixels * 0.9F);
		} else {
			lp.width = (int) (dm.widthPixels * 0.9F);
			lp.height = (int) (dm.widthPixels * 0.9F);
		}
		getWindow().setAttributes(lp);
		getWindow().getAttributes().dimAmount = 0.0F;
		setCancelable(false);
		usernameEditText = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_username"));
		passwordEditText = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_password"));
		loginButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_submit"));
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_register_button"));
		registerButton.setOnClickListener(this);
		changePasswordButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_change_password"));
		changePasswordButton.setOnClickListener(this);
		closeButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_close"));
		closeButton.setOnClickListener(this);
		// Each login screen owns its own wait dialog and passes it to the static login on submit.
		waitDialog = createWaitDialog(getContext());
	}
}
