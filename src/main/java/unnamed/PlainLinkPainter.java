/*
 * Draws a plain gray link between two node views: prepare draws a straight polyline between the
 * endpoints, and draw lays drawLink over it in the same gray.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class PlainLinkPainter extends LinkRenderer {

    public PlainLinkPainter(final PlaceableNodeView startEnd, final PlaceableNodeView endEnd) {
        super();
        this.startEnd = startEnd;
        this.endEnd = endEnd;
    }

    @Override
    public final void prepare(final Canvas canvas) {
        // Uses this glyph's own scene field, whereas draw uses the scene passed in.
        final Point[] endpoints = getEndpoints(scene);
        canvas.setColor(GLColor.GRAY);
        canvas.drawPolyline(new int[] { endpoints[0].x, endpoints[0].y, endpoints[1].x, endpoints[1].y });
    }

    @Override
    public final void draw(final Canvas canvas,final Scene renderContext) {
        // When Widget.debugEnabled is set, draw does nothing and only the polyline from prepare is
        // shown.
        if (Widget.debugEnabled) {
            return;
        }
        final Point[] endpoints = getEndpoints(renderContext);
        drawLink(canvas, GLColor.GRAY, GLColor.GRAY, endpoints[0], endpoints[1]);
    }
}
