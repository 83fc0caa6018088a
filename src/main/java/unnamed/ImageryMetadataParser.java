/*
 * Parses an imagery metadata JSON document into ImageryProvider objects, each with its attribution
 * and coverage boxes, read from the first resource of the first resource set.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ImageryMetadataParser {

    /**
     * Static, so each new parser replaces the key for all instances.
     */
    static volatile String apiKey;
    volatile boolean loaded;
    static ImageryMetadataParser instance;

    ImageryMetadataParser(String mapKey) {
        apiKey = mapKey;
    }

    final List<ImageryProvider> providers = new ArrayList<ImageryProvider>();

    /**
     * Expects resourceSets[0].resources[0].imageryProviders, with each entry holding attribution
     * and coverageAreas of zoomMin, zoomMax and a four-number bbox. Any parsing error prints its
     * message to standard output and returns the providers finished so far. A provider is added
     * only after all its coverage areas parse, so a failure inside one drops that provider
     * entirely.
     */
    public final List<ImageryProvider> parseProviders(String json) {
        Gson gson = new Gson();
        List<ImageryProvider> providers1 = new ArrayList<ImageryProvider>();
        try {
            JsonObject jo1 = gson.fromJson(json, JsonObject.class);
            JsonArray ja = jo1.get("resourceSets").getAsJsonArray();
            JsonObject jo = ja.get(0).getAsJsonObject();
            JsonObject jo2 = jo.get("resources").getAsJsonArray().get(0).getAsJsonObject();
            for (JsonElement e : jo2.get("imageryProviders").getAsJsonArray()) {
                JsonObject wrapper = (JsonObject) e;
                String attribution = wrapper.get("attribution").getAsString();
                ImageryProvider mapProvider = new ImageryProvider(this, attribution);
                JsonArray ca = wrapper.get("coverageAreas").getAsJsonArray();
                for (JsonElement coverageWrap : ca) {
                    JsonObject wrapper1 = (JsonObject) coverageWrap;
                    int minZoom = wrapper1.get("zoomMin").getAsInt();
                    int maxZoom = wrapper1.get("zoomMax").getAsInt();
                    JsonArray bbox = wrapper1.get("bbox").getAsJsonArray();
                    // The bbox values are passed in the order south, west, north, east, matching
                    // ZoomedBox's parameters.
                    ZoomedBox zoomedBox = new ZoomedBox(this, bbox.get(0).getAsInt(),
                            bbox.get(1).getAsInt(),
                            bbox.get(2).getAsInt(),
                            bbox.get(3).getAsInt(),
                            minZoom, maxZoom);
                    mapProvider.coverageAreas.add(zoomedBox);
                }
                providers1.add(mapProvider);
            }
            return providers1;
        } catch (Exception e) {
            String msg = e.getMessage();
            System.out.println(msg);
        }
        return providers1;
    }
}
