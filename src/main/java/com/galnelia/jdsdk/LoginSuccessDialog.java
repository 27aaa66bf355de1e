package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written
final class LoginSuccessDialog extends Dialog {

	LoginSuccessDialog(final Context context, final int theme, final boolean isGuest, final String playerId, final String loginName,
			final boolean isRealName, final boolean isRealNameBind) {
		super(context, theme);
	}
}
