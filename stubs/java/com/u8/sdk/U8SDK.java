package com.u8.sdk;

import android.app.Activity;

/**
 * Small replacement for the U8 framework's U8SDK (not served by any registry): holds the game's
 * Activity and its params, which the start hands in with init.
 */
public class U8SDK {

	private static final U8SDK instance = new U8SDK();

	private Activity context;
	private SDKParams params = new SDKParams();

	public static U8SDK getInstance() {
		return instance;
	}

	public void init(Activity context, SDKParams params) {
		this.context = context;
		this.params = params;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return params;
	}
}
