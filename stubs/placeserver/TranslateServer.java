// Stand-in for the translate service that PlaceGet's Translate menu calls, which can't be had
// here. It does not translate: it answers the request in the service's JSON shape
// ({"data":{"translations":[{"translatedText":...}]}}) with the request's own q, marked with the
// target language, so that the app's dialog has something to show.
package placeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TranslateServer {
	private final HttpServer server;

	private TranslateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/language/translate/v2", this::handle);
	}

	/** Starts a server on 127.0.0.1 at the port (0: any free port). */
	public static TranslateServer start(int port) throws IOException {
		TranslateServer translateServer = new TranslateServer(port);
		translateServer.server.start();
		return translateServer;
	}

	public String baseUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String q = "", target = "";
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			if (kv[0].equals("q")) q = value;
			if (kv[0].equals("target")) target = value;
		}
		JsonObject translation = new JsonObject();
		translation.addProperty("translatedText", "[" + target + "] " + q);
		JsonArray translations = new JsonArray();
		translations.add(translation);
		JsonObject data = new JsonObject();
		data.add("translations", translations);
		JsonObject body = new JsonObject();
		body.add("data", data);
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
