/*
 * Applies server replies from the phone, login-name and guest registration requests to the
 * registration dialog. Each reply arrives as a Message whose what value picks the case: 0 carries
 * a plain text to toast, while 1 to 3 carry a HashMap of string fields read by key. A reply whose
 * Success field is "true" saves the account locally, then either tells the game's login listener
 * or shows a real-name or login-success dialog, and closes the registration dialog. Any other
 * Success value shows the reply's Message text in a prompt.
 */
package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

/**
 *手机注册、常规注册时对服务器返回结果的处理
 *
 */
final class RegisterResultHandler extends Handler {
	
	private RegisterDialog dialog;
	
	RegisterResultHandler(RegisterDialog dialog) {
		this.dialog = dialog;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message message) {
		// The wait dialog is hidden first in every case, so it never stays over the prompt or the
		// next dialog.
		if (dialog.waitDialog.isShowing()) {
			dialog.waitDialog.hide();
		}
		// Any exception, such as a ClassCastException from an unexpected obj type, is caught and
		// printed; the registration dialog then stays open with the wait dialog already hidden.
		try {
			switch (message.what) {
				case 0://获取验证码
					Toast.makeText(dialog.getContext(), (String) message.obj,Toast.LENGTH_SHORT).show();
					break;
				case 1://手机注册验证码验证
					HashMap phoneResult = (HashMap) message.obj;
					// Every field is a String, so flags are tested by comparing to the text
					// "true".
					if (((String) phoneResult.get("Success")).equals("true")) {
						String userName = dialog.phoneEditText.getText().toString().trim();
						String password = dialog.passwordEditText.getText().toString();
						// The trimmed phone number becomes the saved user name; the password is
						// saved untrimmed, with the last flag false, unlike the guest case below.
						SdkUtils.saveUserInfo(dialog.getContext(), userName,password, false);//保存用户的帐号密码
						boolean isRealName = ((String) phoneResult.get("isRealName")).equals("true");
						boolean isRealNameBind = ((String) phoneResult.get("isRealNameBind")).equals("true");
						if (isRealName) {//已经实名制
							// A real-named account goes straight to the game's listener; otherwise
							// RealNameDialog gets the bind flag and the account ids.
							dialog.config.getLoginListener().loginSuccess((String) phoneResult.get("PlayerID"),(String) phoneResult.get("Loginname"));
						} else {//未实名制,提示框
							new RealNameDialog(dialog.getContext(), isRealNameBind,(String) phoneResult.get("PlayerID"), (String) phoneResult.get("Loginname")).show();
						}
						// The upload starts whichever branch ran above.
						SdkUtils.startPeriodicUpload(dialog.getContext(), (String) phoneResult.get("PlayerID"));//启动定时更新
						dialog.dismiss();
					} else {
						dialog.createPromptDialog((String) phoneResult.get("Message")).show();
					}
					break;
				case 2://常规注册
					HashMap normalResult = (HashMap) message.obj;
					if (((String) normalResult.get("Success")).equals("true")) {
						String userName = dialog.usernameEditText
								.getText().toString().trim();
						String password = dialog.normalPasswordEditText
								.getText().toString();
						SdkUtils.saveUserInfo(dialog.getContext(),
								userName, password, false);
						boolean isRealName = ((String) normalResult.get("isRealName"))
								.equals("true");
						boolean isRealNameBind = ((String) normalResult.get("isRealNameBind"))
								.equals("true");
						// A login-name registration always ends on LoginSuccessDialog with its
						// guest flag false, and the real-name flags are passed on to it.
						new LoginSuccessDialog(dialog.getContext(), SdkSoapClient
								.getStyleResourceId(dialog.getContext(),
										"AsyxDialogStyle"), false, (String) normalResult
								.get("PlayerID"), (String) normalResult
								.get("Loginname"), isRealName, isRealNameBind)
								.show();
						SdkUtils.startPeriodicUpload(
								dialog.getContext(),
								(String) normalResult.get("PlayerID"));
						dialog.dismiss();
					} else {
						dialog.createPromptDialog((String) normalResult.get("Message")).show();
					}
					break;
				case 3://自动帐号游客模式
					HashMap guestResult = (HashMap) message.obj;
					if (((String) guestResult.get("Success")).equals("true")) {
						// A guest account is saved under the server's Loginname with an empty
						// password and the last flag true.
						SdkUtils.saveUserInfo(dialog.getContext(), (String) guestResult.get("Loginname"), "", true);
						boolean isRealName = ((String) guestResult.get("isRealName")).equals("true");
						boolean isRealNameBind = ((String) guestResult.get("isRealNameBind")).equals("true");
						dialog.dismiss();
						// Only a bound guest account is reported to the game and starts the upload
						// here; an unbound one gets LoginSuccessDialog with its guest flag true.
						if (((String) guestResult.get("isbind")).equals("true")) {//游客帐号已绑定
							dialog.config.getLoginListener().loginSuccess((String) guestResult.get("PlayerID"),(String) guestResult.get("Loginname"));
							SdkUtils.startPeriodicUpload(dialog.getContext(),(String) guestResult.get("PlayerID"));
						} else {
							new LoginSuccessDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(
									dialog.getContext(), "AsyxDialogStyle"), true,
									(String) guestResult.get("PlayerID"),(String) guestResult.get("Loginname"), isRealName,isRealNameBind).show();
						}
					} else {
						dialog.createPromptDialog((String) guestResult.get("Message")).show();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
