/*
 * Stand-in for the app's back end, on this machine: serves the files of a folder (the feeds,
 * images and streams that the settings point at) and keeps the push registrations.
 *
 *   java stubs/server/StubServer.java <folder> [port]     (port 18080 by default)
 *
 * GET /path                  the file under the folder, 404 when missing
 * POST /push/save            form fields device_id, band_id, token: adds that registration
 * POST /push/delete          the same fields: removes it (400 without a token on both)
 * GET /push/registrations    the registrations, one "device_id band_id token" line each
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		start(new File(args[0]), port);
		System.out.println("Stub server on http://localhost:" + port + "/ serving " + args[0]);
	}

	public static HttpServer start(File folder, int port) throws IOException {
		Map<String, String> registrations = new TreeMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
			send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		server.createContext("/push/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/push/registrations")) {
				StringBuilder list = new StringBuilder();
				synchronized (registrations) {
					registrations.values().forEach(line -> list.append(line).append('\n'));
				}
				send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String token = form.get("token");
			boolean save = path.equals("/push/save");
			if (!"POST".equals(exchange.getRequestMethod()) || !(save || path.equals("/push/delete"))) {
				send(exchange, 404, new byte[0]);
			} else if (token == null || token.isEmpty()) {
				send(exchange, 400, "token missing".getBytes(StandardCharsets.UTF_8));
			} else {
				String registration = form.get("device_id") + " " + form.get("band_id") + " " + token;
				synchronized (registrations) {
					if (save) {
						registrations.put(token, registration);
					} else {
						registrations.remove(token);
					}
				}
				System.out.println((save ? "registered: " : "unregistered: ") + registration);
				send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
