/*
 * Confirmation dialog that shows the new account name. Its single button dismisses the dialog and
 * then does one of two things: if the account is already real-name verified, it reports the login
 * to the game's listener; otherwise it opens RealNameDialog with the player ID, the login name and
 * whether verification is mandatory.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 
 * 类的描述：注册成功界面，显示新帐号，点击按钮进入游戏或实名认证
 */
final class LoginSuccessDialog extends Dialog implements View.OnClickListener {
	/** 玩家ID */
	private String playerId;
	/** 登录帐号 */
	private String loginName;
	/** 是否已实名 */
	private boolean isRealName;
	/** 是否必须实名 */
	private boolean isRealNameBind;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            样式主题
	 * @param isGuest
	 *            是否游客帐号
	 * @param playerId
	 *            玩家ID
	 * @param loginName
	 *            登录帐号
	 * @param isRealName
	 *            是否已实名
	 * @param isRealNameBind
	 *            是否必须实名
	 */
	LoginSuccessDialog(final Context context, final int theme, final boolean isGuest, final String playerId, final String loginName,
			final boolean isRealName, final boolean isRealNameBind) {
		super(context, theme);
		this.playerId = playerId;
		this.loginName = loginName;
		this.isRealName = isRealName;
		this.isRealNameBind = isRealNameBind;
	}

	@Override
	public final void onClick(final View view) {
		// Dismisses before branching, so this dialog is gone whichever next step follows.
		dismiss();
		if (isRealName) {// 已经实名制
			// The listener here is the one set by JdSdk.login, which stores the player ID in
			// config before passing the call on.
			SdkConfig.getInstance().getLoginListener().loginSuccess(playerId, loginName);
		} else {// 未实名制,进入实名认证
			new RealNameDialog(getContext(), isRealNameBind, playerId, loginName).show();
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_login_success"));
		// Not cancelable, so the back key cannot skip the choice and the submit button is the only
		// exit.
		setCancelable(false);
		TextView usernameTextView = (TextView) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_success_username"));
		usernameTextView.setText(loginName);
		Button submitButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_login_success_submit"));
		submitButton.setOnClickListener(this);
	}
}
