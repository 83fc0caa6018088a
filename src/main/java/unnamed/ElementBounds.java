/*
 * Result of a chart hit test: the top-left and bottom-right points of the hit area and a nullable
 * index.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class ElementBounds {
    public Point topLeft;
    public Point bottomRight;
    public Integer index;

    public ElementBounds(ChartElement part, Point t, Point b, Integer index) {
        this.topLeft = t;
        this.bottomRight = b;
        this.index = index;
    }
}
