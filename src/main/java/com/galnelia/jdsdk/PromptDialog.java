/*
 * Shows a titleless message dialog. It inflates its layout by resource name, shows the given text
 * and gives the user its submit button as the way to close it.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 *弹出窗口（弹窗提示框）
 * 
 */
final class PromptDialog extends Dialog {

	private String message;

	PromptDialog(Context context, int theme, String text) {
		super(context, theme);
		message = text;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkSoapClient.getLayoutResourceId(getContext(),"asyx_user_prompt"));
		Button button = (Button) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_user_prompt_box_submit"));
		TextView textView = (TextView) findViewById(SdkSoapClient
				.getIdResourceId(getContext(), "asyx_user_prompt_box_message"));
		textView.setText(message);
		// Not cancelable, so the back key and outside touches leave it open. The button's
		// PromptDismissListener closes it.
		setCancelable(false);
		button.setOnClickListener(new PromptDismissListener(this));//设置监听器
	}
}
