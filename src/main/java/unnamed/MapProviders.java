/*
 * Keeps one MapLayer per source name, all sharing one TileCache, and builds MapControllers on top
 * of them.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

import java.util.HashMap;
import java.util.Map;

public final class MapProviders {

    private Map<String, MapLayer> providers = new HashMap<String, MapLayer>();
    private static MapProviders instance;
    private TileCache tileCache = new TileCache();

    private MapProviders() {
        instance = this;
    }

    /**
     * Creates a layer on first request and returns the same one afterwards, so two calls with osm
     * yield one OsmTileMap. Names other than bing, osm and google throw IllegalArgumentException.
     */
    public synchronized MapLayer getProvider(String source) {
        MapLayer mapProvider = providers.get(source);
        if (mapProvider != null) {
            return mapProvider;
        }
        switch (source) {
            case "bing":
                mapProvider = new BingTileSource();
                break;
            case "osm":
                mapProvider = new OsmTileMap();
                break;
            case "google":
                mapProvider = new GoogleMapProvider();
                break;
            default:
                throw new IllegalArgumentException("Provider of type " + source + " is not supported");
        }
        mapProvider.owner = tileCache;
        providers.put(source, mapProvider);
        return mapProvider;
    }

    /**
     * The centre is the given point, and the viewport is home's bounds at the time of the call.
     */
    public synchronized MapController createTile(String provider, EarthPoint center, int zoom, Widget home) {
        MapController tile = new MapController(home, getProvider(provider));
        tile.center = center;
        tile.viewport = home.getBounds();
        tile.zoomLevel = 12;
        return tile;
    }

    /**
     * The constructor records itself in instance, so only the first call builds one.
     */
    public static MapProviders getInstance() {
        if (instance == null) {
            return new MapProviders();
        }
        return instance;
    }
}
