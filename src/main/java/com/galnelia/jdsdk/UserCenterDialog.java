package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written
final class UserCenterDialog extends Dialog {

	UserCenterDialog(final Context context, final int theme) {
		super(context, theme);
	}
}
