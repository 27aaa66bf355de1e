/*
 * Forwards a dialog's dismissal to a LoadingListener, calling its loadingFinsh method each time
 * the dialog this listener is attached to is dismissed.
 */
package com.galnelia.jdsdk;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnDismissListener {

	private final LoadingListener listener;

	LoadingDismissListener(LoadingListener loadingListener) {
		this.listener = loadingListener;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		this.listener.loadingFinsh();
	}
}
