package com.galnelia.jdsdk;

final class RoleDataUploadTask implements Runnable {

	private final String userId;
	private final String sessionToken;
	private final String serverId;
	private final String channelId;
	private final RoleData roleData;

	RoleDataUploadTask(String userId, String sessionToken, String serverId, String channelId, RoleData roleData) {
		this.userId = userId;
		this.sessionToken = sessionToken;
		this.serverId = serverId;
		this.channelId = channelId;
		this.roleData = roleData;
	}

	@Override
	public final void run() {
		SdkSoapClient.writeRoleInfo(userId, sessionToken, serverId, channelId, roleData);
	}
}
