/*
 * Handles login-flow messages for WaitDialog on the UI thread: code 0 carries the notice result
 * map from LoginRequestTask, and code 1 means no network. A successful result opens the next
 * dialog and dismisses the wait dialog; failures go through showError, which also dismisses it.
 */
package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类的描述：等待请求界面框消息处理类
 */
final class WaitDialogHandler extends Handler {
	/** 等待框 */
	private WaitDialog dialog;

	/**
	 * 
	 * 函数功能说明：构造函数，将请求框保存为本地变量
	 * 
	 * @param dialog
	 *            请求框
	 */
	WaitDialogHandler(final WaitDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 
	 * 函数功能说明：消息处理方法
	 * 
	 * @param msg
	 *            消息
	 */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			// 登录请求结果
			case 0:
				HashMap<String, String> result = (HashMap<String, String>) msg.obj;
				// The map is expected to hold "Success" and "IsShow" as "true" or "false" strings;
				// any IsShow value other than exactly "false" leads to the notice dialog.
				if (result.get("Success").equals("true")) {
					// 如果不弹出公告
					if (result.get("IsShow").equals("false")) {
						// 读取本地保存的用户信息
						Map userInfo = SdkUtils.loadUserInfo(dialog.getContext());

						// 如果本地缓存中无用户名
						if (((String) userInfo.get("username")).equals("")) {
							// 显示注册界面
							RegisterDialog registerDialog = new RegisterDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(dialog.getContext(), "AsyxWindowStyle"));
							// The register dialog here uses AsyxWindowStyle, while the other
							// dialogs in this flow use AsyxDialogStyle.
							registerDialog.show();
							// 否则，有用户名
						} else {
							// 用户中心对话框
							UserCenterDialog userCenterDialog = new UserCenterDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(dialog.getContext(), "AsyxDialogStyle"));
							userCenterDialog.show();
						}
						// 否则，弹出公告
					} else {
						String title = result.get("Title");
						String content = result.get("Content");
						String intoGame = result.get("IntoGame");
						// 公告信息提示框
						NoticeDialog noticeDialog = new NoticeDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(dialog.getContext(), "AsyxDialogStyle"), title,
								content, intoGame);
						noticeDialog.show();
					}
					// 取消等待提示框
					dialog.dismiss();
				} else {
	                dialog.showError(result.get("Message"));
				}
				break;
			// 无网络
			case 1:
	            dialog.showError("");
				break;
			default:
		}
	}
}
