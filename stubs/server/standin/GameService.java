package standin;

import com.sun.net.httpserver.HttpServer;

// SKELETON: to be written
public final class GameService {
	static void register(HttpServer server) {
	}
}
