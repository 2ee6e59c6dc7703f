// Stand-in for the app's place server, which can't be had here: a small in-memory HTTP server on
// 127.0.0.1 that keeps users and their public keys, places and tags, verifies the app's
// SHA1withRSA signatures, and filters, sorts and pages the lists the app asks for. Written from
// the app's own requests (FindIt, AddPlace, AddTag, TagViewer, MylistActivity, PlaceSetUtils).
// Run alone: java -cp <classes and gson> placeserver.PlaceServer [port]
package placeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToIntFunction;

public class PlaceServer {

	static class Place {
		int id, creator, placePermissions, tagPermissions;
		float latitude, longitude, altitude;
		String url, name, imgurl, text, tags;
		long created, expires;
	}

	static class Tag {
		int id, user, placeid;
		String tag;
	}

	private final HttpServer server;
	private final Map<Integer, PublicKey> keys = new HashMap<Integer, PublicKey>();
	private final Map<Integer, Place> places = new TreeMap<Integer, Place>();
	private final Map<Integer, Tag> tags = new TreeMap<Integer, Tag>();
	private int lastUser, lastPlace, lastTag;

	private PlaceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/users", this::handle);
		server.createContext("/places", this::handle);
		server.createContext("/tags", this::handle);
	}

	/** Starts a server on 127.0.0.1 at the port (0: any free port). */
	public static PlaceServer start(int port) throws IOException {
		PlaceServer placeServer = new PlaceServer(port);
		placeServer.server.start();
		return placeServer;
	}

	public HttpServer httpServer() {
		return server;
	}

	public String baseUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PlaceServer placeServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("place server at " + placeServer.baseUri());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status;
		String body = "";
		try {
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String method = exchange.getRequestMethod();
			String input = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String card = exchange.getRequestHeaders().getFirst("CallingCard");
			Object[] result = route(method, path, query, input, card);
			status = (Integer) result[0];
			body = result[1] == null ? "" : result[1].toString();
		} catch (RuntimeException e) {
			status = 400;
		}
		byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Object[] route(String method, String[] path, Map<String, String> query, String input, String card) {
		String kind = path[0];
		Integer id = path.length > 1 ? Integer.valueOf(path[1]) : null;
		if (kind.equals("users")) {
			if (method.equals("GET") && id == null) {
				JsonObject user = new JsonObject();
				user.addProperty("userNumber", ++lastUser);
				return reply(200, user);
			}
			if (method.equals("POST") && id != null) {
				return reply(registerKey(id, JsonParser.parseString(input).getAsJsonObject()), null);
			}
		} else if (kind.equals("places")) {
			if (method.equals("GET") && id == null) {
				return reply(200, listPlaces(query));
			}
			if (method.equals("GET")) {
				Place place = places.get(id);
				return place == null ? reply(404, null) : reply(200, placeData(place));
			}
			if (method.equals("POST") || method.equals("PUT")) {
				return savePlace(method.equals("POST") ? 0 : id, JsonParser.parseString(input).getAsJsonObject());
			}
			if (method.equals("DELETE")) {
				Object[] deleted = delete(places, id, card, p -> p.creator);
				tags.values().removeIf(t -> !places.containsKey(t.placeid));
				return deleted;
			}
		} else if (kind.equals("tags")) {
			if (method.equals("GET") && id == null) {
				return reply(200, listTags(query));
			}
			if (method.equals("POST") && id != null) {
				return addTag(id, JsonParser.parseString(input).getAsJsonObject());
			}
			if (method.equals("DELETE") && id != null) {
				return delete(tags, id, card, t -> t.user);
			}
		}
		return reply(404, null);
	}

	/** Deletes the item when the CallingCard verifies and its user owns the item. */
	private <T> Object[] delete(Map<Integer, T> items, int id, String card, ToIntFunction<T> owner) {
		T item = items.get(id);
		int user = cardUser(card);
		if (user == 0) return reply(401, null);
		if (item == null) return reply(404, null);
		if (owner.applyAsInt(item) != user) return reply(401, null);
		items.remove(id);
		return reply(200, null);
	}

	private static Object[] reply(int status, Object body) {
		return new Object[] { status, body };
	}

	/** Keeps the user's public key when the MD5 of its bytes matches the hash sent with it. */
	private int registerKey(int userNumber, JsonObject userData) {
		if (userNumber <= 0 || userNumber > lastUser) return 400;
		try {
			byte[] encoded = Base64.getDecoder().decode(userData.get("pubkeyenc").getAsString());
			if (!hex(MessageDigest.getInstance("MD5").digest(encoded)).equals(userData.get("md5hash").getAsString())) {
				return 400;
			}
			keys.put(userNumber, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded)));
			return 200;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return 400;
		}
	}

	private Object[] savePlace(int id, JsonObject request) {
		JsonObject np = request.getAsJsonObject("np");
		int user = request.get("userNumber").getAsInt();
		if (!verifies(user, str(np, "name"), str(request, "sig64"))) return reply(401, null);
		Place place;
		if (id == 0) {
			place = new Place();
			place.id = ++lastPlace;
			place.creator = user;
			place.created = System.currentTimeMillis();
		} else {
			place = places.get(id);
			if (place == null) return reply(404, null);
			if (place.creator != user) return reply(401, null);
		}
		place.latitude = np.get("latitude").getAsFloat();
		place.longitude = np.get("longitude").getAsFloat();
		place.altitude = np.get("altitude").getAsFloat();
		place.url = str(np, "url");
		place.name = str(np, "name");
		place.imgurl = str(np, "imgurl");
		place.text = str(np, "text");
		place.tags = str(np, "tags");
		place.expires = System.currentTimeMillis() + (long) (np.get("lifetime").getAsDouble() * 86400000L);
		place.placePermissions = np.get("placepermissions").getAsInt();
		place.tagPermissions = np.get("tagpermissions").getAsInt();
		places.put(place.id, place);
		JsonObject created = new JsonObject();
		created.addProperty("id", place.id);
		return reply(200, created);
	}

	private Object[] addTag(int placeid, JsonObject request) {
		JsonObject nt = request.getAsJsonObject("nt");
		int user = request.get("userNumber").getAsInt();
		if (!verifies(user, str(nt, "tag"), str(request, "sig64"))) return reply(401, null);
		if (!places.containsKey(placeid)) return reply(404, null);
		Tag tag = new Tag();
		tag.id = ++lastTag;
		tag.user = user;
		tag.placeid = placeid;
		tag.tag = str(nt, "tag");
		tags.put(tag.id, tag);
		return reply(200, null);
	}

	/** The user of a CallingCard header whose signature of its own number verifies, else 0. */
	private int cardUser(String card) {
		if (card == null) return 0;
		JsonObject cc = JsonParser.parseString(card).getAsJsonObject();
		int user = cc.get("userNumber").getAsInt();
		return verifies(user, Integer.toString(user), str(cc, "signature")) ? user : 0;
	}

	private boolean verifies(int user, String text, String sig64) {
		PublicKey key = keys.get(user);
		if (key == null || sig64 == null) return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(text.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.getDecoder().decode(sig64));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	private String allTags(Place place) {
		StringBuilder all = new StringBuilder(place.tags == null ? "" : place.tags.trim());
		for (Tag tag : tags.values()) {
			if (tag.placeid == place.id) {
				all.append(all.length() > 0 ? " " : "").append(tag.tag);
			}
		}
		return all.toString();
	}

	private JsonObject placeData(Place place) {
		JsonObject data = new JsonObject();
		data.addProperty("latitude", place.latitude);
		data.addProperty("longitude", place.longitude);
		data.addProperty("altitude", place.altitude);
		data.addProperty("placeid", place.id);
		data.addProperty("url", place.url);
		data.addProperty("name", place.name);
		data.addProperty("imgurl", place.imgurl);
		data.addProperty("expires", place.expires);
		data.addProperty("text", place.text);
		data.addProperty("creator", place.creator);
		data.addProperty("placePermissions", place.placePermissions);
		data.addProperty("tagPermissions", place.tagPermissions);
		data.addProperty("tags", allTags(place));
		return data;
	}

	/** True when every word of the terms is in the text, ignoring case; "" and "all" match all. */
	private static boolean matches(String terms, String text) {
		String words = terms == null ? "" : terms.trim().toLowerCase(Locale.ROOT);
		if (words.isEmpty() || words.equals("all")) return true;
		String haystack = text.toLowerCase(Locale.ROOT);
		for (String word : words.split("[\\s+]+")) {
			if (!word.isEmpty() && !haystack.contains(word)) return false;
		}
		return true;
	}

	private JsonArray listPlaces(Map<String, String> query) {
		List<Place> found = new ArrayList<Place>();
		String userid = query.get("userid");
		for (Place place : places.values()) {
			if (matches(query.get("q"), place.name + " " + place.text + " " + allTags(place))
					&& (userid == null || place.creator == Integer.parseInt(userid))) {
				found.add(place);
			}
		}
		final double lon = query.containsKey("lon") ? Double.parseDouble(query.get("lon")) : 0;
		final double lat = query.containsKey("lat") ? Double.parseDouble(query.get("lat")) : 0;
		boolean prox = query.containsKey("prox"), recent = query.containsKey("recent");
		if (prox) {
			found.sort(Comparator.comparingDouble((Place p) -> distance(lat, lon, p.latitude, p.longitude)));
		} else if (recent) {
			found.sort(Comparator.comparingLong((Place p) -> -p.created).thenComparing(p -> -p.id));
		}
		JsonArray items = new JsonArray();
		long now = System.currentTimeMillis();
		for (Place place : page(found, query)) {
			JsonObject item = new JsonObject();
			item.addProperty("id", place.id);
			item.addProperty("name", place.name);
			if (prox) {
				item.addProperty("lat", place.latitude);
				item.addProperty("lon", place.longitude);
			} else if (recent) {
				item.addProperty("created", (now - place.created) / 1000);
			}
			items.add(item);
		}
		return items;
	}

	private JsonArray listTags(Map<String, String> query) {
		List<Tag> found = new ArrayList<Tag>();
		int user = Integer.parseInt(query.get("userid"));
		for (Tag tag : tags.values()) {
			if (tag.user == user && matches(query.get("q"), tag.tag + " " + places.get(tag.placeid).name)) {
				found.add(tag);
			}
		}
		JsonArray items = new JsonArray();
		for (Tag tag : page(found, query)) {
			JsonObject item = new JsonObject();
			item.addProperty("id", tag.id);
			item.addProperty("tag", tag.tag);
			item.addProperty("placename", places.get(tag.placeid).name);
			item.addProperty("placeid", tag.placeid);
			items.add(item);
		}
		return items;
	}

	private static <T> List<T> page(List<T> all, Map<String, String> query) {
		int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
		int nitems = query.containsKey("nitems") ? Integer.parseInt(query.get("nitems")) : all.size();
		return all.subList(Math.min(skip, all.size()), Math.min(skip + nitems, all.size()));
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dlat = Math.toRadians(lat2 - lat1), dlon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dlat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dlon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
