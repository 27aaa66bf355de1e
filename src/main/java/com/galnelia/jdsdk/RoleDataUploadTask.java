/*
 * Sends a role's data to the server for the given keys and player. Every argument is captured at
 * construction, so run needs no further input.
 */
package com.galnelia.jdsdk;

final class RoleDataUploadTask implements Runnable {

	private final String cpKey;
	private final String gameKey;
	private final String visitKey;
	private final String playerId;
	private final RoleData roleData;

	RoleDataUploadTask(String cpKey, String gameKey, String visitKey, String playerId, RoleData roleData) {
		this.cpKey = cpKey;
		this.gameKey = gameKey;
		this.visitKey = visitKey;
		this.playerId = playerId;
		this.roleData = roleData;
	}

	@Override
	public final void run() {
		SdkSoapClient.writeRoleInfo(cpKey, gameKey, visitKey, playerId, roleData);
	}
}
