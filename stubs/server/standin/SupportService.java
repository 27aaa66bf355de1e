package standin;

import com.sun.net.httpserver.HttpServer;

// SKELETON: to be written
public final class SupportService {
	static void register(HttpServer server) {
	}
}
