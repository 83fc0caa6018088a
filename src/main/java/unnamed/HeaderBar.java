/*
 * Lays out and draws a header strip above a body widget. When showImage is set, layout takes the
 * strip height from the header image plus 3 and insets the text area by the image's insets. It
 * right-aligns every child except the last inside that area, from right to left, and gives the
 * last child everything below the strip. draw then paints the strip image, the title unless
 * fullWidth is set, and the children. Without the strip, the last child fills the whole bounds,
 * and draw paints visible children other than rootWidget and any ButtonStrip.
 */
package unnamed;

public class HeaderBar extends Container2 {
    private String text;
    /**
     * Horizontal distance from the inset left edge to the title text.
     */
    private int padding = 8;
    /**
     * Pixels left between adjacent right-aligned tools.
     */
    private int gap = 2;
    private String imagePath;
    private int imageHeight;
    private Bounds textBounds;
    private GLColor tint;
    private int textStyle;
    private boolean showImage;
    private boolean fullWidth;

    public HeaderBar(String text) {
        this.imagePath = "artwork/header_w_tools_box_9.png";
        this.tint = GLColor.WHITE;
        this.textStyle = 2;
        this.showImage = true;
        this.text = text;
    }

    public HeaderBar() {
        this.imagePath = "artwork/header_w_tools_box_9.png";
        this.tint = GLColor.WHITE;
        this.textStyle = 2;
        this.showImage = true;
        this.text = "";
    }

    @Override
    public final void layout(Canvas canvas) {
        this.needsRedraw = false;
        if (this.showImage) {
            Image2 image;
            // The strip is the image height plus 3; textBounds is that strip minus the image
            // insets.
            this.imageHeight = (image = ArtworkRegistry.getImage(this.imagePath)).size.height + 3;
            this.textBounds = (new Bounds(this.bounds.left, this.bounds.top, this.bounds.width, this.imageHeight)).inset(image.insets);
            // all children but the last are right-aligned in the header; the last one fills the area below it
            int right = this.textBounds.getRight() - 2;
            // Example: with textBounds right at 300 and tools of widths 40 and 20, the later one
            // sits at 258 and, after the 2-pixel gap, the earlier one at 236.
            for (int index = this.children.size() - 2; index >= 0; index--) {
                Widget child;
                if ((child = this.children.get(index)).visible) {
                    // Only the child next to the body skips the gap, so if that child is hidden,
                    // the first visible tool still gets one.
                    if (index != this.children.size() - 2) {
                        right -= this.gap;
                    }

                    // Measured with no available size and centred vertically in textBounds.
                    Size size = child.measure((Size) null, canvas);
                    child.setBounds(right - size.width, this.textBounds.getCenteredTop(size.height), size.width, size.height);
                    child.layout(canvas);
                    right -= size.width;
                }
            }

            // With a single child, the loop places nothing and that child becomes the body.
            if (this.children.size() != 0) {
                Widget body;
                (body = this.children.get(this.children.size() - 1)).setBounds(this.bounds.left, this.bounds.top + this.imageHeight, this.bounds.width, this.bounds.height - this.imageHeight);
                body.layout(canvas);
            }
            // Returns so the no-strip placement below does not run.
            return;
        }

        if (this.children.size() != 0) {
            Widget body;
            (body = this.children.get(this.children.size() - 1)).setBounds(this.bounds.left, this.bounds.top, this.bounds.width, this.bounds.height);
            body.layout(canvas);
        }

    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.showImage) {
            canvas.setTextStyle(this.textStyle);
            canvas.setColor(GLColor.WHITE);
            canvas.drawImage(this.imagePath, this.bounds.left, this.bounds.top, this.bounds.width, this.imageHeight);
            // The tint applies to the title text; the strip image itself is drawn in white.
            canvas.setColor(this.tint);
            // Text is drawn padding pixels in from the inset left edge and vertically within
            // textBounds.
            // A full-width header leaves the whole strip to the tools and draws no title.
            if (!this.fullWidth)
                canvas.drawText(this.text, this.textBounds.left + this.padding, this.textBounds.top, this.textBounds.height);
            super.draw(canvas);
            return;
        }

        if (!this.visible) {
            return;
        }

        // Only this branch relays itself out on demand.
        if (this.needsRedraw) {
            this.layout(canvas);
        }

        for (Widget child : this.children) {
            if (child.visible && child != this.rootWidget && !(child instanceof ButtonStrip)) {
                child.draw(canvas);
            }
        }

    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setGap(int gap) {
        this.gap = gap;
    }

    public final void setTint(GLColor tint) {
        this.tint = tint;
    }

    public final void applyEnabled(boolean enabled) {
        this.showImage = false;
    }
}
