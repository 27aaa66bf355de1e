/*
 * Checks a version endpoint for the current channel. If the server reports a newer version than
 * the app's GameVersion meta-data, it shows a non-cancelable update prompt that leads to
 * DownloadAPK. UpdateTask carries the HTTP call to a background thread and returns the raw
 * response to onResult on the UI thread. Any parse error, missing field or non-1 state means no
 * prompt is shown.
 */
package com.u8.sdk.analytics;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameUpdate {
	private Activity activity;
	
	public GameUpdate(Activity activity){
		this.activity = activity;
	}
	
	public void start(){
		UpdateTask updateTask = new UpdateTask();
		// The channel id comes from the SDK params and becomes the task's only argument.
		updateTask.execute(U8SDK.getInstance().getSDKParams().getString("U8_Channel"));
	}
	
	private class UpdateTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			return getUpdateMsg(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}
	}
	
	private String getUpdateMsg(String channel){
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelID", channel);
		// The signature is an MD5 of "channelID=", then the channel, then the app key. For channel
		// "12", the input is "channelID=12" followed directly by the key.
		params.put("sign", EncryptUtils.md5("channelID="+channel+U8SDK.getInstance().getSDKParams().getString("U8_APPKEY")));
		return U8HttpUtils.httpGet("https://issue.example/user/getGameVersion", params);
	}


	private void onResult(String result){
		try {
			JSONObject data = new JSONObject(result);
			int state = data.getInt("state");
			// Only state 1 with a non-blank packetPath and a higher remote version leads to the
			// prompt.
			if(state == 1){
				JSONObject jsonObject = data.getJSONObject("data");
				final String packagePath = jsonObject.getString("packetPath");
				if(packagePath == null || packagePath.trim().length() <= 0){
					return;
				}
				if(getLocalVersion() < jsonObject.getInt("version")){
					
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);

					alert.setMessage("发现必须更新版本，是否立即更新？");
					alert.setTitle("提示");
					// The positive slot carries the "否" label and exits the app; the negative slot
					// carries "是" and starts the download.
					alert.setPositiveButton("否", new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							U8SDK.getInstance().getContext().finish();
							System.exit(0);
						}
					});
					alert.setNegativeButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							new DownloadAPK(activity, packagePath).start();
						}
					});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
					alertDialog.setCancelable(false);

					// On API 23 and above, storage write permission is requested with code 123
					// while the prompt is open, because DownloadAPK writes to external storage.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						int permissionState = ContextCompat.checkSelfPermission(activity,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if(permissionState != PackageManager.PERMISSION_GRANTED){
							ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int getLocalVersion(){
		int version = 0;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Missing meta-data (a null bundle throws and is caught) or a missing key leaves 0, so
			// any positive remote version counts as newer.
			version = appInfo.metaData.getInt("GameVersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private static final int WRITE_EXTERNAL_STORAGE = 123;
}
