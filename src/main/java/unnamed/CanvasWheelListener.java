/*
 * Wraps a mouse wheel event as type 25 and hands it to the nearest modal widget at the pointer,
 * found by climbing parents from the hit widget.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class CanvasWheelListener implements MouseWheelListener {
	private WidgetCanvas owner;

    CanvasWheelListener(WidgetCanvas owner) {
		this.owner = owner;
	}

	@Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
		try {
			MouseWheelEvent2 event = new MouseWheelEvent2();

			event.eventType = 25;
			event.x = e.getX();
			event.y = e.getY();
			event.altDown = e.isAltDown();
			event.ctrlDown = e.isControlDown();
			event.shiftDown = e.isShiftDown();

			e.getScrollAmount();
			// wheelDelta holds the rotation count as AWT reports it.
			event.wheelDelta = e.getWheelRotation();

			Point location = new Point(e.getX(), e.getY());
			Widget widget = owner.findTargetAt(location);

			// If no widget on the chain is modal the walk ends at null and nothing is dispatched.
			// Example: a list hit inside a modal dialog passes the event up to the dialog.
			while ((widget != null) && !widget.isModal()) {
				widget = widget.getParent();
			}

			if (widget != null) {
				widget.dispatchEvent(event);
			}

			if (owner.renderThread != null) {
				owner.renderThread.interrupt();
			}
		} catch (Throwable ex) {
			owner.handleError(ex);
		}
	}
}
