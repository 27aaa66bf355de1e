package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written
final class RealNameDialog extends Dialog {

	RealNameDialog(final Context context, final boolean isRealNameBind, final String playerId, final String loginName) {
		super(context);
	}
}
