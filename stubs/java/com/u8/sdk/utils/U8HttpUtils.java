package com.u8.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Small replacement for the U8 framework's U8HttpUtils: a real HTTP(S) GET.
 */
public class U8HttpUtils {

	/** @return the body of url?params (URL-encoded), or null when the request fails */
	public static String httpGet(String url, Map<String, String> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			// InputStream.readAllBytes only exists from Android 13 on
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, len);
			}
			String body = bytes.toString("UTF-8");
			in.close();
			connection.disconnect();
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
