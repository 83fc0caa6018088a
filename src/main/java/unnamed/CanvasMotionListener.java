/*
 * Sends plain moves and drags to WidgetCanvas.handleMouse as the same type 21, then interrupts the
 * owner's render thread if initGl has started it.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class CanvasMotionListener implements MouseMotionListener {
	private WidgetCanvas owner;

    CanvasMotionListener(WidgetCanvas owner) {
		this.owner = owner;
	}

	@Override
    public final void mouseMoved(MouseEvent e) {
		owner.handleMouse(WidgetCanvas.toMouseInfo(e, 21));
		if (owner.renderThread != null) {
			owner.renderThread.interrupt();
		}
	}

	@Override
    public final void mouseDragged(MouseEvent e) {
		owner.handleMouse(WidgetCanvas.toMouseInfo(e, 21));
		if (owner.renderThread != null) {
			owner.renderThread.interrupt();
		}
	}
}
