package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galnelia.jdsdk.JdSdk;
import com.galnelia.jdsdk.LoginResultListener;
import com.ralrelin.lyj.asyx.R;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.analytics.GameUpdate;

/**
 * The game's launcher activity. The Cocos2d-x engine and the Lua scripts are not part of this
 * project, so it extends Activity and only starts the Java side: the SDK's init and login, and
 * the forced update check.
 */
public class AppActivity extends Activity {

	private static final String TAG = "AppActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDKParams params = new SDKParams();
		params.put("U8_Channel", getString(R.string.u8_channel));
		params.put("U8_APPKEY", getString(R.string.u8_appkey));
		U8SDK.getInstance().init(this, params);

		JdSdk.init(this, getString(R.string.asyx_app_id), getString(R.string.asyx_token), getString(R.string.asyx_user_name));
		JdSdk.login(new LoginResultListener() {
			@Override
			public void loginSuccess(String playerId, String loginName) {
				Log.i(TAG, "loginSuccess " + playerId + " " + loginName);
			}

			@Override
			public void loginFail() {
				Log.i(TAG, "loginFail");
			}
		}, null);

		new GameUpdate(this).start();
	}
}
