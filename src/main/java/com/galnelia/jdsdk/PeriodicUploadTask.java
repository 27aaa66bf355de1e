package com.galnelia.jdsdk;

import java.util.TimerTask;

final class PeriodicUploadTask extends TimerTask {

	private final String channel;
	private final String loginName;

	PeriodicUploadTask(String loginName, String channel) {
		this.loginName = loginName;
		this.channel = channel;
	}

	@Override
	public final void run() {
		SdkConfig preferences = SdkConfig.getInstance();
		SdkSoapClient.updatePlayersOnline(preferences.getAppId(), preferences.getToken(),
				preferences.getUserName(),loginName,SdkUtils.getDeviceModel(),channel,SdkUtils.getOsVersion(),"login");
	}
}
