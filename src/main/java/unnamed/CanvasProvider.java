package unnamed;

/**
 * Gives the client's controllers the root widget canvas.
 */
public interface CanvasProvider {
	WidgetCanvas getCanvas();
}
