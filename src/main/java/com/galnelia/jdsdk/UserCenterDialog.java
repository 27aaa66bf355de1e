/*
 * Shows the locally saved account and offers two paths. Enter logs in with the saved name and
 * password through LoginDialog.login, using this dialog's wait dialog; switch opens a new
 * LoginDialog and closes this one. onCreate loads the saved user info, binds both buttons and
 * creates the wait dialog, and onClick and dismiss use those fields, so both need onCreate to have
 * run.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 
 * 类的描述：用户中心界面，本地已保存帐号时显示：用该帐号进入游戏，或切换帐号
 */
final class UserCenterDialog extends Dialog implements View.OnClickListener {
	/** 进入游戏按钮 */
	private Button enterButton;
	/** 切换帐号按钮 */
	private Button switchButton;
	/** 本地保存的帐号 */
	private String username;
	/** 本地保存的密码 */
	private String password;
	/** 等待框 */
	Dialog waitDialog;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            样式主题
	 */
	UserCenterDialog(final Context context, final int theme) {
		super(context, theme);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Closing this dialog also closes its wait dialog, so neither path leaves the wait dialog
		// showing.
		waitDialog.dismiss();
	}

	@Override
	public final void onClick(final View view) {
		// Views are matched by resource id, which is looked up by name at runtime in onCreate.
		if (view.getId() == enterButton.getId()) {// 进入游戏
			// With no network this dialog stays open and only a prompt is shown.
			if (SdkUtils.isNetworkAvailable(getContext())) {
				LoginDialog.login(this, waitDialog, username, password);
			} else {
				new PromptDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxDialogStyle"), "亲,网络好像不通啊...").show();
			}
		} else if (view.getId() == switchButton.getId()) {// 切换帐号
			// The new login dialog is shown before this one is dismissed.
			new LoginDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxWindowStyle")).show();
			dismiss();
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_user_center"));
		// Not cancelable: the back key cannot close it, so the player must pick one of the two
		// buttons.
		setCancelable(false);
		// 读取本地保存的用户信息
		HashMap userInfo = SdkUtils.loadUserInfo(getContext());
		// Both values are cast from the map loadUserInfo returns and are read once, when the
		// dialog is created.
		username = (String) userInfo.get("username");
		password = (String) userInfo.get("password");
		TextView usernameTextView = (TextView) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_user_center_username"));
		usernameTextView.setText(username);
		enterButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_user_center_enter"));
		enterButton.setOnClickListener(this);
		switchButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_user_center_switch"));
		switchButton.setOnClickListener(this);
		// Created last; LoginDialog.login receives it on enter, and dismiss above closes it.
		waitDialog = LoginDialog.createWaitDialog(getContext());
	}
}
