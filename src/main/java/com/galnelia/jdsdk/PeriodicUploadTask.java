/*
 * Timer task that, on each run, reports the player as online to the server, sending the stored
 * player and device ids, the device model, the OS version and the config keys.
 */
package com.galnelia.jdsdk;

import java.util.TimerTask;

final class PeriodicUploadTask extends TimerTask {

	private final String deviceId;
	private final String playerId;

	PeriodicUploadTask(String playerId, String deviceId) {
		this.playerId = playerId;
		this.deviceId = deviceId;
	}

	@Override
	public final void run() {
		// Keys are read from the config at every run instead of being captured when the task is
		// built.
		SdkConfig config = SdkConfig.getInstance();
		SdkSoapClient.updatePlayersOnline(config.getCpKey(), config.getGameKey(),
				config.getVisitKey(),playerId,SdkUtils.getDeviceModel(),deviceId,SdkUtils.getOsVersion(),"login");
	}
}
