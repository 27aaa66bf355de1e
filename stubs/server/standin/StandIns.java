package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the servers that can't be had here, on this machine only: HTTPS on port 443
 * (the game service at ws/log.gamesdk.example, the update service at issue.example, the support
 * service at sdk.support.example), and the device's Android Keystore (KeyStoreStandIn). The host
 * names reach them through stubs/hosts, and the certificate is stubs/standin.p12, also the JVM's
 * trust store; both are handed to the JVM as settings. Under Robolectric, start them from a test method or @Before, not
 * from @BeforeClass: before Robolectric has set up its security provider the first TLS handshake fails.
 */
public final class StandIns {

	private static HttpsServer https;

	private StandIns() {
	}

	/** Starts the stand-ins once per JVM. */
	public static synchronized void start() throws Exception {
		if (https != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		// bound where the hosts file points the names: 127.0.0.1 unless another hosts file is given
		InetAddress address = InetAddress.getByName("ws.gamesdk.example");
		https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.setExecutor(Executors.newCachedThreadPool());
		GameService.register(https);
		UpdateService.register(https);
		SupportService.register(https);
		https.start();

		KeyStoreStandIn.install();
	}

	/** Sends a whole reply. */
	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
