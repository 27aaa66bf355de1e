package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：登录结果监听器，由游戏实现
 */
public interface LoginResultListener {
	/**
	 * 登录成功
	 * 
	 * @param playerId
	 *            玩家ID
	 * @param loginName
	 *            登录帐号
	 */
	void loginSuccess(String playerId, String loginName);

	/** 登录失败或取消 */
	void loginFail();
}
