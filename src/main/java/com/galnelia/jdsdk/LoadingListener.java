package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：加载（等待）框结束监听器，由游戏实现
 */
public interface LoadingListener {
	/** 等待框已关闭 */
	void loadingFinsh();
}
