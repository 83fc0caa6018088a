/*
 * One coverage rectangle with an inclusive zoom range; northWest holds the south and west edges
 * and southEast the north and east, as ImageryProvider.covers expects.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

final class ZoomedBox {
    int minZoom;
    int maxZoom;
    EarthArea bounds = new EarthArea();

    ZoomedBox(ImageryMetadataParser imageryMetadataParser, float south, float west, float north, float east, int minZoom, int maxZoom) {
        this.bounds.northWest = new EarthPoint(south, west);
        this.bounds.southEast = new EarthPoint(north, east);
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}
