package unnamed;

/**
 * One map tile by grid position and zoom; the layer fills in its url and cache key.
 */
final class Tile {
	final int x;
	final int y;
	final int zoom;
	String path;
	String quadKey;
	String url;
	String key;

	Tile(int x, int y, int zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}
}
