/*
 * Base for items the Scene draws itself: subclasses supply bounds, hit areas, anchors and drawing,
 * while the public fields carry state written by other classes. Scene.addGlyph2 sets scene and
 * selection. GlyphCollector culls glyphs through getAnchor, then fills the min/max fields and
 * included from computeBounds. Scene.paintGlyphs calls prepare, draw and finish in that order.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

/**
 * A lightweight drawable object that is rendered directly
 * by the Scene onto the Canvas, without going through the Widget hierarchy.
 */
public abstract class Glyph {
    /**
     * When GlyphCollector resolves overlapping glyphs, the lower order wins.
     */
    public long order;
    public boolean visible;
    public Scene scene;
    public boolean included = false;
    /**
     * minX..maxY are written by GlyphCollector from computeBounds as left, top, left+width and
     * top+height.
     */
    public int minY;
    public int maxY;
    public int minX;
    public int maxX;
    public Selection selection;

    public abstract Bounds computeBounds(final Canvas canvas);

    public final void setScene(final Scene scene) {
        this.scene = scene;
    }

    public final void setSelection(final Selection selection) {
        this.selection = selection;
    }

    /**
     * Blends from base toward value by the scene's zoomFactor: base 10, value 30 and factor 0.5
     * give 20, and factor 0 gives base. The scene must already be set, as addGlyph2 does, or this
     * throws.
     */
    public final int interpolate(final int value, final int base) {
        return base + (int)((value - base) * this.scene.zoomFactor);
    }

    public abstract void onScaleChanged();

    public abstract Object getKey();

    public abstract void draw(final Canvas canvas, final Scene scene);

    public abstract boolean isEnabled();

    public void prepare(final Canvas canvas) {
    }

    public void finish(final Canvas canvas) {
    }

    public abstract boolean isInteractive();

    public boolean isSelectable() {
        return false;
    }

    public abstract Bounds getHitArea(final Scene scene);

    public abstract boolean containsPoint(final Point point);

    public abstract Point getAnchor(final Scene scene, final boolean end);

    public abstract EarthPoint getGeoAnchor(final Scene scene, final boolean end);
}
