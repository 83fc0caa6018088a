/*
 * Abstract contract for a map layer working from an origin point, view bounds and zoom: subclasses
 * convert between screen and earth points, build a grid of screen tiles and draw onto a Canvas.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

public abstract class MapLayer {
    TileCache owner;

    public abstract EarthPoint offsetPoint(EarthPoint origin, Bounds vbo, int mapZoom);

    /**
     * The returned two-dimensional array has the shape renderTiles takes.
     */
    public abstract ScreenTile[][] buildTiles(EarthPoint originPoint, Bounds vbo, int mapZoom);

    public abstract void renderTiles(ScreenTile[][] screenTiles, Canvas canv);

    public abstract EarthPoint screenToEarth(Point p, EarthPoint originPoint, Bounds vbounds, int zoom);

    public abstract Point earthToScreen(EarthPoint g, EarthPoint originPoint, Bounds vbounds, int zoom);

    public abstract EarthPoint screenToEarthRounded(Point p, EarthPoint originPoint, Bounds vbounds, int zoom);

    public abstract int getZoomLevel();

    public abstract void drawAt(Canvas canv, Bounds logicalViewBounds, EarthPoint originPoint, int zoom);

    public abstract void draw(Canvas canvas, Bounds logicalViewBounds);
}
