package com.galnelia.jdsdk;

final class RoleDataUploadTask implements Runnable {

	private final String userId;
	private final String sessionToken;
	private final String serverId;
	private final String channelId;
	private final RoleData roleData;

	RoleDataUploadTask(String userId2, String sessionToken2, String serverId2, String channelId2, RoleData data) {
		userId = userId2;
		sessionToken = sessionToken2;
		serverId = serverId2;
		channelId = channelId2;
		roleData = data;
	}

	@Override
	public final void run() {
		SdkSoapClient.writeRoleInfo(userId, sessionToken, serverId, channelId, roleData);
	}
}
