/*
 * Supplies Web Mercator math, tile addressing and attribution drawing for a tile source named
 * google with a roadmap style.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

public final class GoogleMapProvider extends TileMapBase {

    public GoogleMapProvider() {
        this.source = "google";
        this.style = "roadmap";
    }

    @Override
    protected final float metersPerPixel(int zoom) {
        // Equatorial circumference over the world's pixel width: zoom 0 gives 40075016 / 256,
        // about 156543 meters per pixel, halving with each zoom step.
        return 4.0075016E7f / (256 << zoom);
    }

    @Override
    protected final float metersPerPixelAt(float latDeg, int zoom) {
        // Latitude is clamped to the Mercator limit before scaling by its cosine, so the result
        // stays above zero near the poles.
        float lat = clamp(latDeg, -85.05113f, 85.05113f);
        return (float) (Math.cos(lat * Math.PI / 180.0) * 4.007501668557849E7) / (256 << zoom);
    }

    @Override
    public final Point toPixel(float latDeg, float lonDeg, int zoom) {
        // Web Mercator pixel coordinates at the given zoom level
        latDeg = clamp(latDeg, -85.05113f, 85.05113f);
        lonDeg = clamp(lonDeg, -180, 180);

        // At zoom 0 the map is 256 pixels wide; latitude 0, longitude 0 gives x = floor(0.5 * 256)
        // = 128 and y = (1 - ln(1) / pi) / 2 * 256 = 128.
        int mapSize = 256 << zoom,
                pixelX = (int) Math.floor(((lonDeg + 180) / 360) * (mapSize)),
                pixelY = (int) Math.floor((1 - Math.log(
                        Math.tan(Math.toRadians(latDeg)) + 1 / Math.cos(Math.toRadians(latDeg)))
                        / Math.PI) / 2 * (mapSize));

        return new Point(pixelX, pixelY);
    }

    @Override
    public final Point toTile(Point tile) {
        // Shifting by 8 divides by the 256-pixel tile size, so pixel (300, 600) lies in tile (1,
        // 2).
        return new Point(tile.x >> 8, tile.y >> 8);
    }

    @Override
    public final void prepareTile(Tile jt) {
        String ext = ".png";
        // quadKey holds the query fragment shared by the download url and the cache key.
        jt.quadKey = jt.x + "&y=" + jt.y + "&z=" + jt.zoom + "&s=Galileo";
        // The system property ac.tiles.google.url overrides the tile server's address.
        jt.url = System.getProperty("ac.tiles.google.url", "http://mt1.google.com") + "/vt/lyrs=m@116&x=" + jt.quadKey;
        jt.key = source + "/" + style + "/" + jt.quadKey + ext;
    }

    @Override
    public final int getZoomLevel() {
        // Upper bound for wheel zooming in AbstractMapDragTool.
        return 21;
    }

    @Override
    public final void drawAt(Canvas graphics, Bounds viewport, EarthPoint position, int scale) {
    }

    @Override
    public final void draw(Canvas graphics, Bounds viewport) {
        // Draws the logo 10 pixels in from the viewport's bottom-left corner.
        String path = "artwork/google.png";
        Size ds = Canvas.getImageSize(path);
        graphics.setColor(GLColor.WHITE);
        graphics.drawImage(path, viewport.left + 10, viewport.getBottom() - ds.height - 10);
    }
}
