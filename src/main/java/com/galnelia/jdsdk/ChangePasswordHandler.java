/*
 * Handles server replies for the change-password dialog, dispatched on msg.what. Code 0 carries a
 * plain String shown as a toast, and code 1 carries a result map; the wait dialog is hidden first
 * for every message.
 */
package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 修改密码界面对服务器返回结果的处理
 */
final class ChangePasswordHandler extends Handler {

	private ChangePasswordDialog dialog;

	ChangePasswordHandler(final ChangePasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (dialog.waitDialog.isShowing()) {
			dialog.waitDialog.hide();
		}
		switch (msg.what) {
			case 0://获取验证码
				Toast.makeText(dialog.getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1://修改密码
				HashMap hashMap = (HashMap) msg.obj;
				// On success, the trimmed username and new password replace the saved credentials
				// before this dialog closes and a new login dialog opens. On failure the server's
				// Message is shown and the dialog stays open.
				if (((String) hashMap.get("Success")).equals("true")) {
					String userName = dialog.usernameEdit.getText().toString().trim();
					String password = dialog.newPasswordEdit.getText().toString().trim();
					SdkUtils.saveUserInfo(dialog.getContext(), userName, password, false);//保存新的帐号密码
					dialog.dismiss();
					new LoginDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(dialog.getContext(), "AsyxWindowStyle")).show();
				} else {
					dialog.createMessageDialog((String) hashMap.get("Message")).show();
				}
				break;
			default:
		}
	}
}
