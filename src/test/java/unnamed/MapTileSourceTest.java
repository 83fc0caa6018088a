package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.stubs.maps.MapTileStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The live view map with its tile and geocoder addresses pointed at the map stand-in: the street
 * map loads the tile under a coordinate, and the address search finds a place of the stand-in.
 */
public class MapTileSourceTest {

	@Test
	public void streetMapTileAndAddressSearchComeFromTheSetServer() throws Exception {
		MapTileStandIn standIn = new MapTileStandIn("stubs/com/alvavia/stubs/maps/places.json");
		standIn.start(0);
		String cacheDir = TileCache.cacheDir;
		try {
			System.setProperty("ac.tiles.osm.url", "http://127.0.0.1:" + standIn.getPort());
			System.setProperty("ac.geocoder.url", "http://127.0.0.1:" + standIn.getPort());
			TileCache.cacheDir = Files.createTempDirectory("ac-tiles") + "/";

			TileMapBase osm = (TileMapBase) MapProviders.getInstance().getProvider("osm");
			EarthPoint ljubljana = new EarthPoint(46.05f, 14.5069f);
			osm.buildTiles(ljubljana, new Bounds(0, 0, 256, 256), 12);
			Point tile = osm.toTile(osm.toPixel(ljubljana.lat, ljubljana.lon, 12));
			String key = "osm/mapnik/12/" + tile.x + "/" + tile.y + ".png";
			byte[] data = null;
			for (int i = 0; i < 100 && data == null; i++) {
				Thread.sleep(100);
				synchronized (osm.owner) {
					data = osm.owner.memory.get(key);
				}
			}
			assertNotNull("tile " + key + " not loaded", data);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			assertEquals(256, image.getWidth());
			assertEquals(256, image.getHeight());

			List<NamedLocation> found = new NominatimGeocoder().search("Ljubljana, Slovenia");
			assertEquals("Ljubljana, Slovenia", found.get(0).displayName);
			assertEquals(46.05f, found.get(0).lat, 1e-4f);
		} finally {
			System.clearProperty("ac.tiles.osm.url");
			System.clearProperty("ac.geocoder.url");
			TileCache.cacheDir = cacheDir;
			standIn.stop();
		}
	}
}
