package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

final class TileBounds {
    EarthArea bounds = new EarthArea();
    int zoom;

    /**
     * The width is scaled by meters per pixel at the equator, and the height by the value at the
     * center latitude. Both are converted to degrees and halved, giving a box centered on the
     * point.
     */
    TileBounds(BingTileSource bingTileSource, EarthPoint center, Bounds viewport, int zoom) {
        float metersPerPixel = bingTileSource.metersPerPixelAt(center.lat, zoom);
        float metersPerPixelAtEq = bingTileSource.metersPerPixel(zoom);
        float latB = viewport.width * metersPerPixelAtEq;
        float lonB = viewport.height * metersPerPixel;
        latB = BingTileSource.metersToDegrees(latB);
        lonB = BingTileSource.metersToDegrees(lonB);
        float latH = latB / 2;
        float lonH = lonB / 2;
        this.bounds.northWest = new EarthPoint(center.lat - lonH, center.lon - latH);
        this.bounds.southEast = new EarthPoint(center.lat + lonH, center.lon + latH);
        this.zoom = zoom;
    }
}
