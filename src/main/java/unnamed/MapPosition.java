/*
 * Holds a Point and its matching EarthPoint as one mutable pair.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

public final 
class MapPosition {

    public Point position;
    public EarthPoint earthPosition;

}
