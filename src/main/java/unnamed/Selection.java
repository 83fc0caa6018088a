/*
 * Tracks which glyph keys are selected. Scene.paintGlyphs calls contains so that selected glyphs
 * are painted after unselected ones, and addGlyph2 hands the scene's selection to each glyph.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.Set;

public interface Selection {
    void attachGlyph(final Glyph glyph);

    void onPointer(final Point point, final Object key);

    Set getSelected();

    void clear();

    void deselect(final Object key);

    void select(final Object key);

    void setSelected(final Object key, final boolean selected);

    boolean isSelected(final Object key);

    boolean contains(final Object key);

    boolean isEmpty();

    void attach(final Scene scene);
}
