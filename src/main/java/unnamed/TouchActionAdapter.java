/*
 * Adapts a button to keyboard input. Key codes 10 and 13 select the button, forward it the event
 * and request a redraw; other keys return false so the next handler is tried.
 */
package unnamed;

final class TouchActionAdapter implements KeyHandler {
    private Button2 button;
    private Widget owner;

    TouchActionAdapter(Widget widget, Button2 button) {
        this.owner = widget;
        this.button = button;
    }

    public final boolean handleKey(KeyboardEvent event) {
        if (event.keyCode != 10 && event.keyCode != 13) {
            return false;
        }
        this.button.select();
        this.button.handleEvent(event);
        this.owner.requestRedraw();

        return true;
    }
}
