package com.galnelia.jdsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

/**
 *手机注册、常规注册时对服务器返回结果的处理
 *
 */
final class LoginResultHandler extends Handler {
	
	private RegisterDialog dialog;
	
	LoginResultHandler(RegisterDialog dialog) {
		this.dialog = dialog;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message message) {
		if (dialog.waitDialog.isShowing()) {
			dialog.waitDialog.hide();
		}
		try {
			switch (message.what) {
				case 0://获取验证码
					Toast.makeText(dialog.getContext(), (String) message.obj,Toast.LENGTH_SHORT).show();
					break;
				case 1://手机注册验证码验证
					HashMap hashMap = (HashMap) message.obj;
					if (((String) hashMap.get("Success")).equals("true")) {
						String userName = dialog.phoneEditText.getText().toString().trim();
						String password = dialog.passwordEditText.getText().toString();
						SdkUtils.saveUserInfo(dialog.getContext(), userName,password, false);//保存用户的帐号密码
						boolean isRealName = ((String) hashMap.get("isRealName")).equals("true");
						boolean isRealNameBind = ((String) hashMap.get("isRealNameBind")).equals("true");
						if (isRealName) {//已经实名制
							dialog.session.getLoginListener().loginSuccess((String) hashMap.get("PlayerID"),(String) hashMap.get("Loginname"));
						} else {//未实名制,提示框
							new RealNameDialog(dialog.getContext(), isRealNameBind,(String) hashMap.get("PlayerID"), (String) hashMap.get("Loginname")).show();
						}
						SdkUtils.startPeriodicUpload(dialog.getContext(), (String) hashMap.get("PlayerID"));//启动定时更新
						dialog.dismiss();
					} else {
						dialog.createPromptDialog((String) hashMap.get("Message")).show();
					}
					break;
				case 2://常规注册
					HashMap hashMap2 = (HashMap) message.obj;
					if (((String) hashMap2.get("Success")).equals("true")) {
						String userName = dialog.usernameEditText
								.getText().toString().trim();
						String password = dialog.normalPasswordEditText
								.getText().toString();
						SdkUtils.saveUserInfo(dialog.getContext(),
								userName, password, false);
						boolean isRealName = ((String) hashMap2.get("isRealName"))
								.equals("true");
						boolean isRealNameBind = ((String) hashMap2.get("isRealNameBind"))
								.equals("true");
						new LoginSuccessDialog(dialog.getContext(), SdkSoapClient
								.getStyleResourceId(dialog.getContext(),
										"AsyxDialogStyle"), false, (String) hashMap2
								.get("PlayerID"), (String) hashMap2
								.get("Loginname"), isRealName, isRealNameBind)
								.show();
						SdkUtils.startPeriodicUpload(
								dialog.getContext(),
								(String) hashMap2.get("PlayerID"));
						dialog.dismiss();
					} else {
						dialog.createPromptDialog((String) hashMap2.get("Message")).show();
					}
					break;
				case 3://自动帐号游客模式
					HashMap hashMap3 = (HashMap) message.obj;
					if (((String) hashMap3.get("Success")).equals("true")) {
						SdkUtils.saveUserInfo(dialog.getContext(), (String) hashMap3.get("Loginname"), "", true);
						boolean isRealName = ((String) hashMap3.get("isRealName")).equals("true");
						boolean isRealNameBind = ((String) hashMap3.get("isRealNameBind")).equals("true");
						dialog.dismiss();
						if (((String) hashMap3.get("isbind")).equals("true")) {//游客帐号已绑定
							dialog.session.getLoginListener().loginSuccess((String) hashMap3.get("PlayerID"),(String) hashMap3.get("Loginname"));
							SdkUtils.startPeriodicUpload(dialog.getContext(),(String) hashMap3.get("PlayerID"));
						} else {
							new LoginSuccessDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(
									dialog.getContext(), "AsyxDialogStyle"), true,
									(String) hashMap3.get("PlayerID"),(String) hashMap3.get("Loginname"), isRealName,isRealNameBind).show();
						}
					} else {
						dialog.createPromptDialog((String) hashMap3.get("Message")).show();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
