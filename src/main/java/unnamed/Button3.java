/*
 * Draws a text label as a clickable button and reports a completed click to its change listeners
 * as an ActionEvent2. handleEvent moves two flags, pressed and hovered, by event type; each change
 * requests a redraw, and attachWidget or detachWidget is called as an interaction starts or ends.
 * draw picks its colour from those flags and the disabled state, and measure sizes the button to
 * its label.
 */
package unnamed;

public final class Button3 extends Component
{
    /**
     * Used while the button is pressed or hovered; activeColor is used otherwise.
     */
    private GLColor normalColor = new GLColor(0, 0.0f, 0.8f);
    private GLColor activeColor = new GLColor(0.0f, 0.2578125f, 0.4609375f);
    private String label;

    private boolean pressed;
    private boolean hovered;

    private boolean autoSize = true;

    public Button3()
    {

    }

    public Button3(final String label)
    {
        this.label = label;
    }

    public Button3(final String text, final Object image){
        this.label = text;
    }

    public Button3(final String label, final ActionListener2 callback){
        this.label = label;
        withChangeListener(callback);
    }
    public Button3(final String label, final Object image, final ActionListener2 actionListener2){
        this.label = label;
        withChangeListener(actionListener2);
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (!disabled)
        {
            // A disabled button is drawn in black whatever its flags.
            canvas.setColor((pressed || hovered) ? normalColor : activeColor);
        }
        else
        {
            canvas.setColor(GLColor.BLACK);
        }
        canvas.setFontSize(fontSize);
        canvas.drawText(label, bounds.left, bounds.top);
        // The underline is drawn only when autoSize is set and the button is not disabled.
        if (autoSize && !disabled)
        {
            // The underline runs the full bounds width, one font ascent below the top edge.
            int y = bounds.top + canvas.getFontAscent();
            canvas.drawLine(bounds.left, y, bounds.getRight(), y);
        }
    }

    @Override
    protected final boolean handleEvent(BaseEvent hl)
    {
        switch (hl.eventType)
        {
            // Event 20 sets hovered and clears pressed; a disabled button returns true with no
            // state change.
            case 20:
                if (disabled) return true;
                pressed = false;
                hovered = true;
                requestRedraw();
                attachWidget();
                break;
            case 21:
                if (disabled) return true;
                // Event 21 carries a MouseClickEvent. With neither flag set, the button becomes
                // pressed. If it is already pressed and the position falls outside bounds, the
                // press is cancelled. Otherwise nothing changes.
                if (pressed || hovered)
                {
                    if (pressed && !bounds.contains(((MouseClickEvent) hl).position()))
                    {
                        pressed = false;
                        detachWidget();
                        requestRedraw();
                    }
                }
                else
                {
                    pressed = true;
                    attachWidget();
                    requestRedraw();
                }
                break;
            case 22:
                // Only the hovered flag leads to an ActionEvent2, so a press alone never fires
                // one; this path returns false, unlike every other.
                if (hovered)
                {
                    hovered = false;
                    detachWidget();
                    fireChange(new ActionEvent2(this));
                    requestRedraw();
                    return false;
                }
                break;
            case 27:
                if (disabled) return true;
                notifyState(1);
                break;
            case 28:
                if (disabled) return true;
                notifyState(0);
                break;
        }
        return true;
    }

    @Override public final Size measure(Size available, Canvas canvas)
    {
        // The font size is set first so the label is measured at this component's size, not the
        // canvas's last one.
        canvas.setFontSize(fontSize);
        Size fitText = canvas.measureText(label);
        return new Size(fitText.width, fitText.height);
    }

    public final Button3 setAutoSize(boolean autoSize){
        // The argument decides whether autoSize is on or off.
        this.autoSize = autoSize;
        return this;
    }
}
