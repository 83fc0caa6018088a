/*
 * One tab in a TabStrip, wrapping its Button2 and drawing a background image chosen at draw time.
 * The "on" art is used when selected, the "over" art while the button is hovered or pressed, and
 * the placeholder art otherwise. Its size always comes from the owning strip's tabSize, so every
 * tab in a strip measures the same.
 */
package unnamed;

public final class TabButton extends BoxPanel {
    Button2 button;
    private String placeholderArt = "artwork/ubntnew_transparent_placeholder_9.png";
    private String overArt = "artwork/resource_panel_sidebar_over_9.png";
    private String onArt = "artwork/resource_panel_sidebar_on_9.png";
    /**
     * Set only by TabStrip.selectTab, which clears it on every other tab.
     */
    boolean selected;
    private TabStrip owner;

    public TabButton(TabStrip strip, Button2 button) {
        this.owner = strip;
        this.button = button;
        this.image = this.placeholderArt;
        this.labelled = true;
        addBox(0, 0);
        GridBagProps cell = addWithResult(button);
        cell.fill = cell.ipadX = GridBagProps.XY_STRETCH;
    }

    @Override
    public final Size measure(Size size, Canvas canvas) {
        return this.owner.tabSize;
    }

    @Override
    protected final boolean handleEvent(BaseEvent event) {
        // Event types 28 and 29 trigger a relayout and redraw so the hover art updates; the event
        // is consumed. Other events are passed on.
        switch (event.eventType) {
            case 28:
                invalidate();
                requestRedraw();
                return true;
            case 29:
                invalidate();
                requestRedraw();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        String art;
        if (this.selected) {
            art = this.onArt;
        } else {
            art = !this.button.isHovered() && !this.button.isPressed() ? this.placeholderArt : this.overArt;
        }
        // The image is chosen before super.draw, which paints this.image.
        this.image = art;
        super.draw(canvas);
    }
}
