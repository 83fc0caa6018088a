/*
 * Converts between earth coordinates, screen pixels and tile indices using the subclass's
 * projection hooks. buildTiles turns a center and viewport into a grid of ScreenTiles, asks the
 * owner cache to load each tile, and replaces the cache's wantedKeys so loaders drop tiles no
 * longer on screen. renderTiles then draws whatever tile bytes the cache holds in memory,
 * uploading textures on first use and releasing those whose bytes were evicted.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class TileMapBase extends MapLayer {

	/**
	 * Keys of the latest buildTiles grid, cleared at its start and copied into owner.wantedKeys at
	 * its end.
	 */
	private List<String> pendingKeys = new ArrayList<String>();

	/**
	 * Keyed by cantorPair(cantorPair(x, y), zoom) and never removed here, so prepareTile runs once
	 * per tile.
	 */
	private Map<Long, Tile> tileCache = new HashMap<Long, Tile>();

	String style;

	String source;

	/**
	 * @return meters per pixel on the device screen at the specified latitude and zoom level
	 */
	protected abstract float metersPerPixelAt(float lat, int zoom);

	/**
	 * @return meters per pixel on the device screen at given zoom level
	 */
	protected abstract float metersPerPixel(int zoom);

	public abstract Point toPixel(float lat, float lon, int zoom);
	public abstract Point toTile(Point pixels);

	/**
	 * Fills {@link Tile#url} and {@link Tile#key}
	 */
	public abstract void prepareTile(Tile tile);

	static float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	static final double EARTH_CIRC_M = 40075016.68557849; // meters
	static final float EARTH_CIRC_DEGS = 360;
	/**
	 * Scales a distance by the full circumference, e.g. EARTH_CIRC_M / 4 meters gives 90 degrees.
	 */
	static float metersToDegrees(float meters) { return (float) (meters / EARTH_CIRC_M * EARTH_CIRC_DEGS); }

	/**
	 * Creates an area around EarthPoint.
	 * @param center point
	 * @param viewport bounds (will not be mutated)
	 */
	private EarthArea boundsAround(EarthPoint center, Bounds viewport, float metersPerPixelAtLat, float metersPerPixel) {
		// Width uses the zoom-only scale and height the latitude scale; halving gives the degree
		// offset of each edge from center.
		float edgeWidthMeters = viewport.width * metersPerPixel;
		float edgeHeightMeters = viewport.height * metersPerPixelAtLat;
		float dLon = metersToDegrees(edgeWidthMeters) / 2;
		float dLat = metersToDegrees(edgeHeightMeters) / 2;

		EarthArea bounds = new EarthArea();
		bounds.northWest = new EarthPoint(center.lat + dLat, center.lon - dLon);
		bounds.southEast = new EarthPoint(center.lat - dLat, center.lon + dLon);
		return bounds;
	}

	@Override
	public EarthPoint screenToEarthRounded(Point loc, EarthPoint mapCenter, Bounds viewport, int zoom) {
		float metersPerPixelAtLat = metersPerPixelAt(mapCenter.lat, zoom);
		float metersPerPixel = metersPerPixel(zoom);

		// Treats loc as an offset from the origin rather than the viewport center, and positive x
		// yields negative longitude.
		float xMeters = loc.x * metersPerPixel;
		float yMeters = loc.y * metersPerPixelAtLat;
		return new EarthPoint(metersToDegrees(yMeters), -metersToDegrees(xMeters));
	}

	@Override
	public EarthPoint screenToEarth(Point loc, EarthPoint mapCenter, Bounds viewport, int zoom) {
		float metersPerPixelAtLat = metersPerPixelAt(mapCenter.lat, zoom);
		float metersPerPixel = metersPerPixel(zoom);
		Point center = viewport.getCenterPoint();

		// Screen y grows downward, so the latitude delta is subtracted below.
		int xPixelDelta = loc.x - center.x;
		int yPixelDelta = loc.y - center.y;

		float xMeters = xPixelDelta * metersPerPixel;
		float yMeters = yPixelDelta * metersPerPixelAtLat;

		float londelta = metersToDegrees(xMeters);
		float latdelta = metersToDegrees(yMeters);

		return new EarthPoint(mapCenter.lat - latdelta, mapCenter.lon + londelta);
	}

	@Override
	public Point earthToScreen(EarthPoint earthPoint, EarthPoint mapCenter, Bounds viewport, int zoom) {
		Point centerF = toPixel(mapCenter.lat, mapCenter.lon, zoom);
		Point circleF = toPixel(earthPoint.lat, earthPoint.lon, zoom);
		Point center = viewport.getCenterPoint();

		// Only the projected-pixel difference from the map center is used, so the absolute pixel
		// origin cancels out.
		return new Point(center.x + (circleF.x - centerF.x), center.y + (circleF.y - centerF.y));
	}

	/**
	 * If lowEdge lies beyond highLimit, shifts val so that edge sits on the limit; e.g. val 90,
	 * lowEdge 86, highLimit 82 gives 86. highEdge below lowLimit is the mirror case.
	 */
	private static float clampOffset(float val, float lowEdge, float highEdge, float lowLimit, float highLimit) {
		if (lowEdge > highLimit) {
			return highLimit - (lowEdge - val);
		} else if (highEdge < lowLimit) {
			return lowLimit + (val - highEdge);
		} else
			return val;
	}

	@Override
	public EarthPoint offsetPoint(EarthPoint loc, Bounds viewport, int zoom) {
		EarthArea bounds = this.boundsAround(loc, viewport, metersPerPixelAt(loc.lat, zoom), metersPerPixel(zoom));

		float[] vals = {loc.lat, loc.lon};

		// Both calls pass the north or east edge first, so a view crossing 82 north or 180 east is
		// pulled back to that limit; loc itself is mutated and returned.
		vals[0] = clampOffset(loc.lat, bounds.northWest.lat, bounds.southEast.lat, -65, 82);
		vals[1] = clampOffset(loc.lon, bounds.southEast.lon, bounds.northWest.lon, -180, 180);

		loc.lat = vals[0];
		loc.lon = vals[1];

		return loc;
	}

	@Override
	public ScreenTile[][] buildTiles(EarthPoint mapCenter, Bounds viewport, int zoom) {

		EarthArea bounds = this.boundsAround(mapCenter, viewport, metersPerPixelAt(mapCenter.lat, zoom), metersPerPixel(zoom));

		Point center = viewport.getCenterPoint();

		Point fcenter = toPixel(mapCenter.lat, mapCenter.lon, zoom);
		Point fTopLeft = toPixel(bounds.northWest.lat, bounds.northWest.lon, zoom); // remember, that earth coordinates and screen coordinates have different 'up' and 'right' directions
		Point fBottomRight = toPixel(bounds.southEast.lat, bounds.southEast.lon, zoom);

		Point topLeft = toTile(fTopLeft);
		Point bottomRight = toTile(fBottomRight);

		// Tile ranges are inclusive, e.g. tiles 10 to 12 give a width of 3.
		int tileWidth = bottomRight.x - topLeft.x + 1;
		int tileHeight = bottomRight.y - topLeft.y + 1;

		ScreenTile[][] tiles = new ScreenTile[tileHeight][];

		// build 2D array of tiles...
		pendingKeys.clear();
		for (int y = topLeft.y; y <= bottomRight.y; y++) {
			ScreenTile[] row = new ScreenTile[tileWidth];
			tiles[y - topLeft.y] = row;

			// Shifting by 8 multiplies by the 256-pixel tile edge.
			int screenY = y << 8; // Top-left corner of tile's screen bounds
			for (int x = topLeft.x; x <= bottomRight.x; x++) {
				int screenX = x << 8;

				ScreenTile tile = new ScreenTile();
				Tile mapTile;
				long tileHash = DeviceConfigHelper.cantorPair(DeviceConfigHelper.cantorPair(x, y), zoom);
				if ((mapTile = tileCache.get(tileHash)) == null) { // else we keep the previous Tile object
					mapTile = new Tile(x, y, zoom);
					tileCache.put(tileHash, mapTile);
					this.prepareTile(mapTile);
				}
				// request tile to be loaded
				this.owner.requestTile(mapTile.url, mapTile.key);
				pendingKeys.add(mapTile.key);

				tile.tile = mapTile;

				// tile's screen bounds are the offset of the tile coords minus offset of the center
				Bounds scrBounds = new Bounds(screenX - fcenter.x + center.x, screenY - fcenter.y + center.y, 256, 256);
				tile.bounds = scrBounds;

				row[x - topLeft.x] = tile;
			}
		}

		// setup wanted textures
		synchronized (owner) {
			// Swapped under the lock that loaders hold when checking wantedKeys, so queued
			// requests outside this grid are skipped.
			owner.wantedKeys.clear();
			owner.wantedKeys.addAll(pendingKeys);
		}

		return tiles;
	}

	@Override
	public void renderTiles(ScreenTile[][] tiles, Canvas canvas) {
		canvas.setColor(GLColor.WHITE);

		for (ScreenTile[] row: tiles) {
			for (ScreenTile tile: row) {
				String key = tile.tile.key;
				byte[] data;
				Bounds bounds = tile.bounds;

				synchronized (owner) {
					// Locked because loader threads put into this map concurrently.
					data = owner.memory.get(key);
				}

				// Tiles whose bytes are not loaded yet are left blank until a later render.
				if (data != null && data.length != 0) {
					if (!TextureCache.isCached(key)) {
						TextureCache.loadFromBytes(key, data);
					}

					canvas.drawImage(key, bounds);
				}
			}
		}

		// textures eviction
		synchronized (owner) {
			// Released here because this runs with the canvas's gl; clearing prevents releasing
			// the same key twice.
			if (owner.evictedKeys.size() > 0) {
				TileCache.logDebug("disposing " + owner.evictedKeys.size() + " textures...");
				for (String key : owner.evictedKeys) {
					TextureCache.release(key, canvas.gl);
				}
				owner.evictedKeys.clear();
			}
		}
	}
}
