package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written
final class InfoDialog extends Dialog {

	InfoDialog(final Context context, final int theme) {
		super(context, theme);
	}
}
