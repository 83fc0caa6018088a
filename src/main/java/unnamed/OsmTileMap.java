package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

/**
 * Web-mercator layer using OSM "mapnik" tiles of 256 px, zoom 0 to 18; the system property
 * ac.tiles.osm.url overrides the tile server's address.
 */
final class OsmTileMap extends TileMapBase {

	OsmTileMap() {
		style = "mapnik";
		source = "osm";
	}

	@Override
	public final int getZoomLevel() {
		return 18;
	}

	@Override
	protected final float metersPerPixel(int zoom) {
		// At zoom 0 the world is 256 px wide, so this is about 156543 m per px, halving with each
		// zoom.
		return (float) TileMapBase.EARTH_CIRC_M / (256 << zoom);
	}

	@Override
	protected final float metersPerPixelAt(float lat, int zoom) {
		// The map stops at ±85.05113°, the mercator square limit. The scale shrinks with cos(lat),
		// e.g. by half at 60°.
		lat = TileMapBase.clamp(lat, -85.05113f, 85.05113f); // don't support non-zoomable and non-showable info for the poles
		float earthMetersAtCurrentLatitude = (float)(TileMapBase.EARTH_CIRC_M * Math.cos(lat * Math.PI / 180));
		return earthMetersAtCurrentLatitude / (256 << zoom);
	}

	@Override
	public final Point toPixel(float lat, float lng, int zoom) {
		lat = TileMapBase.clamp(lat, -85.05113f, 85.05113f); // don't support non-zoomable and non-showable info for the poles
		lng = TileMapBase.clamp(lng,   -180.0f,    180.0f);

		int x = (int)Math.floor((lng + 180) / 360 * (256 << zoom));
		// Standard mercator y: 0 at the top (north), 256<<zoom at the bottom.
		int y = (int)Math.floor((1 - (Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI)) /
				2 * (256 << zoom));

		return new Point(x, y);
	}

	@Override
	public final Point toTile(Point pixel) {
		return new Point(pixel.x >> 8, pixel.y >> 8); // x / 256, y / 256 (256 is tile's edge)
	}

	@Override
	public final void prepareTile(Tile tile) {
		String ext = ".png";
		tile.path = tile.zoom + "/" + tile.x + "/" + tile.y;
		tile.url = System.getProperty("ac.tiles.osm.url", "http://a.tile.openstreetmap.org") + "/" + tile.path + ext;
		// This key is also the relative disk path under cacheDir, e.g. "osm/mapnik/3/4/2.png".
		tile.key = source + "/" + style + "/" + tile.path + ext;
	}

	@Override
	public final void drawAt(Canvas canvas, Bounds viewport, EarthPoint loc, int zoom) {
	}

	@Override
	public final void draw(Canvas canvas, Bounds viewport) {
		String logoResName = "artwork/powered_by_osm.png";
		Size logoSize = Canvas.getImageSize(logoResName);
		canvas.setColor(GLColor.WHITE);
		canvas.drawImage(logoResName, viewport.getRight() - logoSize.width, viewport.getBottom() - logoSize.height - 10);
	}
}
