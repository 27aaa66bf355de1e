/*
 * Provides a registration dialog with two tabs, phone-number sign-up with an SMS code and plain
 * username sign-up, plus buttons to switch to login or to close. onCreate must run first: it finds
 * every view, routes their clicks to this dialog's onClick and builds the wait dialog that submit
 * and dismiss use. Each request runs on its own thread (SmsCodeRequest, PhoneRegisterRequest or
 * UsernameRegisterRequest) and posts its result to a RegisterResultHandler bound to this dialog.
 * An SMS request also starts a one-second Timer and clears smsIdle, so no second code can be
 * requested until smsIdle is true again.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *常规注册、手机号码注册界面
 * 
 */
final class RegisterDialog extends Dialog implements View.OnClickListener {

	private Button phoneTabButton;
	private Button normalTabButton;
	private LinearLayout phoneLayout;
	private LinearLayout normalLayout;
	private Button loginButton;
	private Button closeButton;
	/** 手机号框  */
	EditText phoneEditText;
	/** 手机注册获取验证码  */
	Button smsButton;
	/** 手机注册密码  */
	EditText passwordEditText;
	private EditText smsCodeEditText;
	private Button submitButton;
	/** 常规注册的帐号框  */
	EditText usernameEditText;
	/** 常规注册的密码框  */
	EditText normalPasswordEditText;
	/**
	 * A non-cancelable progress dialog, created in onCreate. It is shown during submits and closed
	 * together with this dialog.
	 */
	Dialog waitDialog;
	/**
	 * The shared SDK config, read for the keys, the activity and the login listener.
	 */
	SdkConfig config;

	/*标志变量是否可以获取验证码 True 可获取*/
	boolean smsIdle = true;
	/**
	 * Timer for the SMS countdown. It is null when none is running, and dismiss cancels it.
	 */
	Timer smsTimer;
	byte smsCountdown = 60;

	RegisterDialog(Context context, int theme) {
		super(context, theme);
		config=SdkConfig.getInstance();
	}

	/**
	 * Builds a prompt with the AsyxDialogStyle theme, looked up by name, but does not show it;
	 * callers call show().
	 */
	final PromptDialog createPromptDialog(String message) {
		int id = SdkSoapClient.getStyleResourceId(getContext(),
				"AsyxDialogStyle");
		return new PromptDialog(getContext(), id, message);
	}

	/**
	 * Sets the wait dialog's message view, found by resource name, then shows the dialog. It needs
	 * onCreate to have built waitDialog first.
	 */
	private void showWaitDialog(String message) {
		TextView textView = (TextView) waitDialog.findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "id_wait_progressbar_message"));
		textView.setText(message);
		waitDialog.show();
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		waitDialog.dismiss();
		if (smsTimer != null) {
			smsTimer.cancel();
			smsTimer = null;
		}
	}

	@Override
	public final void onClick(View view) {
		// A tab switch only acts when its layout is hidden. The active tab's text turns blue
		// (82,177,245), the other tab's turns grey (180,183,185), and the two layouts swap
		// visibility.
		if (view.getId() == phoneTabButton.getId()) {//手机号注册
			if (phoneLayout.getVisibility() != View.VISIBLE) {
				phoneTabButton.setTextColor(Color.rgb(82,177,245));
				normalTabButton.setTextColor(Color.rgb(180,183,185));
				phoneLayout.setVisibility(View.VISIBLE);
				normalLayout.setVisibility(View.GONE);
			}
		} else if (view.getId() == normalTabButton.getId()) {//常规注册
			if (normalLayout.getVisibility() != View.VISIBLE) {
				phoneTabButton.setTextColor(Color.rgb(180,183,185));
				normalTabButton.setTextColor(Color.rgb(82,177,245));
				phoneLayout.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
			}
		} else if (view.getId() == loginButton.getId()) {//登录
			// Opens the login dialog on the config's activity with the AsyxWindowStyle theme, then
			// dismisses this dialog.
			new LoginDialog(config.getActivity(), SdkSoapClient
					.getStyleResourceId(config.getActivity(),
							"AsyxWindowStyle")).show();
			this.dismiss();
		} else if (view.getId() == closeButton.getId()) {//关闭按钮
			// Closing without registering reports a login failure to the game's listener.
			this.dismiss();
			config.getLoginListener().loginFail();
		} else if (view.getId() == smsButton.getId()) {//获取验证码
			String phoneNumber = phoneEditText.getText().toString().trim();
			// Checks run in order: empty phone, bad format, then no network. Each failure shows a
			// prompt and starts nothing.
			if (phoneNumber.length() == 0) {
				createPromptDialog("请输入手机号码！").show();
			} else if (!SdkUtils.isValidPhone(phoneNumber)) {
				createPromptDialog("请输入正确的手机号码！").show();
			} else if (SdkUtils.isNetworkAvailable(getContext())) {
				if(smsIdle){//如果倒计时结束,可以重新获取验证码
					// Cleared before anything starts, so any tap while it is false is ignored
					// silently.
					smsIdle = false;			
					RegisterCountdownHandler handler = new RegisterCountdownHandler(this);
					RegisterCountdownTask timerTask = new RegisterCountdownTask(handler);
					// Daemon timer, so it does not keep the process alive. The task fires at once
					// and then every 1000 ms.
					smsTimer = new Timer(true);
					smsTimer.schedule(timerTask, 0, 1000);
					RegisterResultHandler resultHandler = new RegisterResultHandler(this);
					// The code request runs off the UI thread, and its reply comes back through
					// the result handler.
					new Thread(new SmsCodeRequest(this, phoneNumber, resultHandler)).start();
				}
			} else {
				createPromptDialog("亲,网络好像不通啊...").show();
			}
		} else if (view.getId() == submitButton.getId()) {//提交
			// Both sign-up paths need a channel key, so it is checked before any field.
			if(config.getChannelKey()==null){
				createPromptDialog("groupId异常！").show();
			} else if (phoneLayout.getVisibility() == View.VISIBLE) {//如果是手机号码注册
				String phoneNumber = phoneEditText.getText().toString().trim();
				if (phoneNumber.length() == 0) {
					createPromptDialog("请输入手机号码！").show();
				} else if (!SdkUtils.isValidPhone(phoneNumber)) {
					createPromptDialog("请输入正确的手机号码！").show();
				} else {
					// The password is not trimmed, so spaces count; only an empty password is
					// rejected.
					String password = passwordEditText.getText().toString();
					if (password.length() == 0) {
						createPromptDialog("请输入密码！").show();
					} else {
						String phoneCode = smsCodeEditText.getText().toString();
						// The code must be exactly six digits and nothing else. For example,
						// 123456 passes, while 12345 and " 123456" fail, because this field is not
						// trimmed.
						Matcher matcher = Pattern.compile("\\d{6}").matcher(
								phoneCode);
						if (!matcher.matches()) {
							createPromptDialog("请输入6位有效验证码！").show();
						} else if (SdkUtils.isNetworkAvailable(getContext())) {
							// The wait dialog is shown before the thread starts, and dismiss also
							// closes it.
							showWaitDialog("提交中...");
							RegisterResultHandler handler = new RegisterResultHandler(this);
							new Thread(new PhoneRegisterRequest(this,
									phoneNumber, password, phoneCode, handler))
									.start();
						} else {
							createPromptDialog("亲,网络好像不通啊...").show();
						}
					}
				}
			} else {//常规注册
				// The username is trimmed and the password is not. Neither is checked for format,
				// only for being empty.
				String username = usernameEditText.getText().toString().trim();
				if (username.length() == 0) {
					createPromptDialog("请输入注册账号！").show();
				} else {
					String password = normalPasswordEditText.getText()
							.toString();
					if (password.length() == 0) {
						createPromptDialog("请设置密码！").show();
					} else if (SdkUtils.isNetworkAvailable(getContext())) {
						showWaitDialog("提交中...");
						RegisterResultHandler handler = new RegisterResultHandler(this);
						new Thread(new UsernameRegisterRequest(this, username,
								password, handler)).start();
					} else {
						createPromptDialog("亲,网络好像不通啊...").show();
					}
				}
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(),
				"asyx_login_register"));
		// Sizes the window as a square of 90% of the shorter screen side. For example, 1920x1080
		// in landscape gives 0.9 × 1080 = 972, so the window is 972x972.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (dm.widthPixels > dm.heightPixels) {
			lp.width = (int) (dm.heightPixels * 0.9F);
			lp.height = (int) (dm.heightPixels * 0.9F);
		} else {
			lp.width = (int) (dm.widthPixels * 0.9F);
			lp.height = (int) (dm.widthPixels * 0.9F);
		}
		getWindow().setAttributes(lp);
		getWindow().getAttributes().dimAmount = 0.0F;
		// Not cancelable, so the back key does nothing. The close button is the way out, and it
		// reports loginFail.
		setCancelable(false);
		// Views are found by id names resolved through SdkSoapClient, so these names must match
		// the asyx_login_register layout.
		phoneTabButton = (Button) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_registered_phone_button"));
		normalTabButton = (Button) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_registered_normal_button"));
		phoneLayout = (LinearLayout) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_registered_phone_layout"));
		normalLayout = (LinearLayout) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_registered_normal_layout"));
		loginButton = (Button) findViewById(SdkSoapClient.getIdResourceId(
				getContext(), "asyx_registered_login"));

		phoneTabButton.setOnClickListener(this);
		normalTabButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		closeButton = (Button) findViewById(SdkSoapClient.getIdResourceId(
				getContext(), "asyx_registered_close"));
		closeButton.setOnClickListener(this);

		smsButton = (Button) findViewById(SdkSoapClient.getIdResourceId(
				getContext(), "asyx_registered_sms"));
		smsButton.setOnClickListener(this);

		submitButton = (Button) findViewById(SdkSoapClient.getIdResourceId(
				getContext(), "asyx_registered_submit"));
		submitButton.setOnClickListener(this);

		phoneEditText = (EditText) findViewById(SdkSoapClient.getIdResourceId(
				getContext(), "asyx_registered_phonenumber"));
		passwordEditText = (EditText) findViewById(SdkSoapClient
				.getIdResourceId(getContext(),
						"asyx_registered_mobile_password"));
		smsCodeEditText = (EditText) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_registered_sms_code"));
		usernameEditText = (EditText) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_registered_username"));
		normalPasswordEditText = (EditText) findViewById(SdkSoapClient
				.getIdResourceId(getContext(),
						"asyx_registered_normal_password"));

		// The wait dialog is built once here. showWaitDialog fills in its message, and dismiss
		// closes it.
		waitDialog = new Dialog(getContext(), SdkSoapClient
				.getStyleResourceId(getContext(), "AsyxDialogStyle"));
		waitDialog.setContentView(SdkSoapClient.getLayoutResourceId(
				getContext(), "asyx_wait_progressdialog"));
		waitDialog.setCancelable(false);
	}
}
