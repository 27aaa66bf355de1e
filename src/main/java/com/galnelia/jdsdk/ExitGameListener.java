package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：退出游戏监听器，由游戏实现
 */
public interface ExitGameListener {
}
