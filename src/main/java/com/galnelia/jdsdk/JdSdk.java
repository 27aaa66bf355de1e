/*
 * Public entry point for the game. init stores the activity and keys in the SdkConfig singleton,
 * login installs a result listener and shows the wait dialog, pay stores the order and opens
 * RechargeActivity, and setRoleData uploads role info on a new thread. The other classes read
 * these values back from SdkConfig, so init must run first, and a login must succeed before pay or
 * setRoleData have a player ID to send.
 */
package com.galnelia.jdsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 
 * 类的描述：Sdk对游戏公开的入口：初始化、登录、支付、角色信息
 */
public final class JdSdk {

	private JdSdk() {
	}

	/**
	 * 
	 * 函数功能说明：初始化，保存游戏的三个密钥和渠道号
	 * 
	 * @param activity
	 *            游戏界面
	 * @param cpKey
	 *            CP密钥
	 * @param gameKey
	 *            游戏密钥
	 * @param visitKey
	 *            访问密钥（签名用）
	 */
	public static void init(final Activity activity, final String cpKey, final String gameKey, final String visitKey) {
		SdkConfig config = SdkConfig.getInstance();
		config.setActivity(activity);
		config.setCpKey(cpKey);
		config.setGameKey(gameKey);
		config.setVisitKey(visitKey);
		// 注册时上传的渠道号
		config.setChannelKey(SdkUtils.getChannelName(activity));
	}

	/**
	 * 
	 * 函数功能说明：登录，显示等待框，获取公告后进入登录、注册界面
	 * 
	 * @param listener
	 *            登录结果监听器
	 * @param loadingListener
	 *            等待框关闭监听器，可为null
	 */
	public static void login(final LoginResultListener listener, final LoadingListener loadingListener) {
		final SdkConfig config = SdkConfig.getInstance();
		// The wrapper stores the player ID in config before passing success to the game's
		// listener, so the game's callback already finds it set.
		config.setLoginListener(new LoginResultListener() {
			@Override
			public void loginSuccess(final String playerId, final String loginName) {
				// 订单、余额、角色信息都以此作为PlayerID
				config.setPlayerId(playerId);
				listener.loginSuccess(playerId, loginName);
			}

			@Override
			public void loginFail() {
				listener.loginFail();
			}
		});
		Activity activity = config.getActivity();
		WaitDialog waitDialog = new WaitDialog(activity, SdkSoapClient.getStyleResourceId(activity, "AsyxDialogStyle"));
		if (loadingListener != null) {
			waitDialog.setOnDismissListener(new LoadingDismissListener(loadingListener));
		}
		waitDialog.show();
	}

	/**
	 * 
	 * 函数功能说明：支付，保存订单信息后打开充值界面
	 */
	public static void pay(final String amount, final String orderId, final String extra, final String roleId, final String serverId,
			final String roleName, final String productName, final String productDesc, final String callbackInfo,
			final PayResultListener listener) {
		SdkConfig config = SdkConfig.getInstance();
		config.setAmount(amount);
		config.setOrderId(orderId);
		config.setExtra(extra);
		config.setRoleId(roleId);
		config.setServerId(serverId);
		config.setRoleName(roleName);
		config.setProductName(productName);
		config.setProductDesc(productDesc);
		config.setCallbackInfo(callbackInfo);
		config.setPayResultListener(listener);
		Activity activity = config.getActivity();
		// RechargeActivity reads these fields from config in onCreate, so they must be stored
		// before the activity starts.
		activity.startActivity(new Intent(activity, RechargeActivity.class));
	}

	/**
	 * 
	 * 函数功能说明：上传游戏角色信息到日志服务器
	 * 
	 * @param roleData
	 *            角色信息
	 */
	public static void setRoleData(final RoleData roleData) {
		SdkConfig config = SdkConfig.getInstance();
		// The keys and player ID are read now, on the calling thread, and handed to the task, so
		// later changes to config do not reach this upload.
		new Thread(new RoleDataUploadTask(config.getCpKey(), config.getGameKey(), config.getVisitKey(), config.getPlayerId(), roleData)).start();
	}
}
