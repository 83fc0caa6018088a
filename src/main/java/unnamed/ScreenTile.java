/*
 * Pairs a map tile with its 256-pixel on-screen bounds.
 */
package unnamed;

final class ScreenTile {
	Tile tile;
	Bounds bounds;

	@Override
	public final String toString() {
		return "ScreenTile [tile=" + tile.x + "," + tile.y + "@" + tile.zoom + " Bounds: " + bounds + "]";
	}
}
