package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Address search through a Nominatim service; the system property ac.geocoder.url overrides its
 * address.
 */
final class NominatimGeocoder {

	final List<NamedLocation> search(String query) throws IOException {
		String base = System.getProperty("ac.geocoder.url", "http://nominatim.openstreetmap.org");
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/search?format=json&addressdetails=1&q=" + URLEncoder.encode(query, "UTF-8")).openConnection();
		conn.setRequestProperty("User-Agent", "AirControl2");
		List<NamedLocation> list = new ArrayList<NamedLocation>();
		try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
			JsonArray array = new JsonParser().parse(in).getAsJsonArray();
			for (JsonElement e : array) {
				JsonObject o = e.getAsJsonObject();
				JsonObject a = o.has("address") ? o.getAsJsonObject("address") : new JsonObject();
				NamedLocation loc = new NamedLocation();
				loc.lat = o.get("lat").getAsFloat();
				loc.lon = o.get("lon").getAsFloat();
				loc.displayName = text(o, "display_name");
				loc.clazz = text(o, "class");
				loc.type = text(o, "type");
				loc.houseNo = text(a, "house_number");
				loc.road = text(a, "road");
				loc.suburb = text(a, "suburb");
				loc.city = text(a, "city");
				loc.state = text(a, "state");
				loc.county = text(a, "county");
				loc.country = text(a, "country");
				list.add(loc);
			}
		} finally {
			conn.disconnect();
		}
		return list;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}
