package standin;

import com.sun.net.httpserver.HttpServer;

// SKELETON: to be written
public final class UpdateService {
	static void register(HttpServer server) {
	}
}
