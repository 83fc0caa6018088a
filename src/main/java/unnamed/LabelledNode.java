/*
 * Base view for map nodes drawn as an icon with a framed text label. Subclasses supply the icon
 * path, the label text, optional label widths and the key used for selection. draw recomputes the
 * icon shape from the scene zoom, then paints the selection backdrop and the icon. finish paints
 * the label afterwards so it sits above the icons. computeBounds rebuilds the shape the same way
 * and returns the rectangle the label occupies.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public abstract class LabelledNode extends PlaceableNodeView {
    protected static final GLColor labelTint = new GLColor(1.0f, 1.0f, 1.0f, 0.3f);
    /**
     * Font style code set before every label measurement and draw, so measured and drawn widths
     * match.
     */
    private int labelAlpha = 2;
    /**
     * Icon scale last computed by createShape.
     */
    protected float labelScale;

    public abstract String getIconPath();

    public abstract int getIconWidth();

    public abstract String getLabelText();

    public abstract int[] getLabelWidths();

    @Override
    public void draw(Canvas g, Scene scene2) {
        this.shape = createShape(scene2);
        drawSelection(g);
        g.setColor(GLColor.WHITE);
        // The focused node's icon is drawn 2 pixels larger on each side to mark focus.
        if (this.scene.focusedGlyph == this) {
            Bounds b = new Bounds(this.shape);
            b.left -= 2;
            b.top -= 2;
            b.width += 4;
            b.height += 4;
            g.drawImage(getIconPath(), b);
            return;
        }
        g.drawImage(getIconPath(), this.shape);
    }

    @Override
    public void finish(Canvas canvas) {
        if (isLabelVisible()) {
            drawLabel(canvas);
        }
    }

    public final boolean isLabelVisible() {
        // The label shows when labelling is on and the node is included, when isEnabled holds, or
        // when the node has focus.
        return (this.viewInfo.labelDevices && this.included) || isEnabled() || this == this.scene.focusedGlyph;
    }

    @Override
    public final Bounds computeBounds(Canvas g) {
        this.shape = createShape(this.scene);
        Bounds b = this.shape;
        String text = getLabelText();
        int[] widths = getLabelWidths();
        g.setFontStyle(this.labelAlpha);
        int width = widths != null ? g.textWidth(text, widths) : g.textWidth(text);
        // Example: text 60 pixels wide under an icon centered at x 100 with its bottom at 50 gives
        // a box at 60,52 sized 78 by 20.
        return new Bounds((b.getCenterX() - (width / 2)) - 10, b.getBottom() + 2, width + 18, 20);
    }

    protected final void drawLabel(Canvas g) {
        Bounds b = this.shape;
        String text = getLabelText();
        int[] widths = getLabelWidths();
        g.setFontStyle(this.labelAlpha);
        int width = widths != null ? g.textWidth(text, widths) : g.textWidth(text);
        boolean over = this == this.scene.focusedGlyph;
        g.setColor(GLColor.WHITE);
        String path = "artwork/ubntnew_label_outline_9.png";
        Object obj = getKey();
        if (over) {
            path = "artwork/ubntnew_label_outline_over_9.png";
        } else if (this.selection.contains(obj)) {
            path = "artwork/ubntnew_label_outline_selected_9.png";
        }
        // The outline pads the text 15 pixels on each side and is 22 pixels high; focus takes
        // precedence over selection when choosing the image.
        g.drawImage(path, new Bounds((b.getCenterX() - (width / 2)) - 15, b.getBottom(), width + 30, 22));
        g.setColor(over ? activeColor : defaultColor);
        int px = b.getCenterX() - (width / 2);
        int py = b.getBottom() + 1;
        if (widths != null) {
            g.drawText(text, px, py, widths);
        } else {
            g.drawText(text, px, py);
        }
    }

    public void drawSelection(Canvas g) {
        Object obj = getKey();
        if (this.selection.contains(obj)) {
            g.setColor(labelTint);
            // The backdrop is square, using the larger icon side, so wide or tall icons get a
            // square highlight.
            int sz = Math.max(this.shape.width, this.shape.height);
            int pad_x = interpolate(15, 5);
            int pad_y = interpolate(10, 3);
            // Debug mode drops the padding, so the backdrop starts at the icon corner.
            if (Widget.debugEnabled) {
                pad_x = 0;
                pad_y = 0;
            }
            Bounds b = new Bounds(this.shape.left - pad_x, this.shape.top - pad_y, sz, sz);
            Bounds v = new Bounds(b.left - 5, b.top - 5, b.width + 10, b.height + 10);
            g.drawImage("artwork/selected_bg.png", v);
        }
    }

    protected Size getIconSize() {
        return Canvas.getImageSize(getIconPath());
    }

    @Override
    protected Bounds createShape(Scene scene2) {
        Size s = getIconSize();
        Point center = getAnchor(scene2, false);
        Bounds b = new Bounds();
        int width = s.width;
        int height = s.height;
        float z = scene2.zoomFactor;
        // Scale grows linearly with zoom, from 0.33 at zoom 0 to 0.99 at zoom 1. A 32-pixel icon
        // is therefore 10 and then 31 pixels wide after truncation.
        this.labelScale = 0.33f + (0.66f * z);
        b.width = (int) (((float) width) * this.labelScale);
        b.height = (int) (((float) height) * this.labelScale);
        b.left = center.x - (b.width / 2);
        b.top = center.y - (b.height / 2);
        return b;
    }

    @Override
    public final float getZoom() {
        // The zoom value is interpolated between the icon width and a third of it.
        int f = getIconWidth();
        return interpolate(f, f / 3);
    }

    @Override
    public final void onScaleChanged() {
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }
}
