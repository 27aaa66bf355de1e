/*
 * Collects a phone number, the old and new passwords and an SMS code for a password change, and
 * validates them on the UI thread before handing the work to background threads. Submit shows the
 * wait dialog and starts ChangePasswordTask, which posts its result back through handler. The SMS
 * button starts a one-second Timer that drives ChangePasswordCountdownHandler and also starts
 * SmsRequestTask. Several fields are package-visible so these helper classes can read config,
 * handler, the edits and the countdown state. onCreate must run before any click or dismiss,
 * because it creates the views, the wait dialog and the handler.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

final class ChangePasswordDialog extends Dialog implements View.OnClickListener {
	/**
	 * Starts at 60 in the constructor, which fits easily in a byte (maximum 127).
	 */
	byte countdownSeconds;
	SdkConfig config;
	private Button submitButton;
	private Button closeButton;
	Button smsButton;
	EditText usernameEdit;
	private EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private EditText smsCodeEdit;
	/**
	 * Gate for the SMS button: true at construction, set to false when a countdown starts, and
	 * while it is false SMS taps are ignored.
	 */
	boolean smsAllowed;
	/**
	 * A new daemon Timer is created for each accepted SMS request.
	 */
	Timer countdownTimer;
	ChangePasswordHandler handler;
	/**
	 * Modal spinner built once in onCreate and reused for every submit.
	 */
	Dialog waitDialog;

	ChangePasswordDialog(final Context context, final int themeResId) {
		super(context, themeResId);
		this.smsAllowed = true;
		this.countdownSeconds = 60;
		this.config = SdkConfig.getInstance();
	}

	/**
	 * Shared helper used for every validation and network message, so they all use the same dialog
	 * style.
	 */
	final PromptDialog createMessageDialog(final String message) {
		return new PromptDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxDialogStyle"), message);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// The wait dialog is a separate window, so it is closed here too and does not stay on
		// screen after this dialog goes away.
		this.waitDialog.dismiss();
	}

	@Override
	public final void onClick(final View v) {
		if (v.getId() == this.closeButton.getId()) {
			// The login dialog is shown before this one is dismissed, so the user goes straight
			// back to login.
			new LoginDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxWindowStyle")).show();
			dismiss();
		} else {
			if (v.getId() == this.submitButton.getId()) {
				// Checks run in order (phone, old password, new password, code, network), and the
				// first failure shows its message and returns, so only one prompt appears at a
				// time. Values are trimmed, so input made only of spaces counts as empty.
				final String phone = this.usernameEdit.getText().toString().trim();
				if (phone.length() == 0) {
					createMessageDialog("请输入你所需要修改密码的手机号！").show();
					return;
				}
				final String oldPassword = this.oldPasswordEdit.getText().toString().trim();
				if (oldPassword.length() == 0) {
					createMessageDialog("请输入旧密码！").show();
					return;
				}
				final String newPassword = this.newPasswordEdit.getText().toString().trim();
				if (newPassword.length() == 0) {
					createMessageDialog("请输入新密码！").show();
					return;
				}
				final String smsCode = this.smsCodeEdit.getText().toString().trim();
				if (smsCode.length() == 0) {
					createMessageDialog("请输入验证码！").show();
					return;
				}
				if (!SdkUtils.isNetworkAvailable(getContext())) {
					createMessageDialog("亲,网络好像不通啊...").show();
					return;
				}
				((TextView) this.waitDialog.findViewById(SdkSoapClient.getIdResourceId(getContext(), "id_wait_progressbar_message"))).setText("请稍后...");
				this.waitDialog.show();
				// The request runs on a plain thread, and its outcome comes back as a message with
				// what 1 on handler.
				new Thread(new ChangePasswordTask(this, phone, oldPassword, newPassword, smsCode)).start();
			} else {
				// Taps on any other view are ignored.
				if (v.getId() != this.smsButton.getId()) {
					return;
				}
				final String phone = this.usernameEdit.getText().toString().trim();
				if (phone.length() == 0) {
					createMessageDialog("请输入手机号码！").show();
					return;
				}
				// Only the SMS path checks the phone number's format; submit only checks that it
				// is not empty.
				if (!SdkUtils.isValidPhone(phone)) {
					createMessageDialog("请输入正确的手机号码！").show();
					return;
				}
				if (!SdkUtils.isNetworkAvailable(getContext())) {
					createMessageDialog("亲,网络好像不通啊...").show();
					return;
				}
				// Ignore taps while a countdown is still running
				if (!this.smsAllowed) {
					return;
				}
				// Cleared before the timer and request start, so repeated taps during this request
				// are dropped by the check above.
				this.smsAllowed = false;
				final ChangePasswordCountdownHandler countdownHandler = new ChangePasswordCountdownHandler(this);
				final ChangePasswordCountdownTask task = new ChangePasswordCountdownTask(countdownHandler);
				// Passing true makes the timer thread a daemon, so it does not keep the process
				// alive. The first tick runs at once and later ticks follow every 1000 ms.
				this.countdownTimer = new Timer(true);
				this.countdownTimer.schedule(task, 0L, 1000L);
				// The SMS request runs on its own thread while the countdown ticks.
				new Thread(new SmsRequestTask(this, phone)).start();
			}
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A no-title window must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_change_password"));
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The window is a square whose side is 90% of the shorter screen side. For example,
		// 1920x1080 gives 1080*0.9 = 972, so the window is 972x972 in either orientation.
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			attributes.width = (int) (displayMetrics.heightPixels * 0.9f);
			attributes.height = (int) (displayMetrics.heightPixels * 0.9f);
		} else {
			attributes.width = (int) (displayMetrics.widthPixels * 0.9f);
			attributes.height = (int) (displayMetrics.widthPixels * 0.9f);
		}
		getWindow().setAttributes(attributes);
		getWindow().getAttributes().dimAmount = 0.0f;
		// Back cannot dismiss the dialog; the close button is the only way out.
		setCancelable(false);
		(this.closeButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_password_close"))).setOnClickListener(this);
		(this.submitButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_submit"))).setOnClickListener(this);
		(this.smsButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_sms"))).setOnClickListener(this);
		this.usernameEdit = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_username"));
		this.oldPasswordEdit = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_old_password"));
		this.newPasswordEdit = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_new_password"));
		this.smsCodeEdit = (EditText) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_change_sms_code"));
		(this.waitDialog = new Dialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxDialogStyle"))).setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_wait_progressdialog"));
		this.waitDialog.setCancelable(false);
		// Created last, in onCreate, so it exists before any click can start ChangePasswordTask,
		// which sends to it.
		this.handler = new ChangePasswordHandler(this);
	}
}
