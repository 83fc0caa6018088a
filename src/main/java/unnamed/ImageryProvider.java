/*
 * Holds one imagery source's attribution and the boxes and zoom ranges it covers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class ImageryProvider {
    String attribution;
    List<ZoomedBox> coverageAreas = new ArrayList<ZoomedBox>();

    ImageryProvider(ImageryMetadataParser parser, String attrib) {
        attribution = attrib;
    }

    /**
     * True when any box's inclusive zoom range contains zoom and the area overlaps the box. Edges
     * count, so area latitudes 10 to 20 against a box spanning 20 to 30 overlap. No boxes means
     * false.
     */
    final boolean covers(EarthArea area, int zoom) {
        for (ZoomedBox box : coverageAreas) {
            boolean b = zoom >= box.minZoom && zoom <= box.maxZoom;
            if (b && !(area.southEast.lat < box.bounds.northWest.lat) && !(area.northWest.lat > box.bounds.southEast.lat) && !(area.southEast.lon < box.bounds.northWest.lon) && !(area.northWest.lon > box.bounds.southEast.lon)) {
                b = true;
            } else {
                b = false;
            }
            if (b) {
                return true;
            }
        }
        return false;
    }
}
