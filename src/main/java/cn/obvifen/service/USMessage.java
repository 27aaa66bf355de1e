/*
 * Marks the service page inactive by clearing the static USWebView.isActive flag.
 */
package cn.obvifen.service;

/**
 * 客服页状态
 */
public class USMessage {

	/**
	 * 离开客服页时更新状态：客服页不再处于活动状态
	 */
	public static void updateStatus() {
		USWebView.isActive = false;
	}
}
