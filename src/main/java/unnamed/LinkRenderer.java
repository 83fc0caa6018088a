/*
 * Computes and caches the two screen endpoints of a line joining two node views, and offers a
 * static helper that draws such a line in two colors. Endpoints come from each node's anchor, or
 * in debug mode from its hit-area centre, and are stored per Scene so that repeated calls in one
 * scene reuse them.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

/**
 * Link (connection) renderer drawing a line between the anchors of two nodes.
 */
public class LinkRenderer extends Glyph
{
    /**
     * Public and not final; each instance copies it into lineWidth when created, so changing it
     * affects only renderers made afterwards.
     */
    public static int           DEFAULT_LINE_WIDTH = 8;

    protected PlaceableNodeView           startEnd;
    protected PlaceableNodeView           endEnd;
    protected int               lineWidth = DEFAULT_LINE_WIDTH;

    /**
     * Returns the pair cached for this scene if there is one. Otherwise it computes [start, end]
     * once and stores it, so later changes to node positions are not reflected while the scene
     * keeps that data.
     */
    public Point[] getEndpoints(Scene rctx)
    {
        // endpoints are cached in the render context
        Point[] endpoits = (Point[]) rctx.getGlyphData(this);
        if (endpoits == null) {
            if (Widget.debugEnabled) {
                Point c1 = new Point(startEnd.getHitArea(rctx).getCenterX(), startEnd.getHitArea(rctx).getCenterY());
                Point c2 = new Point(endEnd.getHitArea(rctx).getCenterX(), endEnd.getHitArea(rctx).getCenterY());
                endpoits = new Point[] { c1, c2 };
            } else {
                // move each endpoint from its anchor toward the other one
                Point a1 = startEnd.getAnchor(rctx, false);
                Point a2 = endEnd.getAnchor(rctx, false);
                Point a2_a1 = a2.minus(a1);
                Point a1_a2 = a1.minus(a2);
                Point t1 = GeometryUtils.scaleTo(a2_a1, startEnd.getZoom());
                // The end side is also pushed back by half the line width, using int division: a
                // width of 8 adds 4, a width of 7 adds 3.
                Point t2 = GeometryUtils.scaleTo(a1_a2, endEnd.getZoom() + (lineWidth / 2));
                Point p1 = a1.plus(t1);
                Point p2 = a2.plus(t2);
                endpoits = new Point[] { p1, p2 };
            }
            rctx.putGlyphData(this, endpoits);
        }
        return endpoits;
    }

    @Override public void draw(Canvas canvas, Scene rctx)
    {
    }

    @Override public final boolean isInteractive()
    {
        return false;
    }

    @Override public final Point getAnchor(Scene rctx, boolean start)
    {
        return (start ? startEnd : endEnd).getAnchor(rctx, false);
    }

    @Override public final EarthPoint getGeoAnchor(Scene rctx, boolean start)
    {
        return (start ? startEnd : endEnd).getGeoAnchor(rctx, false);
    }
    
    /**
     * Draws a line from p1 to p2 in color1, then after enable(2) sets color2 and emits p2 and p1
     * as vertices. push and pop restore the canvas state afterwards.
     */
    protected static void drawLink(Canvas cs, GLColor color1, GLColor color2, Point p1, Point p2)
    {
        cs.push();

        cs.setColor(color1);
        cs.enable(1);
        cs.disable(1);
        cs.drawLine(p1, p2);

        cs.enable(2);
        cs.setColor(color2);
        
        cs.vertex(p2.x,p2.y);
        cs.vertex(p1.x,p1.y);
        
        cs.enable(1);
        cs.disable(1);

        cs.pop();
    }

    @Override public final boolean isEnabled()
    {
        return false;
    }

    @Override public final Bounds computeBounds(Canvas canvas)
    {
        return null;
    }

    @Override public final Object getKey()
    {
        return null;
    }

    /**
     * Returns null, like computeBounds and getKey, so callers must handle null for this glyph.
     */
    @Override public final Bounds getHitArea(Scene rctx)
    {
        return null;
    }

    @Override public boolean containsPoint(Point p)
    {
        return false;
    }

    @Override public void onScaleChanged()
    {
    }
}
