package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the U8 update service (https://issue.example): /user/getGameVersion answers, for the
 * channel asked about, the released version and the path of its APK (state 1), or state 0 when the
 * sign is missing or not md5("channelID=" + channel + app key); /apk/ serves the APK files it names.
 * Every channel is at version 1 (the installed GameVersion) until a test publishes another one.
 * The APKs are plain bytes made from their name, not signed packages.
 */
public final class UpdateService {

	/** The key the service issued to the game (the app carries it as u8_appkey in strings.xml). */
	static final String APP_KEY = "asyx-u8-appkey";

	private static final Map<String, Integer> versions = new ConcurrentHashMap<String, Integer>();
	private static volatile boolean down;

	private UpdateService() {
	}

	static void register(HttpServer server) {
		server.createContext("/user/getGameVersion", UpdateService::version);
		server.createContext("/apk/", UpdateService::apk);
	}

	/** Releases version for channel. */
	public static void publish(String channel, int version) {
		versions.put(channel, version);
	}

	/** While down, every request answers 503. */
	public static void setDown(boolean isDown) {
		down = isDown;
	}

	/** The bytes served for the APK file name: its name repeated to 20000 bytes. */
	public static byte[] apk(String fileName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] name = fileName.getBytes(StandardCharsets.UTF_8);
		while (out.size() < 20000) {
			out.write(name, 0, Math.min(name.length, 20000 - out.size()));
		}
		return out.toByteArray();
	}

	private static void version(HttpExchange exchange) throws IOException {
		if (down) {
			StandIns.reply(exchange, 503, "text/plain", "service unavailable".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String channel = query.get("channelID");
		String json;
		if (channel == null || channel.isEmpty()) {
			json = "{\"state\":0,\"msg\":\"channelID missing\"}";
		} else if (!md5("channelID=" + channel + APP_KEY).equals(query.get("sign"))) {
			json = "{\"state\":0,\"msg\":\"sign error\"}";
		} else {
			int version = versions.getOrDefault(channel, 1);
			String path = "https://issue.example/apk/" + URLEncoder.encode(channel, "UTF-8") + "_" + version + ".apk";
			json = "{\"state\":1,\"data\":{\"version\":" + version + ",\"packetPath\":\"" + path + "\"}}";
		}
		StandIns.reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void apk(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getRawPath().substring("/apk/".length());
		if (down || !name.matches("[^/]+_\\d+\\.apk")) {
			StandIns.reply(exchange, down ? 503 : 404, "text/plain", new byte[0]);
			return;
		}
		StandIns.reply(exchange, 200, "application/vnd.android.package-archive", apk(name));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
