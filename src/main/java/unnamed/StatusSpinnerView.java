/*
 * Status row that shows a text line, optionally with a spinner image, over an optional tinted
 * rounded box. setStatus maps a style to the box color, rebuilds the children and invalidates the
 * parent; draw paints the box before the children when a color is set.
 */
package unnamed;

final class StatusSpinnerView extends Container2 {

    /**
     * Null means no box is drawn.
     */
    private GLColor icon = null;

    public StatusSpinnerView(String initialStatus) {
        this.addBox(0, 5);
        final GridBagProps constraints = this.addWithResult(new TextBlock(initialStatus));
        constraints.newRow = true;
        constraints.anchor = 2;
    }

    public final void setStatus(String status, int style) {
        // Styles 0 to 3 are mapped: 0 removes the box, 1 and 2 use the panel color, 3 the
        // background color; any other value keeps the previous color.
        switch (style) {
            case 0:
                this.icon = null;
                break;
            case 1:
                this.icon = MainController2.panelColor;
                break;
            case 2:
                this.icon = MainController2.panelColor;
                break;
            case 3:
                this.icon = MainController2.backgroundColor;
                break;
        }
        this.disposeChildren();

        this.addBox(0, 5);

        // Only style 1 adds the spinner, so style 2 has the same box color but no spinner.
        if (style == 1) {
            this.addWithResult(new ImageBlock("artwork/spinner_12-18-18_sprite.png"));
        }

        final GridBagProps textCell = this.addWithResult(new TextBlock(status));
        textCell.anchor = 2;
        // The view must already have a parent, or this call fails.
        this.parent.invalidate();
    }

    @Override
    public final void draw(final Canvas ctx) {
        if (this.icon != null) {
            ctx.setColor(this.icon);
            // The box is drawn over the whole bounds before super.draw, so the text and spinner
            // appear on top of it.
            ctx.drawImage("artwork/ubntnew_solid_white_rounded_box_9.png", this.bounds);
        }
        super.draw(ctx);
    }
}
