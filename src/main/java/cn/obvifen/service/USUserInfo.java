/*
 * Holds one shared, mutable static map whose seventeen keys are set to "" when the class loads, so
 * reads of those keys find "" until the game stores a value.
 */
package cn.obvifen.service;

import java.util.HashMap;

/**
 * 客服页所需的玩家与设备信息，由游戏填写；未填写的值为""。
 */
public class USUserInfo {

	public static HashMap<String, String> m_params = new HashMap<String, String>();

	static {
		String[] keys = { "gameid", "pid", "ditchid", "serverid", "roleid", "uid", "username", "level", "charge", "vip", "sdkver", "cp",
				"device", "systemver", "imei", "mac", "key" };
		for (String key : keys) {
			m_params.put(key, "");
		}
	}
}
