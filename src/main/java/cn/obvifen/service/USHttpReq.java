/*
 * HTTP helpers for the service module: an MD5 hex digest, a URL query-string builder, and a
 * multipart POST that returns the response body as UTF-8 text. Each method catches its own
 * exceptions, logs them under TAG and returns a fallback ("", a partial string, or null) instead
 * of throwing.
 */
package cn.obvifen.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 客服模块的HTTP工具
 */
public class USHttpReq {

	private static final String TAG = USHttpReq.class.getSimpleName();

	/**
	 * @return text的UTF-8字节的MD5，小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so a byte of -1
				// prints as "ff" and every byte gives exactly two digits.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			USMakeLog.e(TAG, "md5: " + e);
			return "";
		}
	}

	/**
	 * @return URL参数串：name=value&...，值经过URL编码
	 */
	public static String genUrlString(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// Only values are URL-encoded and keys go in as given. Pair order follows the
				// map's iteration order, and an exception ends the loop, so the pairs built so far
				// are returned.
				builder.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			USMakeLog.e(TAG, "genUrlString: " + e);
		}
		return builder.toString();
	}

	/**
	 * 以POST方式提交multipart内容
	 * 
	 * @return 服务器的返回内容，失败时为null
	 */
	public static String doRequest(String url, MultipartEntity entity) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// The Content-Type header is taken from the entity so that its multipart boundary
			// matches the body written below.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
			// For an error status HttpURLConnection throws here, which lands in the catch and
			// gives null.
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
			USMakeLog.d(TAG, "doRequest " + body);
			return body;
		} catch (Exception e) {
			USMakeLog.e(TAG, "doRequest: " + e);
			return null;
		}
	}
}
