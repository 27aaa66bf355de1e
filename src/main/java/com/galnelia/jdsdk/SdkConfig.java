package com.galnelia.jdsdk;

import android.app.Activity;

/**
 * 
 * 类的描述：Sdk配置信息单例类
 */
final class SdkConfig {
	/** 单例实例 */
	private static SdkConfig instance = null;

	/** 游戏角色ID */
	private String roleId;
	/** 游戏区服ID */
	private String serverId;
	/** 访问密钥（签名用） */
	private String visitKey;
	/** 游戏密钥 */
	private String gameKey;
	/** CP密钥 */
	private String cpKey;
	/** 渠道号 */
	private String channelKey = null;
	/** 玩家ID */
	private String playerId;
	/** 商品类型 */
	private String productId;
	/** 支付金额 */
	private String amount;
	/** 订单号 */
	private String orderId;
	/** 通知地址 */
	private String notifyUrl;
	/** 扩展参数 */
	private String extra;
	/** Activity的应用环境 */
	private Activity activity;

	/** 用于返回支付结果 */
	private PayResultListener payResultListener;
	/** 用于返回登录结果 */
	private LoginResultListener loginListener;
	/** 用于返回退出结果 */
	private ExitGameListener exitGameListener;

	/**
	 * 
	 * 函数功能说明：获取单例实例
	 * 
	 * @return
	 */
	static SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	/**
	 * 
	 * 函数功能说明：单例私有构造函数
	 * 
	 */
	private SdkConfig() {
		super();
	}

	/**
	 * 
	 * 函数功能说明：设置活动组件的应用环境
	 * 
	 * @param activity
	 *            界面
	 */
	final void setActivity(final Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param exitGameListener
	 *            the exitGameListener to set
	 */
	final void setExitGameListener(final ExitGameListener exitGameListener) {
		this.exitGameListener = exitGameListener;
	}

	/**
	 * @param loginListener
	 *            the loginListener to set
	 */
	final void setLoginListener(final LoginResultListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * @param payResultListener
	 *            the payResultListener to set
	 */
	final void setPayResultListener(final PayResultListener payResultListener) {
		this.payResultListener = payResultListener;
	}

	/**
	 * @param roleId
	 *            the roleId to set
	 */
	final void setRoleId(final String roleId) {
		this.roleId = roleId;
	}

	/**
	 * @return the roleId
	 */
	final String getRoleId() {
		return roleId;
	}

	/**
	 * @param serverId
	 *            the serverId to set
	 */
	final void setServerId(final String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the serverId
	 */
	final String getServerId() {
		return serverId;
	}

	/**
	 * @param visitKey
	 *            the visitKey to set
	 */
	final void setVisitKey(final String visitKey) {
		this.visitKey = visitKey;
	}

	/**
	 * @return the visitKey
	 */
	public final String getVisitKey() {
		return visitKey;
	}

	/**
	 * @param gameKey
	 *            the gameKey to set
	 */
	final void setGameKey(final String gameKey) {
		this.gameKey = gameKey;
	}

	/**
	 * @return the gameKey
	 */
	final String getGameKey() {
		return gameKey;
	}

	/**
	 * @param cpKey
	 *            the cpKey to set
	 */
	final void setCpKey(final String cpKey) {
		this.cpKey = cpKey;
	}

	/**
	 * @return the cpKey
	 */
	public final String getCpKey() {
		return cpKey;
	}

	/**
	 * @param channelKey
	 *            the channelKey to set
	 */
	final void setChannelKey(final String channelKey) {
		this.channelKey = channelKey;
	}

	/**
	 * @return the activity
	 */
	final Activity getActivity() {
		return activity;
	}

	/**
	 * @param playerId
	 *            the playerId to set
	 */
	final void setPlayerId(final String playerId) {
		this.playerId = playerId;
	}

	/**
	 * @return the loginListener
	 */
	final LoginResultListener getLoginListener() {
		return loginListener;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public final void setProductId(final String productId) {
		this.productId = productId;
	}

	/**
	 * @return the channelKey
	 */
	final String getChannelKey() {
		return channelKey;
	}

	/**
	 * @param amount
	 *        		 the amount to set
	 */
	final void setAmount(final String amount) {
		// 按格式化后的数值保存金额
		try {
			this.amount = String.format("", Float.valueOf(amount));
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
	}

	/**
	 * @return the playerId
	 */
	final String getPlayerId() {
		return playerId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	final void setOrderId(final String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the productId
	 */
	public final String getProductId() {
		return productId;
	}

	/**
	 * @param notifyUrl
	 *            the notifyUrl to set
	 */
	final void setNotifyUrl(final String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * @return the amount
	 */
	final String getAmount() {
		return amount;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	final void setExtra(final String extra) {
		this.extra = extra;
	}

	/**
	 * @return the orderId
	 */
	final String getOrderId() {
		return orderId;
	}

	/** 游戏角色名称 */
	private String roleName;
	/** 支付商品名称 */
	private String productName;
	/** 商品描述信息 */
	private String productDesc;
	/** 商品回传参数 */
	private String callbackInfo;

	/**
	 * @param roleName
	 *            the roleName to set
	 */
	public final void setRoleName(final String roleName) {
		this.roleName = roleName;
	}

	/**
	 * @return the notifyUrl
	 */
	final String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public final void setProductName(final String productName) {
		this.productName = productName;
	}

	/**
	 * @return the extra
	 */
	final String getExtra() {
		return extra;
	}

	/**
	 * @param productDesc
	 *            the productDesc to set
	 */
	public final void setProductDesc(final String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * @return the payResultListener
	 */
	final PayResultListener getPayResultListener() {
		return payResultListener;
	}

	/**
	 * @param callbackInfo
	 *            the callbackInfo to set
	 */
	public final void setCallbackInfo(final String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	/**
	 * @return the exitGameListener
	 */
	final ExitGameListener getExitGameListener() {
		return exitGameListener;
	}

	/**
	 * @return the roleName
	 */
	public final String getRoleName() {
		return roleName;
	}

	/**
	 * @return the productName
	 */
	public final String getProductName() {
		return productName;
	}

	/**
	 * @return the productDesc
	 */
	public final String getProductDesc() {
		return productDesc;
	}

	/**
	 * @return the callbackInfo
	 */
	public final String getCallbackInfo() {
		return callbackInfo;
	}
}
