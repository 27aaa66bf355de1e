/*
 * Click listener that dismisses the PromptDialog it was built with; PromptDialog attaches it to
 * its submit button.
 */
package com.galnelia.jdsdk;

import android.view.View;

final class PromptDismissListener implements View.OnClickListener {

	private PromptDialog dialog;
	
	PromptDismissListener(PromptDialog promptDialog) {
		dialog = promptDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
