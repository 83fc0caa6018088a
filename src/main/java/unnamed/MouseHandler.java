package unnamed;

/**
 * Mouse hook added to a widget with addEventHandler; returning true consumes the event.
 */
public interface MouseHandler {
	boolean mousePressed(MouseClickEvent event);

	boolean mouseReleased(MouseClickEvent event);

	boolean mouseDragged(MouseClickEvent event);

	boolean mouseMoved(MouseClickEvent event);

	boolean mouseClicked(MouseClickEvent event);

	boolean mouseWheel(MouseWheelEvent2 event);
}
