package unnamed;

import java.util.List;

/**
 * Collects the glyphs to render within a scene.
 */
public interface Arranger {
    /**
     * The canvas may be null when only hit testing is needed.
     */
    List<Glyph> collect(final Scene scene, final Canvas canvas);

    void clear();
}
