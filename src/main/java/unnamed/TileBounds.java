/*
 * Estimates the earth area a viewport shows at a zoom level around a centre point. Width uses
 * meters per pixel at the equator and height uses the latitude-scaled value. Both spans are
 * converted to degrees and halved around the centre, so northWest holds the smaller latitude and
 * longitude, the layout ImageryProvider.covers compares.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

final class TileBounds {
    EarthArea bounds = new EarthArea();
    int zoom;

    TileBounds(BingTileSource bingTileSource, EarthPoint center, Bounds viewport, int zoom) {
        float metersPerPixel = bingTileSource.metersPerPixelAt(center.lat, zoom);
        float metersPerPixelAtEq = bingTileSource.metersPerPixel(zoom);
        float lonSpan = viewport.width * metersPerPixelAtEq;
        float latSpan = viewport.height * metersPerPixel;
        lonSpan = BingTileSource.metersToDegrees(lonSpan);
        latSpan = BingTileSource.metersToDegrees(latSpan);
        float halfLon = lonSpan / 2;
        float halfLat = latSpan / 2;
        this.bounds.northWest = new EarthPoint(center.lat - halfLat, center.lon - halfLon);
        this.bounds.southEast = new EarthPoint(center.lat + halfLat, center.lon + halfLon);
        this.zoom = zoom;
    }
}
