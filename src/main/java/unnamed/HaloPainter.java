/*
 * Animates a trail of fading halo images that travels along one direction of a LinkPainter's line.
 * Each link owns two instances and draws them from its prepare; draw reverses the direction when
 * this instance is the owner's txHalo. The owner writes haloSize from throughput, while this glyph
 * itself reports no bounds, no hit area, no key and no interaction.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

final class HaloPainter extends Glyph {

    float               haloSize  = LinkPainter.minHaloSize;
    private int         haloCount = LinkPainter.haloCount;
    private Vector      offset    = null;
    private float       length;
    private Vector      head;
    private LinkPainter owner;

    public HaloPainter(final LinkPainter owner) {
        this.owner = owner;
        scene = owner.scene;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final Bounds computeBounds(final Canvas canvas) {
        return null;
    }

    @Override
    public final void onScaleChanged() {
    }

    @Override
    public final boolean containsPoint(final Point point) {
        return false;
    }

    @Override
    public final Object getKey() {
        return null;
    }

    @Override
    public final boolean isInteractive() {
        return false;
    }

    @Override
    public final Bounds getHitArea(final Scene renderContext) {
        return null;
    }

    /**
     * head is set only by draw, so the non-center anchor requires draw to have run at least once.
     */
    @Override
    public final Point getAnchor(final Scene renderContext,
 final boolean center) {
        if (!center) {
            final Vector head = this.head;
            return new Point((int) head.x, (int) head.y);
        }
        return null;
    }

    @Override
    public final EarthPoint getGeoAnchor(final Scene renderContext,
 final boolean geo) {
        return null;
    }

    @Override
    public final void draw(final Canvas canvas, final Scene renderContext) {
        final boolean tx = this == owner.txHalo;
        final Point[] endpoints = owner.getEndpoints(owner.scene);
        final Point startEnd = endpoints[0];
        final Point endEnd = endpoints[1];
        final Point start = tx ? endEnd : startEnd;
        final Point end = tx ? startEnd : endEnd;
        final Vector direction = new Vector(end.x - start.x, end.y - start.y);
        final float span = direction.length();
        float period;
        // The cycle length is span divided by haloSpacing, with a minimum of 1; for example, a
        // span of 100 at spacing 0.1 gives 1000, and an elapsedMillis of 2250 then gives progress
        // 0.25, a quarter of the way along.
        if ((period = span / owner.haloSpacing) < 1.0f) {
            period = 1.0f;
        }
        final float phase;
        final float progress = (phase = (owner.scene.elapsedMillis % (int) period)) / period;
        this.head = new Vector(start).add(direction.scale(progress));
        // length is the head's distance from start; trail images farther back than this are
        // skipped, so none are drawn behind start.
        this.length = this.head.subtract(new Vector(start)).length();
        final Vector normalized = direction.normalized();
        offset = new Vector(-normalized.x, -normalized.y);
        canvas.setColor(LinkPainter.haloColor);
        float distance = 0.0f;
        // Image i sits 5i pixels behind the head and is sized haloSize times (haloCount - i) /
        // haloCount, so with 8 images the sizes run from full down to one eighth.
        for (int i = 0; i != haloCount; ++i) {
            if (distance < this.length) {
                final float fade = (float) (haloCount - i) / haloCount;
                final float size = haloSize * fade;
                final Vector position = this.head.add(offset.scale(distance));
                canvas.setColorRgba(1, 1, 1, 0.5f);
                final Point point = new Point(position);
                final int width = (int) size;
                final int height = (int) size;
                final String s = "artwork/halo.png";
                canvas.drawImage(s, point.x - width / 2, point.y - height / 2, width, height);
            }
            distance += 5.0f;
        }
    }
}
