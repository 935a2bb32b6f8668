/*
 * Stand-in for the game's servers (JJW API, VQS hybrid login, USDK url list / dispatch / push,
 * Testin crash upload): one small HTTP server on 127.0.0.1:80, keeping its state in memory.
 * The host names the code calls reach it through stubs/hosts (-Djdk.net.hosts.file).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StandInServer {

	private static HttpServer server;

	private StandInServer() {
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		JjwApi.register(server);
		JjwUserApi.register(server);
		JjwPayApi.register(server);
		VqsApi.register(server);
		UsdkApi.register(server);
		TestinApi.register(server);
		server.start();
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
