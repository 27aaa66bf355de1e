package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the customer-service support server (https://sdk.support.example): its log upload
 * /api/post.php takes a multipart/form-data POST and keeps the file part "uploadfile" and the query
 * of the last upload, for the tests to read.
 */
public final class SupportService {

	private static volatile String lastQuery;
	private static volatile byte[] lastFile;

	private SupportService() {
	}

	static void register(HttpServer server) {
		server.createContext("/api/post.php", SupportService::upload);
	}

	/** @return the query of the last upload that carried "uploadfile", or null */
	public static String lastQuery() {
		return lastQuery;
	}

	/** @return the bytes of the last uploaded "uploadfile" part, or null */
	public static byte[] lastFile() {
		return lastFile;
	}

	private static void upload(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		byte[] file = null;
		if (at >= 0 && "POST".equals(exchange.getRequestMethod()) && type.startsWith("multipart/form-data")) {
			file = part(body, type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim(), "uploadfile");
		}
		if (file == null) {
			StandIns.reply(exchange, 400, "text/plain", "no uploadfile".getBytes(StandardCharsets.UTF_8));
			return;
		}
		lastQuery = exchange.getRequestURI().getRawQuery();
		lastFile = file;
		StandIns.reply(exchange, 200, "text/plain", ("OK " + file.length).getBytes(StandardCharsets.UTF_8));
	}

	/** The content of the part named name in a multipart body, or null. */
	private static byte[] part(byte[] body, String boundary, String name) {
		// ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int headersStart = start + delimiter.length() + 2;
			int headersEnd = text.indexOf("\r\n\r\n", headersStart);
			int next = text.indexOf("\r\n" + delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				return null;
			}
			if (text.substring(headersStart, headersEnd).contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headersEnd + 4, next);
			}
			start = next + 2;
		}
		return null;
	}
}
