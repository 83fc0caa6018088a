/*
 * Stand-in for the live view map's outside servers (OSM, Bing and Google tile servers and the
 * Nominatim geocoder), which cannot be reached here. A small HTTP server on this machine: it
 * answers the tile URLs the client builds (OsmTileMap "/z/x/y.png", BingTileSource
 * "/tiles/h<quadkey>.jpeg", GoogleMapProvider "/vt/lyrs=...&x=..&y=..&z=..") with a plain
 * 256 x 256 PNG that shows the tile's zoom and grid position, and the geocoder's
 * "/search?format=json&q=..." with the places of its own data file (places.json, in the JSON form
 * Nominatim answers) whose name or address holds every word of the query. No map is drawn.
 */
package com.alvavia.stubs.maps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class MapTileStandIn {

	private static final Pattern OSM = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)\\.png");
	private static final Pattern BING = Pattern.compile("/tiles/h([0-3]*)\\.jpeg");
	private static final Pattern GOOGLE = Pattern.compile("/vt/lyrs=[^&]*&x=(\\d+)&y=(\\d+)&z=(\\d+).*");

	private final JsonArray places;
	private HttpServer server;

	public MapTileStandIn(String placesFile) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get(placesFile), StandardCharsets.UTF_8)) {
			places = new JsonParser().parse(in).getAsJsonArray();
		}
	}

	/** Listens on 127.0.0.1 at the port (0: any free one). */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.equals("/search")) {
				send(ex, 200, "application/json", search(query(ex.getRequestURI().getRawQuery(), "q")).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			int[] zxy = tile(path);
			if (zxy == null) {
				send(ex, 404, "text/plain", ("no tile at " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "image/png", png(path.startsWith("/tiles/") ? new Color(58, 82, 62) : new Color(236, 232, 222), zxy));
			}
		} finally {
			ex.close();
		}
	}

	/** The zoom, x and y of a tile URL of one of the three sources, or null. */
	static int[] tile(String path) {
		Matcher m;
		if ((m = OSM.matcher(path)).matches()) {
			return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) };
		}
		if ((m = GOOGLE.matcher(path)).matches()) {
			return new int[] { Integer.parseInt(m.group(3)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
		}
		if ((m = BING.matcher(path)).matches()) {
			// one digit per zoom level, highest bit first: bit 0 of the digit is x's, bit 1 y's
			String quadKey = m.group(1);
			int x = 0, y = 0;
			for (char c : quadKey.toCharArray()) {
				x = x << 1 | (c - '0') & 1;
				y = y << 1 | (c - '0') >> 1;
			}
			return new int[] { quadKey.length(), x, y };
		}
		return null;
	}

	private static byte[] png(Color fill, int[] zxy) throws IOException {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(fill);
		g.fillRect(0, 0, 256, 256);
		Color line = fill.getRed() > 128 ? fill.darker() : fill.brighter();
		g.setColor(line);
		g.drawRect(0, 0, 255, 255);
		g.drawString(zxy[0] + "/" + zxy[1] + "/" + zxy[2], 8, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The places whose display name or address values hold every word of the query. */
	JsonArray search(String q) {
		String[] words = q.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
		JsonArray found = new JsonArray();
		for (JsonElement place : places) {
			JsonObject o = place.getAsJsonObject();
			StringBuilder text = new StringBuilder(o.has("display_name") ? o.get("display_name").getAsString() : "");
			if (o.has("address")) {
				for (java.util.Map.Entry<String, JsonElement> e : o.getAsJsonObject("address").entrySet()) {
					text.append(' ').append(e.getValue().getAsString());
				}
			}
			String lower = text.toString().toLowerCase(Locale.ROOT);
			boolean all = !q.trim().isEmpty();
			for (String word : words) {
				all &= lower.contains(word);
			}
			if (all) {
				found.add(place);
			}
		}
		return found;
	}

	private static String query(String rawQuery, String name) throws IOException {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return "";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Options: --port 19390 --places stubs/com/alvavia/stubs/maps/places.json */
	public static void main(String[] args) throws Exception {
		java.util.Map<String, String> o = new java.util.HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		}
		MapTileStandIn s = new MapTileStandIn(o.getOrDefault("places", "stubs/com/alvavia/stubs/maps/places.json"));
		s.start(Integer.parseInt(o.getOrDefault("port", "19390")));
		System.out.println("map tile and geocoder stand-in on http://127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}
}
