package com.u8.sdk;

import java.util.HashMap;

/**
 * Small replacement for the U8 framework's params object: named string values.
 */
public class SDKParams {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getString(String key) {
		return values.get(key);
	}
}
