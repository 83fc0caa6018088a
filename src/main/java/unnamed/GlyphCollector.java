/*
 * Culls a scene's glyphs to those whose anchors lie in, or span, the scene bounds, then marks
 * overlapping glyphs so that one of each overlapping group keeps included set. The culled list is
 * cached in glyphs and returned as is until clear() empties it; Scene clears it whenever the view
 * changes. The overlap pass needs a canvas for computeBounds. Called with a null canvas, it only
 * sets dirty, and the next collect with a canvas reruns it on the cached list.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public final class GlyphCollector implements Arranger {
    /**
     * Holds both included and excluded glyphs; callers tell them apart by the included flag.
     */
    private List<Glyph> glyphs;
    /**
     * Set when the overlap pass was skipped for lack of a canvas.
     */
    private boolean dirty;

    public GlyphCollector() {
        new ComparableKeyMap();
        this.glyphs = new ArrayList();
    }

    public final void clear() {
        this.glyphs.clear();
    }

    // Of two overlapping visible glyphs the one with the lower order stays included; on a tie the earlier one.
    private void filterOverlaps(Canvas canvas) {
        // Bounds are cached in each visible glyph's min/max fields and tested inclusively, so
        // glyphs whose edges merely touch count as overlapping. Hidden glyphs are skipped and keep
        // whatever included value they had before.
        List<Glyph> array = this.glyphs;
        if (array.size() == 0) {
            return;
        }
        if (canvas == null) {
            this.dirty = true;
            return;
        }
        this.dirty = false;
        // accepted holds the current winners; displaced entries become null holes instead of being
        // removed, so the scan bound filtered only grows.
        Glyph[] accepted = new Glyph[array.size()];
        int filtered = 0;
        for (Glyph glyph : array) {
            if (glyph.visible) {
                Bounds bd = glyph.computeBounds(canvas);
                glyph.minX = bd.left;
                glyph.minY = bd.top;
                glyph.maxX = bd.left + bd.width;
                glyph.maxY = bd.top + bd.height;
                if (filtered == 0) {
                    accepted[0] = glyph;
                    glyph.included = true;
                    filtered++;
                } else {
                    glyph.included = true;
                    for (int ix = 0; ix != filtered; ix++) {
                        Glyph filteredItem = accepted[ix];
                        if (filteredItem != null && glyph.minX <= filteredItem.maxX && glyph.maxX >= filteredItem.minX && glyph.minY <= filteredItem.maxY && glyph.maxY >= filteredItem.minY) {
                            // Example: if accepted A has order 5, an overlapping B of order 5 is
                            // dropped here, while a B of order 3 survives this loop.
                            if (glyph.order >= filteredItem.order) {
                                glyph.included = false;
                                break;
                            }
                        }
                    }
                    if (glyph.included) {
                        // The new glyph wins against every overlapping accepted glyph, so it
                        // displaces them all.
                        for (int ix = 0; ix != filtered; ix++) {
                            Glyph filteredItem = accepted[ix];
                            if (filteredItem != null && glyph.minX <= filteredItem.maxX && glyph.maxX >= filteredItem.minX && glyph.minY <= filteredItem.maxY && glyph.maxY >= filteredItem.minY) {
                                // A displaced glyph is not reconsidered later, even if nothing
                                // still accepted overlaps it.
                                filteredItem.included = false;
                                accepted[ix] = null;
                            }
                        }
                        accepted[filtered] = glyph;
                        filtered++;
                    }
                }
            }
        }
    }

    @Override
    public final List<Glyph> collect(final Scene scene, final Canvas canvas) {
        long startTime = System.currentTimeMillis();
        List<Glyph> array = this.glyphs;
        // A non-empty cache is returned without culling again; only a pending overlap pass is
        // finished.
        if (array.size() != 0) {
            if (this.dirty) {
                filterOverlaps(canvas);
            }
            return array;
        }
        Bounds screenBounds = scene.getBounds();
        // The same bounds as an IntRect supply the right and bottom edges for the spanning test.
        IntRect viewBounds = new IntRect(screenBounds);
        array = scene.getGlyphs();
        for (Glyph glyph : array) {
            // The first anchor must be non-null. If the second anchor is null, the glyph is kept
            // only when the first lies inside the bounds.
            Point pt1 = glyph.getAnchor(scene, false);
            if (screenBounds.contains(pt1)) {
                this.glyphs.add(glyph);
            } else {
                Point pt2 = glyph.getAnchor(scene, true);
                if (pt2 != null) {
                    // Example: bounds 0..100 on both axes, anchors (-10,50) and (150,50). Neither
                    // anchor is inside, but their box spans x -10..150 at y 50, so the glyph is
                    // kept.
                    if (screenBounds.contains(pt2)) {
                        this.glyphs.add(glyph);
                    } else if (viewBounds.right >= Math.min(pt1.x, pt2.x) && viewBounds.left <= Math.max(pt1.x, pt2.x)
                            && viewBounds.bottom >= Math.min(pt1.y, pt2.y) && viewBounds.top <= Math.max(pt1.y, pt2.y)) {
                        // the box spanned by both anchors intersects the view
                        this.glyphs.add(glyph);
                    }
                }
            }
        }
        // An empty culling result leaves nothing cached, so the next collect culls again.
        filterOverlaps(canvas);
        return this.glyphs;
    }
}
