package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：支付结果监听器，由游戏实现
 */
public interface PayResultListener {
	/** 支付成功 */
	void paySuccess();
}
