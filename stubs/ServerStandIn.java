// Stand-in for the app's server and its ad service, on this machine; not the real service.
// Start it from the project's root: java stubs/ServerStandIn.java (the README says what it answers).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class ServerStandIn {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8024), 0);
		server.createContext("/authenticate", exchange -> {
			Map<String, String> form = form(exchange);
			String pair = form.get("username") + " " + form.get("password");
			boolean known = Files.readAllLines(Path.of("stubs/users.txt")).contains(pair);
			reply(exchange, known ? "{\"status\":true}" : "invalid");
		});
		server.createContext("/datacapture", exchange -> {
			Map<String, String> form = form(exchange);
			String line = String.join("\t", form.get("firstName"), form.get("lastName"), form.get("email"), form.get("postcode"));
			Files.writeString(Path.of("stubs/datacapture.txt"), line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			reply(exchange, "stored");
		});
		server.createContext("/ad", exchange -> reply(exchange,
				"<html><body style=\"background:#FFC107;text-align:center\"><h1>Advertisement</h1></body></html>"));
		server.start();
		System.out.println("Server stand-in listening on http://127.0.0.1:8024/");
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
